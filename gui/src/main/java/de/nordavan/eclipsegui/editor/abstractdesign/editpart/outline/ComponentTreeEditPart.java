/*
 * Outline leaf for a single component or component reference. It shows the component's toString
 * text with an icon chosen by whether it is a reference, and offers deletion through its component
 * edit policy. While active, it redraws itself on any property change of its model.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.common.editpart.policy.ComponentDeleteEditPolicy;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.NamedStatusElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * The edit part for an entry in the outline for {@link ADComponent} and {@link ADComponentReference} objects.
 *
 */
public class ComponentTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	/** {@inheritDoc} */
	@Override
	public void activate() {
		// The active check keeps the listener from being added twice; removal in deactivate uses
		// the same check.
		if (!isActive()) {
			super.activate();
			((NamedStatusElement) getModel()).addPropertyChangeListener(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((NamedStatusElement) getModel()).removePropertyChangeListener(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentDeleteEditPolicy());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// The comparison's result is not used, so every property change, not just a name change,
		// triggers refreshVisuals.
		evt.getPropertyName().equals(NamedStatusElement.NAME_PROPERTY);
		refreshVisuals();
	}

	/**
	 * Returns a casted instance of {@link AbstractComponent}.
	 * 
	 * @return the model as {@link AbstractComponent}
	 */
	private AbstractComponent getCastedModel() {
		return (AbstractComponent) getModel();
	}

	/** {@inheritDoc} */
	@Override
	protected String getText() {
		return getCastedModel().toString();
	}

	/** {@inheritDoc} */
	@Override
	protected Image getImage() {
		// References get their own icon; every other component gets the function block icon.
		if (getCastedModel() instanceof ADComponentReference) {
			return AutegStyleRegistry.getIcon("outline.FB_REFERENCE");
		}
		return AutegStyleRegistry.getIcon("outline.FUNCTIONBLOCK");
	}

}
