package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSystemComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.NamedElement;

import java.util.Comparator;

/**
 * This Comparator can be used to order the content of a ComponentContainer.
 */
public class ContainerContentsComparator implements Comparator<NamedElement> {

	@Override
	public int compare(NamedElement o1, NamedElement o2) {
		if (o1 instanceof AbstractComponentContainer
				&& o2 instanceof AbstractComponentContainer) {

			// Between two containers, a system container comes before any other container;
			// every other pair of containers counts as equal.
			return Integer.compare(containerRank(o1), containerRank(o2));

		} else if (o1 instanceof AbstractComponentContainer
				|| o2 instanceof AbstractComponentContainer) {
			// Containers come before all other elements.
			return o1 instanceof AbstractComponentContainer ? -1 : 1;
		} else {
			// Any pair without a container falls back to name order.
			return new NamedElementComparator().compare(o1, o2);
		}
	}

	private static int containerRank(NamedElement e) {
		return e instanceof ADSystemComponentContainer ? 0 : 1;
	}
}
