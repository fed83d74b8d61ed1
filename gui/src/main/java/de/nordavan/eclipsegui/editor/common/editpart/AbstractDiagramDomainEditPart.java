package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.editor.common.figure.DiagramDomainFigure;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * The edit part of the root element of the diagram. This is the element at the
 * top of the tree structure.
 * 
 */
public abstract class AbstractDiagramDomainEditPart extends DiagramElementEditPart {
    /**
     * The path of the background image the figure shows.
     */
    private String shownGraphic;

    /**
     * @return the casted model {@link AbstractDiagramDomain}
     */
    private AbstractDiagramDomain getCastedModel() {
        return (AbstractDiagramDomain) getModel();
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List getModelChildren() {
        // A copy is returned, so model changes during a refresh do not affect the list being
        // processed.
        return new ArrayList(getCastedModel().getChildren());
    }

    @Override
    protected IFigure createFigure() {
        return new DiagramDomainFigure();
    }

    /**
     * Shows the model's background image; the figure reads the file only when the path changed.
     */
    @Override
    protected void refreshVisuals() {
        String graphic = getCastedModel().getWorkspaceGraphic();
        if (graphic == null ? shownGraphic != null : !graphic.equals(shownGraphic)) {
            ((DiagramDomainFigure) getFigure()).setImage(graphic);
            shownGraphic = graphic;
        }
    }

    @Override
    protected void createEditPolicies() {
        // The root policy refuses delete requests, so the diagram root cannot be deleted.
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
    }
}
