package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.AutegUniqueId;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegComboBoxPropertyDescriptor;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Model class representing a reference to a functional profile. In the context of detailed design descriptions, these
 * represent information which local device functions has reference templates embedded.
 * 
 */
public class DDComponentReference extends DDComponentBase {

	/**
	 * Model-object of this M-GUI object
	 */
	private FunctionalProfileInstanceReference functionalProfileRef;

	/**
	 * Prefix of the property IDs used in the property view for location information of a reference
	 */
	public static final String REF_INS_LOC_PROPERTY = "reference.installation.location.";

	/**
	 * Property view category name for reference details (mainly used installation location)
	 */
	public static final String REF_INS_LOC_CATEGORY = Messages.DDComponentReference_REF_INS_LOC_CATEGORY;

	/**
	 * Combo-box entry standing for "no referenced installation location"
	 */
	private static final String REF_INS_LOC_NONE_ELEMENT = Messages.DDComponentReference_REF_INS_LOC_NONE_ELEMENT;

	/**
	 * <property-id, tmplt-instance>
	 */
	HashMap<String, DetailedDesignTemplateInstance> propertyDescriptorIdToTemplateInstance;

	/**
	 * <instance-location-name, referred-ddti>
	 */
	HashMap<String, DetailedDesignTemplateInstance> installLocationNameToReferencedDDTI;

	/**
	 * Names of possible installation location elements for selection in property sheet
	 */
	ArrayList<String> possibleInstallationLocations;

	/**
	 * Constructor, creating an instance of this M-GUI class from the associated model object.
	 * 
	 * @param functionalProfileReference
	 *            Model object of component
	 */
	public DDComponentReference(FunctionalProfileInstanceReference functionalProfileReference,
			DDDiagramDomain domain) {
		super(functionalProfileReference, domain);
		functionalProfileRef = functionalProfileReference;
	}

	public FunctionalProfileInstanceReference getFunctionalProfileRef() {
		return functionalProfileRef;
	}

	/**
	 * Returns an array of IPropertyDescriptors including all properties of a component and additionally:
	 * <ul>
	 * <li>Reference installation locations: (per template instance) referencable locations
	 * <ul>
	 * <li>Combo-Box</li>
	 * <li>possible selections:
	 * <ul>
	 * <li>NONE element</li>
	 * <li>all template instance location names of the referent local FP-Instance</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * 
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {

		// Basis: every component property
		ArrayList<IPropertyDescriptor> superDescriptors = new ArrayList<IPropertyDescriptor>(
				Arrays.asList(super.getPropertyDescriptors()));

		// initialize fast access data structures
		propertyDescriptorIdToTemplateInstance = new HashMap<String, DetailedDesignTemplateInstance>();
		// Both lookup maps and the option list are rebuilt on every call, so getPropertyValue and
		// setPropertyValue work only after this method has run. They resolve only the IDs issued
		// by its latest call, because each call draws fresh unique IDs.
		installLocationNameToReferencedDDTI = new HashMap<String, DetailedDesignTemplateInstance>();

		possibleInstallationLocations = new ArrayList<String>();
		// The NONE entry is always at index 0. A combo-box selection is a position in this list.
		possibleInstallationLocations.add(REF_INS_LOC_NONE_ELEMENT);

		// create combo-box items from names of installation locations in referent local functional profile instance
		FunctionalProfileInstanceReference reference = this.getFunctionalProfileRef();
		LocalFunctionalProfileInstance referent = reference.getLocalFunctionalProfileInstance();

		for (de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance referentInstance : referent
				.getDetailedDesignTemplate().getTemplateInstances()) {
			// Keyed by location name. If two referent instances share a name, the map keeps the
			// last one while the list keeps both entries.
			installLocationNameToReferencedDDTI.put(referentInstance.getLocation().getName(), referentInstance);

			possibleInstallationLocations.add(referentInstance.getLocation().getName());
		}
		// The entries keep the list order, so the index a combo box reports is a direct index into
		// possibleInstallationLocations.
		String[] comboBoxEntries = possibleInstallationLocations.toArray(new String[0]);

		// create a property for every used template instance
		for (de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance ddTemplateInstance : reference
				.getDetailedDesignTemplate().getTemplateInstances()) {
			// create a unique identifier for property view access
			String propertyDescriptorId = String.valueOf(AutegUniqueId.getNewId());
			// store the information which reference description model object is related to it
			propertyDescriptorIdToTemplateInstance.put(propertyDescriptorId, ddTemplateInstance);

			// description of property is the template name
			String locationName = ddTemplateInstance.getTemplate().getName();
			// The property ID is the prefix plus the unique ID, and getPropertyValue strips the
			// prefix to find the template instance. The label shown is the template name, not a
			// location name.
			PropertyDescriptor installLocationdesc = new AutegComboBoxPropertyDescriptor(REF_INS_LOC_PROPERTY
					+ propertyDescriptorId, locationName, comboBoxEntries);
			installLocationdesc.setCategory(REF_INS_LOC_CATEGORY);
			superDescriptors.add(installLocationdesc);
		}

		// The array type is PropertyDescriptor, so every descriptor returned by the superclass
		// must also be a PropertyDescriptor, or toArray throws ArrayStoreException.
		return superDescriptors.toArray(new PropertyDescriptor[0]);
	}

	/**
	 * Returns the original value for properties, which are created dynamically, identified by ID given by
	 * {@link #getPropertyDescriptors()}.
	 * 
	 * @param id
	 *            Property ID of the needed value
	 * @return Original value of given property
	 */
	@Override
	public Object getPropertyValue(Object id) {
		// ComboBox input location of an instance of a used device function
		if (id.toString().startsWith(REF_INS_LOC_PROPERTY)) {
			// get the corresponding target DDTI for the (potentially) referenced DDTI of interest
			String locationId = id.toString().replace(REF_INS_LOC_PROPERTY, "");
			// Yields null for an ID that this object's latest getPropertyDescriptors call did not
			// issue.
			DetailedDesignTemplateInstance selectedReferenceDDTI = propertyDescriptorIdToTemplateInstance
					.get(locationId);

			// get referenced DDTI
			DetailedDesignTemplateInstance referencedTemplateInstance = selectedReferenceDDTI
					.getReferencedTemplateInstance(this.getFunctionalProfileRef());
			if (referencedTemplateInstance != null) {
				String instanceLocationName = referencedTemplateInstance.getLocation().getName();
				// Example: options [NONE, "A", "B"] with the reference pointing at "B" gives 2. A
				// name missing from the list gives -1.
				int selection = possibleInstallationLocations.indexOf(instanceLocationName);
				return selection;
			} else {
				// Always 0, because NONE is added first.
				return possibleInstallationLocations.indexOf(REF_INS_LOC_NONE_ELEMENT);
			}
			// ### Regular element of a reference or component
		} else {
			return super.getPropertyValue(id);
		}
	}

	/**
	 * Sets dynamically created properties of this M-GUI model class.
	 * 
	 * @param id
	 *            The ID for properties of this M-GUI object, gathered by {@link #getPropertyDescriptors()}.
	 * @param value
	 *            Value to set.
	 */
	@Override
	public void setPropertyValue(Object id, Object value) {

		if (id.toString().startsWith(REF_INS_LOC_PROPERTY)) {
			String locationId = id.toString().replace(REF_INS_LOC_PROPERTY, "");
			DetailedDesignTemplateInstance selectedReferenceDDTI = propertyDescriptorIdToTemplateInstance
					.get(locationId);
			// The value is an Integer combo index into the list built by getPropertyDescriptors.
			// An index outside that list throws.
			String installationLocationName = possibleInstallationLocations.get((Integer) value);

			// The choice is decided by the entry text, not by its index, so any entry equal to the
			// NONE text clears the reference.
			if (!installationLocationName.equals(REF_INS_LOC_NONE_ELEMENT)) { // ### referent has a corresponding
				// template

				DetailedDesignTemplateInstance referentInstance = installLocationNameToReferencedDDTI
						.get(installationLocationName);

				selectedReferenceDDTI.setReferencedTemplateInstance(this.getFunctionalProfileRef(), referentInstance);

			} else {// ### referent has no corresponding template

				// remove the reference

				selectedReferenceDDTI.setReferencedTemplateInstance(this.getFunctionalProfileRef(), null);

			}

		} else {
			super.setPropertyValue(id, value);
		}
	}
}
