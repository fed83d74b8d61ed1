package de.nordavan.eclipsegui.workbench.wizard.detaileddesigncompletion;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.pmw.tinylog.Logger;

/**
 * Wizard for the semi-automatic completion of a detailed design: for each function block of the
 * abstract design that no functional profile instance implements yet, one {@link FunctionBlockPage}
 * offers the profiles and devices the component repository finds for it. On finish the chosen
 * profile instances are added to the detailed design.
 */
public class SemiAutomaticCompletionWizard extends Wizard {

	/** The detailed design to complete. */
	private DDDiagramDomain domain;

	/** The function blocks still without a functional profile instance. */
	private ArrayList<FunctionBlock> functionBlocks;

	/**
	 * Creates the wizard.
	 * 
	 * @param domain
	 *            The detailed design to complete.
	 * @param functionBlocks
	 *            The function blocks still without a functional profile instance.
	 */
	public SemiAutomaticCompletionWizard(DDDiagramDomain domain, ArrayList<FunctionBlock> functionBlocks) {
		this.domain = domain;
		this.functionBlocks = functionBlocks;
		setWindowTitle(Messages.SemiAutomaticCompletionWizard_WINDOW_TITLE + domain.getName());
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adds one page per function block, in the order of {@link #getDirectedList()}.
	 */
	@Override
	public void addPages() {
		List<FunctionBlock> directedList = getDirectedList();
		for (int i = 0; i < directedList.size(); i++) {
			addPage(new FunctionBlockPage(Messages.PropertiesPage_FunctionBlockPagePrefix + i, directedList.get(i),
					domain, i == directedList.size() - 1));
		}
	}

	/**
	 * Orders the function blocks along the signal flow of the abstract design: first the blocks
	 * that get no input from another of the blocks (in their given order), then, breadth first,
	 * the blocks their outputs lead to. Blocks only reachable through a cycle follow in their
	 * given order.
	 * 
	 * @return The function blocks in the order of their pages.
	 */
	public LinkedList<FunctionBlock> getDirectedList() {
		LinkedList<FunctionBlock> directedList = new LinkedList<FunctionBlock>();
		for (FunctionBlock fb : functionBlocks) {
			boolean hasInput = false;
			for (FunctionBlock source : fb.getFunctionBlocksIn()) {
				if (source != fb && functionBlocks.contains(source)) {
					hasInput = true;
				}
			}
			if (!hasInput && !directedList.contains(fb)) {
				directedList.add(fb);
			}
		}
		// A block listed twice gets one page.
		int count = new LinkedHashSet<FunctionBlock>(functionBlocks).size();
		for (int next = 0; directedList.size() < count; next++) {
			if (next == directedList.size()) {
				// Only cycles remain: start again from the first block not yet placed.
				for (FunctionBlock fb : functionBlocks) {
					if (!directedList.contains(fb)) {
						directedList.add(fb);
						break;
					}
				}
			}
			for (FunctionBlock target : directedList.get(next).getFunctionBlocksOut()) {
				if (functionBlocks.contains(target) && !directedList.contains(target)) {
					directedList.add(target);
				}
			}
		}
		return directedList;
	}

	/**
	 * Adds the profile instances chosen on the pages to the detailed design.
	 */
	@Override
	public boolean performFinish() {
		for (IWizardPage page : getPages()) {
			if (page instanceof FunctionBlockPage) {
				try {
					((FunctionBlockPage) page).apply();
				} catch (DeviceLibraryException e) {
					if (!WebServiceExceptionHandler.handleException(e)) {
						Logger.error(e, "Adding the profile of " + ((FunctionBlockPage) page).getFunctionBlock().getName() + " failed");
					}
				}
			}
		}
		return true;
	}
}
