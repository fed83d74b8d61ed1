/*
 * Draws an AConnection as a polyline with an arrowhead, routed by an AutegConnectionRouter
 * obtained from the diagram's root figure. The line's colour, width and arrow size come from the
 * model's calculateStatus, in a normal form and a wider highlighted form. While active, the part
 * listens to its model and redraws on every property change. Model bendpoints become relative
 * bendpoints unless a Manhattan router is set. Some statuses also recolour other connections
 * across the diagram, namely those in this model's gateway-incompatible set.
 */
package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ConnectionDeleteCommand;
import de.nordavan.eclipsegui.editor.common.editpart.policy.ConnectionHighlightPolicy;
import de.nordavan.eclipsegui.editor.common.layout.router.AutegConnectionRouter;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.ConnectionBendpoint;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Color;

public class ConnectionEditPart extends AbstractConnectionEditPart implements
		 PropertyChangeListener {
	/**
	 * Each colour is looked up once from the style registry when the class loads, and every
	 * instance shares it.
	 */
	private static final Color STATUS_SUITABLE_COLOR = AutegStyleRegistry
			.getColor("connection.STATUS_SUITABLE");

	private static final Color STATUS_UNSUITABLE_COLOR = AutegStyleRegistry
			.getColor("connection.STATUS_UNSUITABLE");

	private static final Color STATUS_SYNTACTIC_INTEROPERABLE_COLOR = AutegStyleRegistry
			.getColor("connection.STATUS_SYNTACTIC_INTEROPERABLE");
	
	private static final Color STATUS_SEMANTIC_SYNTACTIC_INTEROPERABLE  = AutegStyleRegistry
			.getColor("connection.STATUS_SEMANTIC_SYNTACTIC_INTEROPERABLE");
	

	private static final Color STATUS_GATEWAY = AutegStyleRegistry
			.getColor("connection.STATUS_GATEWAY");

	private static final Color SELECTION_COLOR = AutegStyleRegistry
			.getColor("connection.SELCTION");

	private static final Color SELECTION_UNSUITABLE_COLOR = AutegStyleRegistry
			.getColor("connection.SELECTION_UNSUITABLE");

	private static final Color SELECTION_SYNTACTIC_INTEROPERABLE_COLOR = AutegStyleRegistry
			.getColor("connection.SELECTION_SYNTACTIC_INTEROPERABLE");

	private static final Color SELECTION_GATEWAY = AutegStyleRegistry
			.getColor("connection.SELECTION_GATEWAY");

	private static final Color STATUS_UNKNOWN_COLOR = AutegStyleRegistry.getColor("connection.STATUS_UNKNOWN");
	
	/**
	 * Created on first call to getAccessibleEditPart, then reused.
	 */
	private AccessibleEditPart accessiblePart;

	private AConnection getCastedModel() {
		return (AConnection) getModel();
	}

	@Override
	public void activate() {
		// The isActive guard keeps the listener from being added twice on a repeated activate, and
		// from being removed twice on a repeated deactivate.
		if (!isActive()) {
			super.activate();
			((AConnection) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((AConnection) getModel()).removePropertyChangeListener(this);
			// After the listener is gone, the connections in this model's gateway-incompatible set
			// are painted in the suitable colour, whatever their own status, so they do not stay
			// red once this part leaves.
			colorOtherGatewayConnections(STATUS_SUITABLE_COLOR);
		}
	}

	/**
	 * This same object is set as the target decoration, so setScale on it resizes the visible
	 * arrowhead: 8 by 5 normally and 12 by 7.5 when highlighted.
	 */
	private PolygonDecoration polyDeco = new PolygonDecoration();
	/**
	 * Kept so that propertyChange can ask the router to reroute when the connection is
	 * disconnected.
	 */
	private AutegConnectionRouter router;

	@Override
	protected IFigure createFigure() {
		PolylineConnection connection = (PolylineConnection) super
				.createFigure();
		connection.setLineWidth(2);
		polyDeco.setScale(8, 5);
		connection.setTargetDecoration(polyDeco);

		// get access to the root figure to add a connection router
		IFigure rootFigure = ((AbstractDiagramDomainEditPart) this.getRoot()
				.getChildren().get(0)).getFigure();
		// The cast above needs the root's first child to be an AbstractDiagramDomainEditPart; any
		// other part there gives a ClassCastException.
		router = AutegConnectionRouter.getInstance(rootFigure);
		connection.setConnectionRouter(router);

		try {
			// Any exception from colouring is printed, and the connection is still returned with
			// the figure's default colour.
			setBasicConnectionColor(connection);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return connection;
	}

	/**
	 * Thickens the line to 5 and enlarges the arrowhead. UNSUITABLE, INCOMPATIBLE and both
	 * gateway-unsuitable statuses get the unsuitable selection colour. SUITED,
	 * SEMANTIC_SYNTACTIC_INTEROPERABLE and any other unlisted status fall to the default
	 * SELECTION_COLOR.
	 */
	public void hightlightConnectionVisuals() {
		ElementStatus status = getCastedModel().calculateStatus();
		polyDeco.setScale(12, 7.5);
		changeWidth((PolylineConnection) this.getFigure(), 5);

		switch (status) {
		case UNSUITABLE:
		case INCOMPATIBLE:
			this.getFigure().setForegroundColor(SELECTION_UNSUITABLE_COLOR);
			break;
		case UNSUITABLE_GATEWAY_SOURCE2GATE:
			this.getFigure().setForegroundColor(SELECTION_UNSUITABLE_COLOR);
			break;
		case UNSUITABLE_GATEWAY_GATE2TARGET:
			this.getFigure().setForegroundColor(SELECTION_UNSUITABLE_COLOR);
			break;
		case SYNTACTIC_INTEROPERABLE:
			this.getFigure().setForegroundColor(
					SELECTION_SYNTACTIC_INTEROPERABLE_COLOR);
			break;
		case GATEWAY:
			this.getFigure().setForegroundColor(SELECTION_GATEWAY);
			break;
		default:
			this.getFigure().setForegroundColor(SELECTION_COLOR);
		}
	}

	private void changeWidth(PolylineConnection plC, int width) {
		plC.setLineWidth(width);
	}

	/**
	 * Undoes the highlight by restoring width 2 and the 8 by 5 arrowhead, the same values
	 * createFigure uses, then picks the status colour. Unlisted statuses get the unknown colour.
	 */
	public void setBasicConnectionColor(IFigure connectionFigure) throws Exception {
		ElementStatus status = getCastedModel().calculateStatus();
		polyDeco.setScale(8, 5);
		changeWidth((PolylineConnection) connectionFigure, 2);

		switch (status) {
		case SUITED:
			connectionFigure.setForegroundColor(STATUS_SUITABLE_COLOR);
			break;
		case UNSUITABLE:
			connectionFigure.setForegroundColor(STATUS_UNSUITABLE_COLOR);
			break;
		case SEMANTIC_SYNTACTIC_INTEROPERABLE:
			connectionFigure.setForegroundColor(STATUS_SEMANTIC_SYNTACTIC_INTEROPERABLE);
			break;
		case SYNTACTIC_INTEROPERABLE:
			connectionFigure.setForegroundColor(STATUS_SYNTACTIC_INTEROPERABLE_COLOR);
			break;
		case INCOMPATIBLE:
			// same color as for UNSUITABLE: red
			connectionFigure.setForegroundColor(STATUS_UNSUITABLE_COLOR);
			break;
		case UNSUITABLE_GATEWAY_SOURCE2GATE:
			connectionFigure.setForegroundColor(STATUS_UNSUITABLE_COLOR);
			// Both gateway-unsuitable cases also paint the related connections red; deactivate
			// later paints them back in the suitable colour.
			colorOtherGatewayConnections(STATUS_UNSUITABLE_COLOR);
			break;
		case UNSUITABLE_GATEWAY_GATE2TARGET:
			connectionFigure.setForegroundColor(STATUS_UNSUITABLE_COLOR);
			colorOtherGatewayConnections(STATUS_UNSUITABLE_COLOR);
			break;
		case GATEWAY:
			connectionFigure.setForegroundColor(STATUS_GATEWAY);

			break;
		default:
			connectionFigure.setForegroundColor(STATUS_UNKNOWN_COLOR);
			break;
		}
	}

	/**
	 * Walks three levels below the contents part: each child's children that are
	 * ADComponentBaseEditPart, then their ADOutputConnectorEditPart children, then those
	 * connectors' source connections. A connection is recoloured only if its model is in this
	 * model's gateway-incompatible set. Connections reachable by any other route are left
	 * untouched.
	 */
	@SuppressWarnings("unchecked")
	private void colorOtherGatewayConnections(Color color) {
		RootEditPart root = this.getRoot();
		EditPart content = root.getContents();
		List<EditPart> list = content.getChildren();
		for (EditPart editPart : list) {
			List editParts = editPart.getChildren();
			for (Object object : editParts) {
				if (object instanceof ADComponentBaseEditPart) {
					ADComponentBaseEditPart adBaseEditPart = (ADComponentBaseEditPart) object;
					List editPartPorts = adBaseEditPart.getChildren();
					for (Object editPartPort : editPartPorts) {
						if (editPartPort instanceof ADOutputConnectorEditPart) {
							ADOutputConnectorEditPart adOutputConnEditPart = (ADOutputConnectorEditPart) editPartPort;
							List connections = adOutputConnEditPart
									.getSourceConnections();
							List connectionsIncom = adOutputConnEditPart
									.getTargetConnections();
							for (Object connection : connections) {
								if (connection instanceof ConnectionEditPart) {
									ConnectionEditPart connectionEditPart = (ConnectionEditPart) connection;
									AConnection connection2Proove = connectionEditPart
											.getCastedModel();
									AConnection thisAConnection = this
											.getCastedModel();
									Set<AConnection> incomConn = thisAConnection
											.getGatewayIncompatibleConnections();
									if (incomConn.contains(connection2Proove)) {
										connectionEditPart
												.getFigure()
												.setForegroundColor(color);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The endpoint policy sits under its own string key. The bendpoint role is cleared, deletion
	 * goes through ConnectionDeleteCommand on this model, and selection feedback comes from
	 * ConnectionHighlightPolicy.
	 */
	protected void createEditPolicies() {
		installEditPolicy("Connection Endpoint Policy",
				new ConnectionEndpointEditPolicy());
		refreshBendpointEditPolicy();
		installEditPolicy(EditPolicy.CONNECTION_ROLE,
				new ConnectionEditPolicy() {
					protected Command getDeleteCommand(GroupRequest request) {
						return new ConnectionDeleteCommand(getCastedModel());
					}
				});

		installEditPolicy("Selection Feedback", new ConnectionHighlightPolicy());
	}

	// figure refresh when properties change their value
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// On "disconnect" the router reroutes once and the field is set to null, so a later
		// disconnect event does not reroute again; the visual refresh below still runs.
		if ("disconnect".equals(event.getPropertyName())) {
			// if the connection is deleted
			if (this.router != null) {
				this.router.reroute();
			}
			this.router = null;
		}
		refreshVisuals();
		refreshBendpointEditPolicy();
	}

	protected void refreshBendpoints() {
		// A Manhattan router computes its own path, so model bendpoints are not applied as a
		// routing constraint in that case.
		if (getConnectionFigure().getConnectionRouter() instanceof ManhattanConnectionRouter) {
			return;
		}

		List<Bendpoint> modelConstraint = ((AConnection) getModel()).getBendpoints();
		java.util.List<Bendpoint> figureConstraint = new ArrayList<Bendpoint>();
		for (int i = 0; i < modelConstraint.size(); i++) {
			// Each model bendpoint must be a ConnectionBendpoint, or this cast fails.
			ConnectionBendpoint wbp = (ConnectionBendpoint) modelConstraint.get(i);
			RelativeBendpoint rbp = new RelativeBendpoint(getConnectionFigure());
			rbp.setRelativeDimensions(wbp.getFirstRelativeDimension(),
					wbp.getSecondRelativeDimension());
			// Weights spread the bendpoints evenly along the line; with two bendpoints, i=0 gives
			// 1/3 and i=1 gives 2/3.
			rbp.setWeight((i + 1) / (float) (modelConstraint.size() + 1));
			figureConstraint.add(rbp);
		}
		getConnectionFigure().setRoutingConstraint(figureConstraint);
	}

	private void refreshBendpointEditPolicy() {
		// Installs null under the bendpoint role, so no bendpoint-editing policy is set there; it
		// runs on every property change as well as at creation.
		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, null);
	}

	/**
	 * Refreshes the visual aspects of this, based upon the model (AConnection), including its bendpoints.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// Runs after the superclass refresh so that the routing constraint is rebuilt from the
		// model's current bendpoints.
		refreshBendpoints();
	}
	
	@Override
	public AccessibleEditPart getAccessibleEditPart() {
		if (accessiblePart == null)
			accessiblePart = new AbstractGraphicalEditPart.AccessibleGraphicalEditPart() {
				@Override
				public void getName(AccessibleEvent e) {
					e.result = "TODO: Result String"; //$NON-NLS-1$
				}
			};
		return accessiblePart;
}

}
