/*
 * Lays out a set of diagram components by building a directed graph and handing it to a Sugiyama
 * algorithm. The result is a CompoundCommand of ComponentSetConstraintCommands. One of the
 * setComponentsToLayout overloads must be called before getLayoutLCommand. In getLayoutLCommand,
 * every component becomes a node with its current bounds and a row constraint taken from its kind.
 * Connections become edges between ports. When the ADComponent instances fall under more than one
 * abstract design template, each template's group is stacked per column. Otherwise each node's
 * computed x and y are used directly.
 */
package de.nordavan.eclipsegui.editor.common.layout;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentSetConstraintCommand;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiEdge;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiEdgeList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNodeList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPort;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPortList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRank;
import de.nordavan.eclipsegui.editor.common.layout.sugiyama.SugiyamaAlgo;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * A implementation of the {@link AutegLayout} interface,
 * which implements a hierarchical layout based on the Sugiyama algorithm.
 * 
 */
public class DGHierarchicalLayout implements AutegLayout {
	/** The default row, in which nodes will be moved, which have not e row constraint. */
	private static final int DEFAULT_ROW_CONSTRAINT = -1;
	/** The row in which all components of sensor type will be moved. */
	private static final int SENSOR_ROW_CONSTRAINT = 0;
	/** The row in which all components of operating type will be moved. */
	private static final int OPERATING_ROW_CONSTRAINT = 0;
	/** The row in which all components of actuator type will be moved. */
	private static final int ACTUATOR_ROW_CONSTRAINT = 1;
	/** The row in which all components of application or controller type will be moved. */
	private static final int APPLICATION_ROW_CONSTRAINT = 2;
	
	private static int X_PADDING = 50;
	/**
	 * Vertical gap used when stacking components in a column in orderSegmentComponents; each
	 * placed component adds its height plus this gap.
	 */
	private static int Y_PADDING = 20;
	/** The list of {@link AbstractComponent}s, which will be layouted. */
	private List<AbstractComponent> componentsToLayout = null;
	
	/**
	 * The graph is laid out in place; callers read the result back from the nodes' x and y and
	 * from g.ranks after this returns.
	 */
	private void layoutGraph(final DiGraph g) {
		// 16: left to right direction
		g.setDirection(16);
		new SugiyamaAlgo().visit(g);
	}
		
	/**
	 * Set the components which will be layouted.
	 * {@inheritDoc}
	 */
	public void setComponentsToLayout(AbstractDiagramDomain diagramRoot) {
		// Only the reference is kept; nothing is computed until getLayoutLCommand runs.
		componentsToLayout = diagramRoot.getAllComponents();
	}
	
	
	/**
	 * Set the components which will be layouted.
	 * {@inheritDoc}
	 */
	public void setComponentsToLayout(AbstractComponentContainer containterToLayout) {
		componentsToLayout = containterToLayout.getAbstractComponents();
	}
	
	/**
	 * Set the given components which will be layouted.
	 * {@inheritDoc}
	 */
	public void setComponentsToLayout(List<AbstractComponent> componentsToLayout) {
		// The list is stored as given, so changes made to it before getLayoutLCommand are seen by
		// the layout.
		this.componentsToLayout = componentsToLayout;
	}
	
	/**
	 * Nodes must be created first, because createEdges finds endpoints only through the
	 * component-to-node map that createNodes fills.
	 */
	private DiGraph createDirectedGraph(final List<AbstractComponent> components,  Map<AbstractDesignTemplateBase, List<AbstractComponent>> adTemplate2Compo) throws RuntimeException {
		//    	erzeuge nodes und edges
		final DiNodeList nodeList = new DiNodeList();
		
		Map<AbstractComponent, DiNode> componentNodeMap = new HashMap<AbstractComponent, DiNode>();
		
		createNodes(components, componentNodeMap, nodeList, adTemplate2Compo);
				
		DiEdgeList edgeList = new DiEdgeList();
		
		createEdges(componentNodeMap, edgeList);
		
		DiGraph diGraph = new DiGraph();
		edgeList.sort();
		diGraph.nodes = nodeList;
		diGraph.edges = edgeList;
		
		return diGraph;
	}
		
	/**
	 * Each component yields exactly one node carrying the component as its data. Its ports are
	 * added in connector list order, which createEdges depends on when it looks ports up by index.
	 */
	private void createNodes(List<AbstractComponent> components, Map<AbstractComponent, DiNode> componentNodeMap, DiNodeList nodeList, Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData){
        for (AbstractComponent component : components)
        {
            final DiNode curNode = new DiNode(component);
            // The property value is cast straight to Rectangle; a component without this property
            // fails here and aborts the whole layout.
            Rectangle pos = (Rectangle) component.getPropertyValue("Position And Size");
            curNode.x = pos.x; 
            curNode.y = pos.y;           
            curNode.width = pos.width;
            curNode.height = pos.height;
            
            // Add all input ports
            curNode.InputPort = new DiPortList();
            for(int i = 0; i< component.getInputConnector().size(); i++){
            	DiPort inputPort = new DiPort(component.getInputConnector().get(i), component.getInputConnector().get(i).getName());
            	curNode.InputPort.add(inputPort);
            }
            
            // Add all output ports
            curNode.OutputPort = new DiPortList();
            for(int i = 0; i< component.getOutputConnector().size(); i++){                
            	DiPort outputPort = new DiPort(component.getOutputConnector().get(i), component.getOutputConnector().get(i).getName());
            	curNode.OutputPort.add(outputPort);
            }
            
            // The row constraint comes from the function block kind for AD components and from the
            // functional profile type for DD components. Any other component type throws, so a
            // list may only hold these two families.
            if (component instanceof ADComponentBase){
            	ADComponentBase compoBase = (ADComponentBase) component;
            	if(subGraphData != null){
            		saveDataForSegments( component, subGraphData);
            	}            		
            	
            	FunctionBlockKind functionBlockKind = compoBase.getFunctionBlockInstance().getKind();
            	curNode.setRowConstraint(getNodeRowConstraint(functionBlockKind));
            }else if (component instanceof DDComponentBase){
            	FPType profileType = ((DDComponentBase)component).getFuncProfileIns().getFunctionalProfile().getType();
            	curNode.setRowConstraint(getNodeRowConstraint(profileType));
            } else {
            	throw new RuntimeException("Unknown component type");
            }
            
            componentNodeMap.put(component, curNode);
            nodeList.add(curNode);
        }
	}
	
	
	private void createEdges(Map<AbstractComponent, DiNode> componentNodeMap, DiEdgeList edgeList){
		
		// Iteration follows the HashMap key order, not the input list order; createDirectedGraph
		// sorts the edge list afterwards.
		for(AbstractComponent sourceComponent : componentNodeMap.keySet()){
			for(AbstractOutputConnector outputConnector : sourceComponent.getOutputConnector()){
				for(AConnection connection : outputConnector.getConnections()){
					
					// A target component that is not in the laid-out set has no node, so the null
					// check below drops that connection.
					AbstractComponent targetComp = (AbstractComponent) connection.getTargetConnector().getPropertyValue("parent component");
					if(checkSourceTarget(sourceComponent, targetComp)){
						DiNode sourceNode = componentNodeMap.get(sourceComponent);
						DiNode targetNode = componentNodeMap.get(targetComp);					
										
						if(sourceNode != null && targetNode != null ) {
							// getIndex is treated as one-based: the connector at index 1 maps to
							// port 0, matching the order used in createNodes.
							DiPort sourcePort = sourceNode.OutputPort.getPort(sourceComponent.getIndex(outputConnector)-1);
							DiPort targetPort = targetNode.InputPort.getPort(targetComp.getIndex(connection.getTargetConnector())-1);
							DiEdge newEdge = new DiEdge(sourceNode, targetNode, sourcePort, targetPort);
							edgeList.add(newEdge);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Groups components by the abstract design template of their function block instance, creating
	 * a list on first sight of a template. Only ADComponent instances are recorded; other
	 * ADComponentBase subclasses are skipped.
	 */
	private void saveDataForSegments(AbstractComponent component,
			Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData) {
		ADComponentBase compoBase = (ADComponentBase) component;
		
		if (compoBase instanceof ADComponent) {				
			ADComponent adCompB = (ADComponent) compoBase;
			AbstractDesignTemplateBase adT = adCompB.getFunctionBlockInstance().getAbstractDesignTemplate();	
			adCompB.getFunctionBlockInstance();
						
			if (subGraphData.containsKey(adT)){
				List<AbstractComponent> listTemp = subGraphData.get(adT);					
				listTemp.add(component);
			}else{
				List<AbstractComponent> listTemp = new ArrayList<AbstractComponent>();
				listTemp.add(component);
				subGraphData.put(adT, listTemp);
				
			}
		}
	}
	
	
	/*
	 * Check if a connection between two component is allowed or not
	 * */
	private boolean checkSourceTarget(AbstractComponent sourceComp,
			AbstractComponent targetComp) {

		// Only connections leaving an actuator are rejected. In AD models these are connections
		// into sensor, operating or application blocks; in DD models, into operating, sensor or
		// controller profiles. For example, ACTUATOR to SENSOR gives false, SENSOR to ACTUATOR
		// gives true. Mixed AD/DD pairs and actuator-to-actuator pairs always pass.
		if (sourceComp instanceof ADComponentBase
				&& targetComp instanceof ADComponentBase) {

			FunctionBlockKind sourceKind = ((ADComponentBase) sourceComp).getFunctionBlockInstance().getKind();
			FunctionBlockKind targetKind = ((ADComponentBase) targetComp).getFunctionBlockInstance().getKind();
			if (sourceKind == FunctionBlockKind.ACTUATOR) {
				if (targetKind == FunctionBlockKind.SENSOR
						|| targetKind == FunctionBlockKind.OPERATING
						|| targetKind == FunctionBlockKind.APPLICATION) {
					return false;
				}
			}
		} else if (sourceComp instanceof DDComponentBase
				&& targetComp instanceof DDComponentBase) {
			FPType sourceType = ((DDComponentBase) sourceComp).getFuncProfileIns()
					.getFunctionalProfile().getType();
			FPType targetType = ((DDComponentBase) targetComp).getFuncProfileIns()
					.getFunctionalProfile().getType();
			if (sourceType == FPType.ACTUATOR) {
				if (targetType == FPType.OPERATING
						|| targetType == FPType.SENSOR
						|| targetType == FPType.CONTROLLER) {
					return false;
				}
			}
		}
		return true;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public CompoundCommand getLayoutLCommand() throws RuntimeException {
		
		// First check whether {@link setComponentToLayout} was called before this last operation.
		if (componentsToLayout == null) {
			// Reached when no setter has been called since construction.
			throw new IllegalStateException("Please set the components to be layouted first.");
		}
		
		final CompoundCommand result = new CompoundCommand();
		
		// Filled as a side effect of node creation; it stays empty when no ADComponent is in the
		// list.
		Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData = new HashMap<AbstractDesignTemplateBase, List<AbstractComponent>>();
		DiGraph directedGraph = createDirectedGraph(componentsToLayout, subGraphData);
		layoutGraph(directedGraph);
		Set<AbstractDesignTemplateBase> segments = subGraphData.keySet();

		// With two or more templates, commands are produced only for components found in some
		// segment list. With zero or one template, every real node gets a command.
		if(segments.size() > 1){        					
			for (AbstractDesignTemplateBase key : segments) {		
				List<AbstractComponent> segment = subGraphData.get(key);
				orderSegmentComponents(segment, directedGraph, result);
			}
			return result;
		}else{
			Rectangle pos = new Rectangle();
			for (final Object temp : directedGraph.nodes) {
				DiNode curNode = (DiNode) temp;
			
				// Virtual nodes carry no component of their own in this branch and get no command.
				if(!curNode.VirtualNode ){
					// Width and height are kept from the component's current bounds; only x and y
					// are replaced by the computed values.
					pos = (Rectangle)((AbstractComponent)curNode.data).getPropertyValue("Position And Size");
					pos.x = curNode.x;
					pos.y = curNode.y;
					result.add(new ComponentSetConstraintCommand((AbstractComponent)curNode.data,pos));
				}
			}
			return result;
		}		
	}			
			
	/**
	 * Walks the ranks and the nodes in each rank in order, and places every segment component at
	 * its computed x. The y value is replaced by stacking in a column keyed by that x. behalter
	 * holds the height already used in each column and is new per call, so each segment's columns
	 * start again at Y_PADDING. Example: two components at x=100 with heights 40 and 60 get y=20
	 * (behalter 60), then y=80 (behalter 140).
	 */
	private void orderSegmentComponents(List<AbstractComponent> segmentData, DiGraph directedGraph, CompoundCommand result){
		
		Rectangle pos = new Rectangle();
		Integer x = X_PADDING;
		int anzVirtualNodes =0;
		boolean VirtualNodeanzeige = true; 
		
		Map<Integer, Integer> behalter = new HashMap<Integer, Integer>();
		
		for (int i = 0; i < directedGraph.ranks.size(); i++) {
			final DiRank currank = directedGraph.ranks.getRank(i);			
			for (int j = 0; j < currank.count(); j++) {
				final DiNode curNode = currank.getNode(j);

				if (!curNode.VirtualNode) {
					AbstractComponent absComp = (AbstractComponent) curNode.data;
					for (AbstractComponent segmentCompo : segmentData) {
						
						if (((Object) absComp).equals(segmentCompo) ) {
							 
							pos = (Rectangle) absComp.getPropertyValue("Position And Size");
							x = curNode.x; 
							int yPosition = 0;
							int h = pos.height;
							
							if (!behalter.containsKey(x)) {
								yPosition = Y_PADDING;
								behalter.put(x, h + Y_PADDING);
								
							} else {
								yPosition = behalter.get(x) + Y_PADDING;
								behalter.put(x, behalter.get(x) + h + Y_PADDING);
							}
							
							// The counter tracks virtual nodes met since the last segment
							// component was placed.
							anzVirtualNodes = 0;
							pos.x = curNode.x;
							pos.y = yPosition;
							result.add(new ComponentSetConstraintCommand((AbstractComponent) curNode.data, pos));
						}
					}
				} else {
					if(VirtualNodeanzeige){
						anzVirtualNodes = anzVirtualNodes + 1;						
						DiNode nextnode = curNode;
						// Follows the first outgoing edge until a real node is reached, so every
						// virtual node here needs at least one outgoing edge.
						do{
							nextnode = nextnode.outgoingEdges.getEdge(0).getTargetNode();
							
						}while (nextnode.VirtualNode);
						// If the real node downstream is an AD actuator, the virtual node is
						// attributed to the real node upstream; otherwise to the downstream node.
						// curNode.data is overwritten with that component.
						if (nextnode.data instanceof ADComponentBase && ((ADComponentBase) nextnode.data).getFunctionBlockInstance().getKind() == FunctionBlockKind.ACTUATOR) {
							DiNode prenode = curNode;
							do{
								prenode = prenode.incomingEdges.getEdge(0).getSourceNode();
								
							}while (prenode.VirtualNode);
							curNode.data = prenode.data;
						} else {
							curNode.data = nextnode.data;
						}
						AbstractComponent absComp = (AbstractComponent) curNode.data;
						for (AbstractComponent segmentCompo : segmentData) {
							
							// Only the first virtual node after a placed component reserves space.
							// No command is added; behalter grows by the height of the last real
							// component read (0 if none yet), which pushes later components in
							// that column down.
							if (((Object) absComp).equals(segmentCompo) && anzVirtualNodes < 2 ) {
								x = curNode.x;
								int yPosition = 0;
								int h = pos.height;
								
								if (!behalter.containsKey(x)) {
									yPosition = Y_PADDING;
									behalter.put(x, h + Y_PADDING);
									
								} else {
									yPosition = behalter.get(x) + Y_PADDING;
									behalter.put(x, behalter.get(x) + h + Y_PADDING);
								}
							}
						}
					}					
				}
			}			
		}		
	}
		


	/**
	 * Get the row constraint for the {@link FPType}-enumeration.
	 * @param type The type to get the row from.
	 * @return The row constraint for the {@link FPType}-enumeration.
	 */
	private int getNodeRowConstraint(FPType type) {
		// Sensor and operating share row 0, actuator is row 1 and controller row 2; UNDEFINED and
		// any other value give -1. A null type throws NullPointerException at the switch.
		switch(type) {
		case SENSOR:
			return(SENSOR_ROW_CONSTRAINT);
		case OPERATING:
			return(OPERATING_ROW_CONSTRAINT);
		case CONTROLLER:
			return(APPLICATION_ROW_CONSTRAINT);
		case ACTUATOR:
			return(ACTUATOR_ROW_CONSTRAINT);			
		case UNDEFINED:
			return(DEFAULT_ROW_CONSTRAINT);
		}
		
		return(DEFAULT_ROW_CONSTRAINT);
	}
	
	/**
	 * Same row mapping for AD block kinds, with APPLICATION in row 2; kinds not listed fall
	 * through to -1.
	 */
	private int getNodeRowConstraint(FunctionBlockKind type) {
		switch(type) {
		case SENSOR:
			return(SENSOR_ROW_CONSTRAINT);
		case OPERATING:
			return(OPERATING_ROW_CONSTRAINT);
		case APPLICATION:
			return(APPLICATION_ROW_CONSTRAINT);
		case ACTUATOR:
			return(ACTUATOR_ROW_CONSTRAINT);
		}
		
		return(DEFAULT_ROW_CONSTRAINT);
	}
}
