/*
 * Deletes a device instance from a detailed-design diagram together with every DDComponent whose
 * functional profile instance is on that device. The constructor queues a child delete for each
 * such component. execute first checks all of the device's local instances. If any belongs to
 * another template or is referenced from one, it refuses the whole delete with a single error
 * dialog. Otherwise the child deletes run and the device is removed from the domain. The command
 * cannot be undone.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DeviceInstanceTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class DeviceInstanceDeleteCommand extends CompoundCommand {

    private static final String ERROR_DIALOG_CAPTION = Messages.DeviceInstanceDeleteCommand_ERROR_DIALOG_CAPTION;
    private static final String ERROR_DIALOG_REFERENCES_FOUND_MSG = Messages.DeviceInstanceDeleteCommand_ERROR_DIALOG_REFERENCES_FOUND_MSG;
    private static final String ERROR_DIALOG_EXTERNAL_PROFILE_MSG = Messages.DeviceInstanceDeleteCommand_ERROR_DIALOG_EXTERNAL_PROFILE_MSG;
    private static final String ERROR_DIALOG_HEADLINE = Messages.DeviceInstanceDeleteCommand_ERROR_DIALOG_HEADLINE;

    /**
     * Both fields must be non-null for canExecute; deviceInstance is the model of the outline tree
     * edit part.
     */
    private DDDiagramDomain domain = null;
    private DeviceInstance deviceInstance;

    public DeviceInstanceDeleteCommand(DDDiagramDomain diagramDomain,
            DeviceInstanceTreeEditPart deviceInstanceTEP) {
        this.domain = diagramDomain;
        deviceInstance = (DeviceInstance) deviceInstanceTEP.getModel();

        // Components are gathered once, at construction, and only DDComponent instances are
        // checked. Each match gets a plain ComponentDeleteCommand, so DDComponentDeleteCommand's
        // per-component dialogs do not run; execute checks the whole device instead.
        for (AbstractComponent component : domain.getAllComponents()) {
            if (component instanceof DDComponent) {
                DDComponent castedComp = ((DDComponent) component);
                if (castedComp.getFuncProfileIns().getDeviceInstance()
                        .equals(deviceInstance)) {
                    add(new ComponentDeleteCommand(
                            castedComp.getParentContainer(), castedComp));
                }
            }
        }
    }

    @Override
    public boolean canExecute() {
        if (deviceInstance != null && domain != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canUndo() {
        // Always false, so the command stack offers no undo for a device deletion.
        return false;
    }

    @Override
    public void execute() {
        boolean execute = false;

        // The device's own template is preferred; the diagram's template is used only when the
        // device has none.
        DetailedDesignTemplate currentTemplate;
        if (deviceInstance.getDetailedDesignTemplate() != null) {
            currentTemplate = deviceInstance.getDetailedDesignTemplate();
        } else {
            currentTemplate = domain.getRefDetailTemplate();
        }
        Set<LocalFunctionalProfileInstance> deviceProfiles = deviceInstance
                .getLocalFunctionalProfileInstances();

        // Sets keep each template once, so the dialog names a template once even when several
        // instances point into it; two instances both referenced from template T2 list T2 a single
        // time.
        Set<DetailedDesignTemplate> externalProfiles = new HashSet<DetailedDesignTemplate>();
        Set<DetailedDesignTemplate> referenceProfiles = new HashSet<DetailedDesignTemplate>();

        // Each local instance gets two checks: whether its template differs from the current one,
        // and whether any other loaded template references it.
        for (LocalFunctionalProfileInstance deviceFuncProfile : deviceProfiles) {

            if (!deviceFuncProfile.getDetailedDesignTemplate().equals(
                    currentTemplate)) {
                externalProfiles.add(deviceFuncProfile
                        .getDetailedDesignTemplate());
            }

            for (DetailedDesignTemplate otherTemplate : AutegWorkbenchModelProvider
                    .getInstance().getLoadedProject()
                    .getAvailableDetailedDesignTemplates()) {
                if (!otherTemplate.equals(currentTemplate)) {
                    Set<FunctionalProfileInstanceReference> referenceSet = otherTemplate
                            .getFunctionalProfileInstanceReferences(deviceFuncProfile);
                    if (referenceSet.size() > 0) {
                        referenceProfiles.add(otherTemplate);
                    }
                }
            }
        }

        // if there is an external profile, put an error message on the screen
        // if there are references we also need to put out an error!

        if (externalProfiles.size() > 0 || referenceProfiles.size() > 0) {
            // The message starts with the headline, then an external section and a reference
            // section, each added only when non-empty, with each template on its own tab-indented
            // line.
            StringBuffer errorMsg = new StringBuffer(ERROR_DIALOG_HEADLINE);

            if (externalProfiles.size() > 0) {
                errorMsg.append(ERROR_DIALOG_EXTERNAL_PROFILE_MSG);
                for (DetailedDesignTemplate template : externalProfiles) {
                    errorMsg.append("\t" + template.getName()
                            + "\n");
                }
                errorMsg.append("\n");
            }
            if (referenceProfiles.size() > 0) {
                errorMsg.append(ERROR_DIALOG_REFERENCES_FOUND_MSG);
                for (DetailedDesignTemplate template : referenceProfiles) {
                    errorMsg.append("\t" + template.getName()
                            + "\n");
                }
            }
            MessageDialog.openError(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell(),
                    ERROR_DIALOG_CAPTION, errorMsg.toString());

            // When the dialog is shown, neither the child deletes nor the device removal run.
            execute = false;
            return;
        } else {
            execute = true;
        }
        if (execute) {
            // The child deletes run before the device is removed, so its components leave the
            // diagram first.
            super.execute();
            domain.removeDevice(deviceInstance);
        }
    }
}
