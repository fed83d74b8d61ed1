package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.workbench.views.ViewObject;

import java.util.Comparator;

/**
 * Orders the objects of the workbench views by name, case-sensitive, via String.compareTo.
 */
public class ViewObjectComparator implements Comparator<ViewObject> {

	@Override
	public int compare(ViewObject o1, ViewObject o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
