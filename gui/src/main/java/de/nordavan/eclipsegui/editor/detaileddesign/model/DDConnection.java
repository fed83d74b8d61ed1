package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.util.InteroperabilityLevel;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;
import de.nordavan.eclipsegui.editor.common.util.VariantConditionCellEditorValidator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.variants.FeatureMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Model class representing a binding, which connects an output data point instance (source) to an input data point
 * instance (target).
 * 
 */
public class DDConnection extends AConnection {

	/**
	 * Category of S-GUI elements related to this class
	 */
	private static final String CONNECTION_CATEGORY = Messages.DDConnection_CONNECTION_CATEGORY;

	/**
	 * Model object related to this class
	 */
	private Binding refBinding;

	/**
	 * Status of this connection with respect to interoperability of the both data point instances represented by
	 * ports/bins of source and target
	 */
	private ElementStatus interoperabilityStatus;

	/**
	 * Constructor using source and target as well as an AUTEG-model reference.
	 * 
	 * @param refBinding
	 *            Reference/Model object for this connection.
	 * @param source
	 *            Source connector of the connection
	 * @param target
	 *            Target connector of the connection
	 */
	public DDConnection(Binding refBinding, DDOutputConnector source, DDInputConnector target) {
		super(source, target);
		this.refBinding = refBinding;
		// The status is computed once here and may query the component repository.
		// getInteroperabilityStatus only returns this cached value until the status is updated
		// again.
		updateInteroperabilityStatus();
	}

	public Binding getRefBinding() {
		return refBinding;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// List of IPropertyDescriptors as return value of this operation.
		List<IPropertyDescriptor> descriptor = new ArrayList<IPropertyDescriptor>();

		/* Create Property Descriptor for Port Connection */
		AutegPropertyDescriptor PortsDes;

		// list containing the description of every property which will be added under the connection category
		List<IPropertyDescriptor> ConnectionDes = new ArrayList<IPropertyDescriptor>(6);

		// These string IDs must match the literals tested in getPropertyValue and
		// setPropertyValue. "Source Outport" and "Target Inport" are not handled here and fall
		// through to the superclass.
		PortsDes = new AutegPropertyDescriptor("Status", STATUS_PROPERTY_NAME);
		ConnectionDes.add(PortsDes);

		PortsDes = new AutegPropertyDescriptor("Source Component", SOURCE_COMPONENT_NAME);
		ConnectionDes.add(PortsDes);

		PortsDes = new AutegPropertyDescriptor("Source Outport", SOURCE_OUTPORT_NAME);
		ConnectionDes.add(PortsDes);

		PortsDes = new AutegPropertyDescriptor("Target Component", TARGET_COMPONENT_NAME);
		ConnectionDes.add(PortsDes);

		PortsDes = new AutegPropertyDescriptor("Target Inport", TARGET_INPORT_NAME);
		ConnectionDes.add(PortsDes);

		// set for the given list(ConnectionDes) the category CONNECTION_CATEGORY
		for (IPropertyDescriptor ConDes : ConnectionDes) {
			((PropertyDescriptor) ConDes).setCategory(CONNECTION_CATEGORY);
		}

		// add the listening of the ConnectionDetails(==ConnectionDes) into the total propertyDescriptor
		descriptor.addAll(ConnectionDes);

		PropertyDescriptor variantConditionDescriptor = new AutegTextPropertyDescriptor("Condition",
				VARIANT_CONDITION_NAME);
		variantConditionDescriptor.setCategory(VARIATION_CATEGORY);
		// Only valid condition expressions are allowed. If the condition can't be parsed, the property value won't be
		// changed at all.
		variantConditionDescriptor.setValidator(new VariantConditionCellEditorValidator());

		descriptor.add(variantConditionDescriptor);

		// Copies the descriptors in insertion order: the five connection entries first, then the
		// condition.
		int i = 0;
		IPropertyDescriptor[] descriptorArray = new IPropertyDescriptor[descriptor.size()];
		for (IPropertyDescriptor des : descriptor) {
			descriptorArray[i] = des;
			i++;
		}

		return descriptorArray;
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		// Only strings accepted by VariantConditionCellEditorValidator reach this point.
		if (id.equals("Condition")) {
			String newCondition = (String) value;
			FeatureMapping mapping = refBinding.getOutputDatapointInstance().getFunctionalProfileInstance()
					.getDetailedDesignTemplate().getFeatureMapping();
			// The condition is stored in the feature mapping of the output side's detailed design
			// template, keyed by this binding, not on the binding itself.
			mapping.setMappingCondition(refBinding, newCondition);

		} else {
			super.setPropertyValue(id, value);
		}
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals("Status")) {
			// UNKNOWN has no case of its own, so it shows the same text as INCOMPATIBLE.
			switch (interoperabilityStatus) {
				case SEMANTIC_SYNTACTIC_INTEROPERABLE:
					return Messages.DDConnection_SEMANTIC_SYNTACTIC_INTEROPERABLE_TEXT;
				case SYNTACTIC_INTEROPERABLE:
					return Messages.DDConnection_SYNTACTIC_INTEROPERABLE_TEXT;
				default:
					return Messages.DDConnection_INCOMPATIBLE_TEXT;
			}
		} else if (id.equals("Source Component")) {
			return refBinding.getOutputDatapointInstance().getFunctionalProfileInstance().getLocalName();
		} else if (id.equals("Target Component")) {
			return refBinding.getInputDatapointInstance().getFunctionalProfileInstance().getLocalName();
		} else if (id.equals("Condition")) {
			FeatureMapping mapping = refBinding.getOutputDatapointInstance().getFunctionalProfileInstance()
					.getDetailedDesignTemplate().getFeatureMapping();
			String condition = mapping.getConditionString(refBinding);
			// A binding without a condition shows as an empty field.
			return condition == null ? "" : condition;
		} else {
			return super.getPropertyValue(id);
		}
	}

	@Override
	public ElementStatus calculateStatus() {
		// Recomputes the status, which may query the repository, instead of returning the cached
		// value.
		return this.updateInteroperabilityStatus();
	}

	/**
	 * Queries the component repository for semantic interoperability of two connected data point instances. If
	 * operation was successful, the corresponding interoperability status is set, otherwise
	 * {@link ElementStatus#UNKNOWN} is set.
	 * <p>
	 * If the platforms of the interconnected data point instances are neither equal nor contain one another, the
	 * connection is considered as {@link ElementStatus#INCOMPATIBLE}.
	 * 
	 * @return The interoperability status of the interconnected data point instances.
	 */
	public ElementStatus updateInteroperabilityStatus() {

		Binding binding = getRefBinding();

		if (binding != null) {

			// Check for same platform
			String outPlatform = binding.getOutputDatapointInstance().getFunctionalProfileInstance()
					.getDeviceInstance().getDevice().getPlatform();
			String inPlatform = binding.getInputDatapointInstance().getFunctionalProfileInstance().getDeviceInstance()
					.getDevice().getPlatform();

			// Platforms pass when they are equal or either one contains the other as a substring;
			// for example "abc" and "abcd" pass. A mismatch returns INCOMPATIBLE without querying
			// the repository.
			if (!outPlatform.equals(inPlatform) && !outPlatform.contains(inPlatform)
					&& !inPlatform.contains(outPlatform)) {
				interoperabilityStatus = ElementStatus.INCOMPATIBLE;
				return interoperabilityStatus;
			}

			// Check using CRA-Box
			try {
				ICRABoxEclipseGUI componentRepository = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();

				InteroperabilityLevel status = componentRepository.isFitting(getRefBinding()
						.getOutputDatapointInstance().getDatapoint().getUri(), getRefBinding()
						.getOutputDatapointInstance().getFunctionalProfileInstance().getOpModeURI(),
						getRefBinding().getInputDatapointInstance().getDatapoint().getUri(),
						getRefBinding().getInputDatapointInstance().getFunctionalProfileInstance().getOpModeURI(), 0);

				// LEVEL_2 maps to semantic plus syntactic, LEVEL_1 to syntactic only, and any
				// other level to incompatible.
				if (status == InteroperabilityLevel.LEVEL_2) {
					interoperabilityStatus = ElementStatus.SEMANTIC_SYNTACTIC_INTEROPERABLE;
				} else if (status == InteroperabilityLevel.LEVEL_1) {
					interoperabilityStatus = ElementStatus.SYNTACTIC_INTEROPERABLE;
				} else {
					interoperabilityStatus = ElementStatus.INCOMPATIBLE;
				}
			} catch (ComponentRepositoryException e) {
				// A stack trace is printed only when the handler does not take the exception. In
				// both cases the status becomes UNKNOWN.
				if (!WebServiceExceptionHandler.handleException(e)) {
					e.printStackTrace();
				}
				interoperabilityStatus = ElementStatus.UNKNOWN;
			}
		} else {
			// The binding is null after disconnect and until reconnect creates a new one.
			interoperabilityStatus = ElementStatus.UNKNOWN;
		}
		return interoperabilityStatus;
	}

	/**
	 * Returns the interoperability status determined by the last call of {@link #updateInteroperabilityStatus()}.
	 * 
	 * @return Semantic information status
	 */
	public ElementStatus getInteroperabilityStatus() {
		return interoperabilityStatus;
	}

	@Override
	public void disconnect() {
		// Unbind before dropping the reference, because afterwards the binding can no longer be
		// reached. A second disconnect without a reconnect in between fails here on the null
		// binding.
		getRefBinding().unbind();
		refBinding = null;
		super.disconnect();
	}

	@Override
	public void reconnect() {
		// A new binding is created only when disconnect has dropped the old one and both
		// connectors are set. The casts require the connectors to be DDInputConnector and
		// DDOutputConnector.
		if ((getRefBinding() == null) && (getSourceConnector() != null && getTargetConnector() != null)) {
			DDInputConnector castedTarget = (DDInputConnector) getTargetConnector();
			DDOutputConnector castedSource = (DDOutputConnector) getSourceConnector();

			// The interoperability status is not recomputed here. It keeps its previous value
			// until calculateStatus or updateInteroperabilityStatus runs.
			refBinding = new Binding(castedSource.getRefOutDataPointIns(), castedTarget.getRefInputDataPointIns());
		}
		super.reconnect();
	}
}
