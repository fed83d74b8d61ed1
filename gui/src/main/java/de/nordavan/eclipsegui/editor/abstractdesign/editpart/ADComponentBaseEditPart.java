/*
 * Edit part for an abstract design component that builds either a schematic figure or an image
 * figure from the model's properties. It keeps that figure in step with model property changes and
 * with workbench-wide general events. For schematic figures it also works out the position of each
 * input and output connector child from the component's size and the label settings. Reference
 * components show an OK or error status depending on whether all their referents are set. Opening
 * such a component runs ShowReferentAction.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart;

import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.policy.ADComponentDeleteEditPolicy;
import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADComponentImageFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADComponentSchematicFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.FigureType;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.CommonEditorProperties;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.figure.AbstractComponentFigure;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.wizard.ShowReferentAction;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

/**
 * EditPart for abstract design components.
 */
public class ADComponentBaseEditPart extends AbstractComponentEditPart implements IAutegObserver {

    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new ADComponentDeleteEditPolicy());
    }

    @Override
    public void removeNotify() {
        // Unregisters from the shared model provider before the inherited teardown, so that no
        // general events reach a part that has been removed from the viewer.
        AutegWorkbenchModelProvider.getInstance().removeGeneralListener(this);
        super.removeNotify();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        // The editor is looked up through the model's "Editor" property. When it is absent,
        // default CommonEditorProperties stand in, so that the label-visibility flags below always
        // have a source.
        AbstractDesignEditor editor = (AbstractDesignEditor) getCastedModel().getPropertyValue("Editor");
        CommonEditorProperties properties = null;
        if (editor != null) {
            properties = editor.getProperties();
        } else {
            properties = new CommonEditorProperties();
        }
        if ("Requested Platform".equals(prop)) {
            refreshConnections();
        }
        // refreshVisuals and refreshChildren run before the labels are updated, and
        // refreshChildren places the connectors again for the current label settings.
        if ("ModelElement.Update".equals(prop)) {
            refreshVisuals();
            refreshChildren();
            if (getCastedModel().getFigureType() == FigureType.SCHEMATIC_FIGURE) {
                ((ADComponentSchematicFigure) getCastedFigure()).updateLabels(properties.isComponentNameSet(),
                        properties.isComponentTypSet());
            }
        }
        if ("Position And Size".equals(prop)) {
            // The figure takes the new bounds directly from the event. It is then refreshed, and
            // refreshChildren places the connectors again for the new height.
            getCastedFigure().setBounds((Rectangle) evt.getNewValue());
            if (getCastedModel().getFigureType() == FigureType.SCHEMATIC_FIGURE) {
                ADComponentSchematicFigure castedFigure = (ADComponentSchematicFigure) getCastedFigure();
                castedFigure.updateLabelSize((Rectangle) evt.getNewValue());
            }
            refreshVisuals();
            refreshChildren();
        }
        if (AbstractComponent.NAME_PROPERTY.equals(prop)) {
            if (getCastedModel().getFigureType() == FigureType.SCHEMATIC_FIGURE) {
                ADComponentSchematicFigure figure = (ADComponentSchematicFigure) getFigure();
                figure.setName((String) evt.getNewValue());
                refreshVisuals();
            }
        }
        // The inherited handling runs last, for every property, including the ones handled above.
        super.propertyChange(evt);
    }

    @Override
    public void handleGeneralEvent(GeneralEvent event) {
        EventTypes eventType = event.getEventType();
        // Any template being added to or removed from a location only triggers a visual refresh.
        if (eventType.equals(EventTypes.TEMPLATE_ADD_TO_LOCATION_EVENT)
                || eventType.equals(EventTypes.TEMPLATE_REMOVED_FROM_LOCATION_EVENT)) {
            refreshVisuals();
        }
        if (eventType.equals(EventTypes.REFERENT_CHANGED)) {
            ADComponentBase compModel = (ADComponentBase) this.getModel();
            if (compModel instanceof ADComponentReference) {
                ADComponentReference rCompModel = (ADComponentReference) compModel;
                // A referent change refreshes this part only when it is a reference and its
                // function block reference equals the event's old value. Other components ignore
                // the event.
                if (rCompModel.getFunctionBlockReference().equals(event.getOldValue())) {
                    refreshVisuals();
                }
            }
        }
    }

    @Override
    protected IFigure createFigure() {
        // The label flags come from the editor's properties, or from default properties when the
        // model has no editor, in the same way as in propertyChange.
        AbstractDesignEditor editor = (AbstractDesignEditor) getCastedModel().getPropertyValue("Editor");
        CommonEditorProperties properties = null;
        if (editor != null) {
            properties = editor.getProperties();
        } else {
            properties = new CommonEditorProperties();
        }

        String compName = (String) getCastedModel().getPropertyValue(AbstractComponent.NAME_PROPERTY);
        String compType = (String) getCastedModel().getPropertyValue("Type");

        FunctionBlockType fbType = getCastedModel().getFunctionBlockInstance().getType();

        Rectangle compPosSize = (Rectangle) getCastedModel().getPropertyValue("Position And Size");
        String[] outPortNames = getCastedModel().getOutputConnectorNames();
        String[] inPortNames = getCastedModel().getInputConnectorNames();
        // Builds and returns a figure only for the schematic and image figure types, and returns
        // null for any other type. Each branch also sets the inherited anchor to a
        // FixedConnectionAnchor on the new figure. Only the schematic figure applies the name and
        // type label flags.
        if (getCastedModel().getFigureType() == FigureType.SCHEMATIC_FIGURE) {
            ADComponentSchematicFigure schematicFigure = new ADComponentSchematicFigure(compName, compType, compPosSize, inPortNames,
                    outPortNames, getCastedModel() instanceof ADComponentReference);
            schematicFigure.createToolTip(fbType);
            schematicFigure.updateLabels(properties.isComponentNameSet(), properties.isComponentTypSet());
            anchor = new FixedConnectionAnchor(schematicFigure);
            return schematicFigure;
        } else if (getCastedModel().getFigureType() == FigureType.IMAGE_FIGURE) {
            ADComponentImageFigure imageFigure = new ADComponentImageFigure(compName, compType, compPosSize, inPortNames, outPortNames,
                    getCastedModel() instanceof ADComponentReference, getCastedModel().getComponentImage());
            imageFigure.createToolTip(fbType);
            anchor = new FixedConnectionAnchor(imageFigure);
            return imageFigure;
        }
        return null;
    }

    @Override
    protected void refreshChildren() {
        super.refreshChildren();
        ADComponentBase castedModel = (ADComponentBase) getModel();
        // Connector positions are computed only for schematic figures. Image figures keep the
        // positions the connectors already hold.
        if (castedModel.getFigureType() == FigureType.SCHEMATIC_FIGURE) {
            refreshChildrenForSchematicFigure();
        }
    }

    @Override
    protected void refreshVisuals() {
        // Only reference components get a status: REFERENCE_OK when isAllReferentSet is true,
        // otherwise REFERENCE_ERROR.
        if (this.getModel() instanceof ADComponentReference) {
            if (((ADComponentReference) this.getModel()).isAllReferentSet()) {
                ((AbstractComponentFigure) this.getFigure())
                        .setReferenceStatus(AbstractComponentFigure.ReferenceStatus.REFERENCE_OK);
            } else {
                ((AbstractComponentFigure) this.getFigure())
                        .setReferenceStatus(AbstractComponentFigure.ReferenceStatus.REFERENCE_ERROR);
            }
        }
        super.refreshVisuals();
    }

    // needed for changes of "Requested Platform"
    private void refreshConnections() {
        // Gathers the source and target connections of every connector child and gives each one
        // its basic color again. An exception on one connection is printed, and the loop goes on
        // with the rest.
        List<Object> connectors = this.getChildren();
        List<ConnectionEditPart> connections = new ArrayList<ConnectionEditPart>();
        for (Object o : connectors) {
            if (o instanceof ConnectorEditPart) {
                ConnectorEditPart c = (ConnectorEditPart) o;
                connections.addAll(c.getSourceConnections());
                connections.addAll(c.getTargetConnections());
            }
        }
        for (ConnectionEditPart conn : connections) {
            try {
                conn.setBasicConnectionColor(conn.getFigure());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshChildrenForSchematicFigure() {
        CommonEditorProperties properties = null;
        AutegEditor editor = (AutegEditor) getCastedModel().getPropertyValue("Editor");
        if (editor != null) {
            properties = editor.getProperties();
        } else {
            properties = new CommonEditorProperties();
        }

        Rectangle rect = (Rectangle) getCastedModel().getPropertyValue("Position And Size");
        // Each visible label row (type, name) takes 16 pixels at the top. Connectors are spread
        // over the height that remains, less one 16-pixel row. Example: height 100 with both
        // labels shown gives startPosition 32, so two inputs have space (100-32-16)/2 = 26. They
        // land at y 32+round(0.5*26)=45 and 32+round(1.5*26)=71.
        int startPosition = 0;
        if (properties.isComponentTypSet()) {
            startPosition += 16;
        }
        if (properties.isComponentNameSet()) {
            startPosition += 16;
        }
        int halfWidth = rect.width / 2;
        // Inputports
        int size = getCastedModel().getInputConnector().size();
        Iterator<AbstractInputConnector> inIter = getCastedModel().getInputConnector().iterator();
        int i = 0;
        // With no connectors the division by zero size gives a value that is never used, because
        // the loop body does not run.
        double space = (double) (rect.height - startPosition - 16) / size;
        while (inIter.hasNext()) {
            Connector connector = inIter.next();
            int y = (int) Math.round((i++ + 0.5) * space);
            // Inputs fill the left half, from x 1 with width halfWidth-2. For a component 80 wide,
            // halfWidth is 40, so each input is 38 wide at x 1 and each output 38 wide at x 41.
            Rectangle connRect = new Rectangle(1, y + startPosition, halfWidth - 2, 16);
            connector.setPosSize(connRect);
        }
        // Outputports
        size = getCastedModel().getOutputConnector().size();
        Iterator<AbstractOutputConnector> outIter = getCastedModel().getOutputConnector().iterator();
        i = 0;
        space = (double) (rect.height - startPosition - 16) / size;
        while (outIter.hasNext()) {
            Connector connector = outIter.next();
            int y = (int) Math.round((i++ + 0.5) * space);
            Rectangle connRect = new Rectangle(halfWidth + 1, y + startPosition, halfWidth - 2, 16);
            connector.setPosSize(connRect);
        }

    }

    private ADComponentBase getCastedModel() {
        return (ADComponentBase) getModel();
    }

    private AbstractComponentFigure getCastedFigure() {
        return (AbstractComponentFigure) getFigure();
    }

    @Override
    public void performRequest(Request req) {
        // The inherited handling runs first. Then an open request, such as a double-click, on a
        // reference component opens its referent.
        super.performRequest(req);

        if (getCastedModel() instanceof ADComponentReference) {
            if (req.getType() == RequestConstants.REQ_OPEN) {
                new ShowReferentAction((ADComponentReference) getCastedModel()).run();
            }
        }
    }

}
