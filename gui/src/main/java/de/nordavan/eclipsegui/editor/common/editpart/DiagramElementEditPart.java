package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.DiagramElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Base of the edit parts of the diagram elements (domain, containers, components, connectors). It
 * listens to its {@link DiagramElement} model while it is active and refreshes itself on the
 * model's changes.
 */
public abstract class DiagramElementEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener,
		NodeEditPart {

	/**
	 * Starts listening to the model. Guarded, so a repeated activation registers the listener once.
	 */
	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((DiagramElement) getModel()).addPropertyChangeListener(this);
		}
	}

	/**
	 * Stops listening to the model.
	 */
	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((DiagramElement) getModel()).removePropertyChangeListener(this);
		}
	}

	/**
	 * Default handling of a model change: an added or removed child refreshes the children, an
	 * update of the whole element refreshes everything, any other change the visuals.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if (AbstractComponentContainer.CHILD_COMPONENT_ADDED_PROP.equals(prop)
				|| AbstractComponentContainer.CHILD_COMPONENT_REMOVED_PROP.equals(prop)) {
			refreshChildren();
		} else if (DiagramElement.UPDATE.equals(prop)) {
			refresh();
		} else {
			refreshVisuals();
		}
	}

	/**
	 * Only connector edit parts of the matching direction supply anchors; every other element
	 * returns null.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return null;
	}

	/**
	 * See {@link #getSourceConnectionAnchor(ConnectionEditPart)}.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return null;
	}

	/**
	 * See {@link #getSourceConnectionAnchor(ConnectionEditPart)}.
	 */
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return null;
	}

	/**
	 * See {@link #getSourceConnectionAnchor(ConnectionEditPart)}.
	 */
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return null;
	}
}
