/*
 * Represents one vertex to be placed by the layout, with size, position, layer number, row
 * constraint, sort value and payload, and its incoming and outgoing edge lists. The edge lists are
 * filled by the edge constructors, not by this class. Neighbour lists in the previous and next
 * layer are built lazily from those edge lists and then cached. Input and output port lists are
 * set by copying caller lists.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

public class DiNode {
	/**
	 * Default size is 50 wide and 40 high until setSize replaces it.
	 */
	public int height = 40, width = 50;
	public int x, y;
	private int rankpos;

	public int layernumber;
	public DiEdgeList outgoingEdges = new DiEdgeList();
	public DiEdgeList incomingEdges = new DiEdgeList();

	/**
	 * Stays -1 until setRowConstraint gives another value.
	 */
	public int rowOrder = -1;
	public double sortValue;

	Insets padding;
	public boolean VirtualNode = false;

	int index;

	/**
	 * Null until the first neighbour query, then cached for the rest of the node's life.
	 */
	protected DiNodeList previousLayerConnectedNodes = null;
	protected DiNodeList nextLayerConnectedNodes = null;
	public DiPortList InputPort = null;
	public DiPortList OutputPort = null;

	public Object data;

	public DiNode() {
	}

	public DiNode(Object data) {
		this.data = data;
	}

	public void setSize(Dimension size) {
		width = size.width;
		height = size.height;
	}

	/**
	 * Builds a fresh list each call, replacing any earlier one, and copies every element as it is
	 * from the raw list.
	 */
	public DiPortList setInputPort(List Input) {
		InputPort = new DiPortList();
		for (int i = 0; i < Input.size(); i++) {
			InputPort.add(Input.get(i));
		}
		return InputPort;
	}

	public DiPortList setOutPort(List Output) {
		OutputPort = new DiPortList();
		for (int i = 0; i < Output.size(); i++) {
			OutputPort.add(Output.get(i));
		}
		return OutputPort;
	}

	public void setRowConstraint(int nodeRowConstraint) {
		rowOrder = nodeRowConstraint;
	}

	public int getRowConstraint() {
		return rowOrder;
	}

	@Override
	public String toString() {
		return new StringBuilder("N(").append(data).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public Insets getPadding() {
		return padding;
	}

	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	public int getRankpos() {
		return rankpos;
	}

	public void setRankpos(int pos) {
		rankpos = pos;
	}

	/**
	 * The layer argument is unused. The list is built once, so edges added or inverted later are
	 * not reflected; a node linked by two edges appears twice.
	 */
	public DiNodeList getPreviousLayerConnectedNodes(int layer) {
		if (this.previousLayerConnectedNodes == null) {
			this.previousLayerConnectedNodes = new DiNodeList();

			for (int i = 0; i < incomingEdges.size(); i++) {
				DiEdge edge = incomingEdges.getEdge(i);
				this.previousLayerConnectedNodes.add(edge.getSourceNode());
			}
		}
		return this.previousLayerConnectedNodes;
	}

	public DiNodeList getNextLayerConnectedNodes(int layer) {
		if (this.nextLayerConnectedNodes == null) {
			this.nextLayerConnectedNodes = new DiNodeList();

			for (int i = 0; i < outgoingEdges.size(); i++) {
				DiEdge edge = outgoingEdges.getEdge(i);
				this.nextLayerConnectedNodes.add(edge.getTargetNode());
			}
		}
		return this.nextLayerConnectedNodes;
	}
}
