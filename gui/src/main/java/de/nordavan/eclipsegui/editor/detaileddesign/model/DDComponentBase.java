/*
 * Wraps a FunctionalProfileInstance as a diagram component and turns its input and output
 * datapoint instances into connector lists sorted in ascending numeric order. The component's
 * minimum size follows from the larger connector count. Property reads and writes for the
 * properties view go to the profile instance, its profile, its FB combination and its template's
 * feature mapping before reaching the superclass. Most methods dereference funcProfileIns, so the
 * name-only constructor needs a profile instance set later through setFuncProfileIns.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.NumericalAscendingConnectorComparator;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.memento.ComponentMemento;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDHaloFigure;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.InputDatapointInstance;
import de.nordavan.model.detaileddesign.OutputDatapointInstance;
import de.nordavan.model.variants.FeatureMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Abstract Component of the DD Diagram
 * 
 *
 */
public abstract class DDComponentBase extends AbstractComponent {

	/** Identifier for the template property value. */
	private static final String TEMPLATE_PROP = "Template";
	/**
	 * Each property comes as a pair: a fixed id used in getPropertyValue and setPropertyValue, and
	 * a localised display name used only for the descriptor.
	 */
	private static final String TEMPLATE_PROP_NAME = Messages.DDComponentBase_TEMPLATE_PROP_NAME;
	private static final String OPERATION_MODE_FUNCTIONS_PROP = "Operation Mode Functions";
	private static final String OPERATION_MODE_FUNCTIONS_PROP_NAME = Messages.DDComponentBase_OPERATION_MODE_FUNCTIONS_PROP_NAME;

	
	private static final String OPERATION_MODE_URI_PROP = "Operation Mode URI";
	private static final String OPERATION_MODE_URI_PROP_NAME = Messages.DDComponentBase_OPERATION_MODE_URI_PROP_NAME;


	/** Serial version UID */
	private static final long serialVersionUID = -4904359409894172495L;
	/** Identifier for the op mode property value */
	private static final String FP_OPMODE_PROPERTY = "Selected Operation Mode"; //$NON-NLS-1$
	/** Identifier for the URI property value. */
	private static final String FP_URI = "URI"; //$NON-NLS-1$
	/** Name for the URI property. */
	private static final String FP_URI_NAME = Messages.DDComponentBase_FP_URI_NAME;
	/** Category name for the URI property. */
	private static final String FUNCTION_PROFILE_INS_CATEGORY = Messages.DDComponentBase_FUNCTION_PROFILE_INS_CATEGORY;

	/**
	 * Public id for the FB combination mapping state. setPropertyValue writes it to the model and
	 * fires a change under this name.
	 */
	public static final String FP_STATUS_PROPERTY = "FP_Status";
	/** FunctionalProfileInstance of this {@link DDComponentBase} */
	private FunctionalProfileInstance funcProfileIns;
	
	/**
	 * Constructor of a {@link DDComponentBase}.
	 * 
	 * @param name
	 *            Name of this {@link DDComponentBase}.
	 * @param domain
	 *           Domain of the corresponding diagram
	 */
	public DDComponentBase(String name, DDDiagramDomain domain) {
		super(name, domain);
	}

	public DDComponentBase(FunctionalProfileInstance funcProfileIns, AbstractDiagramDomain domain) {
		// The superclass is given the profile's name, but getName returns the instance's local
		// name.
		super(funcProfileIns.getFunctionalProfile().getName(), domain);

		this.funcProfileIns = funcProfileIns;
		// Connectors are built right away, so the connector lists match the instance from
		// construction on.
		addInOutDataPoints(funcProfileIns);
	}
	
	protected void addInOutDataPoints(FunctionalProfileInstance funcProfileIns) {
		// Clearing each list first lets this run again for a new instance without leaving
		// connectors from the previous one.
		inputSchematic.clear();
		for (InputDatapointInstance inDataPointIns : funcProfileIns.getInputDatapointInstanceList()) {
			DDInputConnector inputConnector = new DDInputConnector(inDataPointIns, this);
			inputSchematic.add(inputConnector);
		}

		outputSchematic.clear();
		for (OutputDatapointInstance outDataPointIns : funcProfileIns.getOutputDatapointInstanceList()) {
			DDOutputConnector outputConnector = new DDOutputConnector(outDataPointIns, this);
			outputSchematic.add(outputConnector);
		}
		// Both lists are sorted after filling, so the instance's datapoint order does not matter.
		Collections.sort (inputSchematic, new NumericalAscendingConnectorComparator());
		Collections.sort (outputSchematic, new NumericalAscendingConnectorComparator());	
	}
	
	@Override
	protected void setSize(Dimension size) {
		Rectangle rect = new Rectangle(posSize);
		// One row is added to the larger side's count, so 3 inputs and 5 outputs give 6 rows.
		int max = Math.max(inputSchematic.size(), outputSchematic.size())+1;
		int height = 
				(Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT"))+2)*max + 32 + DDHaloFigure.getExpandWidth();
		if (size.height < height){
			size.height = height;
		}
		// A requested size is only ever enlarged, never reduced; the width has a minimum of 200
		// plus the halo expand width.
		int minWidth = 200 + DDHaloFigure.getExpandWidth();
		if (size.width < minWidth){
			size.width = minWidth;
		}
		posSize.setSize(size);
		// The old bounds are copied before posSize changes, so listeners get both the previous and
		// the new rectangle.
		this.firePropertyChange("Position And Size", rect, posSize);
	}

	@Override
	public List<Connector> getChildren() {
		List<Connector> children = new ArrayList<Connector>();
		// Outputs come before inputs in the returned list; the list is new on every call, so
		// changing it does not touch the connector lists.
		children.addAll(outputSchematic);
		children.addAll(inputSchematic);
		return children;
	}

	/**
	 * Get the FunctionalProfileInstance
	 * 
	 * @return The FunctionalProfileInstance
	 */
	public FunctionalProfileInstance getFuncProfileIns() {
		return funcProfileIns;
	}

	/**
	 * Set the FunctionalProfileInstance
	 * 
	 * @param funcProfileIns
	 *            a FunctionalProfileInstance, which should be used as model
	 */
	public void setFuncProfileIns(FunctionalProfileInstance funcProfileIns) {
		this.funcProfileIns = funcProfileIns;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if(id.equals(NAME_PROPERTY)) {
			return getName();
		}
		// Profile properties are looked up before the fixed ids below, so a profile property with
		// the same id as one of them wins; the later branches run only when getPropertyValues
		// returns null.
		FunctionalProfile fp = funcProfileIns.getFunctionalProfile();
		Set<String> values =  fp.getPropertyValues((String) id);
		if(values != null) {
			String propertyValueString;
			// No values give "", one value gives that value, several give the set's toString, for
			// example "[a, b]".
			if(values.isEmpty()) {
				propertyValueString =  "";
			} else if (values.size() == 1) {
				propertyValueString = values.iterator().next();
			} else {
				propertyValueString = values.toString();
			}
			return propertyValueString;
		}

		if(id.equals(FP_URI)) {
			return getFuncProfileIns().getFunctionalProfile().getId();
		}

		if(id.equals(OPERATION_MODE_URI_PROP)) {
			return getFuncProfileIns().getOpModeURI();
		}

		if(id.equals(OPERATION_MODE_FUNCTIONS_PROP)) {
			if(getFuncProfileIns().getFunctionalProfile().hasOpModes()) {
				Map<String,Set<String>> opModeFunctions = getFuncProfileIns().getFunctionalProfile().getOpModesWithFunctions();
				Set<String> functions = opModeFunctions.get(getFuncProfileIns().getOpModeURI());
				// When the current operation mode has no functions, a set holding just the mode
				// URI is shown instead of an empty set.
				if (functions == null || functions.isEmpty()) {
					//if there are no FBs for the operation mode, create a fake entry for convenience
					functions = new TreeSet<String>();
					functions.add(getFuncProfileIns().getOpModeURI());
				}
				return functions != null ? functions : "";
			}
			return "";
		}
		
		if(id.equals(TEMPLATE_PROP)){
			// Needs a detailed design template on the instance; the same holds for the Condition
			// branch.
			return getFuncProfileIns().getDetailedDesignTemplate().getName();
		}
		
		if(id.equals("Condition")) {
			FeatureMapping mapping = this.getFuncProfileIns().getDetailedDesignTemplate().getFeatureMapping();
			String condition = mapping.getConditionString(this.getFuncProfileIns());
			// The mapping's condition string, or "" when it returns none.
			return condition == null ? "" : condition;
		}

		return super.getPropertyValue(id);
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		// The opmode property should not change the values of the FP
		if (id.equals(FP_OPMODE_PROPERTY)) {
			// Only a change event is fired; the profile instance is left as it is.
			this.firePropertyChange(FP_OPMODE_PROPERTY, getPropertyValue(FP_OPMODE_PROPERTY), value);
		} else if (id.equals(FP_STATUS_PROPERTY)) {
			if (getFuncProfileIns().getFBCombination() != null) {
				// Without an FB combination the state is not stored, but the event below is still
				// fired.
				getFuncProfileIns().getFBCombination().setFPMappingState((FBCombination.FPMappingState)value);
			}		
			// A null old value makes the event fire even when the state did not change.
			this.firePropertyChange(FP_STATUS_PROPERTY, null, value);
		} else if (id.equals("Condition")) {
			String newCondition = (String)value;
			FeatureMapping mapping = this.getFuncProfileIns().getDetailedDesignTemplate().getFeatureMapping();
			// The condition is stored on the template's feature mapping for this instance; no
			// event is fired here.
			mapping.setMappingCondition(getFuncProfileIns(), newCondition);
		}
		// Every id, the handled ones too, is also passed to the superclass.
		super.setPropertyValue(id, value);
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();

		// Properties of the super class
		IPropertyDescriptor[] orig = super.getPropertyDescriptors();
		for(int i = 0; i < orig.length; i++) {
			descriptors.add(orig[i]);
		}

		// Descriptors are ordered: superclass ones, then URI, operation mode URI, operation mode
		// functions, template, then each profile property except the name, all in the profile
		// instance category.
		FunctionalProfile fp = funcProfileIns.getFunctionalProfile();
		Set<String> propNames =  fp.getPropertyNames();

		// Url of this fp instances
		PropertyDescriptor iprop1 = new AutegPropertyDescriptor(FP_URI, FP_URI_NAME);
		iprop1.setCategory(FUNCTION_PROFILE_INS_CATEGORY);
		descriptors.add(iprop1);

		// Operation mode URI of this fp instance
		PropertyDescriptor iprop2 = new AutegPropertyDescriptor(OPERATION_MODE_URI_PROP, OPERATION_MODE_URI_PROP_NAME);
		iprop2.setCategory(FUNCTION_PROFILE_INS_CATEGORY);
		descriptors.add(iprop2);

		//operation mode functions -> print as set
		PropertyDescriptor iprop3 = new AutegPropertyDescriptor(OPERATION_MODE_FUNCTIONS_PROP, OPERATION_MODE_FUNCTIONS_PROP_NAME);
		iprop3.setCategory(FUNCTION_PROFILE_INS_CATEGORY);
		descriptors.add(iprop3);

		
		//template
		PropertyDescriptor templateProp = new AutegPropertyDescriptor(TEMPLATE_PROP, TEMPLATE_PROP_NAME);
		templateProp.setCategory(FUNCTION_PROFILE_INS_CATEGORY);
		descriptors.add(templateProp);

		// All Properties the fp has
		for (String propName : propNames) {
			// The name is skipped because the superclass descriptors come first and
			// getPropertyValue answers it directly.
			if (propName.equals(NAME_PROPERTY)) {
				continue;
			}
			PropertyDescriptor iProp = new AutegPropertyDescriptor(propName, propName);
			iProp.setCategory(FUNCTION_PROFILE_INS_CATEGORY);
			descriptors.add(iProp);
		}

		
		return descriptors.toArray((new IPropertyDescriptor[0]));

	}
	

	@Override
	public String getName() {
		// The displayed name is the instance's local name, so renaming one instance leaves the
		// profile's name unchanged.
		return getFuncProfileIns().getLocalName();
	}

	@Override
	protected void setName(String name) {
		String oldName = this.getName();
		// The old name is read before the change so the event carries both values.
		this.getFuncProfileIns().setLocalName(name);
		this.firePropertyChange(NAME_PROPERTY, oldName, name);
	}

	@Override
	protected String getCategory() {
		return FUNCTION_PROFILE_INS_CATEGORY;
	}

	public FBCombination.FPMappingState getFunctionalProfileStatus() {
		// With no FB combination the instance counts as not assigned.
		if (getFuncProfileIns().getFBCombination() ==  null) {
			return FBCombination.FPMappingState.FP_Not_Assigned;
		} else {
			return getFuncProfileIns().getFBCombination().getFPMappingState();
		}
	}

	@Override
	public Object getInnerState() {
		ComponentMemento memento = (ComponentMemento) super.getInnerState();
		// The device instance is stored in the memento so DDComponent.setInnerState can add the
		// local instance to it again when the memento is restored.
		memento.deviceInstance = getFuncProfileIns().getDeviceInstance();
		return memento;
	}
}
