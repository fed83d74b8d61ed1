package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Abstract edit part which is responsible for the creation of the following categories:
 *
 * "operating component"
 * "sensor indoor"
 * "sensor outdoor"
 * "actuator"
 * "applications"
 *
 */
public abstract class AbstractCategoryTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {
	/** {@inheritDoc} */
	@Override
	public void activate() {
		// Guarded so a repeated activate does not register the listener twice.
		if (!isActive()) {
			super.activate();
			getContainerModel().addPropertyChangeListener(this);
		}
		// Expansion is reapplied on every activate call.
		if (widget instanceof TreeItem) {
			((TreeItem) widget).setExpanded(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			getContainerModel().removePropertyChangeListener(this);
		}
	}

	/**
	 *
	 * @return The model of the parent edit part as {@link ADComponentContainer}.
	 */
	protected ADComponentContainer getContainerModel() {
		// The category has no model of its own; it shows the parent's container.
		return ((ADComponentContainer) getParent().getModel());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Only additions and removals change a category's list.
		if (prop.equals("DiagramRootElement.ChildAdded") || prop.equals("DiagramRootElement.ChildRemoved")) {
			refreshChildren();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
	}
}
