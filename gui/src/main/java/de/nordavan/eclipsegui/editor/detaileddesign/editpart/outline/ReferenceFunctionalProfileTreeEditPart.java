package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.NamedElementComparator;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * TreeEditPart representing the Reference Category item
 * 
 * 
 */
public class ReferenceFunctionalProfileTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	/** reference to the current {@link DiagramDomain} */
	private DDDiagramDomain diagramDomain;
	/** The text for the Reference category item */
	private static final String EDIT_PART_TEXT = Messages.ReferenceFunctionalProfileTreeEditPart_Text;

	/**
	 * Registers this edit part as listener on the main container and expands
	 * the tree item
	 */
	@Override
	public void activate() {
		// Guarded so the container listener is registered only once, even if activate() runs again
		// while already active.
		if (!this.isActive()) {
			super.activate();
			this.getDiagramDomain().getComponentContainer("detaileddesign.maincontainer").addPropertyChangeListener(this);
		}

		// Expansion is applied on every call, including when already active. It only applies when
		// the widget is a TreeItem.
		if (widget instanceof TreeItem) {
			TreeItem ti = (TreeItem) widget;
			ti.setExpanded(true);
		}
	}

	/**
	 * Removes this edit part as listener from the main container
	 */
	@Override
	public void deactivate() {
		// Mirrors the guard in activate(), so the listener is removed only if it was added.
		if (this.isActive()) {
			super.deactivate();
			this.getDiagramDomain().getComponentContainer("detaileddesign.maincontainer").removePropertyChangeListener(
					this);
		}
	}

	/**
	 * Children are only component references whose functional profile instance is itself a
	 * reference, sorted by name. Returns an empty list when there are none.
	 */
	@Override
	protected List<DDComponentReference> getModelChildren() {
		ArrayList<DDComponentReference> sortedList = new ArrayList<DDComponentReference>();

		for (AbstractComponent o : this.getDiagramDomain().getAllComponents()) {
			if (o instanceof DDComponentReference) {
				// cast to DDComponentReference
				DDComponentReference castedComponent = (DDComponentReference) o;

				// checks if the local functional profile instance is a
				// reference
				// if it is a reference add it to the list
				if (castedComponent.getFuncProfileIns().isReference()) {
					sortedList.add(castedComponent);
				}
			}
		}
		// provides a sorted list with the model elements
		Collections.sort(sortedList, new NamedElementComparator());
		return sortedList;
	}

	/**
	 * Set the Text to the private member EDIT_PART_TEXT
	 * 
	 * @return {@link String}
	 */
	@Override
	protected String getText() {
		return EDIT_PART_TEXT;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String eventName = evt.getPropertyName();

		// Only child added and removed events on the main container are handled. The children are
		// rebuilt only when the event's new value is a DDComponentReference.
		if (eventName.equals("DiagramRootElement.ChildAdded")
				|| eventName.equals("DiagramRootElement.ChildRemoved")) {
			if (evt.getNewValue() instanceof DDComponentReference) {
				this.refreshChildren();
			}
		}

	}

	/**
	 * Get the {@link DiagramDomain} of the current model
	 * 
	 * @return the {@link DiagramDomain}
	 */
	private DDDiagramDomain getDiagramDomain() {
		// Cached on first use. The parent's model must be a DDDiagramDomain, otherwise the cast
		// throws ClassCastException.
		if (this.diagramDomain == null) {
			this.diagramDomain = (DDDiagramDomain) this.getParent().getModel();
		}
		return this.diagramDomain;
	}

	/**
	 * Get the Icon of the current Reference-Category
	 * 
	 * @return the Icon for the Reference category
	 */
	@Override
	protected Image getImage() {
		return AutegStyleRegistry.getIcon("outline.REFERENCE");
	}
}
