package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import java.util.List;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The base class for all implementations of objects used to build up a model
 * from the Model implementation.
 * Since all objects in the hierarchy should have properties, they all
 * implement the IPropertySource interface.
 */
public abstract class ViewObject extends PlatformObject implements IPropertySource {

	/**
	 * A unique identifier for the "name" property of a view object.
	 */
	protected static final String  NAME_PROPERTY = "name.property";
	/**
	 * A unique identifier for the type property of a view object.
	 */
	protected static final String  TYPE_PROPERTY = "type.property";

	/**
	 * The displayed name of the name property.
	 */
	protected static final String  NAME_PROPERTY_NAME = Messages.ViewObject_NAME_PROPERTY_NAME;

	/**
	 * The displayed name of the type property.
	 */
	protected static final String  TYPE_PROPERTY_NAME = Messages.ViewObject_TYPE_PROPERTY_NAME;
	/**
	 * A string that defines the name of the category "General".
	 */
	protected static final String  CATEGORY_GENERAL = Messages.ViewObject_CATEGORY_GENERAL;
    /**
     * The icon associated with this object.
     */
    private Image                  objectIcon;

	/**
	 * Returns a list of the children of this object.
	 *
	 * @return The list of children objects of this object. May be empty if
	 *         this object has no children.
	 */
	public List<Object> getChildren() {

        // Subclasses shown in the tree must override both getChildren and hasChildren. The base
        // versions always throw.
        throw new UnsupportedOperationException(Messages.ViewObject_UnsupportedOperationExceptionMessage);
	}

	/**
	 * Checks whether this object has children.
	 * 
	 * @return True if this object has children.
	 */
	public boolean hasChildren() {
        throw new UnsupportedOperationException(Messages.ViewObject_UnsupportedOperationExceptionMessage);
	}

	/**
	 * Gets the adapter for classes, that are instances of other/all classes.
	 * 
	 * @param adapter
	 *            The class that shall be checked.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		// Returning this lets the properties view use the object directly as its property source.
		// Other adapter types are resolved by PlatformObject.
		if (adapter == IPropertySource.class) {
            return this;
        }
		return super.getAdapter(adapter);
	}

	/**
	 * This method may return the name of the object, which is what most
	 * implementations do, but don't have to.
	 * 
	 * @return If any String identifier of this object suddenly has to be
	 *         handled as a String, this is the string you want.
	 */
	public abstract String getName();

	/**
	 * Gets the icon that is associated with this object.
	 * 
	 * @return The image to be displayed as the icon of this object. May be
	 *         null, if this object has no icon (or an invalid one).
	 */
	public Image getObjectIcon() {
		// A disposed image is reported as absent, so callers must handle null.
		if (objectIcon == null || objectIcon.isDisposed()) {
            return null;
		} else {
			return objectIcon;
		}
	}

	/**
	 * Associates an icon for this object, which can then be retrieved by calling
	 * {@link #getObjectIcon()}.
	 * 
	 * @param pathToImage
	 *            The path to the image to use.
	 */
	public void setObjectIcon(String pathToImage) {
		// A null or empty path is rejected before any registry lookup.
		if (pathToImage == null || pathToImage.equals("")) {
            throw new IllegalArgumentException();
        }
		objectIcon = AutegStyleRegistry.getIcon(pathToImage);
	}

	/*
	 * IPropertySource Implementation
	 */

	/**
	 * Gets an object that can be used as an editable value.
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	public Object getEditableValue() {
		return null;
	}

	/**
	 * Gets all property descriptors which shall be displayed as the object's
	 * properties, represented by the below array of IPropertyDescriptors.
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// By default there are no properties, returned as a fresh empty array.
		return new IPropertyDescriptor[0];
	}

	/**
	 * Gets the current value of a property.
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	public Object getPropertyValue(Object id) {
		return null;
	}

	/**
	 * Checks whether a property is set, or not.
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
	 */
	public boolean isPropertySet(Object id) {
		// Always false, so the properties view treats no property as resettable.
		return false;
	}

	/**
	 * Resets the properties value to the default value.
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
	 */
	public void resetPropertyValue(Object id) {

	}

	/**
	 * Sets the properties value.
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object,
	 *      java.lang.Object)
	 */
	public void setPropertyValue(Object id, Object value) {

	}
}
