package de.nordavan.eclipsegui.editor.common.layout;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentSetConstraintCommand;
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

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.EdgeList;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Implementation of AutegLayout. An object of this class can layout a
 * logical flow structure in the automation engineering plugins. Please set
 * a diagram container or component list first via {@link setComponentsToLayout()}
 * before requesting a layout.
 */
public class DGLayout implements AutegLayout {

	/** The row constraint used to set the nodeconstraint of a single node.<br>
	    This number means that the node has no specified row.*/
	private final static int DEFAULT_ROW_CONSTRAINT = -1;
	/** The row constraint used to set the nodeconstraint of a single node.<br>
	    This number means that the node is in row 0.*/
	private final static int SENSOR_ROW_CONSTRAINT = 0;
	/** The row constraint used to set the nodeconstraint of a single node.<br>
    This number means that the node is in row 0.*/
	private final static int OPERATING_ROW_CONSTRAINT = 0;
    /** The row constraint used to set the nodeconstraint of a single node.<br>
        This number means that the node is in row 2.*/
	private final static int APPLICATION_ROW_CONSTRAINT = 2;
    /** The row constraint used to set the nodeconstraint of a single node.<br>
        This number means that the node is in row 1.*/
	private final static int ACTUATOR_ROW_CONSTRAINT = 1;
	/** The X paddings for cells in the layout. */
	private static int X_PADDING = 50;
	/** The Y paddings for cells of same height in the layout. */
	private static int Y_PADDING = 20;

	private List<AbstractComponent> componentsToLayout = null;


	/**
	 * Set the components which should be layouted.
	 * Please give all components, including connections.
	 * Always before a call of {@link getLayoutLCommand()}
	 * @param diagramRoot The root object of a diagram supplying
	 * 		  this method with all components.
	 */
	@Override
	public void setComponentsToLayout(AbstractDiagramDomain diagramRoot) {
		this.componentsToLayout = diagramRoot.getAllComponents();
	}

	/**
	 * Set the components which should be layouted.
	 * Please give all components, including connections.
	 * Always before a call of {@link getLayoutLCommand()}
	 * @param containterToLayout The container which should be layouted.
	 */
	@Override
	public void setComponentsToLayout(AbstractComponentContainer containterToLayout) {
		this.componentsToLayout = containterToLayout.getAbstractComponents();
	}

	/**
	 * Set the components which should be layouted.
	 * Please give all components, including connections.
	 * Always before a call of {@link getLayoutLCommand()}
	 * @param componentsToLayout The components which should be layouted.
	 */
	@Override
	public void setComponentsToLayout(List<AbstractComponent> componentsToLayout) {
		// The list reference itself is kept, so changes to that list before the layout runs are
		// included.
		this.componentsToLayout = componentsToLayout;
	}

	/**
	 * Method which returns a graph of a passed list of components.
	 * @param components
	 *            is the passed list which defines the structure of origin graph
	 * @param subGraphData
	 *            is a map which should contain the sub diagrams of a diagram built through more
	 *            than one template
	 * @return returns a {@link DirectedGraph} which represents the passed reference structure
	 * @throws RuntimeException is thrown if a component has an unknown type
	 */
	private DirectedGraph createDirectedGraph(List<AbstractComponent> components,
	        Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData) throws RuntimeException {
		NodeList nodeList = new NodeList();
		Map<AbstractComponent, Node> componentNodeMap = new HashMap<>();
		/* create the nodes list and adapt a map for faster handling of keys and their associated nodes */
		createNodes(components, componentNodeMap, nodeList, subGraphData);
		EdgeList edgeList = new EdgeList();
		/* add the connectionlist to the graph */
		createEdges(componentNodeMap, edgeList);
		DirectedGraph directedGraph = new DirectedGraph();
		directedGraph.nodes = nodeList;
		directedGraph.edges = edgeList;
		return directedGraph;
	}

	/**
	 * The method for adding all Edges from the passed list of components in a {@link EdgeList}.
	 * @param componentNodeMap Map Object which is used for having fast access to associated {@link Node} s
	 * @param edgeList List which receives the edges between connected components
	 */
	private void createEdges(Map<AbstractComponent, Node> componentNodeMap
	        , EdgeList edgeList) {
	    // add connections
        for (AbstractComponent sourceComponent : componentNodeMap.keySet()) {
            for (AbstractOutputConnector outputConnector : sourceComponent.getOutputConnector()) {
                for (AConnection connection : outputConnector.getConnections()) {
                    AbstractComponent targetComp = (AbstractComponent) connection.getTargetConnector()
                            .getPropertyValue("parent component");
                    // A connection from an actuator back to a sensor, operating or application
                    // block is left out, as is the DD equivalent (operating, sensor, controller).
                    // Such connections therefore do not influence the ranking. A connection
                    // between one AD and one DD component is always kept.
                    if (checkSourceTarget(sourceComponent, targetComp)) {
                        Node sourceNode = componentNodeMap.get(sourceComponent);
                        Node targetNode = componentNodeMap.get(targetComp);
                        // A connection whose target is outside the components being laid out has
                        // no node, so it is skipped rather than becoming an edge to a node the
                        // graph lacks.
                        if (sourceNode != null && targetNode != null) {
                            // Duplicate connections between the same pair produce duplicate edges.
                            Edge newEdge = new Edge(sourceNode, targetNode);
                            edgeList.add(newEdge);
                        }
                    }
                }
            }
        }
	}

	/**
	 * Method for creating all nodes.
	 *
	 * @param components
	 *            is a list with all {@link AbstractComponent} s inside the actual diagram
	 * @param componentNodeMap
	 *            is a map in which should be stored an {@link AbstractComponent} as well as
	 *            the associated {@link Node}
	 * @param nodeList
	 *            is the list where all the nodes needed for layouting
	 * @param subGraphData
	 *            is a map which should contain the sub diagrams of a diagram built through more
	 *            than one template
	 */
	private void createNodes(List<AbstractComponent> components,
	        Map<AbstractComponent, Node> componentNodeMap, NodeList nodeList,
	        Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData) {
		for (AbstractComponent component : components) {
			// Create a node which knows the component
			Node curNode = new Node(component);
			// get data of actual node
			Rectangle pos = (Rectangle) component.getPropertyValue("Position And Size");
			curNode.x = pos.x;
			curNode.y = pos.y;
			curNode.width = pos.width;
			curNode.height = pos.height;
			//checking if component is from typ AD or DD
			if (component instanceof ADComponentBase) {
				ADComponentBase compoBase = (ADComponentBase) component;
				// collect the components per abstract design template
				if(subGraphData != null) {
					saveDataForSegments(component, subGraphData);
				}
				FunctionBlockKind functionBlockKind = compoBase.getFunctionBlockInstance().getKind();
				// Sensors and operating blocks share row 0, actuators use row 1 and application
				// blocks row 2. A value of -1 leaves the row to the layout.
				curNode.setRowConstraint(getNodeRowConstraint(functionBlockKind));
			} else if (component instanceof DDComponentBase) {
				FPType profileType = ((DDComponentBase) component).getFuncProfileIns().getFunctionalProfile().getType();
				curNode.setRowConstraint(getNodeRowConstraint(profileType));
			} else {
				// Every entry must be an AD or DD component. A single other entry aborts the whole
				// layout, and no command is produced.
				throw new RuntimeException("Unknown component type");
			}
			componentNodeMap.put(component, curNode);
			nodeList.add(curNode);
		}
	}

	/**
	 * Method for saving needed data to map which is used for finding
	 * all sub diagrams knowing same parent.
	 *
	 * @param component
	 *            is the actual component which should be checked
	 * @param subGraphData
	 *            Map with needed data
	 */
	private void saveDataForSegments(AbstractComponent component,
	        Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData) {
		ADComponentBase compoBase = (ADComponentBase) component;
		if (compoBase instanceof ADComponent) {
			ADComponent adCompB = (ADComponent) compoBase;
			AbstractDesignTemplateBase adT =
					adCompB.getFunctionBlockInstance().getAbstractDesignTemplate();
			compoBase.getFunctionBlockInstance();

			// Components are grouped by template. The HashMap accepts a null template as a group
			// of its own.
			if (subGraphData.containsKey(adT)) {
				List<AbstractComponent> listTemp = subGraphData.get(adT);
				listTemp.add(component);
			} else {
				List<AbstractComponent> listTemp =
						new ArrayList<AbstractComponent>();
				listTemp.add(component);
				subGraphData.put(adT, listTemp);
			}
		}
	}

	/**
	 * Method for checking whether 2 function blocks depend on each other or not.
	 * (used to check whether an actuator should be connected to a sensor or operating)
	 * @param sourceComp
	 *            is the source of the passed connection
	 * @param targetComp
	 *            is the target of the passed connection
	 * @return true if the connection should be created and false if the connection
	 *         has to be suppressed.
	 */
	@SuppressWarnings("null")
    private boolean checkSourceTarget(AbstractComponent sourceComp, AbstractComponent targetComp) {
	    //check AD
		if (sourceComp instanceof ADComponentBase && targetComp instanceof ADComponentBase) {
			FunctionBlockKind sourceKind = ((ADComponentBase) sourceComp)
					.getFunctionBlockInstance().getKind();
			FunctionBlockKind targetKind =
					((ADComponentBase) targetComp)
					.getFunctionBlockInstance().getKind();
			// APPLICATION here plays the part that CONTROLLER plays for DD components, matching
			// the row 2 mapping.
			if (sourceKind == FunctionBlockKind.ACTUATOR
					&& (targetKind == FunctionBlockKind.SENSOR
					|| targetKind == FunctionBlockKind.OPERATING
					|| targetKind == FunctionBlockKind.APPLICATION)) {
				return false;
			}
		//check DD
		} else if (sourceComp instanceof DDComponentBase && targetComp instanceof DDComponentBase) {
		    FPType sourceType = ((DDComponentBase) sourceComp).getFuncProfileIns().getFunctionalProfile().getType();
		    FPType targetType = ((DDComponentBase) targetComp).getFuncProfileIns().getFunctionalProfile().getType();

			if (sourceType == FPType.ACTUATOR && (targetType == FPType.OPERATING
			        || targetType == FPType.SENSOR
			        || targetType == FPType.CONTROLLER)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The method which did the layout process and returns the needed commands.
	 * @return a {@link CompoundCommand} which can be executed for doing the layout
	 * @throws RuntimeException
	 *            might throw an exception if the used nodes or edges are not valid
	 */
	@Override
	public CompoundCommand getLayoutLCommand() throws RuntimeException {
	    // Every setter stores its argument, so a setter given null also ends up here.
	    if (this.componentsToLayout == null) {
	        throw new IllegalStateException("Please set the components to be layouted first.");
	    }

		CompoundCommand result = new CompoundCommand();
		// The map is always non-null here, so createNodes always collects segments on this path.
		Map<AbstractDesignTemplateBase, List<AbstractComponent>> subGraphData = new HashMap<>();
		DirectedGraph directedGraph = createDirectedGraph(this.componentsToLayout, subGraphData);
		layoutGraph(directedGraph);
		// subGraphData is filled only for ADComponent instances, so a pure DD diagram always takes
		// the else branch.
		Set<AbstractDesignTemplateBase> segments = subGraphData.keySet();

		/* check whether list is filled with more than one diagram and
		 * if yes, then order each found diagram */
		if (segments.size() > 1) {
			for (AbstractDesignTemplateBase key : segments) {
				List<AbstractComponent> segment =
						subGraphData.get(key);
				orderSegmentComponents(segment, directedGraph, result);
			}
		} else {
			/*
			 * add the new position of all components to the result so the components
			 * will be simply placed after executing the command
			 */
			Rectangle pos = new Rectangle();
			// Without segments every node takes both x and y from the graph layout; width and
			// height keep their current values.
			for (Object temp : directedGraph.nodes) {
				Node curNode = (Node) temp;
				// get old pos data, form new Rect and add them to result
				pos = (Rectangle) ((AbstractComponent) curNode.data).getPropertyValue("Position And Size");
				pos.x = curNode.x;
				pos.y = curNode.y;
				result.add(new ComponentSetConstraintCommand(((AbstractComponent) curNode.data), pos));
			}
		}
		return result;
	}

	/**
	 * Method for ordering of all sub diagrams knowing same parent.
	 *
	 * @param segmentData
	 *            contains for all found sub diagrams components to be layouted.
	 * @param directedGraph
	 *            contains all nodes which have already been layouted
	 * @param result
	 *            is the command object which should be used with supplying the new model data
	 *            to the UI via GEF
	 */
	private void orderSegmentComponents(
	        List<AbstractComponent> segmentData, DirectedGraph directedGraph,
	        CompoundCommand result) {
		Rectangle pos = new Rectangle();
		// A new map is made for each segment, so every template's components start stacking at
		// Y_PADDING again. Only x comes from the graph layout; the y it computed is dropped.
		Map<Integer, Integer> behalter = new HashMap<>();
		for (AbstractComponent segmentCompo : segmentData) {
			for (Object node : directedGraph.nodes) {
				Node curNode = (Node) node;
				AbstractComponent absComp = (AbstractComponent) curNode.data;
				// Each segment component scans all graph nodes. The break means a component gets
				// at most one command, even if it appears twice in the node list.
				if (absComp.equals(segmentCompo)) {
					// get old pos data, form new Rect and add them
					pos = (Rectangle) ((AbstractComponent) curNode.data).getPropertyValue("Position And Size");
					Integer x = curNode.x;
					int yPosition = 0;
					int h = pos.height;
					// behalter maps a column x to the bottom edge of the last component stacked
					// there. With Y_PADDING 20, a first component of height 40 gets y 20 and
					// stores 60. A second of height 30 gets y 80 and stores 110. A third gets y
					// 130.
					if (!behalter.containsKey(x)) {
						yPosition = Y_PADDING;
						behalter.put(x, h + Y_PADDING);
					} else {
						yPosition = behalter.get(x) + Y_PADDING;
						behalter.put(x, behalter.get(x) + h + Y_PADDING);
					}
					pos.x = curNode.x;
					pos.y = yPosition;
					result.add(new ComponentSetConstraintCommand(((AbstractComponent) curNode.data), pos));
					break;
				}
			}
		}
	}

	/**
	 * Inner method which takes the new directedGraph structure and applies the layout of
	 * this type of layout.
	 * @param graph The graph to layout.
	 */
	private void layoutGraph(DirectedGraph graph) {

		//------------------------Direction-------------------------
		/*
		 * Sets the direction of the graph.
		 * Direction constants may be found in {@link PositionConstants}.
		 * valid direction constants are: NORTH, SOUTH, EAST, WEST, NONE
		 */
		graph.setDirection(PositionConstants.EAST);

		// Insets are top, left, bottom, right, so each node gets 20 above, 50 to the left and 10
		// below and to the right.
		graph.setDefaultPadding(new Insets(Y_PADDING, X_PADDING, 10, 10));

		//in the Class "DirectedGraphLayout" all steps for layouting blueprint will be done
		DirectedGraphLayout layouter = new DirectedGraphLayout();

		//uses the setings for layouting
		layouter.visit(graph);
	}

	/**
	 * Methode for getting the row constraint for the types of {@link FPType}.
	 * This will be a int for stating a node should be in special line,
	 * so the layout will be set more linearly.
	 *
	 * @param type
	 *            is the functional profile type which should be used
	 * @return the int with the row constraint of the node.
	 */
	private int getNodeRowConstraint(FPType type) {
		// A null type throws NullPointerException at the switch. UNDEFINED and any unlisted
		// constant both give -1.
		switch (type) {
		case SENSOR:
			return SENSOR_ROW_CONSTRAINT;
		case OPERATING:
			return OPERATING_ROW_CONSTRAINT;
		case ACTUATOR:
			return ACTUATOR_ROW_CONSTRAINT;
		case CONTROLLER:
			return APPLICATION_ROW_CONSTRAINT;
		case UNDEFINED:
			return DEFAULT_ROW_CONSTRAINT;
		default:
			return DEFAULT_ROW_CONSTRAINT;
		}
	}

	/**
	 * Methode for getting the row constraint for the types of {@link FunctionBlockKind}.
	 * This will be a int for stating a node should be in special line,
	 * so the layout will be set more linearly.
	 *
	 * @param type
	 *            is the fb type object which should be used
	 * @return the int with the row constraint of the node.
	 */
	private int getNodeRowConstraint(FunctionBlockKind type) {
		// A null kind throws NullPointerException at the switch. Any kind not listed gives -1.
		switch (type) {
		case SENSOR:
			return SENSOR_ROW_CONSTRAINT;
		case OPERATING:
			return OPERATING_ROW_CONSTRAINT;
		case ACTUATOR:
			return ACTUATOR_ROW_CONSTRAINT;
		case APPLICATION:
			return APPLICATION_ROW_CONSTRAINT;
		default:
			return DEFAULT_ROW_CONSTRAINT;
		}
	}
}
