package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.editor.common.model.Connector;

import java.util.Comparator;

/**
 * Orders connectors by index from lowest to highest, e.g. 2 before 5.
 */
public class NumericalAscendingConnectorComparator implements
		Comparator<Connector> {

	@Override
	public int compare(Connector o1, Connector o2) {
		if (o1.getIndex() < o2.getIndex())
			return -1;
		else if (o1.getIndex() > o2.getIndex())
			return 1;
		else
			return 0;
	}

}
