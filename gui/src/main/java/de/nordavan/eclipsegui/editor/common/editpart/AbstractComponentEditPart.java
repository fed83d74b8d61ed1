package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.editpart.policy.ComponentConnectEditPolicy;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Base class for component edit part
 * 
 */
public abstract class AbstractComponentEditPart extends DiagramElementEditPart {
    /**
     * {@link ConnectionAnchor}, which is used to connect the lines to the
     * component
     */
    protected FixedConnectionAnchor anchor;

    /**
     * The figure's own border while the highlight replaces it, else null.
     */
    private Border normalBorder;

    /**
     * @return the casted model {@link AbstractComponent}
     */
    private AbstractComponent getCastedModel() {
        return (AbstractComponent) getModel();
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ComponentConnectEditPolicy());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Default handling runs first; a change of bounds then also updates the layout and the
        // children.
        super.propertyChange(evt);
        String prop = evt.getPropertyName();

        if ("Position And Size".equals(prop)) {
            refreshVisuals();
            refreshChildren();
        }
        if (AbstractComponent.HIGHLIGHT_PROPERTY.equals(prop)) {
            setHighlighted(Boolean.TRUE.equals(evt.getNewValue()));
        }
    }

    /**
     * Shows or removes the highlight: like a highlighted connection, a 5 pixel line in the
     * selection colour, drawn over the figure without moving its content. One component of a
     * viewer is highlighted at a time, so a new highlight removes the last one.
     */
    private void setHighlighted(final boolean on) {
        final Object last = getViewer().getProperty(AbstractComponent.HIGHLIGHT_PROPERTY);
        if (on && last != this && last instanceof AbstractComponentEditPart) {
            ((AbstractComponentEditPart) last).setHighlighted(false);
        }
        if (on && normalBorder == null) {
            final Border border = normalBorder = getFigure().getBorder();
            getFigure().setBorder(new LineBorder(AutegStyleRegistry.getColor("connection.SELCTION"), 5) {
                @Override
                public Insets getInsets(IFigure figure) {
                    return border.getInsets(figure);
                }
            });
        } else if (!on && normalBorder != null) {
            getFigure().setBorder(normalBorder);
            normalBorder = null;
        }
        if (on || last == this) {
            getViewer().setProperty(AbstractComponent.HIGHLIGHT_PROPERTY, on ? this : null);
        }
    }

    /**
     * Bounds are set as a layout constraint in the parent, so the parent must be a
     * GraphicalEditPart.
     */
    @Override
    protected void refreshVisuals() {
        // Set the position and size of the component
        final Rectangle bounds = (Rectangle) getCastedModel().getPropertyValue("Position And Size");
        ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
    }

    /**
     * Creates the figure of the component
     * 
     * @return the figure of the component
     */
    protected abstract IFigure createFigure();

    @Override
    @SuppressWarnings("rawtypes")
    protected List getModelChildren() {
        // The model's list is returned as it is, not copied like in the container and domain edit
        // parts.
        return getCastedModel().getChildren();
    }

    public ConnectionAnchor getAnchor() {
        // This class never assigns the anchor; subclasses must set it before connections are
        // drawn.
        return anchor;
    }
}
