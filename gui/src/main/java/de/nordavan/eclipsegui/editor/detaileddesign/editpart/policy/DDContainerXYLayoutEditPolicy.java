/*
 * Turns create requests in a detailed-design container into model commands, with the layout
 * constraint computed by the inherited XY layout policy as the new element's bounds. Three kinds
 * of new object are handled: a DDComponent arriving with a DDNewComponentCreateRequest, which also
 * carries a functional profile and a device instance; a DDComponentReference; and a
 * DDExternalComponent, whose height is recomputed to fit its datapoints. Any other request yields
 * no command.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentCreateCommand;
import de.nordavan.eclipsegui.editor.common.editpart.policy.ContainerXYLayoutEditPolicy;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.command.DDComponentCreateCommand;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.command.DDExternalProfileCreateCommand;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDNewComponentCreateRequest;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentContainer;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDExternalComponent;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * 
 * This {@link EditPolicy} handles creation from any new objects in this
 * {@link ContainerContentEditPart}
 * 
 * @see XYLayoutEditPolicy
 * 
 */
public class DDContainerXYLayoutEditPolicy extends ContainerXYLayoutEditPolicy {

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		Object childObject = request.getNewObject();
		// The specialised request is tested first because it is also a CreateRequest and would
		// otherwise fall into the generic branch below.
		if (request instanceof DDNewComponentCreateRequest
				&& childObject instanceof DDComponent) {
			DDComponent component = (DDComponent) childObject;
			DDNewComponentCreateRequest castedRequest = (DDNewComponentCreateRequest) request;
			FunctionalProfile profile = castedRequest.getFunctionalProfile();
			DDComponentContainer componentContainer = (DDComponentContainer) this
					.getHost().getModel();
			// getConstraintFor derives the Rectangle from the request's location and size.
			Rectangle bounds = (Rectangle) this
					.getConstraintFor(castedRequest);
			DDComponentCreateCommand command = new DDComponentCreateCommand(
					component, profile, castedRequest.getDeviceInstance(),
					componentContainer, bounds);
			return command;

		}

		else if (request instanceof CreateRequest) {
			// Both generic cases use these bounds; only the external-profile case changes their
			// size afterwards.
			Rectangle bounds = (Rectangle) this.getConstraintFor(request);
			if (childObject instanceof DDComponentReference) {
				return new ComponentCreateCommand(
						(AbstractComponent) childObject, this.getCastedModel(),
						bounds);
			} else if (childObject instanceof DDExternalComponent) {
				FunctionalProfile functionalProfile = ((DDExternalComponent) childObject)
						.getFunctionalProfile();
				// Default size, kept when the external component has no functional profile.
				Dimension d = new Dimension(200, 300);
				if (functionalProfile != null) {
					// Rows are the larger of the input and output datapoint counts plus one.
					// Example: with DD_HEIGHT 10, 3 inputs and 5 outputs give 6 rows and a height
					// of (10 + 2) * 6 + 32 = 104. A non-numeric style value makes Integer.valueOf
					// throw NumberFormatException.
					int maxQuantity = Math.max(functionalProfile
							.getInputDatapointList().size(), functionalProfile
							.getOutputDatapointList().size())
							+ 1;
					// 32 is the height reserved for the profile name
					int minHeight = (Integer
							.valueOf(
									AutegStyleRegistry
											.getValue("value.connector.DD_HEIGHT"))
							+ 2)
							* maxQuantity + 32;

					d = new Dimension(200, minHeight);
				}
				// The computed size replaces whatever size the request supplied, so the width is
				// always 200.
				bounds.setSize(d);

				return new DDExternalProfileCreateCommand(
						(DDExternalComponent) childObject, this.getCastedModel(),
						bounds);
			}
		}
		// Returned for a DDComponent without the specialised request and for any other new object
		// type.
		return null;
	}

	/**
	 * The host's model must be a DDComponentContainer, or the cast fails.
	 */
	private DDComponentContainer getCastedModel() {
		DDComponentContainer parentContainer = (DDComponentContainer) this
				.getHost().getModel();
		return parentContainer;
	}

}
