package de.nordavan.eclipsegui.editor.common.figure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Stacks the children from top to bottom, each as wide as the client area. The i-th child is at
 * least as high as the i-th given size, so a name written vertically beside it fits. A child with
 * a {@link Rectangle} as constraint takes no place in the stack and is put at that rectangle,
 * relative to the client area.
 */
public class ConstraintedToolBarLayout extends ToolbarLayout {

	/** The least height of each child slot, by child index. */
	private final Integer[] minimumSizes;

	/** The rectangles of the children that are not stacked. */
	private final Map<IFigure, Rectangle> constraints = new HashMap<IFigure, Rectangle>();

	/**
	 * @param minimumSizes
	 *            the least height of the child slots in the order of the children; children beyond
	 *            the array get their preferred height
	 */
	public ConstraintedToolBarLayout(Integer[] minimumSizes) {
		super(VERTICAL);
		setStretchMinorAxis(true);
		this.minimumSizes = minimumSizes;
	}

	@Override
	public void setConstraint(IFigure child, Object constraint) {
		if (constraint instanceof Rectangle) {
			constraints.put(child, (Rectangle) constraint);
		} else {
			constraints.remove(child);
		}
		super.setConstraint(child, constraint);
	}

	@Override
	public Object getConstraint(IFigure child) {
		return constraints.get(child);
	}

	@Override
	public void remove(IFigure child) {
		constraints.remove(child);
		super.remove(child);
	}

	@Override
	protected Dimension getChildPreferredSize(IFigure child, int wHint, int hHint) {
		return withSlotSize(child, super.getChildPreferredSize(child, wHint, hHint));
	}

	@Override
	protected Dimension getChildMinimumSize(IFigure child, int wHint, int hHint) {
		return withSlotSize(child, super.getChildMinimumSize(child, wHint, hHint));
	}

	/**
	 * A constrained child takes no room in the stack; a stacked child is raised to its slot's
	 * least height.
	 */
	private Dimension withSlotSize(IFigure child, Dimension size) {
		if (constraints.containsKey(child)) {
			return new Dimension(0, 0);
		}
		int index = child.getParent().getChildren().indexOf(child);
		if (index >= 0 && index < minimumSizes.length && minimumSizes[index] != null) {
			return new Dimension(size.width, Math.max(size.height, minimumSizes[index]));
		}
		return size;
	}

	@Override
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		Dimension size = super.calculatePreferredSize(container, wHint, hHint);
		// The constrained children are included, measured from the client area's origin.
		for (Rectangle rect : constraints.values()) {
			size = size.getUnioned(new Dimension(rect.right() + container.getInsets().getWidth(), rect.bottom()
					+ container.getInsets().getHeight()));
		}
		return size;
	}

	@Override
	public void layout(IFigure container) {
		super.layout(container);
		Rectangle clientArea = container.getClientArea();
		@SuppressWarnings("unchecked")
		List<IFigure> children = container.getChildren();
		for (IFigure child : children) {
			Rectangle rect = constraints.get(child);
			if (rect != null) {
				child.setBounds(rect.getTranslated(clientArea.getLocation()));
			}
		}
	}
}
