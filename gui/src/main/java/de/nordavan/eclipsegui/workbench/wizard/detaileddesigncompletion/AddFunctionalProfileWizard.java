/*
 * Sets up a completion wizard for one diagram domain and a list of function blocks, passes both to
 * the SemiAutomaticCompletionWizard base, and keeps them for building pages. The window title is
 * the message prefix followed by the domain name, and addPages adds a single FunctionBlockPage
 * built from the first block in the list.
 */
package de.nordavan.eclipsegui.workbench.wizard.detaileddesigncompletion;

import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.abstractdesign.FunctionBlock;

import java.util.ArrayList;
import java.util.LinkedList;

public class AddFunctionalProfileWizard extends SemiAutomaticCompletionWizard {
	
	private DDDiagramDomain domain;
	private ArrayList<FunctionBlock> functionBlocks;
	private FunctionBlockPage fbPage;
	
	private static final String WINDOW_TITLE = Messages.AddFunctionalProfileWizard_WINDOW_TITLE;
	
	private static final String ICONS_PATH = "$nl$/icons/wizard_completion/";
	
	public AddFunctionalProfileWizard(DDDiagramDomain domain, ArrayList<FunctionBlock> functionBlocks) {
		super(domain, functionBlocks);
		this.domain = domain;
		this.functionBlocks = functionBlocks;
		
		setWindowTitle(WINDOW_TITLE + this.domain.getName());
		setDefaultPageImageDescriptor(Activator.getImageDescriptor(ICONS_PATH + "Completion_Puzzle.png"));
		
		setNeedsProgressMonitor(true);
		// This shows the Back and Next buttons even though addPages adds only one page.
		setForcePreviousAndNextButtons(true);
	}

	@Override
	public void addPages() {
		// get(0) needs a non-empty list; an empty functionBlocks list throws
		// IndexOutOfBoundsException here.
		fbPage = new FunctionBlockPage(Messages.AddFunctionalProfileWizard_AddFunctionalProfilePageName, functionBlocks.get(0), domain, true);
		addPage(fbPage);
	}


	@Override
	public LinkedList<FunctionBlock> getDirectedList() {
		return new LinkedList<FunctionBlock>();
	}
}
