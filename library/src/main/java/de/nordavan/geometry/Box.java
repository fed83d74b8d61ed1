package de.nordavan.geometry;

import de.nordavan.model.deviceplacement.Position;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With accessor type NONE, only annotated members are bound. Box has none of its own, so its XML
 * content comes from the fields of Polyhedron.
 */
@XmlRootElement(name="zonebox")
@XmlAccessorType(XmlAccessType.NONE)
public final class Box extends Polyhedron {
	
	/**
	 * No-argument constructor for JAXB unmarshalling. It leaves edgePoints unset.
	 */
	private Box() {}
	
	/**
	 * Creates a new box containing 8 points:
	 * 
	 *        (p7)-------(p6)
	 *        / |        / |
	 * 	   (p3)-------(p2) |	
	 * 		|  |       |  |
	 * 		| (p4)---- | (p5)
	 * 		| / ------ ||/ 
	 * 	  (p0) ------ (p1)  
	 * @param p0 The first of the eight delimiting edges of the box.
	 * @param p1 The second of the eight delimiting edges of the box.
	 * @param p2 The third of the eight delimiting edges of the box.
	 * @param p3 The fourth of the eight delimiting edges of the box.
	 * @param p4 The fifth of the eight delimiting edges of the box.
	 * @param p5 The sixth of the eight delimiting edges of the box.
	 * @param p6 The seventh of the eight delimiting edges of the box.
	 * @param p7 The eighth of the eight delimiting edges of the box.
	 */
	public Box(Position p0, Position p1, Position p2, Position p3, Position p4, Position p5,
			       Position p6, Position p7) throws IllegalArgumentException {
		
		// Edge vectors of the bottom face p0–p3, then of the top face p4–p7, then of the four
		// edges joining the two faces.
		Position vectP0P1 = p1.difference(p0);
		Position vectP0P3 = p3.difference(p0);
		Position vectP1P2 = p2.difference(p1);
		Position vectP2P3 = p3.difference(p2);
		
		Position vectP4P5 = p5.difference(p4);
		Position vectP4P7 = p7.difference(p4);
		Position vectP5P6 = p6.difference(p5);
		Position vectP6P7 = p7.difference(p6);
		
		Position vectP0P4 = p4.difference(p0);
		Position vectP1P5 = p5.difference(p1);
		Position vectP2P6 = p6.difference(p2);
		Position vectP3P7 = p7.difference(p3);
		
		// 0:0,0,0, 1:1,0,0, 2:1,1,0, 3: 0,1,0, 4: 0,0,1, 5: 1,0,1,  6: 1,1,1, 7: 0,1,1
		if (vectP0P1.abs() == 0 || vectP0P3.abs() == 0 || vectP1P2.abs() == 0 || vectP2P3.abs() == 0 
			|| vectP0P3.abs() == 0 || vectP4P5.abs() == 0 || vectP4P7.abs() == 0 || vectP5P6.abs() == 0 
			|| vectP6P7.abs() == 0 || vectP4P7.abs() == 0 || vectP0P4.abs() == 0 || vectP1P5.abs() == 0 
			|| vectP2P6.abs() == 0 || vectP3P7.abs() == 0 )
			throw new IllegalArgumentException("Points do not differ.");
	
		
		// At each corner, the three edges meeting there must be pairwise perpendicular, meaning
		// each absolute dot product is at most DOUBLE_PRECISION. For example, with p0=(0,0,0),
		// p1=(2,0,0) and p3=(0,3,0), the dot product is 0. The tolerance is absolute, so it is not
		// scaled by edge length.
		double dotProd = Math.abs(vectP0P1.dotProduct(vectP0P3));
		double dotA = Math.abs(vectP0P1.dotProduct(vectP0P4));
		double dotB = Math.abs(vectP0P3.dotProduct(vectP0P4));
		if ( dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION )
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		// Corner p1 uses edges p0p1, p1p2 and p1p5. Corners p2 and p3 follow the same pattern.
		dotProd = Math.abs(vectP0P1.dotProduct(vectP1P2));
		dotA = Math.abs(vectP0P1.dotProduct(vectP1P5));
		dotB = Math.abs(vectP1P2.dotProduct(vectP1P5));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		dotProd = Math.abs(vectP1P2.dotProduct(vectP2P3));
		dotA = Math.abs(vectP1P2.dotProduct(vectP2P6));
		dotB = Math.abs(vectP2P3.dotProduct(vectP2P6));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		dotProd = Math.abs(vectP0P3.dotProduct(vectP2P3));
		dotA = Math.abs(vectP0P3.dotProduct(vectP3P7));
		dotB = Math.abs(vectP2P3.dotProduct(vectP3P7));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
	
		// The top-face corners p4 to p7 reuse the connecting edges as their third vector.
		dotProd = Math.abs(vectP4P5.dotProduct(vectP4P7));
		dotA = Math.abs(vectP4P5.dotProduct(vectP0P4));
		dotB = Math.abs(vectP4P7.dotProduct(vectP0P4));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		dotProd = Math.abs(vectP4P5.dotProduct(vectP5P6));
		dotA = Math.abs(vectP4P5.dotProduct(vectP1P5));
		dotB = Math.abs(vectP5P6.dotProduct(vectP1P5));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		dotProd = Math.abs(vectP5P6.dotProduct(vectP6P7));
		dotA = Math.abs(vectP5P6.dotProduct(vectP2P6));
		dotB = Math.abs(vectP6P7.dotProduct(vectP2P6));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		dotProd = Math.abs(vectP4P7.dotProduct(vectP6P7));
		dotA = Math.abs(vectP4P7.dotProduct(vectP3P7));
		dotB = Math.abs(vectP6P7.dotProduct(vectP3P7));
		if (dotProd > Polyhedron.DOUBLE_PRECISION || dotA > Polyhedron.DOUBLE_PRECISION || dotB > Polyhedron.DOUBLE_PRECISION)
			throw new IllegalArgumentException("Points do not span an orthogonal box");
		
		// Points are stored in the order given, so index i holds corner pi as in the sketch above.
		Position []newedgePoints = new Position[8];
		newedgePoints[0] = p0;
		newedgePoints[1] = p1;
		newedgePoints[2] = p2;
		newedgePoints[3] = p3;
		newedgePoints[4] = p4;
		newedgePoints[5] = p5;
		newedgePoints[6] = p6;
		newedgePoints[7] = p7;	
		
		super.setEdgePoints(newedgePoints);
	}

	/**
	 * Package-private constructor that skips every distinctness and orthogonality check.
	 */
	Box(Position[] edgePoints) {
		super(edgePoints);
	}
}
