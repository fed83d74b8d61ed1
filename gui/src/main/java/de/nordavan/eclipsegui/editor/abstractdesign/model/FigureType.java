package de.nordavan.eclipsegui.editor.abstractdesign.model;

/**
 * Enumeration of figure types available for abstract design segments.
 * 
 */
public enum FigureType {
    /** figure built of an icon */
    IMAGE_FIGURE,

    /** figure built from basic shapes */
    SCHEMATIC_FIGURE;

}
