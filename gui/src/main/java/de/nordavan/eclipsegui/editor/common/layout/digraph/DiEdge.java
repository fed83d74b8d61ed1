/*
 * Holds one directed link between two nodes of the layout graph, optionally tied to a source and
 * target port, plus a payload and a feedback flag. Each constructor registers the edge in its
 * nodes' outgoing and incoming lists, and the port constructor also registers it with both ports.
 * The invert method reverses the edge by undoing these registrations, swapping ends and ports, and
 * registering again. The edge itself holds the only link back to its nodes, so removal from the
 * graph is done elsewhere.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

public class DiEdge {

	private Object data;
	private DiNode source;
	private DiNode target;
	private DiPort targetPort;
	private DiPort sourcePort;

	private boolean isFeedback = false;

	public DiEdge(DiNode source, DiNode target) {
		this(null, source, target);
	}

	public DiEdge(Object data, DiNode source, DiNode target) {
		this.data = data;
		this.source = source;
		this.target = target;
		// These adds make the edge visible to the nodes' neighbour queries; an edge built without
		// them would not take part in the layout.
		source.outgoingEdges.add(this);
		target.incomingEdges.add(this);
	}

	/**
	 * The ports must not be null, since they are dereferenced at once; the payload stays null
	 * here.
	 */
	public DiEdge(DiNode source, DiNode target, DiPort sourcePort, DiPort targetPort) {
		this.source = source;
		this.target = target;

		this.sourcePort = sourcePort;
		this.targetPort = targetPort;

		targetPort.incomingPortEdges.add(this);
		sourcePort.outgoingPortEdges.add(this);

		source.outgoingEdges.add(this);
		target.incomingEdges.add(this);

		// Both lists are re-sorted by the edges' toString text after each add, so edges built this
		// way keep node edge lists ordered by node names rather than by creation order.
		source.outgoingEdges.sort();
		target.incomingEdges.sort();
	}

	public String toString() {
		return new StringBuilder("E(").append(source).append("->").append(target).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Edges added here are appended without re-sorting. Node port lists are only read when both
	 * ports are set, so port-less edges only switch node lists.
	 */
	public void invert() {
		source.outgoingEdges.remove(this);
		target.incomingEdges.remove(this);

		if (this.sourcePort != null && this.targetPort != null) {
			// A port is dropped from its node's port list only when this edge is its last one; a
			// port shared by other edges stays on the node.
			if (this.sourcePort.outgoingPortEdges.size() == 1) {
				source.OutputPort.remove(sourcePort);
			}
			if (this.targetPort.incomingPortEdges.size() == 1) {
				target.InputPort.remove(targetPort);
			}
			this.targetPort.incomingPortEdges.remove(this);
			this.sourcePort.outgoingPortEdges.remove(this);
		}

		DiNode oldTarget = target;
		target = source;
		source = oldTarget;

		DiPort oldTargetPort = this.targetPort;

		this.targetPort = this.sourcePort;
		this.sourcePort = oldTargetPort;

		target.incomingEdges.add(this);
		source.outgoingEdges.add(this);

		if (this.sourcePort != null && this.targetPort != null) {
			// After the swap the former source port joins the new target's input ports and the
			// former target port joins the new source's output ports.
			target.InputPort.add(targetPort);
			source.OutputPort.add(sourcePort);

			this.targetPort.incomingPortEdges.add(this);
			this.sourcePort.outgoingPortEdges.add(this);
		}
	}

	public boolean isFeedback() {
		return this.isFeedback;
	}

	public void setFeedback(boolean value) {
		this.isFeedback = value;
	}

	/**
	 * Any node that is not the source, even one not on this edge, yields the source.
	 */
	public DiNode opposite(DiNode node) {
		if (source == node) {
			return target;
		}
		return source;
	}

	/**
	 * Layer distance, such as source in layer 1 and target in layer 3 giving 2; it is negative
	 * when the edge points to an earlier layer.
	 */
	public int getLength() {
		return target.layernumber - source.layernumber;
	}

	public DiNode getTargetNode() {
		return target;
	}

	public DiNode getSourceNode() {
		return source;
	}

	public DiPort getSourcePort() {
		return this.sourcePort;
	}

	public DiPort getTargetPort() {
		return this.targetPort;
	}
}
