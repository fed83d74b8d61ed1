/*
 * Wraps a DDComponentSchematicFigure in a rounded rectangle whose background color shows the
 * functional-profile mapping state. The constructor stores the component data, sets bounds, an XY
 * layout and a 4-pixel bottom margin, then builds the inner schematic figure and adds it as its
 * child; getSchematicFigure returns that child. Static helpers derive outer and inner bounds from
 * HALO_WIDTH. setFunctionalProfileStatus recolors the halo from the style registry.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.model.detaileddesign.FBCombination;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Creates a Rectangle with Halo.
 * It is the shadow of a component instance on the composition diagram
 *
 */
public class DDHaloFigure extends RoundedRectangle {

	/**
	 * With this at 0, getExpandWidth returns 0, outer bounds equal the given bounds and inner
	 * bounds are unchanged; DDComponentSchematicFigure.updateLabelSize subtracts getExpandWidth
	 * when placing the reference icon inside a halo.
	 */
	public static final int HALO_WIDTH = 0;

	private String nameLabel;
	private String typeLabel;
	private Rectangle innerPosSize;
	private Rectangle outerPosSize;
	private String[] inPortNames;
	private String[] outPortNames;
	private boolean isReference = false;
	private boolean isExternal = false;
	private DDComponentSchematicFigure schematicFigure;

	/**
	 * Returns a copy, so later changes to the halo's bounds do not alter the caller's rectangle.
	 */
	public static Rectangle getOuterBounds(Rectangle bounds) {
		return bounds.getCopy();
	}

	public static int getExpandWidth() {
		return 2 * HALO_WIDTH;
	}

	/**
	 * Shrinks each side by HALO_WIDTH; with 0, bounds (10,10,100,50) come back as (10,10,100,50).
	 */
	public static Rectangle getInnerBounds(Rectangle bounds) {
		return new Rectangle(
				bounds.x + HALO_WIDTH,
				bounds.y + HALO_WIDTH,
				bounds.width - getExpandWidth(),
				bounds.height - getExpandWidth());
	}

	public DDHaloFigure(final String componentName, final String componentType, final Rectangle componentPosSize, final String[] inPortNames, final String[] outPortNames, final boolean isReference, final boolean isExternal) {

		nameLabel = componentName;
		typeLabel = componentType;
		innerPosSize = componentPosSize;
		outerPosSize = getOuterBounds(componentPosSize);
		this.inPortNames = inPortNames;
		this.outPortNames = outPortNames;
		this.isReference = isReference;
		this.isExternal = isExternal;
		
		this.setBorder(new MarginBorder(0, 0, 4, 0));
		this.setBounds(outerPosSize);
		this.setLayoutManager(new XYLayout());
		this.setOpaque(false);
		this.setBackgroundColor(AutegStyleRegistry.getColor("connection.DD_ASSIGNED"));		
		// Must run last, because createSchematicFigure reads the fields assigned above; the child
		// gets the raw componentPosSize, not getInnerBounds.
		this.add(createSchematicFigure());
	}

	/**
	 * Create the Figure for the Diagram, i.e. a shadow rectangle around
	 * the component.
	 */
	public IFigure createSchematicFigure() {
		// Each call replaces the stored reference, so getSchematicFigure returns only the most
		// recently created figure.
		schematicFigure = new DDComponentSchematicFigure(nameLabel, typeLabel, innerPosSize, inPortNames, outPortNames, isReference, isExternal);
		return schematicFigure;
	}
	
	/**
	 * get the component-figure within the composition-diagram.
	 * @return the schematic-view the diagram.
	 */
	public DDComponentSchematicFigure getSchematicFigure() {
		return schematicFigure;
	}
	
	/**
	 * Set color of halo according to assigned profile-combinations
	 * @param state new current state of connecting components.
	 */
	public void setFunctionalProfileStatus(FBCombination.FPMappingState state){
		switch (state) {
		case FP_Assigned:
			this.setBackgroundColor(AutegStyleRegistry.getColor("connection.DD_ASSIGNED"));		
			break;
		case FP_Not_Assigned:
			this.setBackgroundColor(AutegStyleRegistry.getColor("connection.DD_NOT_ASSIGNED"));		
			break;
		case FP_Error:
			this.setBackgroundColor(AutegStyleRegistry.getColor("connection.DD_ERROR"));		
			break;
		case FP_Additional_Profile:
			this.setBackgroundColor(AutegStyleRegistry.getColor("connection.DD_ADDITIONAL_PROFILE"));		
			break;
		case FP_Definite_Assignment:
			this.setBackgroundColor(AutegStyleRegistry.getColor("connection.DD_DEFINITE_ASSIGNMENT"));		
			break;
		// Any other state leaves the current color unchanged.
		default:
			break;
		}
	}
}
