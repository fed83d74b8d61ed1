/*
 * Holds the nodes of one layer, with the layer's position, width and paddings.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

public class DiRank extends DiNodeList {

	private static final long serialVersionUID = -3182314076817052037L;

	public int 	leftPadding,
			rightPadding;
	public int 	width;
	int loc, total;

	void add(DiNode n) {
		super.add(n);
	}

	public int count() {
		return super.size();
	}

	/**
	 * Gives every node in the rank the same x and width.
	 */
	public void setDimension(int loc, int width) {
		this.width = width;
		this.loc = loc;
		for (int i = 0; i < size(); i++) {
			DiNode n = getNode(i);
			n.x = loc;
			n.width = width;
		}
	}

	/**
	 * Each node gets a band twice its edge count clamped to 1 through 5, and its index is the
	 * band's middle. With edge counts 0, 3 and 7, the clamped counts are 1, 3 and 5, giving
	 * indices 1, 5 and 13 and a total of 18.
	 */
	void assignIndices() {
		int mag;
		total = 0;
		for (int i = 0; i < size(); i++) {
			DiNode node = getNode(i);
			mag = Math.max(1, node.incomingEdges.size() + node.outgoingEdges.size());
			mag = Math.min(mag, 5);
			total += mag;
			node.index = total;
			total += mag;
		}
	}
}
