package de.nordavan.eclipsegui.editor.detaileddesign.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.command.SetOperationModeCommand;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.location.Project;

import java.util.Set;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Assigns an operation mode to the associated component.
 * 
 * 
 */
public class SetOperationModeAction extends Action {

    /**
     * The messages are read once, when the class is initialised.
     */
    private static final String ERROR_DIALOG_BASE_MSG = Messages.SetOperationModeAction_ERROR_DIALOG_BASE_MSG;
    private static final String ERROR_DIALOG_TITLE = Messages.SetOperationModeAction_ERROR_DIALOG_TITLE;


    /**
     * Uses for building commands
     */
    private EditPartViewer viewer;	
    
    /**
	 * Shell to open dialogs on.
	 */
	private Shell shell;

    /**
     * The component explorered from the component explorer.
     */
    private DDComponent component;

    /**
     * The component EditPart to which the tooltip should be modified.
     */
    private DDComponentBaseEditPart componentEditPart;


    /**
     * Constructor. Instances the action object.
     * @param viewer
     * @param selectedComponentEditPart
     * @param shell
     */
    public SetOperationModeAction(EditPartViewer viewer, DDComponentBaseEditPart selectedComponentEditPart, Shell shell) {
        super();
        this.viewer = viewer;
        this.shell = shell;
        this.componentEditPart = selectedComponentEditPart;
        // component stays null for any other model type, and run() then does nothing.
        if (selectedComponentEditPart.getModel() instanceof DDComponent) {
            this.component = (DDComponent) selectedComponentEditPart.getModel();
        }
        setImageDescriptor(AutegStyleRegistry.getImageDescriptor("editor.OPERATIONMODE")); //$NON-NLS-1$
    }

    @Override
    public void run() {
        if (this.component != null) {
        	/*
        	 * Check if this entity is referenced by other designs and tell the user, if this is the case..
        	 */
        	Project loadedProject = AutegWorkbenchModelProvider.getInstance().getLoadedProject();
        	// Looks up references to this component's profile instance across the whole loaded
        	// project.
        	Set<FunctionalProfileInstanceReference> componentReferences = this.component.getLocalFunctionalProfileInstance().getAllReferences(loadedProject);
        	// The operation mode is not changed while other designs reference the instance.
        	// Instead, each reference is listed on its own line as "name (template label: template
        	// name)".
        	if(componentReferences.size() != 0){
        		/*
        		 * This entity is referenced by one or more other designs 
        		 */
        		StringBuffer referencesNamesStringBuffer = new StringBuffer();
        		for(FunctionalProfileInstanceReference reference : componentReferences){
        			referencesNamesStringBuffer.append(reference.getLocalName() + " (" + Messages.SetOperationModeAction_TemplateText + ": " + reference.getDetailedDesignTemplate().getName() + ")"); //$NON-NLS-4$ //$NON-NLS-5$
        			referencesNamesStringBuffer.append("\n"); //$NON-NLS-1$
        		}
        		// trimToSize only shrinks the buffer's capacity; the text stays the same.
        		referencesNamesStringBuffer.trimToSize();
        		MessageDialog.openError(shell, ERROR_DIALOG_TITLE, ERROR_DIALOG_BASE_MSG + referencesNamesStringBuffer.toString());
        		// Nothing is executed or refreshed when references exist.
        		return;
        	} else {
        		/*
        		 * No references. Continue the operation.
        		 */
        		viewer.getEditDomain().getCommandStack().execute(new SetOperationModeCommand(component, componentEditPart, shell));
        		// Refresh the tooltips of the component edit part
        		this.componentEditPart.updateTooltips();
        	}
        }
    }
}
