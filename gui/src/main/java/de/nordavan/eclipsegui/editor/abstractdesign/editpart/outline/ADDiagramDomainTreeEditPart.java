/*
 * Outline node for a diagram domain whose children depend on an application property. When the
 * layout property is 1, the domain's containers are regrouped for display into fresh containers:
 * one for the referenced template that collects non-segment components, plus one per segment
 * template. For any other value the domain's own children are shown. While active, the node
 * listens to every original and nested container it regrouped, and rebuilds its children when any
 * of them reports a child added or removed.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * The edit part for an entry in the outline for {@link ADDiagramDomain} objects,
 * displaying its components grouped by container.
 * 
 *
 */
public class ADDiagramDomainTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	/**
	 * Original and nested containers last seen in layout mode 1. This stays null until then, so in
	 * any other mode nothing is listened to.
	 */
	private Set<AbstractComponentContainer> childrenContainers;

	/**
	 * 
	 * @return the model as {@link ADDiagramDomain}.
	 */
	private ADDiagramDomain getCastedModel() {
		return (ADDiagramDomain) getModel();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getModelChildren()
	 * 
	 * Display ADDiagramDomain Container differently, depending on the current VDI value
	 * 
	 *
	 */
	@Override
	protected List<?> getModelChildren() {

		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		// Integer.parseInt throws NumberFormatException when the property is missing or not a
		// number.
		int value = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		if (value == 1) {
			List<AbstractComponentContainer> returnSet = new ArrayList<AbstractComponentContainer>();
			List<AbstractComponentContainer> children = getCastedModel().getChildren();
			// Sized to hold every nested container of the first child, and at least 20.
			ADComponentContainer[] newSegmentContainer = new ADComponentContainer[Math.max(20,
					children.get(0).getAbstractComponentContainers().size())];
			ADComponentContainer newContainer = null;
			// The first child decides the segment slots. Each nested segment container gets a new
			// container in the next array slot, in iteration order. Each non-segment nested
			// container makes a new combined container for the referenced template, and the last
			// one made is kept. children.get(0) needs at least one child.
			if (children.get(0).isChildrenContainer()) {
				int i = 0;
				for (AbstractComponentContainer childcontainer : children.get(0).getAbstractComponentContainers()) {
					if (((ADComponentContainer) childcontainer).getAbstractDesignTemplate() instanceof AbstractDesignSegmentTemplate) {
						newSegmentContainer[i] = new ADComponentContainer(getCastedModel(),
								((ADComponentContainer) childcontainer).getAbstractDesignTemplate(),
								((ADComponentContainer) childcontainer).getAbstractDesignTemplate().getName());
						i++;
					} else {
						newContainer = new ADComponentContainer(getCastedModel(),
								getCastedModel().getRefTemplate(),
								getCastedModel().getRefTemplate().getName());
					}
				}
			} else {
				newContainer = new ADComponentContainer(getCastedModel(),
						getCastedModel().getRefTemplate(),
						getCastedModel().getRefTemplate().getName());
			}

			AbstractComponentContainer parent = null;
			HashSet<AbstractComponentContainer> containers = new HashSet<AbstractComponentContainer>();
			// Every original container, nested or not, is collected for listener registration.
			for (AbstractComponentContainer container : children) {
				containers.add(container);
				if (container.isChildrenContainer()) {

					// Example: if the first child nests segment A, room R and segment B, slots 0
					// and 1 hold new containers for A and B. A's components go to slot 0, R's to
					// the combined container and B's to slot 1, so the result is combined, A, B.
					int i = 0;
					for (AbstractComponentContainer childcontainer : container.getAbstractComponentContainers()) {
						containers.add(childcontainer);
						if (((ADComponentContainer) childcontainer).getAbstractDesignTemplate() instanceof AbstractDesignSegmentTemplate) {
							// nesting level 2
							for (AbstractComponent component : childcontainer.getAbstractComponents()) {

								// The parent read before the add is written back after it, so the
								// component keeps its original container as parent; the new
								// container only groups it for the outline.
								parent = component.getParentContainer();
								newSegmentContainer[i].addAbstractComponent(component);
								component.setParentContainer(parent);

							}

							i++;
						} else {

							for (AbstractComponent component : childcontainer.getAbstractComponents()) {

								parent = component.getParentContainer();
								newContainer.addAbstractComponent(component);
								component.setParentContainer(parent);

							}

						}

					}

				} else {
					// nesting level 1
					if (newContainer == null) {
						// A childless container's components also go to the combined container,
						// which is made here if the first child produced none.
						newContainer = new ADComponentContainer(getCastedModel(),
								getCastedModel().getRefTemplate(),
								getCastedModel().getRefTemplate().getName());
					}
					for (AbstractComponent component : container.getAbstractComponents()) {

						parent = component.getParentContainer();
						newContainer.addAbstractComponent(component);
						component.setParentContainer(parent);

					}
				}
			}
			// Listeners move only when the set of containers has changed and only while active;
			// activate and deactivate handle the other cases.
			if (!containers.equals(childrenContainers)) {
				if (childrenContainers != null) {
					if (isActive()) {
						for (AbstractComponentContainer c : childrenContainers) {
							c.removePropertyChangeListener(this);
						}
					}
				}

				childrenContainers = containers;

				if (isActive()) {
					for (AbstractComponentContainer c : containers) {
						c.addPropertyChangeListener(this);
					}
				}
			}
			// The combined container, if any, comes first, then segment containers in creation order.
			if (newContainer != null) {
				returnSet.add(newContainer);
			}
			for (int i = 0; i < newSegmentContainer.length; i++) {
				if (newSegmentContainer[i] != null) {
					returnSet.add(newSegmentContainer[i]);
				}
			}
			return returnSet;
		}
		return getCastedModel().getChildren();
	}

	@Override
	protected String getText() {
		return getCastedModel().getName();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		String prop = evt.getPropertyName();

		// Each refresh rebuilds the grouped containers from scratch.
		if (prop.equals("DiagramRootElement.ChildAdded") || prop.equals("DiagramRootElement.ChildRemoved")) {
			refreshChildren();
		}
	}

	@Override
	public void activate() {
		super.activate();
		if (childrenContainers != null) {
			for (AbstractComponentContainer c : childrenContainers) {
				c.addPropertyChangeListener(this);
			}
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
		if (childrenContainers != null) {
			for (AbstractComponentContainer c : childrenContainers) {
				c.removePropertyChangeListener(this);
			}
		}
	}

}
