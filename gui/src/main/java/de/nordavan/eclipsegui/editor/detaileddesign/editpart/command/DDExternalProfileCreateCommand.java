/*
 * Creates an external component on a diagram. The functional profile and device instance come from
 * the component itself, and the diagram domain from the target container, so the inherited redo
 * marks the new instance external.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.command;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentContainer;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDExternalComponent;

import org.eclipse.draw2d.geometry.Rectangle;

public class DDExternalProfileCreateCommand extends
        DDComponentCreateCommandBase {

    public DDExternalProfileCreateCommand(DDExternalComponent newComponent,
            DDComponentContainer parentContainer, Rectangle bounds) {
        super(newComponent, parentContainer, bounds);

        functionalProfile = newComponent.getFunctionalProfile();
        ddDiagramDomain = parentContainer.getDDDiagramDomain();
        deviceInstance = newComponent.getDeviceInstance();
    }

}
