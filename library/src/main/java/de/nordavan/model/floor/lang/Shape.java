/*
 * Holds one piece of an outline, running from a start coordinate to an end coordinate with a
 * center angle, and lists its points for Outline.getPath.
 */
package de.nordavan.model.floor.lang;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public final class Shape {
	@XmlElement(name = "start")
	private Coordinate mStart = new Coordinate();
	
	@XmlElement(name = "end")
	private Coordinate mEnd = new Coordinate();
	
	@XmlElement(name = "centerAngle")
	private double mCenterAngle;
	
	protected Shape() {
		
	}
	
	/**
	 * The fields keep their own Coordinate objects, which are set from the arguments through
	 * setLocation, and the getters return those stored objects.
	 */
	public Shape(Coordinate start, Coordinate end) {
		mStart.setLocation(start);
		mEnd.setLocation(end);
	}
	
	public Shape(Coordinate start, Coordinate end, double angle) {
		this(start, end);
		mCenterAngle = angle;
	}

	public Coordinate getStart() {
		return mStart;
	}

	public Coordinate getEnd() {
		return mEnd;
	}

	public double getCenterAngle() {
		return mCenterAngle;
	}
	
	public List<Coordinate> getPath() {
		List<Coordinate> _path = new ArrayList<Coordinate>();
		
		// A zero center angle marks a straight piece, which is listed by its two end points.
		if(mCenterAngle == 0) {
			// Only add the two coordinates, this is a straight line.
			_path.add(mStart);
			_path.add(mEnd);
		}
		
		return _path;
	}

}
