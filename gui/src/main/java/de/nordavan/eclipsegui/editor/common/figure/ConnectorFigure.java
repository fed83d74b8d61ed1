package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.editor.common.editpart.tooltip.AbstractToolTipFigure;

import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Common figure for the image and schematic connectors
 */
public abstract class ConnectorFigure extends AbstractToolTipFigure {
	
	/**
	 * specifies the status of the input or output connector
	 */
	public enum Type {
		MANDATORY, OPTIONAL, DEFAULT, ERROR;
	}
	/**
	 * specifies the port type (in or out)
	 */
	public enum Port {
		IN, OUT;
	}

	protected Shape shape;
	/**
	 * 0 matches no compass value, so the anchor falls back to placement based on the figure's
	 * type.
	 */
	protected int direction = 0;

	/**
	 * The return value of the direction can be compared to the values of
	 * {@link PositionConstants}
	 * 
	 * @return connector direction
	 */
	public int getConnectorDirection() {
		return direction;
	}

	public abstract void setStatus(final Type status);

	/**
	 * Hides the shape of the figure.
	 */
	public void removeShape() {
		// The shape must have been set before this is called.
		shape.setVisible(false);
	}

	public abstract void setPosSize(final Rectangle rect);
}
