/*
 * Stores layout nodes in an untyped list with a typed getter and a lookup by rank position.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class DiNodeList extends ArrayList<Object> {

	public DiNodeList() {
	}

	public DiNodeList(DiNodeList list) {
		super(list);
	}

	public DiNode getNode(int index) {
		return (DiNode) super.get(index);
	}

	/**
	 * Linear scan that returns the first node with that rank position, or null when none matches.
	 */
	public DiNode getNodeAtRankpos(int rankpos) {
		for (int i = 0; i < this.size(); i++) {
			DiNode node = (DiNode) super.get(i);
			if (node.getRankpos() == rankpos) {
				return node;
			}
		}
		return null;
	}
}
