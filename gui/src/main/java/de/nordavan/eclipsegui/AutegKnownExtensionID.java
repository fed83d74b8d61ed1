/*
 * Names the known view and editor extensions; toString maps each constant to its extension id
 * string.
 */
package de.nordavan.eclipsegui;

public enum AutegKnownExtensionID {
	REQ_TEMPLATE_VIEW, REQ_EDITOR, FP_TEMPLATE_VIEW, FP_EDITOR;
	
	@Override
	public String toString() {
		switch (this) {
		case REQ_TEMPLATE_VIEW:
			return "de.nordavan.views.requirementtemplateview";
		case REQ_EDITOR:
			return "de.nordavan.editor.requirementeditor";
		case FP_TEMPLATE_VIEW:
			return "de.nordavan.design.floor.workbench.views.FloorPlanTemplateView";
		case FP_EDITOR:
			return "de.nordavan.design.floor.editor.FloorPlanEditor";
		default:
			// No constant reaches this; it throws if a constant is added without a case.
			throw new IllegalStateException("Unknown extension ID!");
		}		
	}
}
