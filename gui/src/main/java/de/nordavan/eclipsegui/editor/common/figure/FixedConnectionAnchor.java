package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADInputConnectorImageFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADOutputConnectorImageFigure;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This shapes the port of a connector figure so that the connections are connected
 * correctly in every situation as:
 * <ul>
 * <li>connections stay connected to the connectors after the figure has been moved</li>
 * <li>allows the connections to be connected so that they can be routed easily by the
 * router</li>
 * <li>the port should be located at the edge of the connectorfigure dependent of its
 * direction</li>
 * </ul>
 * 
 * @see ChopboxAnchor
 */
public class FixedConnectionAnchor extends AbstractConnectionAnchor {

  public FixedConnectionAnchor(final IFigure owner) {
    super(owner);

  }

  @Override
  public Point getLocation(final Point reference) {
    IFigure owner = getOwner();
    // The copy lets the returned point be shifted without touching the owner's bounds.
    Rectangle bounds = owner.getBounds().getCopy();
    int direction = 0;
    if (owner instanceof ConnectorFigure) {
      direction = ((ConnectorFigure) owner).getConnectorDirection();
    }
    Point p = null;
    // direction values: 1 north, 4 south, 8 west, 16 east
    if (direction == 4) {
      if (owner instanceof InputConnector) {
        p = bounds.getTop();
        p.translate(0, -1);
      }
      else if (owner instanceof OutputConnector) {
        p = bounds.getBottom();
        p.translate(0, 1);
      }
    }
    else if (direction == 1) {
      if (owner instanceof OutputConnector) {
        p = bounds.getTop();
        p.translate(0, -1);
      }
      else if (owner instanceof InputConnector) {
        p = bounds.getBottom();
        p.translate(0, 1);
      }
    }
    else if (direction == 16) {
      if (owner instanceof InputConnector) {
        p = bounds.getLeft();
        p.translate(-1, 0);
      }
      else if (owner instanceof OutputConnector) {
        p = bounds.getRight();
        p.translate(1, 0);
      }
    }
    else if (direction == 8) {
      if (owner instanceof OutputConnector) {
        p = bounds.getLeft();
        p.translate(-1, 0);
      }
      else if (owner instanceof InputConnector) {
        p = bounds.getRight();
        p.translate(1, 0);
      }
    }
    else {
      // These checks are not exclusive. A later match overrides an earlier one, so a component
      // figure always ends up at its center.
      if (owner instanceof ConnectorSchematicFigure && owner instanceof InputConnector) {
        p = bounds.getLeft();
        p.translate(-1, 0);
      }
      if (owner instanceof ADInputConnectorImageFigure) {
        p = bounds.getBottom();
        p.translate(0, 1);
      }
      if (owner instanceof ConnectorSchematicFigure && owner instanceof OutputConnector) {
        p = bounds.getRight();
        p.translate(1, 0);
      }
      if (owner instanceof ADOutputConnectorImageFigure) {
        p = bounds.getBottom();
        p.translate(0, 1);
      }
      if (owner instanceof AbstractComponentFigure) {
        p = bounds.getCenter();
      }
    }
    // The point is converted from the owner's coordinates into absolute coordinates, as connection
    // routing expects.
    owner.translateToAbsolute(p);
    return p;
  }
}
