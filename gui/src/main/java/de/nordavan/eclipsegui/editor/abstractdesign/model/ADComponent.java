/*
 * Adapts a FunctionBlockInstance as a diagram component and adds two properties to those inherited
 * from ADComponentBase: a physical location combo box and a group label. Location is passed to and
 * from the properties view as an index into a list of the enum's string forms, built once in the
 * constructor. The group label descriptor is created in getPropertyDescriptors and read back in
 * getPropertyValue, so descriptors must be requested before the group label value is queried.
 * Setting a group label also moves the block between groups in the domain's shared GroupLabelList.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegComboBoxPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.GroupLabelList;
import de.nordavan.eclipsegui.workbench.views.propertiesview.GroupLabelPropertyDescriptor;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ADComponent extends ADComponentBase {
	final private FunctionBlockInstance functionBlock;
	/**
	 * String forms of every PhysicalLocationType in values() order; an index into this list is
	 * what the combo box shows and returns.
	 */
	final private ArrayList<String> locationPropertyValues;

	/**
	 * Assigned anew on each getPropertyDescriptors call and null until the first such call.
	 */
	private GroupLabelPropertyDescriptor groupLabelDescriptor;

	public ADComponent(FunctionBlockInstance functionBlockRef,
			ADDiagramDomain domain) {
		super(functionBlockRef, domain);
		functionBlock = functionBlockRef;
		locationPropertyValues = new ArrayList<String>();

		FunctionBlockInstance.PhysicalLocationType[] physicalLocationTypes = FunctionBlockInstance.PhysicalLocationType
				.values();
		for (int i = 0; i < physicalLocationTypes.length; i++) {
			locationPropertyValues.add(physicalLocationTypes[i].toString());
		}
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(LOCATION_PROPERTY)) {
			FunctionBlockInstance.PhysicalLocationType physicalLocationType = getFunctionBlockInstance()
					.getPhysicalLocationType();
			// Returns an Integer combo index; for example, the third enum constant yields 2.
			return locationPropertyValues.indexOf(physicalLocationType
					.toString());
		} else if (id.equals(GROUPLABEL_PROPERTY)) {
			ADDiagramDomain domain = (ADDiagramDomain) getDiagramDomain();
			// Refreshes the descriptor's choices from the domain list on every read, so labels
			// added through other components show up.
			groupLabelDescriptor
					.setLabels(domain.getGroupLabelList().getListAsArray());

			String groupLabel = getFunctionBlockInstance().getGroupLabel();
			// A missing label is shown as the empty string, matching setPropertyValue, which turns
			// an empty string back into null.
			return (groupLabel != null) ? groupLabel : "";
		} else {
			return super.getPropertyValue(id);
		}
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(NAME_PROPERTY)) {
			super.setPropertyValue(id, value);

			// Reads the name back through getPropertyValue so the block receives whatever super
			// stored rather than the raw value.
			String newName = (String) getPropertyValue(NAME_PROPERTY);
			if (functionBlock != null) {
				functionBlock.setName(newName);
			}
		} else if (id.equals(LOCATION_PROPERTY)) {
			if (functionBlock != null) {
				// value is the combo index; the string at that index is turned back into the
				// constant with valueOf.
				String selectedLocationTypeString = locationPropertyValues
						.get(((Integer) value).intValue());
				functionBlock
						.setPhysicalLocationType(FunctionBlockInstance.PhysicalLocationType
								.valueOf(selectedLocationTypeString));
			}
		} else if (id.equals(GROUPLABEL_PROPERTY)) {
			if (functionBlock != null) {
				// Captured before the change so the block can be taken out of its previous group.
				String oldName = getFunctionBlockInstance().getGroupLabel();

				String groupLabel = (String) value;
				functionBlock.setGroupLabel(groupLabel.isEmpty() ? null
						: groupLabel);

				ADDiagramDomain domain = (ADDiagramDomain) getDiagramDomain();
				GroupLabelList labelList = domain.getGroupLabelList();
				// Removal runs before adding, so the block ends up listed under the new label.
				labelList.removeGroup(oldName, functionBlock);
				labelList.addGroup(groupLabel, functionBlock);
			}
		} else {
			super.setPropertyValue(id, value);
		}
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] superDescriptors = super.getPropertyDescriptors();

		// Copies the inherited descriptors into an array two slots longer; the last two slots get
		// location and group label.
		IPropertyDescriptor[] descriptors = Arrays.copyOf(superDescriptors,
				superDescriptors.length + 2);

		PropertyDescriptor locationDescriptor = new AutegComboBoxPropertyDescriptor(
				LOCATION_PROPERTY, LOCATION_PROPERTY_NAME,
				locationPropertyValues.toArray(new String[] {}));
		locationDescriptor.setCategory(DETAILED_DESIGN_REQUIREMENTS_CATEGORY);

		this.groupLabelDescriptor = new GroupLabelPropertyDescriptor(
				GROUPLABEL_PROPERTY, GROUPLABEL_PROPERTY_NAME);
		groupLabelDescriptor
				.setCategory(DETAILED_DESIGN_REQUIREMENTS_CATEGORY);

		descriptors[descriptors.length - 2] = locationDescriptor;
		descriptors[descriptors.length - 1] = groupLabelDescriptor;

		return descriptors;
	}

	@Override
	public FunctionBlockInstance getFunctionBlockInstance() {
		return functionBlock;
	}

}
