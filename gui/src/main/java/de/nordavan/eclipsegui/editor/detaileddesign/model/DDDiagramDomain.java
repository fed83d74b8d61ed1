/*
 * Builds and maintains the diagram view of a detailed design template. The constructor wraps each
 * local functional profile instance and each functional profile instance reference in a component
 * inside one main container. It then creates a connection for each binding whose target input
 * datapoint has a connector in that container. Connector lookup scans the container, so components
 * must exist before connections are built; updateComponents repeats both phases for template
 * instances that have no component yet. Device changes go to the template and are announced as
 * property change events, and the properties view reads counts and costs from the template.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.FunctionBlockComparator;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.InputDatapointInstance;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class DDDiagramDomain extends AbstractDiagramDomain {

	/** Serial version UID. */
	private static final long serialVersionUID = -2223759109485313038L;

	/**
	 * Property change name fired by addDevice and addDeviceInstance, with null as old value and
	 * the Device as new value.
	 */
	public static final String DEVICE_ADDED_PROP = "DiagramRootElement.DeviceAdded";

	/**
	 * Fired by removeDevice with the removed DeviceInstance as old value and null as new value.
	 */
	public static final String DEVICE_REMOVED_PROP = "DiagramRootElement.DeviceRemoved";


	// Property-Id´s
	private static final String DD_NROFDEVICE_PROPERTY = "Number Of Devices";
	/**
	 * Each plain constant in this group is the id the properties view passes back to
	 * getPropertyValue, and its matching _NAME constant is the label text shown for that id.
	 */
	private static final String DD_NROFDEVICE_PROPERTY_NAME = Messages.DDDiagramDomain_DD_NROFDEVICE_PROPERTY_NAME;
	private static final String DD_NROFFUNCTIONALPROFILE_PROPERTY = "Number Of Functional Profiles";
	private static final String DD_NROFFUNCTIONALPROFILE_PROPERTY_NAME = Messages.DDDiagramDomain_DD_NROFFUNCTIONALPROFILE_PROPERTY_NAME;
	private static final String DD_NROFDIFFERENTMANUFACTURERS_PROPERTY = "Number Of Different Manufacturers";
	private static final String DD_NROFDIFFERENTMANUFACTURERS_PROPERTY_NAME = Messages.DDDiagramDomain_DD_NROFDIFFERENTMANUFACTURERS_PROPERTY_NAME;
	private static final String DD_COST_PROPERTY = "Costs (only local devices)";
	private static final String DD_COST_PROPERTY_NAME = Messages.DDDiagramDomain_DD_COST_PROPERTY_NAME;
	private static final String DD_NROFDEVICEINTERNALBINDINGS_PROPERTY = "Number Of Device Internal Bindings";
	private static final String DD_NROFDEVICEINTERNALBINDINGS_PROPERTY_NAME = Messages.DDDiagramDomain_DD_NROFDEVICEINTERNALBINDINGS_PROPERTY_NAME;
	private static final String DD_NROFBINDINGS_PROPERTY = "Number Of Bindings";
	private static final String DD_NROFBINDINGS_PROPERTY_NAME = Messages.DDDiagramDomain_DD_NROFBINDINGS_PROPERTY_NAME;
	private static final String DD_DIAGRAM_CATEGORY = Messages.DDDiagramDomain_DD_DIAGRAM_CATEGORY;

	
	//========================================================================================
	
	/** Reference to the DetailedDesign-model. */
	private final DetailedDesignTemplate refDetailTemplate;

	public static final String MAIN_CONTAINER_ID = "detaileddesign.maincontainer";

	/**
	 * The one container that receives every component created by the constructor and by
	 * updateComponents; it is registered under MAIN_CONTAINER_ID.
	 */
	private DDComponentContainer mainContainer;

	/**
	 *  Constructor.
	 *  
	 * @param id the id passed to the super class
	 * @param detailTemplate the <code>DetailedDesignTemplate</code> to this <code>DetailedDesignDiagramDomain</code>
	 */
	public DDDiagramDomain(long id, DetailedDesignTemplate detailTemplate) {
		super(id);

		refDetailTemplate = detailTemplate;

		// The container is named after the template and registered before any component is added,
		// so the getContainerComponents(MAIN_CONTAINER_ID) lookups made while wiring connections
		// find it.
		mainContainer = new DDComponentContainer(this, Messages.DDDiagramDomain_ContainerType, detailTemplate.getName());

		addContainer(MAIN_CONTAINER_ID, mainContainer);

		/*
		 *  FIRST-loop - search for components of the model and create corresponding views
		 */

		// add LocalFunctionalProfileInstance
		for (LocalFunctionalProfileInstance fpInstance : detailTemplate.getLocalFunctionalProfileInstances()) {
			DDComponent component = new DDComponent(fpInstance, this);
			component.setParentContainer(mainContainer);
			mainContainer.addAbstractComponent(component);
		}

		// add FunctionalProfileInstanceReference
		for (FunctionalProfileInstanceReference reference : detailTemplate.getFunctionalProfileInstanceReferences()) {			
			DDComponentReference compRef = new DDComponentReference(reference, this);
			compRef.setParentContainer(mainContainer);
			mainContainer.addAbstractComponent(compRef);
		}


		/*
		 * SECOND-loop - search for connection of the model and create views
		 */

		// get all created views
		List<AbstractComponent> listOfComponents = mainContainer.getAbstractComponents();
		// Connections are built only after all components exist, because
		// getInputConnectorForInPort searches the whole container for each binding's target. Each
		// binding is reached through the output connector of its source datapoint instance.
		for (AbstractComponent component : listOfComponents) {
			DDComponentBase castedComponent = (DDComponentBase) component;
			for ( AbstractOutputConnector outCon : castedComponent.getOutputConnector() ) {
				DDOutputConnector sourceConn =  (DDOutputConnector) outCon;
				for (Binding binding : sourceConn.getRefOutDataPointIns().getBindings() ) {
					DDInputConnector targetConn = getInputConnectorForInPort(binding.getInputDatapointInstance());
					// Bindings whose target has no input connector get no view.
					if (targetConn != null) {
						DDConnection connection = new DDConnection (binding, sourceConn, targetConn);
						connection.reconnect(sourceConn, targetConn);
					}
				}
			}
		}
	}

	//TODO: should be in model
	/**
	 * This Method returns the InputConnector of a DataPointInstance.
	 * 
	 * @param inDataPortIns the <code>DataPointInstance</code>
	 * @return the <code>InputConnector</code> of the <code>DataPointInstance</code>
	 */
	private DDInputConnector getInputConnectorForInPort(InputDatapointInstance inDataPortIns) {
		// get all AbstractComponents of the main container
		List<?> abstractConnectors = getContainerComponents(MAIN_CONTAINER_ID);

		// Linear scan that compares each input connector of each component with the wanted
		// datapoint instance using equals. The first match is returned, and null means that no
		// component in the main container owns that instance. Callers pay this scan once per
		// binding.
		for (Object conn : abstractConnectors) {

			AbstractComponent component = (AbstractComponent) conn;
			DDComponentBase castedComponent = (DDComponentBase) component;
			List<AbstractInputConnector> inConns = castedComponent.getInputConnector();

			for (AbstractInputConnector inCon : inConns) {
				DDInputConnector castedInCon = (DDInputConnector) inCon;
				if (castedInCon.getRefInputDataPointIns().equals(inDataPortIns))
					return castedInCon;
			}
		}
		return null;
	}
	
	/**
	 * This method returns the DetailedDesign related to the given {@link DDDiagramDomain}
	 * 
	 * @return Returns the related <code>DetailedDesignTemplate</code> to this <code>DDDiagramDomain</code> 
	 */
	public DetailedDesignTemplate getRefDetailTemplate() {
		return refDetailTemplate;
	}
	
	/**
	 * Creates the instance in the template, named after the device, and then notifies listeners
	 * with the device; the event fires whatever the template returned.
	 */
	public DeviceInstance addDevice(Device device) {
		DeviceInstance ret = getRefDetailTemplate().addDeviceInstance(device.getName(), device);
		firePropertyChange(DDDiagramDomain.DEVICE_ADDED_PROP, null, device);
		return ret;
	}
	
	/**
	 * Unlike addDevice, this fires the event only when the template reports that the instance was
	 * added; a false result leaves listeners unnotified.
	 */
	public boolean addDeviceInstance(DeviceInstance deviceInstance) {
		boolean ret = getRefDetailTemplate().addDeviceInstance(deviceInstance);
		if (ret) {
			firePropertyChange(DDDiagramDomain.DEVICE_ADDED_PROP, null, deviceInstance.getDevice());
		}
		return ret;
	}
	
	/**
	 * Removes the instance from the template and fires DEVICE_REMOVED_PROP; the result is true
	 * regardless of what the removal did.
	 */
	public boolean removeDevice(DeviceInstance deviceInstance) {
		getRefDetailTemplate().removeDeviceInstance(deviceInstance);
		firePropertyChange(DDDiagramDomain.DEVICE_REMOVED_PROP, deviceInstance, null);
		return true;
	}

	/**
	 * Reports false, and the next three accessors return null, so this domain supplies no image,
	 * persistable element or adapter.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return refDetailTemplate.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		// Tooltip text is the label text, one space, then the template name.
		return Messages.DDDiagramDomain_ToolTipText + " " + refDetailTemplate.getName(); //$NON-NLS-1$
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// All six descriptors get the diagram category and are copied in list order into the
		// returned array.
		List<IPropertyDescriptor> descriptor = new ArrayList<IPropertyDescriptor>();
		List<IPropertyDescriptor> diagramDescriptors = new ArrayList<IPropertyDescriptor>(4);
		diagramDescriptors.add(new AutegPropertyDescriptor(DD_COST_PROPERTY, DD_COST_PROPERTY_NAME));
		diagramDescriptors.add(new AutegPropertyDescriptor(DD_NROFDEVICE_PROPERTY, DD_NROFDEVICE_PROPERTY_NAME));
		diagramDescriptors.add(new AutegPropertyDescriptor(DD_NROFDEVICEINTERNALBINDINGS_PROPERTY, DD_NROFDEVICEINTERNALBINDINGS_PROPERTY_NAME));
		diagramDescriptors.add(new AutegPropertyDescriptor(DD_NROFDIFFERENTMANUFACTURERS_PROPERTY, DD_NROFDIFFERENTMANUFACTURERS_PROPERTY_NAME));
		diagramDescriptors.add(new AutegPropertyDescriptor(DD_NROFFUNCTIONALPROFILE_PROPERTY, DD_NROFFUNCTIONALPROFILE_PROPERTY_NAME));
		diagramDescriptors.add(new AutegPropertyDescriptor(DD_NROFBINDINGS_PROPERTY, DD_NROFBINDINGS_PROPERTY_NAME));

		for (IPropertyDescriptor diagramDes : diagramDescriptors) {
			((PropertyDescriptor)diagramDes).setCategory(DD_DIAGRAM_CATEGORY);
		}

		descriptor.addAll(diagramDescriptors);

		int i = 0;
		IPropertyDescriptor[] descriptorArray = new IPropertyDescriptor[descriptor.size()];
		for (Iterator<IPropertyDescriptor> it = descriptor.iterator(); it.hasNext();) {
			descriptorArray[i++] = it.next();
		}
		return descriptorArray;
	}


	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public Object getPropertyValue(Object id) {
		// Refreshes the template's derived attributes first, so every count and cost below
		// reflects the current model.
		this.refDetailTemplate.updateAttributes();

		if (id.equals(DD_COST_PROPERTY)) {
			/*
			 * The US locale makes the format use a point as decimal separator
			 * regardless of the default locale.
			 */
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)); //$NON-NLS-1$
			// Two fixed decimals, no grouping and HALF_UP rounding: a cost of 3.125 becomes "3.13"
			// and 1234.5 becomes "1234.50".
			df.setRoundingMode(RoundingMode.HALF_UP);
			
			return df.format(this.refDetailTemplate.getCosts());
		} 
		else if (id.equals(DD_NROFDEVICE_PROPERTY)) {
			return this.refDetailTemplate.getNrOfDevices();
		} 
		else if (id.equals(DD_NROFDEVICEINTERNALBINDINGS_PROPERTY)) {
			return this.refDetailTemplate.getNrOfDeviceInternalBindings();
		} 
		else if (id.equals(DD_NROFBINDINGS_PROPERTY)) {
			return this.refDetailTemplate.getNrOfBindings();
		}
		else if (id.equals(DD_NROFDIFFERENTMANUFACTURERS_PROPERTY)) {
			return this.refDetailTemplate.getNrOfDifferentManufacturers();
		}
		else if (id.equals(DD_NROFFUNCTIONALPROFILE_PROPERTY)) {
			// Sums the sizes of all lists in the template's map of functional profile instances;
			// lists of sizes 2 and 3 give 5, and an empty map gives 0.
			int i = 0;
			Iterator<List<FunctionalProfileInstance>> iterColl = this.refDetailTemplate.getAllFunctionalProfileInstances().values().iterator();
			while (iterColl.hasNext()) {
				List<FunctionalProfileInstance> list = iterColl.next();
				i = i + list.size();
			}
			return i;
		}

		// Ids not handled above go to the superclass.
		return super.getPropertyValue(id);
	}

	/**
	 * This method retrieves the function blocks of the current detailed design 
	 * which have not been assigned to any functional profile instance
	 * @return A list of all function blocks that are not assigned to any functional profile instance
	 */
	public ArrayList<FunctionBlock> retrieveUnassignedFunctionBlocks()
	{
		// Without an abstract design there is nothing to compare against, so the result is null
		// rather than an empty list, and callers must check for it.
		if (this.getRefDetailTemplate().getAbstractDesignTemplate() == null)
			return null;
		
		//Create a list of all function blocks defined in the related abstract design
		ArrayList<FunctionBlock> functionBlocks = new ArrayList<FunctionBlock>(this.getRefDetailTemplate().getAbstractDesignTemplate().getFunctionBlocks());
		
		//Now remove all function blocks which have been assigned to functional profile instances
		//Get all components
		List<AbstractComponent> allComponents = getContainerComponents(MAIN_CONTAINER_ID);
		// Each component in the main container is cast to DDComponentBase. If its functional
		// profile instance has a function block combination, that combination's blocks are removed
		// from the copy; for example, blocks A, B and C minus a combination {B} leave A and C.
		for (AbstractComponent component : allComponents)
		{
			//Cast to DDComponent
			DDComponentBase ddComponent = (DDComponentBase)component;
			//Check if fp instance is assigned to a FB combination
			if (ddComponent.getFuncProfileIns().getFBCombination() != null)
			{
				//Get FBs
				List<FunctionBlock> fpiFBs = ddComponent.getFuncProfileIns().getFBCombination().getFunctionBlocks();
				if (fpiFBs != null)
				{
					//Remove all fpiFBs from functionBlocks
					functionBlocks.removeAll(fpiFBs);
				}
			}
		}
		//Sort list with comparator
		ArrayList<FunctionBlock> returnList = new ArrayList<FunctionBlock>();
		returnList.addAll(functionBlocks);
		// The result is a freshly built list sorted by FunctionBlockComparator, so callers may
		// change it without touching the model.
		Collections.sort(returnList, new FunctionBlockComparator());
		//Create tree set
		TreeSet<FunctionBlock> unassignedSet = new TreeSet<FunctionBlock>(new FunctionBlockComparator());
		unassignedSet.addAll(functionBlocks);
		return returnList;
	}

	/**
	 * Adds components for template instances that have none yet, in the same order as the
	 * constructor, and then creates connections only for bindings that involve a component added
	 * in this call.
	 */
	public void updateComponents()
	{
		DetailedDesignTemplate template = getRefDetailTemplate();
		Set<FunctionalProfileInstance> fpiSet = new HashSet<FunctionalProfileInstance>();
		Set<DDComponentBase> addedComponent = new HashSet<DDComponentBase>();
		// Gathers the functional profile instances that already have a component anywhere in the
		// domain; components that are not DDComponentBase are skipped.
		for (AbstractComponent component : getAllComponents()) {
			if(component instanceof DDComponentBase)
			fpiSet.add(((DDComponentBase)component).getFuncProfileIns());
		}
		for (LocalFunctionalProfileInstance localFPI : template.getLocalFunctionalProfileInstances())
		{
			// Only an instance with no component gets a new one. Each new component is recorded in
			// addedComponent so that the connection pass below can restrict itself to them.
			if(!fpiSet.contains(localFPI)) {
				DDComponent component = new DDComponent(localFPI, this);
				component.setParentContainer(mainContainer);
				mainContainer.addAbstractComponent(component);
				addedComponent.add(component);
			}
		}
		
		for (FunctionalProfileInstanceReference referenceFPI : template.getFunctionalProfileInstanceReferences())
		{
			
			if(!fpiSet.contains(referenceFPI)) {
				DDComponentReference referenceComponent = new DDComponentReference(referenceFPI, this);
				referenceComponent.setParentContainer(mainContainer);
				mainContainer.addAbstractComponent(referenceComponent);
				addedComponent.add(referenceComponent);
				fpiSet.add(referenceFPI);
			}
		}

		// Same binding walk as in the constructor, but a connection is created only when the
		// source or target component was added in this call; bindings between components that
		// existed before the call are left alone.
		for (AbstractComponent component : mainContainer.getAbstractComponents()) {
			DDComponentBase castedComponent = (DDComponentBase) component;
			for ( AbstractOutputConnector outCon : castedComponent.getOutputConnector() ) {
				DDOutputConnector sourceConn =  (DDOutputConnector) outCon;
				for (Binding binding : sourceConn.getRefOutDataPointIns().getBindings() ) {
					DDInputConnector targetConn = getInputConnectorForInPort(binding.getInputDatapointInstance());
					// Only bindings with an input connector that touch a newly added component get a view.
					if (targetConn != null && (addedComponent.contains(targetConn.getAbstractComponent()) || addedComponent.contains(sourceConn.getAbstractComponent()))) {
						DDConnection connection = new DDConnection (binding, sourceConn, targetConn);

						connection.reconnect(sourceConn, targetConn);
					}
				}
			}
		}
	}
}
