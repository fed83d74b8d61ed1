/*
 * Builds an action from a local functional profile instance. The action opens the abstract design
 * editor of the profile's template and selects the edit parts of every component whose function
 * block belongs to the profile's function block combination. The constructor resolves the template
 * and snapshots the combination's blocks into a set. run opens the editor, walks all diagram
 * components and maps the matching ones to edit parts through the viewer's registry.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the abstract design editor of a functional profile's template and
 * selects the components whose function blocks belong to the profile's
 * function block combination.
 */
public class ShowFunctionBlocksAction extends Action {

    /**
     * Resolved once in the constructor through the detailed design template, so run does not read
     * the profile again.
     */
    private AbstractDesignTemplate targetTemplate;
    /**
     * Stays null when the profile has no function block combination; run then matches no component
     * and the viewer ends up with an empty selection.
     */
    private Set<FunctionBlock>     fbiSet = null;

    public ShowFunctionBlocksAction(LocalFunctionalProfileInstance fpInst) {
        DetailedDesignTemplate ddTemplate = fpInst.getDetailedDesignTemplate();
        this.targetTemplate = ddTemplate.getAbstractDesignTemplate();
        if (fpInst.getFBCombination() != null) {
            List<FunctionBlock> functionBlocks = fpInst.getFBCombination()
                    .getFunctionBlocks();
            if (functionBlocks == null) {
                fbiSet = Collections.emptySet();
            } else {
                // Copied into a HashSet so each component's lookup in run is a hash check rather
                // than a list scan; matching relies on FunctionBlock equality.
                fbiSet = new HashSet<>(functionBlocks);
            }
        }

        setText(Messages.ShowFunctionBlocksAction_ACTION_TEXT);
        setToolTipText(Messages.ShowFunctionBlocksAction_ACTION_TOOLTIP);
        setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_BACK"));
    }

    @Override
    public void run() {
        AbstractDesignEditor targetEditor = AutegWorkbenchModelProvider
                .getInstance().openAbstractDesignEditor(targetTemplate);

        GraphicalViewer viewer = (GraphicalViewer) targetEditor
                .getAdapter(GraphicalViewer.class);

        List<ADComponentBaseEditPart> epSet = new ArrayList<>();
        ADDiagramDomain domain = (ADDiagramDomain) targetEditor.getModel();
        for (AbstractComponent component : domain.getAllComponents()) {
            ADComponentBase adComponent = (ADComponentBase) component;
            FunctionBlock fbIns = adComponent.getFunctionBlockInstance();
            if (fbiSet != null && fbiSet.contains(fbIns)) {
                // The registry maps model objects to their edit parts, so a matching component's
                // edit part is found without walking the viewer's tree.
                ADComponentBaseEditPart componentEP = (ADComponentBaseEditPart) viewer
                        .getEditPartRegistry().get(adComponent);
                epSet.add(componentEP);
            }
        }
        // The new selection replaces any previous one; when nothing matched, the viewer's
        // selection is cleared.
        StructuredSelection selection = new StructuredSelection(epSet);
        viewer.setSelection(selection);
    }

}
