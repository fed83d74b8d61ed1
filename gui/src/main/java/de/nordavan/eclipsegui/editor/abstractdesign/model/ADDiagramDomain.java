/*
 * Builds the editor's root diagram model from an abstract-design template and answers the
 * properties view for it. The constructor stores the template and runs one fixed sequence: choose
 * the figure style from an application property, build containers and components, wire connections
 * between them, then group instances by label. Whether a top-level system container and function
 * container are made, or a single container, depends on the application property
 * AD_LAYOUT_STYLE_VDI3813_2; in the former case each block goes to one side by whether its type
 * kind is APPLICATION. Room templates also get a named location child container and one locked
 * container pair per segment. Statistics for the properties view are counted from the template on
 * every request rather than stored.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.GroupLabelList;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.InPortInstance;
import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This represents the root container, or more specific the root component {@link AbstractDiagramDomain}
 * of the whole Eclipse GUI editor. <br> 
 *
 */
public class ADDiagramDomain extends AbstractDiagramDomain{

	/**
	 * These message strings serve both as property ids in getPropertyDescriptors and as the keys
	 * getPropertyValue compares against, so each id and its label are the same text.
	 */
	private static final String AD_DIAGRAM_STATISTICS_CATEGORY = Messages.ADDiagramDomain_AD_DIAGRAM_STATISTICS_CATEGORY;
	private static final String PROPERTY_NUMBER_OF_DIFFERENT_FUNCTIONS = Messages.ADDiagramDomain_PROPERTY_NUMBER_OF_DIFFERENT_FUNCTIONS;
	private static final String PPOPERTY_NUMBER_OF_CONNECTIONS = Messages.ADDiagramDomain_PPOPERTY_NUMBER_OF_CONNECTIONS;
	private static final String PROPERTY_NUMBER_OF_FUNCTION_BLOCK_INSTANCES = Messages.ADDiagramDomain_PROPERTY_NUMBER_OF_FUNCTION_BLOCK_INSTANCES;
	private static final String PROPERTY_NUMBER_OF_FUNCTION_BLOCK_REFERENCES = Messages.ADDiagramDomain_PROPERTY_NUMBER_OF_FUNCTION_BLOCK_REFERENCES;
	private static final String PROPERTY_TOTAL_NUMBER_OF_FUNCTION_BLOCKS = Messages.ADDiagramDomain_PROPERTY_TOTAL_NUMBER_OF_FUNCTION_BLOCKS;

	/**
	 * Kept for the object's lifetime; names, tooltips, group labels and every statistic are read
	 * from it on demand.
	 */
	private AbstractDesignTemplateBase refTemplate;
	/**
	 * Set only when AD_LAYOUT_STYLE_VDI3813_2 is 1; with any other layout value both of these
	 * fields stay null.
	 */
	private ADComponentContainer systemContainer;
	private ADComponentContainer functionContainer;

	/**
	 * Stays in effect when the display property holds a number other than 0 or 1, because init
	 * then sets nothing.
	 */
	private FigureType diagramFigureType = FigureType.SCHEMATIC_FIGURE;

	/** list of labels. */
	private GroupLabelList groupLabelList;

	/**
	 * Constructor for afs.
	 * 
	 * @param id The id of this container
	 * @param template The template, afs this gets it data from
	 */
	public ADDiagramDomain(long id, AbstractDesignTemplateBase template) {
		// refTemplate must be assigned before init runs, because initGroupLabels reads the field,
		// not the parameter.
		super(id);
		refTemplate = template;
		init(template);
	}

	/**
	 * Initialises the figure type, containers, connections and group labels from the given template.
	 * @param template The template, afs or afsroom, this gets it data from
	 */
	private void init(AbstractDesignTemplateBase template) {
		//set illustration type for container
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		// A missing property falls to the else branch; a present but non-numeric value makes
		// parseInt throw NumberFormatException and stops construction.
		if(resourceManager.getApplicationProperty("AD_SHOULD_DISPLAY_IMAGE_COMPONENTS") != null){
			int value = Integer.parseInt(resourceManager.getApplicationProperty("AD_SHOULD_DISPLAY_IMAGE_COMPONENTS"));
			if(value == 1){
				setDiagramFigureType(FigureType.IMAGE_FIGURE);
			}else if(value == 0){
				setDiagramFigureType(FigureType.SCHEMATIC_FIGURE);
			}
		}else{
			//there is no value set so set it to 0 - display components as shapes - the "classic" way
			setDiagramFigureType(FigureType.SCHEMATIC_FIGURE);
			// Stores "0" so later reads find the schematic setting already recorded.
			resourceManager.setApplicationPropertyValue("AD_SHOULD_DISPLAY_IMAGE_COMPONENTS", String.valueOf(0), true);
		}


		// A room template takes both room and segment set-up; initAbstractDesignRoomTemplate must
		// come first, since in the VDI layout initSegmentTemplates adds its segment containers
		// into systemContainer and functionContainer, which it creates.
		if(template instanceof AbstractDesignTemplate){
			//is afsroom
			initAbstractDesignRoomTemplate((AbstractDesignTemplate) template);
			initSegmentTemplates((AbstractDesignTemplate) template);
		} else {
			initTemplate(template);
		}

		// Runs only after all containers are filled, because target connectors are looked up
		// across every component in the diagram.
		initConnections();
		initGroupLabels();
	}

	/**
	 * Inits the afs template.
	 * @param template
	 */
	private void initTemplate(AbstractDesignTemplateBase template) {
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		// A missing or non-numeric layout property makes parseInt throw NumberFormatException; any
		// number other than 1 selects the single-container layout.
		int value = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		if(value == 1){
			//layout according to VDI 3813-2, so set up containers
			//add SystemContainer to the diagram
			systemContainer = new ADSystemComponentContainer(this,template, Messages.ADDiagramDomain_SystemContainerTitle);
			addContainer(Messages.ADDiagramDomain_SystemContainerTitle, systemContainer);
			//add FunctionContainer to the diagram
			functionContainer = new ADFunctionComponentContainer(this, template, Messages.ADDiagramDomain_FunctionContainerTitle);
			addContainer(Messages.ADDiagramDomain_FunctionContainerTitle, functionContainer);

			//for each instance add a component to the system and function container
			for(FunctionBlockInstance funcBlockIns : template.getFunctionBlockInstances()){
				if (funcBlockIns instanceof FunctionBlockInstance) {
					if(funcBlockIns.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
						ADComponent component = new ADComponent(funcBlockIns,this);
						component.setParentContainer(functionContainer);
						functionContainer.addAbstractComponent(component);
					}else{
						ADComponent component = new ADComponent(funcBlockIns,this);
						component.setParentContainer(systemContainer);
						systemContainer.addAbstractComponent(component);
					}
				}
			}

			// References follow the same kind rule as instances, but become ADComponentReference
			// objects instead of ADComponent.
			for(FunctionBlockReference funcBlockRef : template.getFunctionBlockReferences()){
				if(funcBlockRef.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
					ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
					compRef.setParentContainer(functionContainer);
					functionContainer.addAbstractComponent(compRef);
				}else{
					ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
					compRef.setParentContainer(systemContainer);
					systemContainer.addAbstractComponent(compRef);
				}
			}
		}else{
			//layout without VDI 3813-2 containers
			ADComponentContainer mainContainer = new ADComponentContainer(this,template, template.getName());
			addContainer(template.getName(), mainContainer);

			for(FunctionBlockInstance funcBlockIns : template.getFunctionBlockInstances()){
				if (funcBlockIns instanceof FunctionBlockInstance) {
					ADComponent component = new ADComponent(funcBlockIns,this);
					component.setParentContainer(mainContainer);
					mainContainer.addAbstractComponent(component);
				}
			}

			for(FunctionBlockReference funcBlockRef : template.getFunctionBlockReferences()){
				ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
				compRef.setParentContainer(mainContainer);
				mainContainer.addAbstractComponent(compRef);
			}
		}
	}

	/**
	 * Inits the afsroom template including the locations.
	 * @param template
	 */
	private void initAbstractDesignRoomTemplate(AbstractDesignTemplate template) {
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		int value = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		if(value == 1){
			//layout according to VDI 3813-2, so set up containers
			//add SystemContainer to the diagram
			systemContainer = new ADSystemComponentContainer(this,template, Messages.ADDiagramDomain_SystemContainerTitle);
			addContainer(Messages.ADDiagramDomain_SystemContainerTitle, systemContainer);
			//add FunctionContainer to the diagram
			functionContainer = new ADFunctionComponentContainer(this, template, Messages.ADDiagramDomain_FunctionContainerTitle);
			addContainer(Messages.ADDiagramDomain_FunctionContainerTitle, functionContainer);

			//Init Locations
			Set<Location> locSet = template.getLocations();
			String locName;

			if(!locSet.isEmpty()){
				// Only the class of the element the iterator returns first picks the name; other
				// locations in the set are not examined.
				String locationClassName = locSet.iterator().next().getClass().toString();
				//cut the class to its last . so the locationname equals the class
				int lastDot = locationClassName.lastIndexOf('.');
				// Class.toString yields "class " plus the full name, so for example "class
				// a.b.Building" becomes "Building"; a nested class keeps its "Outer$Inner" form
				// and matches no case, falling to the default name.
				locationClassName = locationClassName.substring(lastDot+1);
				//pick the matching location name
				if(locationClassName.equals("Area")) {
					locName = Messages.LocationType_AREA_NAME;
				}else if(locationClassName.equals("Building")) {
					locName = Messages.LocationType_BUILDING_NAME;
				}else if(locationClassName.equals("BuildingSection")) {
					locName = Messages.LocationType_BUILDING_SECTION_NAME;
				}else if(locationClassName.equals("BuildingStorey")) {
					locName = Messages.LocationType_BUILDING_STOREY_NAME;
				}else if(locationClassName.equals("Facade")) {
					locName = Messages.LocationType_FACADE_NAME;
				}else if(locationClassName.equals("Project")) {
					locName = Messages.LocationType_PROJECT_NAME;
				}else if(locationClassName.equals("Segment")) {
					locName = Messages.LocationType_SEGMENT_NAME;
				}else if(locationClassName.equals("Site")) {
					locName = Messages.LocationType_SITE_NAME;
				}else if(locationClassName.equals("Space")) {
					locName = Messages.LocationType_SPACE_NAME;
				}else {
					locName = Messages.ADDiagramDomain_Default_Location_Name;
				}
			}else{
				locName = Messages.ADDiagramDomain_Default_Location_Name;  //add an default location name if there is none found in template
			}
			// In this layout components are placed in these location child containers, not
			// directly in the top-level system and function containers.
			ADComponentContainer systemChildContainer = new ADSystemComponentContainer(this,template,locName);
			systemContainer.addAbstractComponentContainer(systemChildContainer);
			ADComponentContainer functionChildContainer = new ADFunctionComponentContainer(this,template,locName);
			functionContainer.addAbstractComponentContainer(functionChildContainer);

			//for each instance add a component to the system and function container
			for(FunctionBlockInstance funcBlockIns : template.getFunctionBlockInstances()){
				if (funcBlockIns instanceof FunctionBlockInstance) {
					if(funcBlockIns.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
						ADComponent component = new ADComponent(funcBlockIns,this);
						component.setParentContainer(functionChildContainer);
						functionChildContainer.addAbstractComponent(component);
					}else{
						ADComponent component = new ADComponent(funcBlockIns,this);
						component.setParentContainer(systemChildContainer);
						systemChildContainer.addAbstractComponent(component);
					}
				}
			}

			// References are split by the same kind rule and added to the same location child
			// containers.
			for(FunctionBlockReference funcBlockRef : template.getFunctionBlockReferences()){
				if(funcBlockRef.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
					ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
					compRef.setParentContainer(functionChildContainer);
					functionChildContainer.addAbstractComponent(compRef);
				}else{
					ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
					compRef.setParentContainer(systemChildContainer);
					systemChildContainer.addAbstractComponent(compRef);
				}
			}
		}else{
			//layout without VDI 3813-2 containers
			ADComponentContainer mainContainer = new ADComponentContainer(this,template, template.getName());
			addContainer(template.getName(), mainContainer);

			for(FunctionBlockInstance funcBlockIns : template.getFunctionBlockInstances()){
				if (funcBlockIns instanceof FunctionBlockInstance) {
					ADComponent component = new ADComponent(funcBlockIns,this);
					component.setParentContainer(mainContainer);
					mainContainer.addAbstractComponent(component);
				}
			}

			for(FunctionBlockReference funcBlockRef : template.getFunctionBlockReferences()){
				ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
				compRef.setParentContainer(mainContainer);
				mainContainer.addAbstractComponent(compRef);
			}
		}
	}

	/**
	 * Inits the c segment templates.
	 * @param roomTemplate the afsroom template
	 */
	private void initSegmentTemplates(AbstractDesignTemplate roomTemplate) {
		//System control segment count
		int i = 1;
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		// Read again here; the value matches the one initAbstractDesignRoomTemplate saw, so the
		// system and function containers it needs already exist when this is 1.
		int value = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		if(value == 1){
			//layout according to VDI 3813-2, so set up containers
			for(AbstractDesignSegmentTemplate segmentTemplate : roomTemplate.getSegmentTemplates()){
				String segmentName = segmentTemplate.getName(); // tries to get segment name

				//System container for the segment
				ADComponentContainer systemSegmentContainer = new ADSegmentSystemComponentContainer(this, segmentTemplate, segmentName);
				// Both segment containers are locked; updateSegments later finds them by their
				// segment container types.
				systemSegmentContainer.setLocked(true);
				//Function container for the segment
				ADComponentContainer functionSegmentContainer = new ADSegmentFunctionComponentContainer(this, segmentTemplate, segmentName);
				functionSegmentContainer.setLocked(true);

				//add the segment containers to the system and function container
				systemContainer.addAbstractComponentContainer(systemSegmentContainer);
				functionContainer.addAbstractComponentContainer(functionSegmentContainer);

				//for each instance add a component to the system and function container
				for(FunctionBlockInstance funcBlockIns : segmentTemplate.getFunctionBlockInstances()){
					if (funcBlockIns instanceof FunctionBlockInstance) {
						if(funcBlockIns.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
							ADComponent component = new ADComponent(funcBlockIns,this);
							component.setParentContainer(functionSegmentContainer);
							functionSegmentContainer.addAbstractComponent(component);
						}else{
							ADComponent component = new ADComponent(funcBlockIns,this);
							component.setParentContainer(systemSegmentContainer);
							systemSegmentContainer.addAbstractComponent(component);
						}
					}
				}

				for(FunctionBlockReference funcBlockRef : segmentTemplate.getFunctionBlockReferences()){
					if(funcBlockRef.getType().getKind().equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
						ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
						compRef.setParentContainer(functionSegmentContainer);
						functionSegmentContainer.addAbstractComponent(compRef);
					}else{
						ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
						compRef.setParentContainer(systemSegmentContainer);
						systemSegmentContainer.addAbstractComponent(compRef);
					}
				}
				++i;
			}
		}else{
			//layout without VDI 3813-2 system containers
			for(AbstractDesignSegmentTemplate segmentTemplate : roomTemplate.getSegmentTemplates()){
				// Without VDI containers each segment becomes its own top-level container keyed by
				// its name.
				ADComponentContainer segmentContainer = new ADComponentContainer(this,segmentTemplate, segmentTemplate.getName());
				segmentContainer.setLocked(true);
				addContainer(segmentTemplate.getName(), segmentContainer);

				for(FunctionBlockInstance funcBlockIns : segmentTemplate.getFunctionBlockInstances()){
					if (funcBlockIns instanceof FunctionBlockInstance) {
						ADComponent component = new ADComponent(funcBlockIns,this);
						component.setParentContainer(segmentContainer);
						segmentContainer.addAbstractComponent(component);
					}
				}

				for(FunctionBlockReference funcBlockRef : segmentTemplate.getFunctionBlockReferences()){
					ADComponentReference compRef = new ADComponentReference(funcBlockRef, this);
					compRef.setParentContainer(segmentContainer);
					segmentContainer.addAbstractComponent(compRef);
				}
			}
		}
	}

	/**
	 * Inits the connections.
	 */
	private void initConnections(){
		// Every component is cast to ADComponentBase and every connector to its AD type; a
		// component or connector of any other type raises ClassCastException here.
		for(AbstractComponent component : getAllComponents()){
			ADComponentBase castedComponent = (ADComponentBase) component;
			for(AbstractOutputConnector outCon : castedComponent.getOutputConnector()){
				ADOutputConnector sourceConn =  (ADOutputConnector) outCon;
				// Connections are followed from the source side, so each AbstractConnection is
				// visited once, from the outport that owns it.
				for(AbstractConnection abstractCon : sourceConn.getRefOutportInstance().getAbstractConnection()){
					// The lookup rescans every component per connection, so the cost grows with
					// connections times input connectors.
					ADInputConnector targetConn = getInputConnectorForInPort(abstractCon.getInPort()); 
					// A connection whose in-port has no connector in the diagram is skipped and
					// gets no ADConnection.
					if(targetConn != null){
						ADConnection connection = new ADConnection(abstractCon, sourceConn, targetConn);
						// reconnect attaches the new connection to its source and target
						// connectors; without it the object would exist but not be linked into the
						// diagram.
						connection.reconnect(sourceConn, targetConn);
					}
				}
			}
		}
	}

	/**
	 * Groups each function block instance of the referenced template under its group label,
	 * creating the list on first use.
	 */
	private void initGroupLabels() {
		if (groupLabelList == null) {
			groupLabelList = new GroupLabelList();
		}

		for (FunctionBlockInstance fbi : refTemplate.getFunctionBlockInstances()) {
			String label = fbi.getGroupLabel();
			// The label is passed on as returned, with no check for null or empty text.
			groupLabelList.addGroup(label, fbi);
		}
	}

	public GroupLabelList getGroupLabelList() {
		return groupLabelList;
	}

	/**
	 * This goes through the list of {@link ADInputConnector}s and returns the connector which holds
	 * the given {@link InPortInstance}.
	 * @param inportIns
	 * @return the matching connector, or null if there is none
	 */
	private ADInputConnector getInputConnectorForInPort(InPortInstance inportIns){
		// Returns the first input connector whose in-port instance equals the given one, searching
		// components in getAllComponents order; null when none matches.
		for(AbstractComponent component : getAllComponents()){
			ADComponentBase castedComponent = (ADComponentBase) component;
			for(AbstractInputConnector inCon : castedComponent.getInputConnector()){
				ADInputConnector castedInCon =  (ADInputConnector) inCon;	
				if(castedInCon.getRefInportInstance().equals(inportIns)){
					return castedInCon;
				}
			}
		}
		return null;
	}

	public FigureType getDiagramFigureType() {
		return diagramFigureType;
	}

	public void setDiagramFigureType(FigureType diagramFigureType) {
		this.diagramFigureType = diagramFigureType;
	}

	public AbstractDesignTemplateBase getRefTemplate() {
		return refTemplate;
	}

	/**
	 * Returns the children.
	 */
	@Override
	public List<AbstractComponentContainer> getChildren() {
		// Returns the list the superclass supplies, unchanged.
		List<AbstractComponentContainer> children = super.getChildren();
		return children;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Five read-only statistics, all in the same category so the properties view groups them
		// together.
		ArrayList<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();

		// The same string is given for the id and the display name, which is why getPropertyValue
		// can compare ids against these constants.
		PropertyDescriptor totalNumberOfFunctionBlocksDesc = new AutegPropertyDescriptor(PROPERTY_TOTAL_NUMBER_OF_FUNCTION_BLOCKS, PROPERTY_TOTAL_NUMBER_OF_FUNCTION_BLOCKS);
		totalNumberOfFunctionBlocksDesc.setCategory(AD_DIAGRAM_STATISTICS_CATEGORY);
		descriptors.add(totalNumberOfFunctionBlocksDesc);

		PropertyDescriptor numberOfFunctionBlocksDesc = new AutegPropertyDescriptor(PROPERTY_NUMBER_OF_FUNCTION_BLOCK_INSTANCES, PROPERTY_NUMBER_OF_FUNCTION_BLOCK_INSTANCES);
		numberOfFunctionBlocksDesc.setCategory(AD_DIAGRAM_STATISTICS_CATEGORY);
		descriptors.add(numberOfFunctionBlocksDesc);

		PropertyDescriptor numberOfFunctionBlockReferencesDesc = new AutegPropertyDescriptor(PROPERTY_NUMBER_OF_FUNCTION_BLOCK_REFERENCES, PROPERTY_NUMBER_OF_FUNCTION_BLOCK_REFERENCES);
		numberOfFunctionBlockReferencesDesc.setCategory(AD_DIAGRAM_STATISTICS_CATEGORY);
		descriptors.add(numberOfFunctionBlockReferencesDesc);

		PropertyDescriptor numberOfConnectionsDesc = new AutegPropertyDescriptor(PPOPERTY_NUMBER_OF_CONNECTIONS, PPOPERTY_NUMBER_OF_CONNECTIONS);
		numberOfConnectionsDesc.setCategory(AD_DIAGRAM_STATISTICS_CATEGORY);
		descriptors.add(numberOfConnectionsDesc);

		PropertyDescriptor numberOfDifferentFunctionDesc = new AutegPropertyDescriptor(PROPERTY_NUMBER_OF_DIFFERENT_FUNCTIONS, PROPERTY_NUMBER_OF_DIFFERENT_FUNCTIONS);
		numberOfDifferentFunctionDesc.setCategory(AD_DIAGRAM_STATISTICS_CATEGORY);
		descriptors.add(numberOfDifferentFunctionDesc);

		// convert the list to an array
		return descriptors.toArray(new IPropertyDescriptor[0]);
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	@Override
	public Object getPropertyValue(Object id) {
		// Checks run in order and the first match returns; any id not matched is answered by the
		// superclass.
		if(id.equals("Template name")) {
			return getRefTemplate().getName();
		}
		
		if(id.equals(PROPERTY_TOTAL_NUMBER_OF_FUNCTION_BLOCKS)) {
			// Each count is taken from the template at call time, so it reflects edits made since
			// the diagram was built.
			return getRefTemplate().getFunctionBlocks().size();
		}
		
		if(id.equals(PROPERTY_NUMBER_OF_FUNCTION_BLOCK_INSTANCES)) {
			return getRefTemplate().getFunctionBlockInstances().size();
		}
		
		if(id.equals(PROPERTY_NUMBER_OF_FUNCTION_BLOCK_REFERENCES)) {
			return getRefTemplate().getFunctionBlockReferences().size();
		}
		
		if(id.equals(PPOPERTY_NUMBER_OF_CONNECTIONS)) {
			return getRefTemplate().getAbstractConnections().size();
		}
		
		if(id.equals(PROPERTY_NUMBER_OF_DIFFERENT_FUNCTIONS)) {
			// Counts distinct types through HashSet equality: e.g. four blocks with types A, A, B,
			// C give 3.
			Set<FunctionBlockType> resultSet = new HashSet<FunctionBlockType>();
			for(FunctionBlock functionBlock : getRefTemplate().getFunctionBlocks()) {
				resultSet.add(functionBlock.getType());
			}
			return resultSet.size();
		}
		
		return super.getPropertyValue(id);
	}

	/**
	 * These members return fixed values and read no state.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// Read from the template on each call, so a renamed template shows its new name.
		return refTemplate.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		// The tooltip is the message prefix followed directly by the template name, with no
		// separator added here.
		return Messages.ADDiagramDomain_ToolTipText + refTemplate.getName();
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * this will also update the child components
	 */
	public void updateSegments() {
		//find all segmentcontainers and update them
		Iterator<AbstractComponentContainer> containersIterator = containers.values().iterator();
		while(containersIterator.hasNext()){
			AbstractComponentContainer c = containersIterator.next();
			// Top-level segment containers are created by the non-VDI segment layout.
			if(c instanceof ADSegmentFunctionComponentContainer         //search for the segment child container
					|| c instanceof ADSegmentSystemComponentContainer){
				c.update();
			}

			// In the VDI layout segment containers are children of the system and function
			// containers, so this inner loop is what reaches them; segment containers nested
			// deeper would not be updated.
			for(AbstractComponentContainer cc : c.getAbstractComponentContainers()){       //search for the segment child container if there are any child containers
				if(cc instanceof ADSegmentFunctionComponentContainer         //search for the segment child container
						|| cc instanceof ADSegmentSystemComponentContainer){
					cc.update();
				}
			}
		}
	}
}
