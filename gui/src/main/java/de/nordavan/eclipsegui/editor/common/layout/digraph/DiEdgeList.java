/*
 * Keeps edges in an untyped list and adds a typed getter and an in-place sort by the edges' text
 * form.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("serial")
public class DiEdgeList extends ArrayList<Object> {

	public DiEdge getEdge(int index) {
		return (DiEdge) super.get(index);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public DiEdgeList sort() {
		// the list only holds DiEdge instances
		Collections.sort((ArrayList) this, Comparator);
		return this;
	}

	/**
	 * Compares the toString text, such as "E(N(a)->N(b))", so edges order by the data of their
	 * source and then target nodes; Collections.sort is stable, so equal texts keep their order.
	 */
	private static Comparator<DiEdge> Comparator = new Comparator<DiEdge>() {
		@Override
		public int compare(DiEdge bn1, DiEdge bn2) {
			return bn1.toString().compareTo(bn2.toString());
		}
	};

}
