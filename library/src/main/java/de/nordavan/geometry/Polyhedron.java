/*
 * Holds an array of edge points and an optional orientation. With XmlAccessType.NONE, JAXB reads
 * and writes only the annotated fields. Both are stored as given, not copied.
 * unmodifiablePolyhedron builds a wrapper whose points pass through Position.unmodifiablePosition
 * and whose setEdgePoints throws.
 */
package de.nordavan.geometry;

import de.nordavan.model.deviceplacement.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="polyhedron")
@XmlAccessorType(XmlAccessType.NONE)
public class Polyhedron {
	
	/**
	 * The tolerance that Box and Plane apply to absolute dot products when they test edges for
	 * right angles.
	 */
	protected static final double DOUBLE_PRECISION = 0.000001;

	@XmlElement(name="edgePoints")
	protected Position []edgePoints;
	
	@XmlElement(name="orientation")
	protected Orientation orientation;
	
	public Polyhedron(Position []edgePoints) {
		this.edgePoints = edgePoints;
	}
	
	public Position[] getEdgePoints() {
		return this.edgePoints;
	}
	
	public void setEdgePoints(Position []edgePoints) {
		this.edgePoints = edgePoints;
	}
	
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation; 
	}
	
	public Orientation getOrientation() {
		return this.orientation;
	}
	
	@Override
	public String toString() {
		return Arrays.toString(edgePoints);
	}
	
	/**
	 * A no-argument constructor for subclasses and for JAXB, which leaves edgePoints null.
	 */
	protected Polyhedron() { }
	
	public static Polyhedron unmodifiablePolyhedron(Polyhedron polyhedron) {
		return new UnmodifiablePolyhedron(polyhedron);
	}
	
	private static class UnmodifiablePolyhedron extends Polyhedron {

		/**
		 * Uses super.setEdgePoints because this class's own override throws. The orientation is
		 * not carried over.
		 */
		private UnmodifiablePolyhedron(Polyhedron sourceZone) {
			List<Position> edgePoints = new ArrayList<Position>();
			for (Position pos : sourceZone.getEdgePoints()) {
				edgePoints.add(Position.unmodifiablePosition(pos));
			}
			super.setEdgePoints(edgePoints.toArray(new Position[0]));
		}
		@Override
		public void setEdgePoints(Position []edgePoints) {
			throw new UnsupportedOperationException();
		}
	}
}
