package de.nordavan.eclipsegui.editor.detaileddesign.wizard.command;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.FBCombination;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.gef.commands.Command;

/**
 * Resets the mapping of the abstract design onto a detailed design: every functional profile
 * instance of the diagram loses its function block combination, so all function blocks of the
 * abstract design count as unassigned again. Undo gives the combinations back.
 */
public class ResetADMappingCommand extends Command {

	private DDDiagramDomain domain;

	/** The combinations taken away, by component. */
	private Map<DDComponentBase, FBCombination> resetCombinations = new LinkedHashMap<DDComponentBase, FBCombination>();

	/**
	 * @param domain
	 *            the detailed design diagram whose mapping is reset
	 */
	public ResetADMappingCommand(DDDiagramDomain domain) {
		this.domain = domain;
	}

	@Override
	public void execute() {
		resetCombinations.clear();
		for (AbstractComponent component : domain.getAllComponents()) {
			DDComponentBase ddComponent = (DDComponentBase) component;
			FBCombination combination = ddComponent.getFuncProfileIns().getFBCombination();
			if (combination != null) {
				resetCombinations.put(ddComponent, combination);
			}
		}
		redo();
	}

	@Override
	public void redo() {
		for (DDComponentBase component : resetCombinations.keySet()) {
			setCombination(component, null);
		}
	}

	@Override
	public void undo() {
		for (Map.Entry<DDComponentBase, FBCombination> entry : resetCombinations.entrySet()) {
			setCombination(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Sets the combination and tells the component's edit part the mapping state that follows.
	 */
	private void setCombination(DDComponentBase component, FBCombination combination) {
		component.getFuncProfileIns().setFBCombination(combination);
		component.setPropertyValue(DDComponentBase.FP_STATUS_PROPERTY, component.getFunctionalProfileStatus());
	}
}
