/*
 * Presents a detailed-design component model as a halo figure wrapped around a schematic inner
 * figure, with input and output connector children and a fixed connection anchor. createFigure
 * builds the figure from the model's functional profile instance and the editor's label settings.
 * refreshChildren lays out the connector models down the left and right halves, and propertyChange
 * routes model events to the figure. repaintChildren and updateTooltips push status, colour and
 * tooltip changes down to the connector edit parts and their connections. An open request shows
 * the referenced component or the external device.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.CommonEditorProperties;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.wizard.ShowReferentAction;
import de.nordavan.eclipsegui.editor.detaileddesign.DetailedDesignEditor;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy.DDComponentDeleteEditPolicy;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDComponentSchematicFigure;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDHaloFigure;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.ShowExternalDeviceAction;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class DDComponentBaseEditPart extends AbstractComponentEditPart
{

	/**
	 * ${@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The checks are independent ifs rather than else-ifs, and the event is always forwarded
		// to the superclass after them.
		String prop = evt.getPropertyName();
		if ("ModelElement.Update".equals(prop))
		{
			// A general update re-applies the bounds, then rebuilds the children, which
			// repositions every connector through refreshChildren.
			refreshVisuals();
			refreshChildren();
		}
		if ("Position And Size".equals(prop))
		{
			// The new bounds are applied to the halo figure exactly as given, and the schematic
			// label is resized to match them.
			getCastedFigure().setBounds((Rectangle) evt.getNewValue());
			getCastedFigure().getSchematicFigure().updateLabelSize((Rectangle) evt.getNewValue());
		}
		if (DDComponentBase.NAME_PROPERTY.equals(prop))
		{
			getCastedFigure().getSchematicFigure().setName((String) evt.getNewValue());
			refreshVisuals();
		}
		if("FP_Status".equals(prop))
		{
			// The status is re-read from the model rather than taken from the event's new value.
			getCastedFigure().setFunctionalProfileStatus(getCastedModel().getFunctionalProfileStatus());
		}
		super.propertyChange(evt);
	}

	@Override
	protected void createEditPolicies()
	{
		super.createEditPolicies();
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new DDComponentDeleteEditPolicy());
	}

	/**
	 * ${@inheritDoc}
	 */
	@Override
	protected IFigure createFigure()
	{
		// The editor is stored as a model property; when it is absent, default
		// CommonEditorProperties decide which labels are shown.
		DetailedDesignEditor editor = (DetailedDesignEditor) getCastedModel().getPropertyValue("Editor");
		
		CommonEditorProperties properties;
		if( editor!= null)
			properties = editor.getProperties();
		else
			properties = new CommonEditorProperties();
		
		DDComponentBase ddComponent = getCastedModel();
		// The type label reads "profile name : device manufacturer".
		String typeLabel = ddComponent.getFuncProfileIns().getFunctionalProfile().getName() +" : "+ddComponent.getFuncProfileIns().getFunctionalProfile().getDevice().getManufacturer();
		String nameLabel = ddComponent.getFuncProfileIns().getLocalName();
		Rectangle posSize = (Rectangle) ddComponent.getPropertyValue("Position And Size");
		String[] outPortNames = getCastedModel().getOutputConnectorNames();
		String[] inPortNames = getCastedModel().getInputConnectorNames();
		boolean isExternalProfile = false;
		// Only a DDComponent can be flagged external; references and any other subclasses count as
		// not external.
		if( getCastedModel() instanceof DDComponent)
			isExternalProfile = ( (DDComponent)getCastedModel()).getLocalFunctionalProfileInstance().isExternal();
		// The reference flag comes from the model's class, so the figure can tell a
		// DDComponentReference from a plain component.
		DDHaloFigure compFigure = new DDHaloFigure(nameLabel, typeLabel, posSize, inPortNames, outPortNames, getModel() instanceof DDComponentReference, isExternalProfile);
		DDComponentSchematicFigure schemaFig = compFigure.getSchematicFigure();
		// The name and type labels are shown according to the editor properties, and
		// refreshChildren uses the same two flags to push connectors down.
		schemaFig.updateLabels(properties.isComponentNameSet(),properties.isComponentTypSet());
		
		schemaFig.createTooltip(ddComponent.getFuncProfileIns());
		
		setPlattformToSchemaFig(schemaFig);
		
		compFigure.setFunctionalProfileStatus(getCastedModel().getFunctionalProfileStatus());
		
		// The inherited anchor is attached to the schematic inner figure, not the halo, so
		// connections to the component end at the schematic.
		anchor = new FixedConnectionAnchor(schemaFig);
		return compFigure;
	}
	
	private void setPlattformToSchemaFig(DDComponentSchematicFigure schemaFig)
	{
		// The platform string of the device behind the profile instance selects the schematic's
		// colour.
		String platform = getCastedModel().getFuncProfileIns().getDeviceInstance().getDevice().getPlatform();
		schemaFig.setColorAccordingToPlatform(platform);
	}

	private DDComponentBase getCastedModel()
	{
		return (DDComponentBase) getModel();
	}

	private DDHaloFigure getCastedFigure()
	{
		return (DDHaloFigure) getFigure();
	}

	@Override
	protected void addChildVisual(EditPart childEditPart, int index)
	{
		// Connector figures are always inserted at position 1 in the component figure's child
		// list, whatever index was requested; other children keep their index.
		if (childEditPart instanceof ConnectorEditPart)
		{
			super.addChildVisual(childEditPart, 1);
		}
		else
		{
			super.addChildVisual(childEditPart, index);
		}

	}

	@Override
	protected void refreshVisuals()
	{
		Rectangle bounds = (Rectangle) getCastedModel().getPropertyValue("Position And Size");

		// Both halo rectangles are derived from the stored bounds, and the outer one becomes the
		// layout constraint in the parent.
		Rectangle outerBounds = DDHaloFigure.getOuterBounds(bounds);
		Rectangle innerBounds = DDHaloFigure.getInnerBounds(bounds);

		getCastedFigure().setBounds(outerBounds);
		getCastedFigure().setBounds(innerBounds);

		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), outerBounds);

	}

	public void repaintChildren()
	{
		@SuppressWarnings("rawtypes")
		Iterator iter = getChildren().iterator();

		while (iter.hasNext())
		{
			Object obj = iter.next();

			if (obj instanceof DDInputConnectorEditPart)
			{
				((DDInputConnectorEditPart) obj).refreshImage();
			}

			if (obj instanceof DDOutputConnectorEditPart)
			{
				((DDOutputConnectorEditPart) obj).refreshImage();
			}

			// Update Connections

			if (obj instanceof ConnectorEditPart)
			{
				// Source and target connections are gathered into one fresh list, so both
				// directions are recoloured in a single pass.
				List<ConnectionEditPart> connectorList = new ArrayList<ConnectionEditPart>();
				connectorList.addAll(((ConnectorEditPart) obj).getSourceConnections());
				connectorList.addAll(((ConnectorEditPart) obj).getTargetConnections());

				Iterator<ConnectionEditPart> iter0 = connectorList.iterator();
				
				while (iter0.hasNext())
				{
					Object obj0 = iter0.next();
					if (obj0 instanceof ConnectionEditPart)
					{
						ConnectionEditPart connEditPart = (ConnectionEditPart) obj0;
						// A failure on one connection is printed and skipped, so the remaining
						// connections are still recoloured.
						try
						{
							connEditPart.setBasicConnectionColor(connEditPart.getFigure()); 
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				}
			}
		}
	}

	@Override
	protected void refreshChildren()
	{
		// Connector edit parts are synchronised with the model first, then every connector model
		// is given a new position rectangle.
		super.refreshChildren();
		// The connector height is read from the style registry as text, and Integer.valueOf throws
		// if that entry is not a number.
		Integer connectorHeight = Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT"));
		AutegEditor editor =(AutegEditor) getCastedModel().getPropertyValue("Editor");
		CommonEditorProperties properties = null;
		if( editor != null)
			properties = editor.getProperties();
		else
			properties = new CommonEditorProperties();
		Rectangle rect = (Rectangle) getCastedModel().getPropertyValue("Position And Size");
		int startPosition = 0;
		
		// Each visible label line pushes the connectors down by 16 pixels, so the offset is 0, 16
		// or 32.
		if(properties.isComponentTypSet())
			startPosition += 16;
		if(properties.isComponentNameSet())
			startPosition += 16;
		
		if (getFigure() instanceof DDHaloFigure)
		{
			// Connectors are placed relative to the halo's inner rectangle rather than the stored
			// outer bounds.
			rect = DDHaloFigure.getInnerBounds(rect);
		}

		int i;
		int halfWidth = rect.width / 2;

		int size = getCastedModel().getInputConnector().size();
		@SuppressWarnings("rawtypes")
		Iterator inIter = getCastedModel().getInputConnector().iterator();
		i = 0;

		// Each input gets an equal slot. For example, an inner height of 100, an offset of 32, a
		// connector height of 20 and 4 inputs give space (100-32-20)/4 = 12, so y is 6, 18, 30 and
		// 42 before the 32 is added. With no inputs the quotient is infinite, but the loop never
		// runs.
		double space = (double)(rect.height - startPosition  - connectorHeight) / (double) size;

		while (inIter.hasNext())
		{
			Connector connector = (Connector) inIter.next();

			int y = (int) Math.round((i++ + 0.5) * space);

			// Inputs fill the left half from x = 1, two pixels narrower than half the width and 16
			// pixels tall.
			Rectangle connRect = new Rectangle(1, y + startPosition , halfWidth - 2, 16);
			
			if (getFigure() instanceof DDHaloFigure)
			{
				connRect.translate(0, 0);
			}

			connector.setPosSize(connRect);
		}

		size = getCastedModel().getOutputConnector().size();
		@SuppressWarnings("rawtypes")
		Iterator outIter = getCastedModel().getOutputConnector().iterator();
		i = 0;

		// Outputs are spaced by their own count, so each side spreads evenly even when the two
		// counts differ.
		space = (double)(rect.height - startPosition  - connectorHeight) / (double) size;

		while (outIter.hasNext())
		{
			Connector connector = (Connector) outIter.next();

			int y = (int) Math.round((i++ + 0.5) * space);
			
			// Outputs mirror the inputs in the right half, starting at halfWidth + 1.
			Rectangle connRect = new Rectangle(halfWidth + 1,  y + startPosition, halfWidth - 2, 16);
		
			if (getFigure() instanceof DDHaloFigure)
			{
				connRect.translate(0, 0);
			}

			connector.setPosSize(connRect);
		}

	}

	@Override
	public void performRequest(Request req)
	{
		// The superclass handles the request first, and only an open request adds the navigation
		// below.
		super.performRequest(req);
		if (req.getType() == RequestConstants.REQ_OPEN)
		{
			// reference: show the referenced component
			if (getCastedModel() instanceof DDComponentReference)
				new ShowReferentAction( (DDComponentReference)getCastedModel()).run();
			// external profile: show the external device
			if (getCastedModel() instanceof DDComponent && ( (DDComponent)getCastedModel()).getLocalFunctionalProfileInstance().isExternal())
				new ShowExternalDeviceAction( (DDComponent)getCastedModel()).run();

		}
	}
	
	public void updateTooltips()
	{
		// Rebuilds the schematic tooltip from the current profile instance, then asks each
		// connector child to rebuild its own.
		getCastedFigure().getSchematicFigure().createTooltip(getCastedModel().getFuncProfileIns());
		for (Object o : children)
		{
			if ( o instanceof DDInputConnectorEditPart)
				((DDInputConnectorEditPart)o).updateTooltips();
			if ( o instanceof DDOutputConnectorEditPart)
				((DDOutputConnectorEditPart)o).updateTooltips();
		}
	}

}
