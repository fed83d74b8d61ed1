package de.nordavan.eclipsegui.editor.common.figure;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * The DiagramDomainFigure displays one referenced Folder of the ActiveDiagram as a
 * background figure.
 */

public class DiagramDomainFigure extends Figure {

  private Image graphic = null;
  private Layer graphicLayer = null;

  /**
   * Constructor of the class. Creates a new Figure with a
   * <code>ConstraintedToolBarLayout</code>.
   */
  public DiagramDomainFigure() {
    this.setLayoutManager(new ConstraintedToolBarLayout(new Integer[0]));
  }

  /**
   * Creates an graphical image from the given <code>imagePath</code>. The image is added
   * to the figure inside an Layer. The paint method is overridden to draw this image at
   * the beginning.
   * 
   * @param imagePath
   */
  public void setImage(final String imagePath) {

    // if an Layer and its graphic do already exist, delete it
    if (graphicLayer != null) {
      // Any previous layer is removed first, so at most one background layer exists.
      deleteImage();
    }

    // Create image from the beginning
    graphic = getImage(imagePath);
    // If the path is null or unreadable, the figure is left without an image.
    if (graphic == null) {
      return;
    }

    // add image to the diagram background
    Rectangle graphicRect = new Rectangle(graphic.getBounds());

    // set background size to the image size
    this.setBounds(graphicRect);

    graphicLayer = new Layer();
    graphicLayer.setBounds(graphicRect);
    this.add(graphicLayer);
    // The layer is pinned to the image bounds so the layout keeps it there.
    this.getLayoutManager().setConstraint(graphicLayer, graphicLayer.getBounds());

    this.repaint();
  }

  /**
   * Removes the reference picture from the editor
   */
  public void deleteImage() {
    this.remove(graphicLayer);
    graphicLayer = null;
    if (graphic != null && !graphic.isDisposed()) {
      graphic.dispose();
    }
    graphic = null;
    this.repaint();
  }

  /**
   * Returns the image file from the given imagePath.
   * 
   * @param imagePath
   * @return graphic
   */
  private Image getImage(final String imagePath) {
    if (imagePath == null) {
      return null;
    }

    Image image = null;

    try (InputStream stream = new FileInputStream(imagePath)) {
      // A null device makes SWT use the current display.
      image = new Image(null, stream);
      return image;
    }
    catch (IOException e1) {
      return null;
    }

  }

  /**
   * The paint method draws the graphic first, then does all the default painting stuff
   * from the superclass.
   * 
   * @param graphics
   */
  @Override
  public void paint(final Graphics graphics) {
    // The image is drawn before the superclass paints, so children appear on top of it.
    if (graphic != null) {
      Rectangle graphicRect = new Rectangle(graphic.getBounds());
      graphics.drawImage(graphic, graphicRect.x, graphicRect.y);
    }
    super.paint(graphics);
  }

  /**
   * Empty insets keep the client area equal to the bounds, so the image and children share the
   * same origin.
   */
  @Override
  public Insets getInsets() {
    Insets ins = new Insets();
    return ins;
  }
}
