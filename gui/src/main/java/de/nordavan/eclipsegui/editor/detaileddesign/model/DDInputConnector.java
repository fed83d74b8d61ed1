/*
 * Input port of a detailed-design diagram component, backed by one input datapoint instance whose
 * datapoint supplies the port's label and properties-view entries. createConnection turns a drag
 * from a DDOutputConnector into a new Binding wrapped in a DDConnection. compareToPortType rates a
 * candidate source in two steps: the platforms of both devices must match by equality or
 * substring, then the component repository's interoperability level chooses between suited and
 * unsuitable. Property lookups check the datapoint's own properties first and fall back to fixed
 * computed values.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.util.InteroperabilityLevel;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.Datapoint;
import de.nordavan.model.detaileddesign.InputDatapointInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class DDInputConnector extends AbstractInputConnector {

	private static final String IC_NAME_PROP = "Name";

	/** Property-Id for Is Mandatory (IS MANDATORY). */
	public static final String IC_MANDATORY_PROP = "Is Mandatory";
	/**
	 * Each public id here is answered by the fallback branch of getPropertyValue, unless the
	 * datapoint defines a property of the same name.
	 */
	public static final String IC_MANDATORY_PROP_NAME = Messages.DDInputConnector_IC_MANDATORY_PROP_NAME;

	/** Property-Id for Is Active (IS ACTIVE). */
	public static final String IC_ACTIVE_PROP = "Is Active";
	public static final String IC_ACTIVE_PROP_NAME = Messages.DDInputConnector_IC_ACTIVE_PROP_NAME;

	/** Property-ID for Datatype (DATATYPE). */
	public static final String IC_DATATYPE_PROP = "Datatype";
	public static final String IC_DATATYPE_PROP_NAME = Messages.DDInputConnector_IC_DATATYPE_PROP_NAME;

	/** Property-ID for Semantic (SEMANTIC). */
	public static final String IC_SEMANTIC_PROP = "Semantics";
	public static final String IC_SEMANTIC_PROP_NAME = Messages.DDInputConnector_IC_SEMANTIC_PROP_NAME;

	/** Property-Id for Input-Connector-Category in Properties-View. */
	private static final String INPUT_CONNECTOR_CATEGORY = Messages.DDInputConnector_INPUT_CONNECTOR_CATEGORY;

	/** Property-Id for Port URI. */
	private static final String PORT_URI = "URI"; 
	private static final String PORT_URI_NAME = Messages.DDInputConnector_PORT_URI_NAME;

	/** Reference to the related <code>DataPointInstance</code>. */
	private final InputDatapointInstance refInputDataPointIns;

	/**
	 * Constructor.
	 * 
	 * @param refInputDataPointIns of this <code>InputConnector</code> 
	 * @param component - the parent <code>AbstractComponent</code>                                 
	 */
	public DDInputConnector(InputDatapointInstance refInputDataPointIns, AbstractComponent component) {
		// The datapoint name becomes the connector's initial name, so the datapoint instance and
		// its datapoint must be non-null here.
		super(refInputDataPointIns.getDatapoint().getName(), component);
		this.refInputDataPointIns = refInputDataPointIns;
	}
	
	@Override
	public AConnection createConnection(AbstractOutputConnector source) {	
		DDOutputConnector castedSource = (DDOutputConnector) source;
		// A new Binding links the source's output datapoint instance to this connector's input
		// datapoint instance. The cast means that a source which is not a DDOutputConnector throws
		// ClassCastException.
		Binding binding = new Binding(castedSource.getRefOutDataPointIns(), this.getRefInputDataPointIns());
		return new DDConnection(binding, castedSource, this);
	}

	@Override
	protected int getPortType() {
		return 0;
	}

	@Override
	public String getName() {
		if(refInputDataPointIns!=null){
			// The shown name is the datapoint's "Name" property, formatted as in getPropertyValue;
			// if the datapoint has no such property, the lookup falls through to the superclass.
			return (String)getPropertyValue(IC_NAME_PROP);
		} 
		else{
			return "null"; //$NON-NLS-1$
		}
	}

	@Override
	protected void setName(String name) {
	//no user edit implemented at the moment to change names

	}

	/**
	 * @return The Reference to the related <code>DataPointInstance</code>
	 */
	public InputDatapointInstance getRefInputDataPointIns() {
		return this.refInputDataPointIns;
	}

	/**
	 * Return the {@link IPropertyDescriptor}s for this {@link InputConnector}.<br>
	 * That means there will be the name of the related DataPoint (related to the model)
	 * printed in the properties view.
	 * 
	 * To edit the {@link #getPropertyValue(Object)} and {@link #setPropertyValue(Object, Object)} should 
	 * get edited.
	 * 
	 * @return IPropertyDescriptor[] Array of IPropertyDescriptor for this {@link InputConnector}
	 * @see de.nordavan.eclipsegui.editor.common.model.AbstractComponent#getPropertyDescriptors()
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// One descriptor per datapoint property name, using the name as both id and label,
		// followed by five fixed entries; all of them share the input connector category.
		List<IPropertyDescriptor> inputConDes = new ArrayList<IPropertyDescriptor>(6);
		Datapoint dp = refInputDataPointIns.getDatapoint();
		Set<String> propNames = dp.getPropertyNames();
		for(String propName : propNames){
			inputConDes.add(new AutegPropertyDescriptor(propName,propName));
		}
		inputConDes.add(new AutegPropertyDescriptor(IC_MANDATORY_PROP, IC_MANDATORY_PROP_NAME)); 
		inputConDes.add(new AutegPropertyDescriptor(IC_ACTIVE_PROP, IC_ACTIVE_PROP_NAME));
		inputConDes.add(new AutegPropertyDescriptor(PORT_URI, PORT_URI_NAME));
		inputConDes.add(new AutegPropertyDescriptor(IC_DATATYPE_PROP, IC_DATATYPE_PROP_NAME));
		inputConDes.add(new AutegPropertyDescriptor(IC_SEMANTIC_PROP, IC_SEMANTIC_PROP_NAME));

		for (IPropertyDescriptor inConDes : inputConDes) {
			((PropertyDescriptor)inConDes).setCategory(INPUT_CONNECTOR_CATEGORY);
		}
		return inputConDes.toArray(new IPropertyDescriptor[0]);
	}

	@Override
	public Object getPropertyValue(Object id) {
		Datapoint dp = refInputDataPointIns.getDatapoint();
		// Datapoint properties take precedence over the fixed ids below. An empty set shows as "",
		// a single value shows as itself, and several values use the set's toString, such as "[a,
		// b]" in the set's iteration order.
		Set<String> values = dp.getPropertyValues( (String) id );

		if( values != null ){
			String propertyValueString;
			if(values.isEmpty()){
				propertyValueString = "";
			} else if(values.size() == 1){
				propertyValueString = values.iterator().next();
			} else{
				propertyValueString = values.toString();
			}
			return propertyValueString;
		}else{

			// As fallback return value of another property

			if (id.equals(IC_MANDATORY_PROP))
				return this.refInputDataPointIns.datapointIsMandatory()?Messages.DDInputConnector_TrueText:Messages.DDInputConnector_FalseText;
			else if(id.equals(IC_ACTIVE_PROP))
				if(this.refInputDataPointIns.datapointIsOptional() || this.refInputDataPointIns.datapointIsMandatory())
					return Messages.DDInputConnector_TrueText;
				else
					return Messages.DDInputConnector_FalseText;
			else if (id.equals(PORT_URI))
				return this.getRefInputDataPointIns().getDatapoint().getUri();
			else if (id.equals(IC_DATATYPE_PROP)) {
				String datatype = this.refInputDataPointIns.getDatatypeNames();
				// A null datatype is shown as the inactive text rather than as null.
				return datatype==null?Messages.DDInputConnector_IC_INACTIVE_TEXT:datatype;
			}
			else if (id.equals(IC_SEMANTIC_PROP)) {	
				Set<String> semantics = this.refInputDataPointIns.getSemanticTypeNames();
				if(semantics==null)
					return Messages.DDInputConnector_IC_INACTIVE_TEXT;
				else {
					String ret = "";
					// Joins the names with ", " and strips the trailing separator, so {"Temp",
					// "Room"} gives "Temp, Room" in set order, and an empty set gives "".
					for(String s : semantics)
						ret += s+", ";
					// strip the trailing separator
					return ret.isEmpty() ? ret : ret.substring(0, ret.length()-2);
				}
			}
		}

		// Ids with no datapoint value and no fallback branch go to the superclass.
		return super.getPropertyValue(id);
	}

	@Override
	public ElementStatus compareToPortType(Connector otherConnector) {
		if (otherConnector instanceof DDOutputConnector) {
		
			DDOutputConnector outputConnector = (DDOutputConnector) otherConnector;
			String outPlatform = outputConnector.getRefOutDataPointIns().getFunctionalProfileInstance().getDeviceInstance().getDevice().getPlatform();
			String inPlatform = this.getRefInputDataPointIns().getFunctionalProfileInstance().getDeviceInstance().getDevice().getPlatform();
			// Platforms are compatible when equal or when either contains the other as a
			// substring; for example, "X" and "X2" pass this check.
			if (outPlatform.equals(inPlatform) || outPlatform.contains(inPlatform) || inPlatform.contains(outPlatform)) {
				
				try {
					ICRABoxEclipseGUI componentRepository = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();
					// Asks the component repository how well the output and input datapoint URIs
					// fit under the operation modes of their functional profile instances.
					InteroperabilityLevel status = componentRepository.isFitting(
							outputConnector.getRefOutDataPointIns().getDatapoint().getUri(), 
							outputConnector.getRefOutDataPointIns().getFunctionalProfileInstance().getOpModeURI(), 
							this.getRefInputDataPointIns().getDatapoint().getUri(), 
							this.getRefInputDataPointIns().getFunctionalProfileInstance().getOpModeURI(), 
							0
							);
					
					// LEVEL_0 and LEVEL_1 mean unsuitable, and every other returned level counts
					// as suited.
					if (status == InteroperabilityLevel.LEVEL_0 || status == InteroperabilityLevel.LEVEL_1) {
						return ElementStatus.UNSUITABLE;
					} else {	
						return ElementStatus.SUITED;
					}
					
				} catch (ComponentRepositoryException e) {
					// The exception goes to the web service handler first and is printed only when
					// the handler does not take it; either way the fit is reported as UNKNOWN.
					if(!WebServiceExceptionHandler.handleException(e))
						e.printStackTrace();
					return ElementStatus.UNKNOWN;
				}
			}
		}
		// Reached for sources that are not output connectors and for mismatched platforms, so
		// neither case contacts the repository.
		return ElementStatus.UNSUITABLE;
	}

}
