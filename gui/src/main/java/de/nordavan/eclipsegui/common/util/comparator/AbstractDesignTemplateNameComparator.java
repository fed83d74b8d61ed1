/*
 * Orders abstract design templates by name, in the case-sensitive order of String.compareTo, so
 * uppercase names sort before lowercase ones.
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import java.util.Comparator;

public class AbstractDesignTemplateNameComparator implements
		Comparator<AbstractDesignTemplateBase> {

	@Override
	public int compare(AbstractDesignTemplateBase o1,
			AbstractDesignTemplateBase o2) {
		return o1.getName().compareTo(o2.getName());
	}

}
