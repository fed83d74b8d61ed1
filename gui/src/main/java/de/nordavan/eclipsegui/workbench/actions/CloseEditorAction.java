package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;

import org.eclipse.jface.action.Action;

/**
 * Action that closes the editor of one template. closeEditor stores the template and runs the
 * action.
 */
public class CloseEditorAction extends Action{

	private Object template;
	
	/**
	 * Creates an action which closes the editor for a given template.
	 * 
	 * @param label the text of the action
	 */
	public CloseEditorAction(String label) {
		this.setText(label);
	}
	
	/***
	 * closeEditor
	 * 		Close the editor for an template, sets internal template for which the editor should
	 * 		be closed and runs the Action
	 * 
	 * @param template is the AbstractDesignTemplate for which the editor has to be closed
	 * 
	 */
	public void closeEditor(Object template){
		this.template = template;
		// The template stays stored afterwards, so a later run targets the same template again.
		this.run();
	}

	@Override
	public void run() {
		this.runIt();
	}

	/**
	 * With no template set this does nothing. A false result from closeEditor becomes an unchecked
	 * RuntimeException for whoever called run.
	 */
	public void runIt() throws RuntimeException {
		AutegWorkbenchModelProvider instance = AutegWorkbenchModelProvider.getInstance();
		if(template != null) {
			if( instance.closeEditor(template) == false ) {
				throw new RuntimeException(Messages.CloseEditorAction_NotSuchEditorClassExceptionMessage);
			}
		}
	}

}
