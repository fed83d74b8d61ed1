/*
 * Creates a detailed-design component on a diagram and records a matching local functional profile
 * instance in the diagram's template. Subclass constructors must fill functionalProfile,
 * ddDiagramDomain and deviceInstance before redo runs, because redo dereferences the first two.
 * The instance is built and attached to the component before the inherited redo runs. Each of
 * execute, undo and redo ends with a counter-update event, so listeners can refresh functional
 * profile counts.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.command;

import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentCreateCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDExternalComponent;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.TreeSet;

import org.eclipse.draw2d.geometry.Rectangle;

public class DDComponentCreateCommandBase extends ComponentCreateCommand {

    /**
     * Set by subclass constructors; redo reads the profile's device, name and operation modes.
     */
    protected FunctionalProfile functionalProfile;
    /**
     * May start null; the first redo stores the device it adds, so later redos reuse that instance
     * instead of adding another device.
     */
    protected DeviceInstance deviceInstance;
    protected DDDiagramDomain ddDiagramDomain;

    public DDComponentCreateCommandBase(AbstractComponent newComponent,
            AbstractComponentContainer parent, Rectangle bounds) {
        super(newComponent, parent, bounds);
    }

    @Override
    public void execute() {
        super.execute();
        updateFunctionalProfileCounter();
    }

    @Override
    public void undo() {
        super.undo();
        updateFunctionalProfileCounter();
    }

    @Override
    public void redo() {

        Device device = functionalProfile.getDevice();

        if (deviceInstance == null) {
            deviceInstance = ddDiagramDomain.addDevice(device);
        }
        ((DDComponent) newComponent).setPropertyValue("Position And Size",
                bounds);

        // A new instance is added on every redo, named through the domain's
        // createUniqueNameForComponent from the profile name and bound to the device instance
        // chosen above.
        LocalFunctionalProfileInstance localFunctionalProfileInstance = ddDiagramDomain
                .getRefDetailTemplate().addLocalFunctionalProfileInstance(
                        ddDiagramDomain
                                .createUniqueNameForComponent(functionalProfile
                                        .getName()), functionalProfile,
                        deviceInstance);

        if (functionalProfile.hasOpModes()) {
            // The TreeSet sorts the mode URIs in natural string order, so the smallest becomes the
            // default; for modes {"urn:b", "urn:a"} it picks "urn:a".
            String opModeUri = new TreeSet<String>(
                    functionalProfile.getOpModes()).iterator().next();
            localFunctionalProfileInstance.setOperationMode(opModeUri);
        }
        // Only components of the external subtype set the flag; for plain components it is left as
        // the new instance has it.
        if (newComponent instanceof DDExternalComponent) {
            localFunctionalProfileInstance.setExternal(true);
        }

        ((DDComponent) newComponent)
                .setLocalFunctionalProfileInstance(localFunctionalProfileInstance);

        // The instance is attached before the inherited redo runs, so it is already set on the
        // component when that code handles it.
        super.redo();
        updateFunctionalProfileCounter();
    }

    /**
     * Fires a FUNCTIONAL_PROFILE_COUNTER_UPDATE event through the singleton model provider; the
     * event carries only the provider and the type.
     */
    private void updateFunctionalProfileCounter() {
        AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider
                .getInstance();
        provider.fireGeneralChange(new GeneralEvent(provider,
                EventTypes.FUNCTIONAL_PROFILE_COUNTER_UPDATE));
    }
}
