/*
 * Holds the child elements of a diagram container, both components and nested containers, in one
 * list. addChild re-sorts that list with ContainerContentsComparator after every insertion, so all
 * views read from it follow that order. The public add and remove methods pass through addChild
 * and removeChild and fire a child-added or child-removed property change when the list changes.
 * The container's name is fixed by the constructor. Every property query except the name is handed
 * to the diagram domain given at construction, so containers report the domain's descriptors and
 * values.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.ContainerContentsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * A container can contain a given number of abstract components.
 * <p>
 */
public abstract class AbstractComponentContainer extends NamedElement {
	public static final String CHILD_COMPONENT_ADDED_PROP = "DiagramRootElement.ChildAdded";//$NON-NLS-1$
	public static final String CHILD_COMPONENT_REMOVED_PROP = "DiagramRootElement.ChildRemoved";//$NON-NLS-1$

	private ArrayList<NamedElement> subElements;
	private String containerName;
	/**
	 * Only stored and returned here; the add and remove methods do not consult it.
	 */
	private boolean isLocked = false;

	public AbstractComponentContainer(String type, String name, AbstractDiagramDomain diagramDomain) {
		super(type, diagramDomain);
		containerName = name;
		subElements = new ArrayList<NamedElement>();
	}

	/**
	 * ArrayList.add returns true on every call, so the same child can be stored more than once.
	 * The parent link is set only when it does not already point here, and the whole list is
	 * re-sorted so later reads see comparator order.
	 */
	protected boolean addChild(NamedElement child) {
		boolean success = subElements.add(child);
		if (success) {
			if (child.getParentContainer() != this) {
				child.setParentContainer(this);
			}
			Collections.sort(subElements, new ContainerContentsComparator());
		}
		return success;
	}

	/**
	 * Removes only the first matching entry and leaves the child's parent link unchanged; no
	 * re-sort is needed because removal keeps the remaining order.
	 */
	protected boolean removeChild(NamedElement child) {
		return subElements.remove(child);
	}

	public boolean addAbstractComponent(AbstractComponent component) {
		if (addChild(component)) {
			// The old value is null and the new value is the added component.
			this.firePropertyChange(CHILD_COMPONENT_ADDED_PROP, null, component);
			return true;
		} else return false;
	}

	public boolean removeAbstractComponent(AbstractComponent component) {
		if (removeChild(component)) {
			// The removed component is sent as the new value, with null as the old value, in the
			// same way as for an add.
			this.firePropertyChange(CHILD_COMPONENT_REMOVED_PROP, null, component);
			return true;
		} else return false;
	}

	public boolean addAbstractComponentContainer(AbstractComponentContainer container) {
		if (addChild(container)) {
			// Containers fire the same added property as components, so listeners tell them apart
			// by the value's type.
			this.firePropertyChange(CHILD_COMPONENT_ADDED_PROP, null, container);
			return true;
		} else return false;
	}

	@SuppressWarnings("unchecked")
	protected List<NamedElement> getChildren() {
		// A read-only view over the live list, so later additions show up in it without another
		// call.
		return Collections.unmodifiableList(subElements);
	}

	/**
	 * Nested containers are skipped. The bounds come from each component's "Position And Size"
	 * property. Components with equal names overwrite each other, and the last one in sorted order
	 * wins.
	 */
	public Map<String, Rectangle> getChildComponentContraints() {
		Map<String, Rectangle> returnMap = new HashMap<String, Rectangle>();
		for (NamedElement childEle : getChildren()) {
			if (childEle instanceof AbstractComponent) {
				AbstractComponent comp = (AbstractComponent) childEle;
				String name = comp.getName();
				Rectangle posSize = (Rectangle) comp.getPropertyValue("Position And Size");//$NON-NLS-1$
				returnMap.put(name, posSize);
			}
		}
		return returnMap;
	}

	public List<AbstractComponent> getAbstractComponents() {
		List<AbstractComponent> returnSet = new ArrayList<AbstractComponent>();
		for (NamedElement namedElement : subElements) {
			if (namedElement instanceof AbstractComponent) {
				// The filtered copy keeps the sorted order of the child list and is returned
				// unmodifiable.
				returnSet.add((AbstractComponent) namedElement);
			}
		}
		return Collections.unmodifiableList(returnSet);
	}

	public List<AbstractComponentContainer> getAbstractComponentContainers() {
		List<AbstractComponentContainer> returnSet = new ArrayList<AbstractComponentContainer>();
		for (NamedElement namedElement : subElements) {
			if (namedElement instanceof AbstractComponentContainer) {
				returnSet.add((AbstractComponentContainer) namedElement);
			}
		}
		return Collections.unmodifiableList(returnSet);
	}

	/**
	 * True as soon as at least one direct child is a container. The loop does not stop early, but
	 * the result is the same.
	 */
	public boolean isChildrenContainer() {
		boolean ReturnValue = false;
		for (NamedElement namedElement : subElements) {
			if (namedElement instanceof AbstractComponentContainer) {
				ReturnValue = true;
			}
		}		
		return ReturnValue;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getCategory() {
		return Messages.AbstractComponentContainer_ContainerCategory;
	}


	public String getName() {
		return containerName;
	}


	/**
	 * The name can only be set through the constructor, so renaming through this method has no
	 * effect.
	 */
	protected void setName(String name) {
		// no-op
	}


	public boolean isLocked() {
		return isLocked;
	}


	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return this.getDiagramDomain().getPropertyDescriptors();
	}

	public boolean isPropertySet(Object id) {
		return this.getDiagramDomain().isPropertySet(id);
	}

	@Override
	public Object getPropertyValue(Object id) {
		// The name is answered locally. Every other id goes to the domain, which in
		// AbstractDiagramDomain answers only "Editor".
		if (id.equals(NAME_PROPERTY)) {
			return getName();
		} else {
			return this.getDiagramDomain().getPropertyValue(id);
		}
	}

	public void resetPropertyValue(Object id) {
		this.getDiagramDomain().resetPropertyValue(id);
	}
}
