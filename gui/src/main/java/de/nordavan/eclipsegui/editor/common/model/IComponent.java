package de.nordavan.eclipsegui.editor.common.model;

/**
 * Interface that provides access to the property of a component.
 *
 */
public interface IComponent {
    /**
     * The id is the key that property descriptors use for this value.
     */
    public Object getPropertyValue(Object propertyID);
}
