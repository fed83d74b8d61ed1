package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.editor.common.CommonEditorProperties;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This figure displays the connector in a component schematically.
 */
public abstract class ConnectorSchematicFigure extends ConnectorFigure {

  protected Label labelName = new Label();
  protected Label labelNumber = new Label();
  protected ElementStatus status = ElementStatus.SUITED;

  /**
   * Constructor of the SchematicConnectorFigure. The figure consists of a shape and a
   * text label showing the name of the connector.
   * 
   * @param labelText
   *          Text of the label
   * @param index
   *          Number of the port
   * @param direction
   *          direction, can be compared to the values of {@link PositionConstants}
   * @param shape
   *          Input or output shape
   */
  public ConnectorSchematicFigure(final String labelText, final int index, final int direction,
      final Shape shape) {
    super();

    // The shape may be null. In that case only the label is added.
    super.shape = shape;
    this.direction = direction;
    setLayoutManager(new XYLayout());

    if (shape != null) {
      this.add(super.shape);
    }

    labelName.setText(labelText);
    this.add(labelName);

    // Schematic connectors are always 16 pixels high. setPosSize enforces the same height.
    setSize(getSize().width, 16);
    setOpaque(false);
  }

  /**
   * The caller's rectangle is modified in place. It is taken as relative to the parent's origin,
   * or to this figure's own origin when there is no parent, and turned into absolute bounds.
   */
  public void setPosSize(final Rectangle rect) {
    rect.height = 16;
    Rectangle parentRect;
    if (this.getParent() != null) {
      parentRect = this.getParent().getBounds();
    }
    else {
      parentRect = this.getBounds();
    }

    rect.x += parentRect.x;
    rect.y += parentRect.y;

    setPosSizeAbsolut(rect);

  }

  abstract public void setPosSizeAbsolut(final Rectangle rect);

  /**
   * Sets the status and refreshes the picture if the status has changed
   */
  public void setStatus(final ElementStatus status) {
    // The picture is refreshed only when the status actually changes.
    if (this.status.equals(status)) {
      return;
    }

    this.status = status;

    refreshPicture();
  }

  protected abstract void refreshPicture();

  /**
   * Exactly one of the two labels is attached at a time. The swap happens only when the wanted
   * label is not already attached.
   */
  public void updateLabels(final CommonEditorProperties properties) {

    if (properties.isConnectorNameSet()) {
      if (labelName.getParent() == null) {
        this.remove(labelNumber);
        this.add(labelName);
      }
    }
    else {
      if (labelNumber.getParent() == null) {
        this.remove(labelName);
        this.add(labelNumber);
      }
    }
  }

  public String toString() {
    return labelName.getText();
  }

}
