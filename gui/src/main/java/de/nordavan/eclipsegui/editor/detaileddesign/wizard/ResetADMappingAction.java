package de.nordavan.eclipsegui.editor.detaileddesign.wizard;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.command.ResetADMappingCommand;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;

/**
 * Resets the abstract design mapping of a detailed design diagram domain.
 * 
 */
public class ResetADMappingAction extends Action {
	
	/**
	 * The viewer to operate on.
	 */
	private EditPartViewer viewer;
	
	/**
	 * The detailed design diagram domain that contains the explorered components.
	 */
	private DDDiagramDomain domain;
	
	private final static String actionId = "auteg.action.resetmapping";	//$NON-NLS-1$
	
	/**
	 * Constructor. Creates a new action object and binds it to a certain diagram domain.
	 * @param domain
	 */
	public ResetADMappingAction(DDDiagramDomain domain) {
		// This constructor leaves viewer null. run() takes the command stack from viewer, so that
		// requires the two-argument constructor.
		this.domain = domain;
	}
	
	/**
	 * Constructor. Creates a new action object and binds it to a certain diagram domain.
	 * @param viewer
	 * @param domain
	 */
	public ResetADMappingAction(EditPartViewer viewer, DDDiagramDomain domain) {		
		super();
		this.viewer = viewer;		
		this.domain = domain;
	}
	
	@Override
	public String getId() {
		// A fixed id is returned, so every instance shares this id.
		return actionId;
	}
	
	@Override
	public void run() {
		ResetADMappingCommand resetCommand = new ResetADMappingCommand(domain);		
		// Running the reset through the editor's command stack places it on the undo/redo history.
		viewer.getEditDomain().getCommandStack().execute(resetCommand);
		super.run();
	}

}
