/*
 * Creates palette edit parts for the abstract design editor. Entries of type
 * ADCombinedTemplateCreationEntry get a ToolEntryEditPart whose tooltip leaves out the entry name.
 * Every other entry goes to the standard PaletteEditPartFactory.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.editor.abstractdesign.tools.ADCombinedTemplateCreationEntry;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.internal.ui.palette.editparts.ToolEntryEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteEditPartFactory;

/**
 * A factory used to create the EditParts for the palette model of the
 * abstract design editor.
 * 
 */
public class ADEditorPaletteEditPartFactory extends PaletteEditPartFactory {

	@Override
	public EditPart createEditPart(final EditPart parentEditPart,
			final Object model) {
		if (model instanceof ADCombinedTemplateCreationEntry) {
			return new ToolEntryEditPart((PaletteEntry) model) {

				@Override
				protected boolean nameNeededInToolTip() {
					// These entries' descriptions already end with the function block name, so
					// adding the name would show it twice in the tooltip.
					return false;
				}
			};
		}
		return super.createEditPart(parentEditPart, model);
	}

}
