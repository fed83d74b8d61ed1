package de.nordavan.eclipsegui.editor.abstractdesign.tools;

import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEComponentCreationFactory;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Palette entry of a function block type in the abstract design editor. Clicking it starts an
 * {@link ADCreationTool}, which creates a component or, with the modifier keys, a reference;
 * dragging it drops its factory as template.
 */
public class ADCombinedTemplateCreationEntry extends CombinedTemplateCreationEntry {

	/**
	 * @param label
	 *            the name of the entry
	 * @param shortDesc
	 *            the description of the entry
	 * @param factory
	 *            the factory of the function block type, also used as drag template
	 * @param iconSmall
	 *            the small icon
	 * @param iconLarge
	 *            the large icon
	 */
	public ADCombinedTemplateCreationEntry(String label, String shortDesc, ADEComponentCreationFactory factory,
			ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		super(label, shortDesc, factory, factory, iconSmall, iconLarge);
		setToolClass(ADCreationTool.class);
	}
}
