/*
 * Opens the detailed design editor for the template that owns the device instance of the
 * component's local functional profile instance, then selects that device instance in the editor's
 * outline. run passes a null event to runWithEvent, which never reads it. A CoreException from the
 * selection is reported in an error dialog instead of being thrown.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.detaileddesign.DetailedDesignEditor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.model.detaileddesign.DeviceInstance;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action to open the external mapped component
 * 
 * 
 */
public class ShowExternalDeviceAction extends Action {

    private static final String ERRO_DIALOG_MESSAGE = Messages.ShowExternalDeviceAction_ERRO_DIALOG_MESSAGE;

    private static final String ERROR_DIALOG_CAPTION = Messages.ShowExternalDeviceAction_ERROR_DIALOG_CAPTION;

    /**
     * The component is read only when the action runs, so it reflects the device mapping at that
     * time.
     */
    private DDComponent component;

    public ShowExternalDeviceAction(final DDComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        runWithEvent(null);
    }

    public void runWithEvent(final Event event) {
        final DeviceInstance externalDeviceInstance = component.getLocalFunctionalProfileInstance().getDeviceInstance();

        // The editor is picked by the device instance's template, so the selection below applies
        // in that editor.
        DetailedDesignEditor editor = AutegWorkbenchModelProvider.getInstance().openDetailedDesignEditor(
                externalDeviceInstance.getDetailedDesignTemplate());
        try {
            editor.setOutlineSelection(externalDeviceInstance, false);
        } catch (CoreException e) {
            // The action keeps no shell of its own, so the dialog uses the active workbench
            // window's shell.
            Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            MessageDialog.openError(currentShell, ERROR_DIALOG_CAPTION, ERRO_DIALOG_MESSAGE);
        }

    }
}
