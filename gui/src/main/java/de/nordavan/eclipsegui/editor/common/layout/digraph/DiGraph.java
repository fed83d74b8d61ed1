/*
 * Holds the whole layout graph: the edge, node and rank lists, rank positions, overall size, and
 * the default padding, margin and direction settings. Nodes fall back to the default padding when
 * they have none of their own, and removeEdge undoes an edge's registration on the graph, its
 * nodes and its ports.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

public class DiGraph {

	private int direction = 4;
	private Insets DePadding = new Insets(50, 50, 50, 50);
	private Insets margin = new Insets();

	public DiEdgeList edges = new DiEdgeList();
	public DiNodeList nodes = new DiNodeList();
	public DiRankList ranks = new DiRankList();
	public int[] rankLocations;
	public Dimension size = new Dimension();

	public Insets getDePadding() {
		return DePadding;
	}

	/**
	 * Returns the node's own insets when set; otherwise it returns the shared default object, so
	 * changing that object affects every node without padding.
	 */
	public Insets getPadding(DiNode node) {
		Insets pad = node.getPadding();
		if (pad == null)
			return DePadding;
		return pad;
	}

	public void setPadding(Insets insets) {
		DePadding = insets;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return direction;
	}

	public Insets getMargin() {
		return margin;
	}

	public void setMargin(Insets insets) {
		margin = insets;
	}

	/**
	 * The ports stay in their nodes' InputPort and OutputPort lists even when this was their last
	 * edge.
	 */
	public void removeEdge(DiEdge edge) {
		edges.remove(edge);

		edge.getSourceNode().outgoingEdges.remove(edge);
		edge.getTargetNode().incomingEdges.remove(edge);
		if (edge.getSourcePort() != null)
			edge.getSourcePort().outgoingPortEdges.remove(edge);
		if (edge.getTargetPort() != null)
			edge.getTargetPort().incomingPortEdges.remove(edge);
	}
}
