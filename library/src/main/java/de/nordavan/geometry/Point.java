/*
 * A polyhedron made of a single edge point: the given position in a one-element array.
 */
package de.nordavan.geometry;

import de.nordavan.model.deviceplacement.Position;

public final class Point extends Polyhedron {	
	
	public Point(Position position) {
		super(new Position[] { position });
	}
	
	private Point() { }
}
