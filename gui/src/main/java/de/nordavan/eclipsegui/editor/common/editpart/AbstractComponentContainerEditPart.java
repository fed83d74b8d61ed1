/*
 * Edit part for a component container whose children and figure depend on the model's
 * children-container flag. With the flag set, it shows nested containers in a
 * ComponentContainerFigure. Without it, it shows plain components in an
 * ADChildComponentContainerFigure. Left-button drags start a marquee selection. Child add and
 * remove events rebuild the child edit parts, and other events go to the superclass. Deactivation
 * also disposes a vertical name border.
 */
package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.editor.common.editpart.dragtracker.AutegMarqueeDragTracker;
import de.nordavan.eclipsegui.editor.common.figure.ADChildComponentContainerFigure;
import de.nordavan.eclipsegui.editor.common.figure.ComponentContainerFigure;
import de.nordavan.eclipsegui.editor.common.figure.VerticalNameBorder;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;

/**
 * Edit part for {@link AbstractComponentContainer}. A
 * {@link ComponentContainer} is a stateless component, it contains no
 * information, except for the child components.
 */
public abstract class AbstractComponentContainerEditPart extends DiagramElementEditPart {

	@Override
	public DragTracker getDragTracker(Request request) {
		if (request instanceof SelectionRequest) {
			SelectionRequest sr = (SelectionRequest) request;
			// Button 1 is the left button; any other button gets the inherited tracker.
			if (sr.getLastButtonPressed() == 1) {
				return new AutegMarqueeDragTracker();
			}
		}
		return super.getDragTracker(request);
	}

	@Override
	protected List<?> getModelChildren() {
		// Returns a new list, so GEF reconciles children against a snapshot that later model
		// changes cannot alter.
		if (getCastedModel().isChildrenContainer())
			return new ArrayList<>(getCastedModel().getAbstractComponentContainers());
		else
			return new ArrayList<>(getCastedModel().getAbstractComponents());
	}

	private AbstractComponentContainer getCastedModel() {
		return (AbstractComponentContainer) getModel();
	}

	@Override
	protected IFigure createFigure() {
		// The figure type is fixed when the figure is created; a later change of the flag does not
		// replace it.
		if (getCastedModel().isChildrenContainer())
			return new ComponentContainerFigure(this.getCastedModel());
		else
			return new ADChildComponentContainerFigure(this.getCastedModel());
	}

	/**
	 * Also releases the image of the figure's name border, as the figure goes with this part.
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		// The check skips figures that have another kind of border or none.
		if (getFigure().getBorder() instanceof VerticalNameBorder)
			((VerticalNameBorder) getFigure().getBorder()).dispose();
	}

	@Override
	protected void createEditPolicies() {
		// The root policy refuses delete requests, so the container cannot be deleted through this
		// part.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Only these two events change the child list; everything else, such as bounds changes, is
		// handled by the superclass.
		if ("DiagramRootElement.ChildAdded".equals(prop) || "DiagramRootElement.ChildRemoved".equals(prop))
			refreshChildren();
		else
			super.propertyChange(evt);
	}
}
