package de.nordavan.eclipsegui.editor.common;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.Messages;

/**
 * Common properties class for all editors.
 */
public class CommonEditorProperties {
	
	
	private AutegResourceManager resourceManger;
	
	/**
	 * Constructor.
	 */
	public CommonEditorProperties() {
		resourceManger = AutegResourceManager.getInstance();
		if (resourceManger.getApplicationProperty("AUTEG_EDITOR_PROPERTIES") != null) {
			// Runs after the field initializer, so a stored value replaces the default 7; a
			// non-numeric stored value throws NumberFormatException.
			properties = Integer.valueOf(resourceManger.getApplicationProperty("AUTEG_EDITOR_PROPERTIES"));		
		}
	}

	/**
	 * Integer value indicating which properties should be shown or hidden.
	 * <ul>
	 * <li>Scenario 1-bit: 1 component type - 0 do not show component type</li>
	 * <li>Scenario 2-bit: 1 component name - 0 do not show component name</li>
	 * <li>Scenario 3-bit: 1 connector name   - 0 do not show connector name</li>
	 * </ul>
	 */
	protected int properties = 7;
	

	/**
	 * Returns the size of diagram editor specific properties to handle.
	 * 
	 * @return Size of the property array.
	 */
	public int getSizeOfProperties() {
		// Always 3, one entry per bit.
		return getPropertyText().length;
	}
	
    /**
     * Map all properties of this editor to properties text.
     * 
     * @return The properties text array mapped to this editor.
     */
    public String[] getPropertyText() {
       // Order follows the bits: index 0 for bit 1 (type), index 1 for bit 2 (component name),
       // index 2 for bit 4 (connector name). A new array is built on every call.
       String[] PROPERTY_TEXT = new String[] { 
        new String(Messages.CommonEditorProperties_PropertyTextComponentType),
        new String(Messages.CommonEditorProperties_PropertyTextComponentName),
        new String(Messages.CommonEditorProperties_PropertyTextConnectorName)
        };
        return PROPERTY_TEXT;
    }


	/**
	 * Sets the properties bit value and persists it as application property.
	 * 
	 * @param properties
	 *            the new properties bit value
	 */
	public void setProperties(final int properties) {
		this.properties = properties;
		// Persisted at once, so the next CommonEditorProperties created reads this value instead
		// of 7.
		resourceManger.setApplicationPropertyValue("AUTEG_EDITOR_PROPERTIES", String.valueOf(properties), true);
	}

	/**
	 * Returns the value of properties of diagram editor as bit value.
	 * 
	 * @return Value of properties of diagram editor depending on setting in preferences page.
	 */
	public int getProperties() {
		// The default 7 sets all three bits, so every label is shown.
		return properties;
	}

	/**
	 * Returns whether connector name is set.
	 * 
	 * @return true if connector name will be shown, else false is returned.
	 */
	public boolean isConnectorNameSet() {
		// Example: properties 5 (binary 101) shows the connector name and the component type but
		// hides the component name.
		if ((properties & 4) == 4) {
			return true;
		}
		return false;
	}

    /**
     * Returns whether component type is set.
     * 
     * @return true if component type will be shown, else false is returned.
     */
    public boolean isComponentTypSet() {
        if ((properties & 1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether component name is set.
     * 
     * @return true if component name will be shown, else false is returned.
     */
    public boolean isComponentNameSet() {
        if ((properties & 2) == 2) {
            return true;
        }
        return false;
    }
	public int getCompareDistance() {
		return resourceManger.getCompareDistance();
	}
	
	public void setCompareDistance(int distance) {
		resourceManger.setCompareDistance(distance);
	}

}
