package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADFunctionComponentContainer;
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

			// Between two containers, only a system container before a function container gets a
			// distinct order; every other pair of containers counts as equal.
			if (o1 instanceof ADSystemComponentContainer
					&& o2 instanceof ADFunctionComponentContainer)
				return -1;
			else
				return 0;

		} else {
			// Any pair that is not two containers falls back to name order.
			return new NamedElementComparator().compare(o1, o2);
		}
	}
}
