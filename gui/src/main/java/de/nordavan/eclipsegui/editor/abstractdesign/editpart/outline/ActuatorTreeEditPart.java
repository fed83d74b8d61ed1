/*
 * Outline branch listing the parent container's components whose function block kind is actuator,
 * in the container's order, under a fixed label and icon.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * The edit part for the actuator category branch.
 * 
 *
 */
public class ActuatorTreeEditPart extends AbstractCategoryTreeEditPart {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getModelChildren()
	 */
	@Override
	protected List<?> getModelChildren() {
		ArrayList<AbstractComponent> returnList = new ArrayList<AbstractComponent>();
		for (AbstractComponent aComp : getContainerModel().getAbstractComponents()) {
			ADComponentBase castedAComp = (ADComponentBase) aComp;
			// Each component is cast to ADComponentBase and must have a function block instance;
			// components of other kinds are left out here.
			if (castedAComp.getFunctionBlockInstance().getKind() == FunctionBlockType.FunctionBlockKind.ACTUATOR) {
				returnList.add(castedAComp);
			}
		}
		return returnList;
	}

	@Override
	protected String getText() {
		return Messages.ActuatorTreeEditPart_Text;
	}

	@Override
	protected Image getImage() {
		return AutegStyleRegistry.getIcon("outline.DATASINK");
	}

}
