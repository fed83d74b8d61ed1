package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Outline;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * A Separation runs from a source Anchor to a target Anchor. It keeps sets of neighbouring Areas
 * on its left and right side. Subclasses choose the Appearance, which decides whether it is
 * tangible.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Separation extends FloorPlanElement {

	/**
	 * <code>Anchor</code> which defined the first fix point of the <code>Separation</code>.
	 */
	@XmlElement(name = "source")
	@XmlIDREF
	private Anchor mSource;
	
	/**
	 * <code>Anchor</code> which defined the second fix point of the <code>Separation</code>.
	 */
	@XmlElement(name = "target")
	@XmlIDREF
	private Anchor mTarget;
	
	/**
	 * The <code>Appearance</code> defines if the <code>Separation</code> is passable.
	 */
	@XmlElement(name = "appearance")
	private Appearance mAppearance;

	/**
	 * The <code>Appearance</code> of a <code>Separation</code> object determines if a
	 * <code>Separation</code> object can be passed. 
	 */
	protected static enum Appearance {
		/**
		 * REAL makes isTangible return true; VIRTUAL makes it return false.
		 */
		REAL, VIRTUAL;
	}
	
	/**
	 * The <code>Property</code> defines the set of properties to consider
	 * for data binding regarding the class <code>Separation</code>.
	 */
	public static enum Property {
		/**
		 * ADD and REMOVE events carry the Area as new value or old value, with null on the other
		 * side.
		 */
		SOURCE, TARGET, 
		ADD_LEFT_AREA, REMOVE_LEFT_AREA, 
		ADD_RIGHT_AREA, REMOVE_RIGHT_AREA, 
		LEFT_OUTLINE, RIGHT_OUTLINE;
	}

	/**
	 * Set of <code>Area</code>s located to the left side of the <code>Separation</code>.
	 */
	@XmlElementWrapper(name = "leftAreas")
	@XmlElement(name = "leftArea")
	@XmlIDREF
	private AreaSet mLeftAreas;
	
	/**
	 * Set of <code>Area</code>s located to the right side of the <code>Separation</code>.
	 */
	@XmlElementWrapper(name = "rightAreas")
	@XmlElement(name = "rightArea")
	@XmlIDREF
	private AreaSet mRightAreas;
	
	/**
	 * The outline of the left side of the <code>Separation</code>.
	 */
	@XmlElement(name = "leftOutline")
	private Outline mLeftOutline;
	
	/**
	 * The outline of the right side of the <code>Separation</code>.
	 */
	@XmlElement(name = "rightOutline")
	private Outline mRightOutline;
	
	/**
	 * The no argument constructor is used to create an <code>Separation</code> object
	 * during the deserialization process.
	 */
	protected Separation() {
		// Both area sets start empty. The outlines stay null until set.
		this.mLeftAreas = new AreaSet();
		this.mRightAreas = new AreaSet();
	}
	
	/**
	 * Source, target and appearance are checked in that order. The first null one throws
	 * NullPointerException.
	 */
	protected Separation(Anchor source, Anchor target, Appearance appearance) {
		this();
		if(source == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Anchor.class.getSimpleName() + "(Reason: Passed source is null)");
		if(target == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Anchor.class.getSimpleName()  + "(Reason: Passed target is null)");
		if(appearance == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Appearance.class.getSimpleName());
		this.mSource = source;
		this.mTarget = target;
		this.mAppearance = appearance;
	}

	/**
	 * Sets a new source anchor regarding the <code>Separation</code>.
	 * 
	 * @param anchor
	 * 				The new source <code>Anchor</code> of the <code>Separation</code>.
	 * @throws NullPointerException
	 * 			If the new <code>Anchor</code> is a null reference.
	 */
	public void setSource(Anchor anchor) {
		if(anchor == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Anchor.class.getSimpleName());
		// mSource is set by the constructor. Setting an equal anchor fires no event.
		if(!this.mSource.equals(anchor)) {
			Anchor tAnchor = this.mSource;
			this.mSource = anchor;
			this.getPropertyChangeListeners().firePropertyChange(Property.SOURCE.name(), tAnchor, this.mSource);
		}
	}

	/**
	 * Returns the source anchor regarding the <code>Separation</code>.
	 * 
	 * @return
	 * 			The source anchor regarding the <code>Separation</code>.
	 */
	public Anchor getSource() {
		return this.mSource;
	}
	
	/**
	 * Sets a new target anchor regarding the <code>Separation</code>.
	 * 
	 * @param anchor
	 * 				The new target <code>Anchor</code> of the <code>Separation</code>.
	 * @throws NullPointerException
	 * 			If the new <code>Anchor</code> is a null reference.
	 */
	public void setTarget(Anchor anchor) {
		if(anchor == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Anchor.class.getSimpleName());
		// mTarget is set by the constructor. Setting an equal anchor fires no event.
		if(!this.mTarget.equals(anchor)) {
			Anchor tAnchor = this.mTarget;
			this.mTarget = anchor;
			this.getPropertyChangeListeners().firePropertyChange(Property.TARGET.name(), tAnchor, this.mTarget);
		}
	}

	/**
	 * Returns the target anchor regarding the <code>Separation</code>.
	 * 
	 * @return
	 * 			The target anchor regarding the <code>Separation</code>.
	 */
	public Anchor getTarget() {
		return this.mTarget;
	}

	/**
	 * Adds the <code>Area</code> as a left neighbouring <code>Area</code> 
	 * for the <code>Separation</code>.
	 * 
	 * @param area
	 * 				The area to add as <code>Area</code> which neighbours the 
	 * 				left side of the <code>Separation</code>.
	 * @throws NullPointerException
	 * 			If the new <code>Area</code> is a null reference.
	 */
	public void addLeftArea(Area area) {
		if(area == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot add a null " + Area.class.getSimpleName());
		// add returns false for an Area already in the set, so a duplicate fires no event.
		if(this.mLeftAreas.add(area)) {
			this.getPropertyChangeListeners().firePropertyChange(Property.ADD_LEFT_AREA.name(), null, area);
		}
	}

	/**
	 * Returns a new HashSet. Changes to it do not reach the Separation and fire no events.
	 */
	public Set<Area> getLeftAreas() {
		return new HashSet<Area>(this.mLeftAreas);
	}

	public void removeLeftArea(Area area) {
		if(area == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot remove a null " + Area.class.getSimpleName());
		// Removing an Area that is not in the set fires no event.
		if(this.mLeftAreas.remove(area)) {
			this.getPropertyChangeListeners().firePropertyChange(Property.REMOVE_LEFT_AREA.name(), area, null);
		}
	}

	public void addRightArea(Area area) {
		if(area == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot add a null " + Area.class.getSimpleName());
		// add returns false for an Area already in the set, so a duplicate fires no event.
		if(this.mRightAreas.add(area)) {
			this.getPropertyChangeListeners().firePropertyChange(Property.ADD_RIGHT_AREA.name(), null, area);
		}
	}

	/**
	 * Returns a new HashSet. Changes to it do not reach the Separation and fire no events.
	 */
	public Set<Area> getRightAreas() {
		return new HashSet<Area>(this.mRightAreas);
	}

	public void removeRightArea(Area area) {
		if(area == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot remove a null " + Area.class.getSimpleName());
		// Removing an Area that is not in the set fires no event.
		if(this.mRightAreas.remove(area)) {
			this.getPropertyChangeListeners().firePropertyChange(Property.REMOVE_RIGHT_AREA.name(), area, null);
		}
	}
	
	public boolean isTangible() {
		return Appearance.REAL.equals(this.mAppearance);
	}
	
	/**
	 * Sets the outline which describes the accessibility of the passage to the left side.
	 * 
	 * @param outline
	 * 				Outline of the left side.
	 * @throws NullPointerException
	 * 				If the <code>outline</code> is a null reference.
	 */
	public void setLeftOutline(Outline outline) {
		if(outline == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Outline.class.getSimpleName());
		// equals is called on the argument because mLeftOutline may still be null. The first
		// outline set always fires an event with null as old value.
		if(!outline.equals(this.mLeftOutline)) {
			Outline tOutline = this.mLeftOutline;
			this.mLeftOutline = outline;
			this.getPropertyChangeListeners().firePropertyChange(Property.LEFT_OUTLINE.name(), tOutline, this.mLeftOutline);
		}
	}
	
	/**
	 * Returns the outline of the left side.
	 * 
	 * @return
	 * 			Outline of the left side.
	 */
	public Outline getLeftOutline() {
		// May return null if no left outline has been set.
		return this.mLeftOutline;
	}

	/**
	 * Sets the outline which describes the accessibility of the passage to the right side.
	 * 
	 * @param outline
	 * 				Outline of the right side.
	 * @throws NullPointerException
	 * 				If the <code>outline</code> is a null reference.
	 */
	public void setRightOutline(Outline outline) {
		if(outline == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Outline.class.getSimpleName());
		// equals is called on the argument because mRightOutline may still be null. The first
		// outline set always fires an event with null as old value.
		if(!outline.equals(this.mRightOutline)) {
			Outline tOutline = this.mRightOutline;
			this.mRightOutline = outline;
			this.getPropertyChangeListeners().firePropertyChange(Property.RIGHT_OUTLINE.name(), tOutline, this.mRightOutline);
		}
	}

	/**
	 * Returns the outline of the right side.
	 * 
	 * @return
	 * 			Outline of the right side.
	 */
	public Outline getRightOutline() {
		// May return null if no right outline has been set.
		return this.mRightOutline;
	}

	/**
	 * Method by which all sub classes are forced to implement a uniform 
	 * identification of types.
	 */
	public abstract String getType();

}
