package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;

import java.util.Comparator;

/**
 * This Comparator should only be used for ViewTemplateInstanceObjects with a
 * TemplateObject that are all of the same type (e.g. RQT, ADT, FPT, ...)
 */
public class ViewTemplateInstanceObjectComparator implements
		Comparator<ViewTemplateInstanceObject> {

	@Override
	public int compare(ViewTemplateInstanceObject o1,
			ViewTemplateInstanceObject o2) {

		// getTemplateObject() must not return null here, because it is dereferenced before the
		// type check.
		DesignTemplateType o1Type = o1.getTemplateObject().getDesignTemplateType();
		DesignTemplateType o2Type = o2.getTemplateObject().getDesignTemplateType();

		if (o1Type != null && o2Type != null) {
			// elements with the same type are sorted by their names
			int typeCompare = o1Type.index() - o2Type.index();

			if (typeCompare == 0) {
				return o1.getName().compareTo(o2.getName());
			} else {
				// Different types are ordered by type index, lower first; when all share one type,
				// as the class note asks, only names decide.
				return typeCompare;
			}
		} else {			
			// anything went wrong
			return 0;
		}		
	}
}
