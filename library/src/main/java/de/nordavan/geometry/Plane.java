package de.nordavan.geometry;

import de.nordavan.model.deviceplacement.Position;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="zonerectplane")
@XmlAccessorType(XmlAccessType.NONE)
public final class Plane extends Polyhedron {
	
	/**
	 * No-argument constructor for JAXB unmarshalling.
	 */
	private Plane() {}

	/**
	 * Defines a two-dimensional rectangular plane geometry using
	 * the 4 points: <p/>
	 * 
     *    (p3)-----(p2) <p/>
     *     .         . <p/>
     *     .         . <p/>
     *    (p0)-----(p1) <p/>
     *        
	 * @param p0 One of 4 edge points of the rectangular plane.
	 * @param p1 One of 4 edge points of the rectangular plane.
	 * @param p2 One of 4 edge points of the rectangular plane.
	 * @param p3 One of 4 edge points of the rectangular plane.
	 */
	public Plane(Position p0, Position p1, Position p2, Position p3) throws IllegalArgumentException {
		
		// Side vectors of the quadrilateral: p0→p1, p0→p3, p1→p2 and p2→p3.
		Position vectP0P1 = p1.difference(p0);
		Position vectP0P3 = p3.difference(p0);
		Position vectP1P2 = p2.difference(p1);
		Position vectP2P3 = p3.difference(p2);
		
		if (vectP0P1.abs() == 0 || vectP0P3.abs() == 0 || vectP1P2.abs() == 0 || vectP2P3.abs() == 0 || vectP0P3.abs() == 0)
			throw new IllegalArgumentException("Points do not differ.");
	
		
		// Each corner's two sides must be perpendicular within DOUBLE_PRECISION, checked at p0,
		// p1, p2 and p3 in turn. For example, p0=(0,0,0), p1=(4,0,0), p2=(4,2,0) and p3=(0,2,0)
		// give a dot product of 0 at every corner.
		double dotProd = Math.abs(vectP0P1.dotProduct(vectP0P3));
		if ( dotProd > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
		
		dotProd = Math.abs(vectP0P1.dotProduct(vectP1P2));
		if (dotProd > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
		
		dotProd = Math.abs(vectP1P2.dotProduct(vectP2P3));
		if (dotProd > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
		
		dotProd = Math.abs(vectP0P3.dotProduct(vectP2P3));
		if (dotProd > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
		
		// Points are stored in the order given, so index i holds pi as in the sketch above.
		Position []newEdgePoints = new Position[4];
		newEdgePoints[0] = p0;
		newEdgePoints[1] = p1;
		newEdgePoints[2] = p2;
		newEdgePoints[3] = p3;
		super.setEdgePoints(newEdgePoints);
	}

	/**
	 * Package-private constructor that skips every check.
	 */
	Plane(Position[] edgePoints) {
		super(edgePoints);
	}
}
