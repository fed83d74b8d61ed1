package de.nordavan.eclipsegui.workbench.views;

/**
 * The DesignTemplate Type enum identifies a design template type - differentiates between Requirement Template, 
 * Abstract Design Template and Detailed Design Template.
 * 
 */
public enum DesignTemplateType {
	
	/**
	 * Enum Object for Requirement Templates.
	 */
	REQUIREMENT_TEMPLATE(1),
	
	/**
	 * Enum Object for Requirement Segment Templates.
	 */
	REQUIREMENT_SEGMENT_TEMPLATE(2),
	
	/**
	 * Enum Object for Abstract Design Templates.
	 */
	ABSTRACT_DESIGN_TEMPLATE(3),
	
	/**
	 * Enum Object for Abstract Design Segment Templates.
	 */
	ABSTRACT_SEGMENT_TEMPLATE(4),
	
	/**
	 * Enum Object for Detailed Design Templates.
	 */
	DETAILED_DESIGN_TEMPLATE(5),
	
	/**
	 * Enum Object for Floor Templates.
	 */
	FLOOR_TEMPLATE(6),
	
	/**
	 * Enum Object for Unknown Templates.
	 */
	UNKNOWN(Integer.MAX_VALUE);
	
	/**
	 * Known types are numbered 1 to 6 in declaration order. UNKNOWN uses Integer.MAX_VALUE, so it
	 * is larger than every known index.
	 */
	private final int index;
	
	private DesignTemplateType(final int index) {
		this.index = index;
	}
	
	public int index() {
		return index;
	}
	
}
