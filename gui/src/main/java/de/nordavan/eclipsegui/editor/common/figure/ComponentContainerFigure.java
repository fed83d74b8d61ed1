package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.NamedElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The ComponentContainerFigure displays the bounds of an {@link AbstractComponentContainer}.
 * 
 * Uses a {@link ConstraintedToolBarLayout} for the layout of the child components.
 */
public class ComponentContainerFigure extends AbstractContainerFigure {

  /**
   * Margin added on each side of a child container name
   */
  private static final int MARGIN_SIZE = 15;

  /**
   * Constructor of the Figure
   * 
   * @param containerModel The component container that the figure represents
   */
  public ComponentContainerFigure(final AbstractComponentContainer containerModel) {
    // The width of the rendered container name is used as the minimum size for every child slot.
    int height = VerticalNameBorder.getTextWidth(containerModel.getName());
    List<Integer> sizeList = new ArrayList<Integer>();
    for (AbstractComponentContainer c : containerModel.getAbstractComponentContainers()) {
      // Each child slot is the larger of the parent name width and the child name width plus a
      // margin on both sides. With widths of 40 and 20, the slot is max(40, 20 + 30) = 50.
      sizeList.add(Math.max(height, VerticalNameBorder.getTextWidth(c.getName()) + (2 * MARGIN_SIZE)));
    }
    setLayoutManager(new ConstraintedToolBarLayout(sizeList.toArray(new Integer[0])));
    setBorder(new VerticalNameBorder((String) containerModel.getPropertyValue(NamedElement.NAME_PROPERTY),
        1, 0));
  }

}
