/*
 * Returns ranks by number, creating empty ranks on demand.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import java.util.ArrayList;

public class DiRankList {

	ArrayList<DiRank> ranks = new ArrayList<DiRank>();

	/**
	 * Grows the list with empty ranks up to the index, so getRank(2) on an empty list creates
	 * three ranks.
	 */
	public DiRank getRank(int rank) {
		while (ranks.size() <= rank) {
			ranks.add(new DiRank());
		}
		return ranks.get(rank);
	}

	public int size() {
		return ranks.size();
	}
}
