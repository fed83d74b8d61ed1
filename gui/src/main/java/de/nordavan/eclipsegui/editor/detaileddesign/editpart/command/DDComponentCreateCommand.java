/*
 * Sets up a create command for a detailed-design component from a functional profile, an optional
 * device instance and a target container. The diagram domain is taken from that container.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.command;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentContainer;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import org.eclipse.draw2d.geometry.Rectangle;

public class DDComponentCreateCommand extends DDComponentCreateCommandBase {

    /**
     * deviceInstance may be null; redo then adds a device for the profile's device to the domain
     * and keeps it for later redos.
     */
    public DDComponentCreateCommand(DDComponent component,
            FunctionalProfile functionalProfile, DeviceInstance deviceInstance,
            DDComponentContainer componentContainer, Rectangle bounds) {
        super(component, componentContainer, bounds);
        this.functionalProfile = functionalProfile;
        this.ddDiagramDomain = componentContainer.getDDDiagramDomain();
        this.deviceInstance = deviceInstance;
    }

}
