/*
 * Acts as the root of a diagram model and as the editor input for it. It keys its top-level
 * containers by string id. Component operations take a container id, look the container up, throw
 * IllegalArgumentException for unknown ids and otherwise delegate to that container. Two name
 * checks walk the tree in different ways: one case-insensitive over direct children and one level
 * of sub-containers, the other case-sensitive and fully recursive. Containers forward their
 * property queries here, so getPropertyValue and isPropertySet decide what each container reports.
 * The setter, reset and update methods do nothing.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.ContainerContentsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The top-level parent for GAC components.
 * <p>
 */

public abstract class AbstractDiagramDomain extends DiagramElement implements IEditorInput, IDomain {
	private static final long serialVersionUID = 1L;
	public static final String UPDATE_DIAGRAM = "DiagramRootElement.UpdateDiagram";//$NON-NLS-1$
	public static final String TEMPLATE_NAME_PROPERTY = "Template name";//$NON-NLS-1$
	public static final String WORKSPACE_GRAPHIC_PROPERTY = "Workspace graphic";//$NON-NLS-1$

	private String workspaceGraphic = null;
	protected long ID;
	/**
	 * One container per id; addContainer with an id that is already present replaces the earlier
	 * container.
	 */
	protected Map<String, AbstractComponentContainer> containers;

	public AbstractDiagramDomain(long id) {
		ID = id;
		containers = new HashMap<String, AbstractComponentContainer>();
	}

	protected void addContainer(String containerId, AbstractComponentContainer container) {
		containers.put(containerId, container);
	}

	@SuppressWarnings("unchecked")
	public List<AbstractComponentContainer> getChildren() {
		List<AbstractComponentContainer> childContainers = new ArrayList<AbstractComponentContainer>(containers.values());
		Collections.sort(childContainers, new ContainerContentsComparator());
		return childContainers;
	}

	public AbstractComponentContainer getComponentContainer(String containerId) {
		// An id that is missing or mapped to null both lead to the exception.
		if (containers.get(containerId) == null) {
			throw new IllegalArgumentException(Messages.AbstractDiagramDomain_UnkownContainerExceptionMessage);
		} else {
			return containers.get(containerId);
		}
	}

	public boolean addComponent(String containerId, AbstractComponent component) {
		if (containers.get(containerId) == null) {
			throw new IllegalArgumentException(Messages.AbstractDiagramDomain_UnkownContainerExceptionMessage);
		} else {
			AbstractComponentContainer container = containers.get(containerId);
			return container.addAbstractComponent(component);
		}
	}

	public boolean removeComponent(String containerId, AbstractComponent component) {
		if (containers.get(containerId) == null) {
			throw new IllegalArgumentException(Messages.AbstractDiagramDomain_UnkownContainerExceptionMessage);
		} else {
			return containers.get(containerId).removeAbstractComponent(component);
		}
	}

	public List<AbstractComponent> getContainerComponents(String containerId) {
		if (containers.get(containerId) == null) {
			throw new IllegalArgumentException(Messages.AbstractDiagramDomain_UnkownContainerExceptionMessage);
		} else {
			return containers.get(containerId).getAbstractComponents();
		}
	}

	/**
	 * Goes at most two levels deep. If a container has any sub-container, only the sub-containers'
	 * components are collected and the container's own direct components are skipped. For example,
	 * container A holding component a1 and sub-container B with b1 yields only b1. The result is
	 * re-sorted and unmodifiable.
	 */
	public List<AbstractComponent> getAllComponents() {
		List<AbstractComponent> returnSet = new ArrayList<AbstractComponent>();
		for (AbstractComponentContainer container : this.getChildren()) {
			if (container.isChildrenContainer()) {
				for (AbstractComponentContainer container2 : container.getAbstractComponentContainers()) {
					returnSet.addAll(container2.getAbstractComponents());
				}
			} else {
				returnSet.addAll(container.getAbstractComponents());
			}
		}
		Collections.sort(returnSet, new ContainerContentsComparator());
		return Collections.unmodifiableList(returnSet);
	}

	/**
	 * Compares names without regard to case, so "Pump" matches an existing "pump". It looks at
	 * direct components and at components one level down in sub-containers.
	 */
	public boolean isComponentNameUsedInDiagram(String name) {
		List<AbstractComponentContainer> containers = this.getChildren();
		for (AbstractComponentContainer container : containers) {
			for (AbstractComponentContainer container2 : container.getAbstractComponentContainers()) {
				for (AbstractComponent component : container2.getAbstractComponents()) {
					if (component.getName().equalsIgnoreCase(name)) {
						return true;
					}
				}
			}
			for (AbstractComponent component : container.getAbstractComponents()) {
				if (component.getName().equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The suffix is always appended to the original base name, not to the previous candidate. For
	 * example, with "Pump" and "Pump (1)" taken, the candidates run "Pump", "Pump (1)", "Pump
	 * (2)", and "Pump (2)" is returned.
	 */
	public String createUniqueNameForComponent(String baseName) {
		int i = 1;
		String baseNameTemp = baseName;
		while (isComponentNameUsedInDiagram(baseNameTemp)) {
			baseNameTemp = baseName + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			i++;
		}
		return baseNameTemp;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public Object getPropertyValue(Object id) {
		// Only "Editor" is answered. It scans the active page's editors for the one whose input
		// equals this domain and returns it through getEditor(false), which does not restore an
		// editor that has not been created. This needs an active workbench window and page. Any
		// other id, or no match, gives null.
		if (id.equals("Editor")) {//$NON-NLS-1$
			IEditorReference[] editorRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			IEditorInput editorInput = null;
			for (int i = 0; i < editorRefs.length; i++) {
				try {
					editorInput = editorRefs[i].getEditorInput();
					if (editorInput.equals(this)) {
						// right editor found
						return editorRefs[i].getEditor(false);
					}
				} catch (PartInitException e) {
					// A reference that fails to supply its input is reported and skipped, and the
					// search continues with the next one.
					e.printStackTrace();
				}
			}
		} 
		return null;
	}

	public boolean isPropertySet(Object id) {
		// Only "Ontology File Name" counts as set; every other id reports false.
		if (id.equals("Ontology File Name")) {//$NON-NLS-1$
			return true;
		} else return false;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * unused for {@link AbstractDiagramDomain GA-Components}
	 */
	public void resetPropertyValue(Object id) {//do nothing
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * unused for {@link AbstractDiagramDomain GA-Components}
	 */
	public void setPropertyValue(Object id, Object value) {//do nothing
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * unused for {@link AbstractDiagramDomain GA-Components}
	 */
	public void update() {//do nothing
	}

	public String getWorkspaceGraphic() {
		return workspaceGraphic;
	}

	/**
	 * Sets the path of the image file shown as the diagram's background; null shows none.
	 */
	public void setWorkspaceGraphic(String workspaceGraphic) {
		String oldGraphic = this.workspaceGraphic;
		this.workspaceGraphic = workspaceGraphic;
		// Old and new paths are both sent so listeners can tell what changed.
		firePropertyChange(WORKSPACE_GRAPHIC_PROPERTY, oldGraphic, workspaceGraphic);
	}



	/**
	 * checks if a GAC-name is already used in the current diagram
	 * 
	 * @param name - the name to check
	 * @return true - name is already used
	 *         false - name is not used in the current diagram
	 */
	public boolean isNameUsedInDiagram(String name) {
		// Walks the sorted copy from getChildren and stops at the first container that reports the
		// name.
		for (Iterator<AbstractComponentContainer> containerIterator = getChildren().iterator(); containerIterator.hasNext();) {
			if (isNameUsedInContainer(containerIterator.next(), name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first: a sub-container's contents are searched before the sub-container's own name is
	 * compared. The comparison is exact and case-sensitive, unlike isComponentNameUsedInDiagram.
	 * Each name is read through the NAME property, which containers answer with their fixed name.
	 */
	private boolean isNameUsedInContainer(AbstractComponentContainer container, String name) {
		for (Iterator<NamedElement> componentIterator = container.getChildren().iterator(); componentIterator.hasNext();) {
			NamedElement element = componentIterator.next();
			if (element instanceof AbstractComponentContainer
					&& isNameUsedInContainer((AbstractComponentContainer) element, name)) {
				return true;
			}
			// the element's own name is checked as well, including sub-containers
			String n = (String) element.getPropertyValue(AbstractComponent.NAME_PROPERTY);
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keyed by container name. The bounds come from each container's own getPropertyValue, so what
	 * they hold depends on the container class.
	 */
	public Map<String, Rectangle> getChildContainerContraints() {
		Map<String, Rectangle> returnMap = new HashMap<String, Rectangle>();
		for (AbstractComponentContainer container : getChildren()) {
			String name = (String) container.getPropertyValue(NamedStatusElement.NAME_PROPERTY);
			Rectangle posSize = (Rectangle) container.getPropertyValue("Position And Size");//$NON-NLS-1$
			returnMap.put(name, posSize);
		}
		return returnMap;
	}
}
