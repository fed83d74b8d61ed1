/*
 * Orders connectors by index from highest to lowest, so index 5 sorts before index 2; equal
 * indices compare as 0.
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.editor.common.model.Connector;

import java.util.Comparator;

public class NumericalDescendingConnectorComparator implements
		Comparator<Connector> {

	@Override
	public int compare(Connector o1, Connector o2) {
		if (o1.getIndex() < o2.getIndex())
			return 1;
		else if (o1.getIndex() > o2.getIndex())
			return -1;
		else
			return 0;
	}

}
