package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.editor.common.model.NamedElement;

import java.util.Comparator;

/**
 * Orders named diagram elements by name, case-sensitive, via String.compareTo.
 */
public class NamedElementComparator implements Comparator<NamedElement> {

	@Override
	public int compare(NamedElement o1, NamedElement o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
