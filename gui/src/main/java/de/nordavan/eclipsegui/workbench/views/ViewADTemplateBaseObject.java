/*
 * Links abstract design template view objects to ViewTemplateObject: subclasses supply their model
 * template, and getRefTemplate returns that same object cast to the generic TemplateBase type.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.common.TemplateBase;

/**
 * An Abstract Design Template Base View Object.
 */
public abstract class ViewADTemplateBaseObject extends ViewTemplateObject {
	
	public abstract AbstractDesignTemplateBase getRefAbstractDesignTemplateBase();
	
	@Override
	public TemplateBase<AbstractDesignTemplateBase, AbstractDesignTemplateInstance> getRefTemplate() {
		return (TemplateBase) getRefAbstractDesignTemplateBase();
	}

}
