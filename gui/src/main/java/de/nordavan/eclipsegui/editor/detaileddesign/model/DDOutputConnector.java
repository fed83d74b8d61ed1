/*
 * Adapts one output datapoint instance of the detailed-design model into an editor connector. It
 * shows the datapoint's own properties and five fixed ones (mandatory, active, URI, datatype,
 * semantics) in the properties view. It builds a Binding-backed connection when wired to an input
 * connector, and rates how well it fits a candidate input. Every property lookup, including the
 * connector's name, goes through getPropertyValue, which checks the datapoint's property map
 * before the fixed ids. Fitness is judged first by device platform, then by an interoperability
 * level from the component repository.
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
import de.nordavan.model.detaileddesign.OutputDatapointInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class DDOutputConnector extends AbstractOutputConnector {
	
	// Output Connector Properties
	private static final String OC_NAME_PROP = "Name";
	private static final String OC_MANDATORY_PROP = "Is Mandatory";
	private static final String OC_MANDATORY_PROP_NAME = Messages.DDOutputConnector_OC_MANDATORY_PROP_NAME;
	private static final String OC_ACTIVE_PROP = "Is Active";
	private static final String OC_ACTIVE_PROP_NAME = Messages.DDOutputConnector_OC_ACTIVE_PROP_NAME;
	
	public static final String OC_DATATYPE_PROP = "Datatype";
	public static final String OC_DATATYPE_PROP_NAME = Messages.DDOutputConnector_OC_DATATYPE_PROP_NAME;
	
	public static final String OC_SEMANTIC_PROP = "Semantics";
	public static final String OC_SEMANTIC_PROP_NAME = Messages.DDOutputConnector_OC_SEMANTIC_PROP_NAME;
	
	private static final String OUTPUT_CONNECTOR_CATEGORY = Messages.DDOutputConnector_OUTPUT_CONNECTOR_CATEGORY;
	private static final String PORT_URI = "URI";
	private static final String PORT_URI_NAME = Messages.DDOutputConnector_PORT_URI_NAME;
	
    private final OutputDatapointInstance refOutDataPointIns;


    public DDOutputConnector(final OutputDatapointInstance refOutDataPointIns, final AbstractComponent component) {
        // The superclass gets the datapoint name at construction, but getName later derives its
        // text from the property lookup instead.
        super(refOutDataPointIns.getDatapoint().getName(), component);
        this.refOutDataPointIns = refOutDataPointIns;
    }

    @Override
    public AConnection createConnection(final AbstractInputConnector target) {
    	
    	// Only input connectors of this editor can be targets; any other type makes the cast throw
    	// ClassCastException.
    	final DDInputConnector castedTarget = (DDInputConnector) target;
        // The binding runs from this connector's datapoint instance to the target's, so the
        // argument order matters.
        final Binding binding = new Binding(getRefOutDataPointIns(), castedTarget.getRefInputDataPointIns());
        
        return new DDConnection(binding, this, castedTarget);
    }

    @Override
    protected int getPortType() {
        return 0;
    }


    public OutputDatapointInstance getRefOutDataPointIns() {
        return refOutDataPointIns;
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
    	
    	
    	// Datapoint property names come first, followed by the five fixed descriptors; the
    	// capacity is only an initial size.
    	List<IPropertyDescriptor> outputConDes= new ArrayList<IPropertyDescriptor>(6);
 
    	Datapoint dp = refOutDataPointIns.getDatapoint();
    	Set<String> propNames = dp.getPropertyNames();
    	for(String propName : propNames){
    		outputConDes.add(new AutegPropertyDescriptor(propName,propName));
    	}
    	
    	outputConDes.add(new AutegPropertyDescriptor(OC_MANDATORY_PROP, OC_MANDATORY_PROP_NAME));
    	outputConDes.add(new AutegPropertyDescriptor(OC_ACTIVE_PROP, OC_ACTIVE_PROP_NAME));
    	outputConDes.add(new AutegPropertyDescriptor(PORT_URI, PORT_URI_NAME));
    	outputConDes.add(new AutegPropertyDescriptor(OC_DATATYPE_PROP, OC_DATATYPE_PROP_NAME));
    	outputConDes.add(new AutegPropertyDescriptor(OC_SEMANTIC_PROP, OC_SEMANTIC_PROP_NAME));

    	// The cast holds because each entry added above is an AutegPropertyDescriptor, a
    	// PropertyDescriptor subclass.
    	for(IPropertyDescriptor outConDes : outputConDes){
    		((PropertyDescriptor) outConDes).setCategory(OUTPUT_CONNECTOR_CATEGORY);
    	}
    	
    	return outputConDes.toArray(new IPropertyDescriptor[0]);
    }

    @Override
    public String getName() {
        // The lookup uses id "Name": datapoint values under that key become the name, otherwise
        // the superclass answers.
        if(refOutDataPointIns != null) {
        	return (String) getPropertyValue(OC_NAME_PROP);
        }
        return "null";
    }

    /**
     * Does nothing, so the name only changes through the datapoint's "Name" property.
     */
    @Override
    protected void setName(String name) {
    }
    
    @Override 
    public Object getPropertyValue(Object id){
    	
    	Datapoint dp = refOutDataPointIns.getDatapoint();
    	// Datapoint properties are checked before the fixed ids, so a datapoint property named
    	// like one of them, for example "URI", shadows the built-in value.
    	Set<String> values = dp.getPropertyValues((String)id);
    	if(values != null){
    		String propertyValueString = "";
    		// Flattens the value set: {} gives "", {"a"} gives "a", and {"a","b"} gives the set's
    		// toString, such as "[a, b]", in iteration order.
    		if(values.isEmpty())
    			propertyValueString = "";
    		else if(values.size() == 1)
    			propertyValueString = values.iterator().next();
    		else	
    			propertyValueString = values.toString();
    		return propertyValueString;
    	}
    	else if (id.equals(OC_MANDATORY_PROP))
    		return refOutDataPointIns.datapointIsMandatory() ? Messages.DDOutputConnector_TrueText
    				: Messages.DDOutputConnector_FalseText;
    	else if (id.equals(OC_ACTIVE_PROP))
    		return refOutDataPointIns.datapointIsOptional() || refOutDataPointIns.datapointIsMandatory() ? Messages.DDOutputConnector_TrueText
    				: Messages.DDOutputConnector_FalseText;
    	else if (id.equals(PORT_URI))
    		return refOutDataPointIns.getDatapoint().getUri();
    	else if (id.equals(OC_DATATYPE_PROP)) {
    		String datatype = refOutDataPointIns.getDatatypeNames();
    		return (datatype == null) ? Messages.DDOutputConnector_OC_INACTIVE_TEXT : datatype;
    	}else if (id.equals(OC_SEMANTIC_PROP)) {
    		Set<String> semantics = refOutDataPointIns.getSemanticTypeNames();
    		if(semantics == null)
    			return Messages.DDOutputConnector_OC_INACTIVE_TEXT;
    		
    		// Appends a separator after each entry, then cuts the last two characters: {"x","y"}
    		// builds "x, y, " and returns "x, y"; an empty set stays "".
    		String ret = "";
    		for(String s : semantics){
    			ret += s + ", ";
    		}
    		if(ret.isEmpty())
    			return ret;
    		return ret.substring(0, ret.length() - 2);
    	}else
    		return super.getPropertyValue(id);
    }

	@Override
	public ElementStatus compareToPortType(Connector other) {
		if (other instanceof DDInputConnector) {
			DDInputConnector connector = (DDInputConnector) other;
			
			String outPlatform = getRefOutDataPointIns().getFunctionalProfileInstance().getDeviceInstance().getDevice().getPlatform();
			String inPlatform = connector.getRefInputDataPointIns().getFunctionalProfileInstance().getDeviceInstance().getDevice().getPlatform();
			
			// Platforms match when they are equal or when either contains the other, e.g. "abc"
			// and "abc2"; otherwise the repository is never asked.
			if (!outPlatform.equals(inPlatform))
				if (!(outPlatform.contains(inPlatform) || inPlatform.contains(outPlatform)))
					return ElementStatus.UNSUITABLE;
			try {
				ICRABoxEclipseGUI componentRepository = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();
				// Asks whether the output datapoint, in its profile's operation mode, fits the
				// input datapoint in its operation mode.
				InteroperabilityLevel status = componentRepository.isFitting(getRefOutDataPointIns().getDatapoint().getUri(),
						getRefOutDataPointIns().getFunctionalProfileInstance().getOpModeURI(),
						connector.getRefInputDataPointIns().getDatapoint().getUri(),
						connector.getRefInputDataPointIns().getFunctionalProfileInstance().getOpModeURI(),
						0);
				// The two lowest levels count as unsuitable; any other result, null included,
				// counts as suited.
				if ((status == InteroperabilityLevel.LEVEL_0) || (status == InteroperabilityLevel.LEVEL_1)) {
					return ElementStatus.UNSUITABLE;
				} else {
					return ElementStatus.SUITED;
				}
			} catch (ComponentRepositoryException e) {
				// Whether or not the handler deals with the exception, the result is UNKNOWN,
				// unlike connectors of other types, which get UNSUITABLE.
				if (!WebServiceExceptionHandler.handleException(e)) {
					e.printStackTrace();
				}
			}
			return ElementStatus.UNKNOWN;
		}
		return ElementStatus.UNSUITABLE;
	}

}
