/*
 * Models a connection point on a node, with a payload, a type string used as its text form, a
 * position, and lists of the edges leaving and entering it. Four lazily built, cached views derive
 * neighbouring ports from those edge lists, either as flat lists or grouped by the node at the
 * other end.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import java.util.HashMap;

public class DiPort {

	private Object data;
	private String type;
	private int portPos;

	protected DiPortList previousLayerConnectedPorts = null;
	protected DiPortList nexLayerConnectedPorts = null;
	/**
	 * Both maps are keyed by DiNode, which keeps Object identity equality, so each distinct node
	 * object gets its own entry.
	 */
	protected HashMap<DiNode, DiPortList> preLayerConnectedPorts = null;
	protected HashMap<DiNode, DiPortList> nextLayerConnectedPorts = null;

	public DiEdgeList outgoingPortEdges = new DiEdgeList();
	public DiEdgeList incomingPortEdges = new DiEdgeList();

	public DiPort() {}

	public DiPort(Object data, String type) {
		this.data = data;
		this.type = type;
	}

	public String toString() {
		return type;
	}

	public void setPortpos(int pos) {
		portPos = pos;
	}

	public int getPortPos() {
		return portPos;
	}

	/**
	 * Built once from outgoing edges and cached, ignoring the layer argument; it holds each edge's
	 * target port, duplicates included.
	 */
	public DiPortList getnexLayerConnectedPorts(int layer) {
		if (nexLayerConnectedPorts == null) {
			nexLayerConnectedPorts = new DiPortList();

			for (int i = 0; i < outgoingPortEdges.size(); i++) {
				DiEdge edge = outgoingPortEdges.getEdge(i);
				nexLayerConnectedPorts.add(edge.getTargetPort());
			}
		}
		return nexLayerConnectedPorts;
	}

	public DiPortList getPreviousLayerConnectedPorts(int layer) {
		if (previousLayerConnectedPorts == null) {
			previousLayerConnectedPorts = new DiPortList();

			for (int i = 0; i < incomingPortEdges.size(); i++) {
				DiEdge edge = incomingPortEdges.getEdge(i);
				previousLayerConnectedPorts.add(edge.getSourcePort());
			}
		}
		return previousLayerConnectedPorts;
	}

	/**
	 * Groups target ports by target node: two edges from this port to node B and one to C give B
	 * mapped to two ports and C to one. The result is cached on first call.
	 */
	public HashMap<DiNode, DiPortList> getNextLayerConnectedPorts(int layer) {
		if (nextLayerConnectedPorts == null) {
			nextLayerConnectedPorts = new HashMap<DiNode, DiPortList>();

			DiPortList Portlist = new DiPortList();
			DiNode Node = new DiNode();
			for (int i = 0; i < outgoingPortEdges.size(); i++) {
				DiEdge edge = outgoingPortEdges.getEdge(i);
				Node = edge.getTargetNode();
				if (nextLayerConnectedPorts.containsKey(Node)) {
					Portlist = nextLayerConnectedPorts.get(Node);
					Portlist.add(edge.getTargetPort());
					nextLayerConnectedPorts.put(Node, Portlist);
				} else {
					Portlist = new DiPortList();
					Portlist.add(edge.getTargetPort());
					nextLayerConnectedPorts.put(Node, Portlist);
				}
			}
		}
		return nextLayerConnectedPorts;
	}

	/**
	 * Mirrors the grouping above for incoming edges, mapping each source node to the source ports
	 * that feed this port.
	 */
	public HashMap<DiNode, DiPortList> getPrevLayerConnectedPorts(int layer) {
		if (preLayerConnectedPorts == null) {
			preLayerConnectedPorts = new HashMap<DiNode, DiPortList>();

			DiPortList Portlist = null;
			DiNode Node = new DiNode();
			for (int i = 0; i < incomingPortEdges.size(); i++) {
				DiEdge edge = incomingPortEdges.getEdge(i);
				Node = edge.getSourceNode();
				if (preLayerConnectedPorts.containsKey(Node)) {
					Portlist = preLayerConnectedPorts.get(Node);
					Portlist.add(edge.getSourcePort());
					preLayerConnectedPorts.put(Node, Portlist);
				} else {
					Portlist = new DiPortList();
					Portlist.add(edge.getSourcePort());
					preLayerConnectedPorts.put(Node, Portlist);
				}
			}
		}
		return preLayerConnectedPorts;
	}
}
