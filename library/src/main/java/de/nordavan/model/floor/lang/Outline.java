/*
 * Chains Shapes into one outline. Its start is the first shape's start and its end is the last
 * shape's end, and it measures how far a location lies from the straight segment between those two
 * ends.
 */
package de.nordavan.model.floor.lang;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public final class Outline {
	@XmlElementWrapper(name = "shapes")
	@XmlElement(name = "shape")
	private Shape[] mShapes;
	
	public Outline() {
		
	}
	
	public Outline(Shape... shapes) {
		mShapes = shapes;
	}
	
	public Shape[] getShapes() {
		return mShapes;
	}
	
	public Coordinate getStart() {
		return mShapes[0].getStart();
	}
	
	public Coordinate getEnd() {
		return mShapes[mShapes.length - 1].getEnd();
	}
	
	public List<Coordinate> getPath() {
		List<Coordinate> _path;
		if(mShapes.length > 0) {
			// The first shape's list is reused to collect the others, which works because
			// Shape.getPath builds a new list on each call.
			_path = mShapes[0].getPath();
			for(int i = 1; i < mShapes.length; i++) {
				_path.addAll(mShapes[i].getPath());
			}
			return _path;
		} else {
			_path = Collections.emptyList();
			return _path;
		}
	}
	
	public double getDistance(Coordinate location) {
		// Distance to the segment from start to end; beyond an end point the
		// distance to that end point is returned.
		Coordinate start = getStart();
		Coordinate end = getEnd();
		
		// A positive first dot product means the location lies past end, and a positive second one
		// means it lies past start. For example, with start (0,0) and end (2,0), location (3,1)
		// gives 2 and takes the distance to end, while location (1,1) falls through to |cross| /
		// length = 2 / 2 = 1.
		if(getDotProduct(start, end, location) > 0.0) {
			return end.getDistance(location);
		} else if(getDotProduct(end, start, location) > 0.0) {
			return start.getDistance(location);
		}
		
		return Math.abs(getCrossProduct(start, end, location) / start.getDistance(end));
	}
	
	private double getDotProduct(Coordinate a, Coordinate b, Coordinate c) {
		return ((b.x() - a.x()) * (c.x() - b.x()) + (b.y() - a.y()) * (c.y() - b.y()));
	}
	
	private double getCrossProduct(Coordinate a, Coordinate b, Coordinate c) {
		return ((b.x() - a.x()) * (c.y() - a.y()) - (b.y() - a.y()) * (c.x() - a.x()));
	}
	
}
