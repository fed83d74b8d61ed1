/*
 * Outline node for one abstract design container. Its label is the template's name, its icon
 * depends on the template's exact class, and its children are the fixed category constants rather
 * than the container's components. It expands itself on activation and ignores property change
 * events.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The editpart for an entry in the outline for {@link ADComponentContainer} objects.
 *
 */
public class ADComponentContainerTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {
	/**
	 * All constants are returned in declaration order as the model children, so the outline shows
	 * these five categories for every container, even when a category holds no component.
	 */
	public enum OutlineCategories {
		ACTUATOR, APPLICATION, OPERATING, SENSOR_INDOOR, SENSOR_OUTDOOR
	}

	@Override
	protected List<?> getModelChildren() {
		return Arrays.asList(OutlineCategories.values());
	}

	/** {@inheritDoc} */
	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
	}

	/**
	 *
	 * @return Instance of {@link ADComponentContainer}.
	 */
	private ADComponentContainer getCastedModel() {
		return (ADComponentContainer) getModel();
	}

	/** {@inheritDoc} */
	@Override
	protected String getText() {
		return getCastedModel().getAbstractDesignTemplate().getName();
	}

	/** {@inheritDoc} */
	@Override
	protected Image getImage() {
		// Compares exact runtime classes, so any other subclass of the base template falls through
		// to a null image.
		if (getCastedModel().getAbstractDesignTemplate().getClass() == AbstractDesignTemplateBase.class) {
			return AutegStyleRegistry.getIcon("ABSTRACTDESIGNTEMPLATE");
		} else if (getCastedModel().getAbstractDesignTemplate().getClass() == AbstractDesignTemplate.class) {
			return AutegStyleRegistry.getIcon("ABSTRACTDESIGNROOMTEMPLATE");
		} else if (getCastedModel().getAbstractDesignTemplate().getClass() == AbstractDesignSegmentTemplate.class) {
			return AutegStyleRegistry.getIcon("ABSTRACTDESIGNSEGMENTTEMPLATE");
		} else {
			return null;
		}

	}

	/**
	 * Events are received but change nothing.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	@Override
	public void activate() {
		super.activate();
		// Only a tree item can be expanded; for any other widget nothing happens.
		if (widget instanceof TreeItem) {
			((TreeItem) widget).setExpanded(true);
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}
}
