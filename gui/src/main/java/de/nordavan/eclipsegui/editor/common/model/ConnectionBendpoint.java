package de.nordavan.eclipsegui.editor.common.model;

import java.io.Serializable;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * A bendpoint of an {@link AConnection} in the model. It is kept relative to both ends of the
 * connection, as the offsets from the start and from the end; the connection's edit part turns it
 * into a draw2d RelativeBendpoint.
 */
public class ConnectionBendpoint implements Serializable, Bendpoint {

	private static final long serialVersionUID = 1L;

	private final Dimension firstRelativeDimension;
	private final Dimension secondRelativeDimension;

	/**
	 * @param firstRelativeDimension
	 *            the offset of the bendpoint from the start of the connection
	 * @param secondRelativeDimension
	 *            the offset of the bendpoint from the end of the connection
	 */
	public ConnectionBendpoint(Dimension firstRelativeDimension, Dimension secondRelativeDimension) {
		this.firstRelativeDimension = firstRelativeDimension;
		this.secondRelativeDimension = secondRelativeDimension;
	}

	public Dimension getFirstRelativeDimension() {
		return firstRelativeDimension;
	}

	public Dimension getSecondRelativeDimension() {
		return secondRelativeDimension;
	}

	/**
	 * A model bendpoint has no absolute location of its own; it depends on where the connection's
	 * ends are drawn.
	 * 
	 * @return null
	 */
	public Point getLocation() {
		return null;
	}
}
