/*
 * Builds the delete command for detailed-design components in both the diagram and the outline
 * tree. When the host is a DDComponentBaseEditPart or a DDComponentTreeEditPart and its model is a
 * DDComponentBase, the component is deleted through a DDComponentDeleteCommand; otherwise the
 * inherited behaviour applies.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy;

import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.command.DDComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DDComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentContainer;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * This class handles the requests for deleting elements.
 * 
 * 
 */
public class DDComponentDeleteEditPolicy extends ComponentEditPolicy {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#getDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	@Override
	protected Command getDeleteCommand(GroupRequest request) {
		if (this.getHost() instanceof DDComponentBaseEditPart || this.getHost() instanceof DDComponentTreeEditPart) {
			Object component = this.getHost().getModel();
			if (component instanceof DDComponentBase) {
				DDComponentBase castedComponent = (DDComponentBase) component;
				// The component's parent container must be a DDComponentContainer for this cast to
				// succeed; the command gets both the container and the component to remove from
				// it.
				return new DDComponentDeleteCommand((DDComponentContainer) castedComponent.getParentContainer(),
						castedComponent);
			}
		}
		// Reached for any other host type, or when the model is not a DDComponentBase.
		return super.getDeleteCommand(request);
	}
}
