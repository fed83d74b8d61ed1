package de.nordavan.eclipsegui.editor.common.figure;

import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This layout manager stacks the children vertically. Every child gets at least an
 * equal share of the client area height; if the preferred heights do not fit, the
 * children are shrunk in proportion to the difference between their preferred and
 * minimum heights.
 */

public class ComponentContainerLayout extends AbstractLayout {
	
	/**
	 * This is used only when estimating the preferred size, where each child counts as at least
	 * this high.
	 */
	private static final int MIN_CHILD_HEIGHT = 200;

  
  
	private Dimension calculateChildrenSize(List<?> children, int wHint, int hHint, boolean preferred) {
		int height = 0;
		int width = 0;
		for (int i = 0; i < children.size(); i++) {
			IFigure child = (IFigure) children.get(i);
			Dimension childSize = preferred ? child.getPreferredSize(wHint, hHint) : 
			                                  child.getMinimumSize(wHint, hHint);
			height += Math.max(MIN_CHILD_HEIGHT, childSize.height);
			width = Math.max(width, childSize.width);
		}
		return new Dimension(width, height);
	}

	/**
	 * @see org.eclipse.draw2d.AbstractLayout#calculatePreferredSize(org.eclipse.draw2d.IFigure, int, int)
	 */
	@Override
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		Insets insets = container.getInsets();
		// A negative hint means unconstrained and is passed through unchanged. Otherwise the
		// insets are removed, and the result never drops below zero.
		if (hHint >= 0) {
			hHint = Math.max(0, hHint - insets.getHeight());
		}
		if (wHint >= 0) {
			wHint = Math.max(0, wHint - insets.getWidth());
		}
		List<?> children = container.getChildren();
		
		Dimension minSize = calculateChildrenSize(children, wHint, hHint, true);
			
		if (wHint >= 0 && minSize.width > wHint) {
		  minSize = calculateChildrenSize(children, minSize.width, hHint, true);
		}
		else if (hHint >= 0 && minSize.height > hHint) {
			minSize = calculateChildrenSize(children, wHint, minSize.height, true);
		}
		
		// The insets are added back, and the result is never smaller than what the border itself
		// needs.
		return minSize.expand(insets.getWidth(), insets.getHeight()).union(getBorderPreferredSize(container));
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#layout(org.eclipse.draw2d.IFigure)
	 */
	public void layout(IFigure container) {
		List<?> children = container.getChildren();
		int numChildren = children.size();
		
		Rectangle clientArea = container.getClientArea();
		int x = clientArea.x;
		int y = clientArea.y;
		int availableHeight = clientArea.height;
		// This is the equal share of the client height. Every child is at least this high before
		// any shrinking.
		int minChildHeight = numChildren > 0 ? clientArea.height / numChildren : 0;

		IFigure child;
		
		Dimension[] prefSizes = new Dimension[numChildren];
		Dimension[] minSizes = new Dimension[numChildren];
		
		int wHint = container.getClientArea(Rectangle.SINGLETON).width;
		int hHint = container.getClientArea(Rectangle.SINGLETON).height;
		
		// calculate minimum and preferred height of the children and the sum of these values
		int totalPrefHeight = 0;
		int totalMinHeight = 0;
		int diffPrefMinSumHeight = 0;
		
		for (int i = 0; i < numChildren; i++) {
		  child = (IFigure) children.get(i);
			prefSizes[i] = child.getPreferredSize(wHint, hHint);
			minSizes[i] = child.getMinimumSize(wHint, hHint);
			totalPrefHeight += prefSizes[i].height;
			totalMinHeight += minSizes[i].height;
		}
		diffPrefMinSumHeight = totalPrefHeight - totalMinHeight;
		
		// calculate the amount to shrink
		int amntShrinkHeight =  totalPrefHeight - Math.max(availableHeight, totalMinHeight);
	
		if (amntShrinkHeight < 0) {
			amntShrinkHeight = 0;
		}
		
		// Example: client height 300, preferred heights 200 and 150, minimum heights 100 and 50.
		// The total shrink is 350 - 300 = 50, split 25 and 25, which gives heights 175 and 125.
		// Integer rounding losses carry over to the later children through the running totals.
		for (int i = 0; i < numChildren; i++) {
		  int amntShrinkCurrentChildHeight = 0;
			int prefHeight = prefSizes[i].height;
			int minHeight = minSizes[i].height;
			int prefWidth = prefSizes[i].width;
			child = (IFigure) children.get(i);
			if (diffPrefMinSumHeight != 0) {
			  // Compute amount to shrink for this child.
			  amntShrinkCurrentChildHeight = (prefHeight - minHeight) * amntShrinkHeight / diffPrefMinSumHeight;
			}
			
			// A child is never narrower than the client area.
			int childWidth = Math.max(prefWidth, clientArea.width);
			int childHeight = Math.max(prefHeight, minChildHeight);
			Rectangle newBounds = new Rectangle(x, y, childWidth, childHeight);
			newBounds.height -= amntShrinkCurrentChildHeight;
			child.setBounds(newBounds);

			// Fix up the values for next iteration.
			amntShrinkHeight -= amntShrinkCurrentChildHeight;
			diffPrefMinSumHeight -= prefHeight-minHeight;
			y += newBounds.height;
			
		}
	}

}
