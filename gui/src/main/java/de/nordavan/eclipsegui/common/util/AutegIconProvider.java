/*
 * Maps model objects to icons from the style registry using instanceof checks. Location subtypes
 * each get their own key, with a generic fallback. Template instances are keyed by the type of
 * their template, and function block instances by the kind of their type. Every unmatched case,
 * including null input, yields null, so callers must handle a missing icon.
 */
package de.nordavan.eclipsegui.common.util;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.location.Area;
import de.nordavan.model.location.Building;
import de.nordavan.model.location.BuildingSection;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Facade;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;
import de.nordavan.model.location.Segment;
import de.nordavan.model.location.Site;
import de.nordavan.model.location.Space;

import org.eclipse.swt.graphics.Image;

/**
 * Provides icons for model elements so that you don't have to do if-instance-ofs all the time.
 *
 */
public class AutegIconProvider {

	public static Image getIcon(Object obj) {
		// Within this branch the first matching subtype wins, and any other Location gets the
		// generic key.
		if (obj instanceof Location) {
			if (obj instanceof Area)
				return AutegStyleRegistry.getIcon("location.AREA"); //$NON-NLS-1$
			else if (obj instanceof Building)
				return AutegStyleRegistry.getIcon("location.BUILDING"); //$NON-NLS-1$
			else if (obj instanceof BuildingSection)
				return AutegStyleRegistry.getIcon("location.BUILDINGSECTION"); //$NON-NLS-1$
			else if (obj instanceof BuildingStorey)
				return AutegStyleRegistry.getIcon("location.BUILDINGSTOREY"); //$NON-NLS-1$
			else if (obj instanceof Facade)
				return AutegStyleRegistry.getIcon("location.FACADE"); //$NON-NLS-1$
			else if (obj instanceof Project)
				return AutegStyleRegistry.getIcon("location.PROJECT"); //$NON-NLS-1$
			else if (obj instanceof Segment)
				return AutegStyleRegistry.getIcon("location.SEGMENT"); //$NON-NLS-1$
			else if (obj instanceof Site)
				return AutegStyleRegistry.getIcon("location.SITE"); //$NON-NLS-1$
			else if (obj instanceof Space)
				return AutegStyleRegistry.getIcon("location.SPACE"); //$NON-NLS-1$
			else
				return AutegStyleRegistry.getIcon("LOCATION"); //$NON-NLS-1$

		} else if (obj instanceof AbstractDesignTemplateInstance) {
			// Template
			AbstractDesignTemplateInstance instance = (AbstractDesignTemplateInstance) obj;
			// Only the template's type matters here; a template that is neither kind falls through
			// to the null return.
			Object template = instance.getTemplate();

			// The segment template test runs before the base template test, so an object
			// satisfying both gets the segment icon.
			if (template instanceof AbstractDesignSegmentTemplate)
				return AutegStyleRegistry.getIcon("ABSTRACTDESIGNSEGMENTTEMPLATE");
			else if (template instanceof AbstractDesignTemplateBase)
				return AutegStyleRegistry.getIcon("ABSTRACTDESIGNTEMPLATE");
		} else if (obj instanceof FunctionBlockInstance) {
			FunctionBlockInstance instance = (FunctionBlockInstance) obj;
			// Requires a type with a non-null kind, since switching on a null enum throws
			// NullPointerException.
			FunctionBlockType.FunctionBlockKind kind = instance.getType().getKind();
			switch (kind) {
			// Sensor and operating blocks share the data source icon.
			case SENSOR:
			case OPERATING:
				return AutegStyleRegistry.getIcon("outline.DATASOURCE"); //$NON-NLS-1$

			case APPLICATION:
				return AutegStyleRegistry.getIcon("outline.DATAPROCESSING"); //$NON-NLS-1$

			case ACTUATOR:
				return AutegStyleRegistry.getIcon("outline.DATASINK"); //$NON-NLS-1$
			// Remaining kinds get no icon.
			default:
				break;
			}
		}

		return null;
	}

}
