package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.template.AbstractDesignTemplateView;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the abstract design editor of the {@link AbstractDesignTemplate}
 * belonging to a {@link DetailedDesignTemplate} and selects it in the
 * {@link AbstractDesignTemplateView}.
 */
public class ShowADTemplateAction extends Action {

    /**
     * Resolved once in the constructor, so a later change to the detailed design template's link
     * is not followed.
     */
    private AbstractDesignTemplate targetTemplate;

    public ShowADTemplateAction(DetailedDesignTemplate ddTemplate) {
        this.targetTemplate = ddTemplate.getAbstractDesignTemplate();
        setText(Messages.ShowADTemplateAction_ACTION_TEXT);
        setToolTipText(Messages.ShowADTemplateAction_ACTION_TOOLTIP);
    }

    @Override
    public void run() {
        AutegWorkbenchModelProvider.getInstance().openAbstractDesignEditor(
                targetTemplate);
        // findView returns null when the view is not open in the active page, so the selection is
        // skipped when the template view is not open.
        AbstractDesignTemplateView templateView = (AbstractDesignTemplateView) PlatformUI
                .getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .findView("de.inf.tu-dresden.auteg.views.abstractdesigntemplateview");
        // The view is activated after the editor is opened, so the view ends up as the active
        // part.
        if (templateView != null) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .activate(templateView);
            templateView.selectAbstractDesignTemplate(targetTemplate);
        }
    }

}
