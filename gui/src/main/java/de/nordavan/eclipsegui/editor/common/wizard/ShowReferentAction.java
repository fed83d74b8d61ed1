/*
 * Builds an action for a component reference in either an abstract or a detailed design diagram;
 * running it opens the editor of the template that holds the referenced element. Each constructor
 * fills exactly one of the two reference fields, and runWithEvent chooses its branch by which
 * field is set. The abstract branch opens the template of a function block instance, and the
 * detailed branch opens the template of a local functional profile instance.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the editor containing the referent of an abstract or detailed design
 * component reference.
 */
public class ShowReferentAction extends Action {
    private static final String    MESSAGE_DIAGLOG_TITLE = Messages.ShowReferentAction_MESSAGE_DIAGLOG_TITLE;
    private static final String    MESSAGE_DIAGLOG_TEXT  = Messages.ShowReferentAction_MESSAGE_DIAGLOG_TEXT;

    /**
     * Exactly one of this field and ddReference is non-null, depending on which constructor ran.
     */
    private ADComponentReference   adReference;
    private DDComponentReference   ddReference;

    public ShowReferentAction(ADComponentReference componentReference) {
	this.adReference = componentReference;
	setImageDescriptor(AutegStyleRegistry.getImageDescriptor("REFERENCE"));
    }

    public ShowReferentAction(DDComponentReference componentReference) {
	this.ddReference = componentReference;
	setImageDescriptor(AutegStyleRegistry.getImageDescriptor("REFERENCE"));
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
	// Passes a null event; runWithEvent never reads its event, so both entry points behave the
	// same.
	runWithEvent(null);
    }

    /**
     * @see org.eclipse.jface.action.Action#runWithEvent(Event)
     */
    public void runWithEvent(Event event) {
	AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider
		.getInstance();
	if (adReference != null) {
	    FunctionBlockInstance referent = adReference
		    .getFunctionBlockReference().getReferent();
	    // A reference whose referent does not resolve opens nothing and shows no message.
	    if (referent != null) {
		referent.getName();
		modelProvider.openAbstractDesignEditor(referent
			.getAbstractDesignTemplate());
	    }
	} else if (ddReference != null) {
	    LocalFunctionalProfileInstance referent = ddReference
		    .getFunctionalProfileRef()
		    .getLocalFunctionalProfileInstance();
	    if (referent != null) {
		referent.getFunctionalProfile().getName();
		modelProvider.openDetailedDesignEditor(referent
			.getDetailedDesignTemplate());
	    }
	}
    }

    /**
     * Returns the first component whose name property equals referentName, or null if none does;
     * every component must carry a non-null name because equals is called on it.
     */
    private AbstractComponent getComponentReferent(
	    List<AbstractComponent> components, String referentName) {
	for (AbstractComponent comp : components) {
	    String compName = (String) comp
		    .getPropertyValue(AbstractComponent.NAME_PROPERTY);
	    if (compName.equals(referentName)) {
		return comp;
	    }
	}
	return null;
    }

    private void openErrorDialog() {
	Shell currentShell = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getShell();
	MessageDialog.openInformation(currentShell, MESSAGE_DIAGLOG_TITLE,
		MESSAGE_DIAGLOG_TEXT);
    }
}
