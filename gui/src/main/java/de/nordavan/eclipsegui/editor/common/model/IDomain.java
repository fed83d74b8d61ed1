package de.nordavan.eclipsegui.editor.common.model;

/**
 * Interface that provides access in other diagram models.
 * 
 */
public interface IDomain {
    /**
     * Name by which this domain is identified to other diagram models.
     */
    public String getName();
}
