package de.nordavan.geometry;

import de.nordavan.model.deviceplacement.Position;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="zoneline")
@XmlAccessorType(XmlAccessType.NONE)
public final class Line extends Polyhedron {
	
	private Line() {}
	
	/**
	 * Creates a new line defined by two points.
	 * 
	 * @param p0
	 *            The starting point of the line.
	 * @param p1
	 *            The end point of the line.
	 */
	public Line(Position p0, Position p1) throws IllegalArgumentException {
		
		Position vectP0P1 = p1.difference(p0);
		
		// The distance is compared exactly to zero, so any nonzero distance, however small, is
		// accepted.
		if (vectP0P1.abs() == 0)
			throw new IllegalArgumentException("Points do not differ.");
		
		Position[] newedgePoints = new Position[2];
		newedgePoints[0] = p0;
		newedgePoints[1] = p1;
		super.setEdgePoints(newedgePoints);
	}

	/**
	 * Package-private constructor that skips the distinctness check.
	 */
	Line(Position[] edgePoints) {
		super(edgePoints);
	}
}
