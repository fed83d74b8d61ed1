/*
 * Supplies the delete command for a device instance in the outline tree. The diagram domain is
 * taken from the model of the root's first child, and it is handed, together with the host edit
 * part, to a DeviceInstanceDeleteCommand.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy;

import de.nordavan.eclipsegui.editor.detaileddesign.editpart.command.DeviceInstanceDeleteCommand;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DeviceInstanceTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * 
 * This {@link EditPolicy} handles requests for an {@link DeviceInstance} in the
 * {@link OutlinePage}.
 * 
 * 
 */
public class DeviceInstanceEditPolicy extends ComponentEditPolicy {

	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest) {

		// The root must have at least one child; if that child's model is not a DDDiagramDomain,
		// no command is returned.
		Object possibleDomain = ((EditPart) this.getHost().getRoot().getChildren().get(0)).getModel();
		if (possibleDomain instanceof DDDiagramDomain) {
			DDDiagramDomain diagramDomain = (DDDiagramDomain) possibleDomain;
			// The host must be a DeviceInstanceTreeEditPart, or this cast fails.
			DeviceInstanceTreeEditPart deviceInstance = (DeviceInstanceTreeEditPart) this.getHost();
			DeviceInstanceDeleteCommand deleteCompoundCommand = new DeviceInstanceDeleteCommand(
					diagramDomain, deviceInstance);
			return deleteCompoundCommand;
		}
		return null;
	}
}
