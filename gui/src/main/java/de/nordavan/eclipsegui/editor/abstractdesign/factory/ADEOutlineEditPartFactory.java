/*
 * Turns each model object of the abstract design outline into a new GEF tree edit part.
 * createEditPart asks getPartForModel for an empty part of the right type, then attaches the model
 * to it. getPartForModel tests the model in a fixed order: diagram domain, component container,
 * outline category constant, component base, then connector. The first test that matches decides
 * the part. A model that matches none causes an IllegalArgumentException naming its class.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ADComponentContainerTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ADDiagramDomainTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ActuatorTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ApplicationTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ConnectorTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.IndoorSensorTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.OperatingTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.OutdoorSensorTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.Connector;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The {@link EditPartFactory} for the abstract design outline.
 * 
 */
public class ADEOutlineEditPartFactory implements EditPartFactory {

	Map<AbstractComponentContainer, ADComponentContainerTreeEditPart> containerToEditPart = new HashMap<AbstractComponentContainer, ADComponentContainerTreeEditPart>();
	ADDiagramDomainTreeEditPart diagramDomainTreeEditPart;

	@Override
	public EditPart createEditPart(final EditPart context, final Object model) {
		final EditPart ep = this.getPartForModel(model);
		// Every branch of getPartForModel returns a part with no model, so the model is attached
		// here once rather than in each branch.
		ep.setModel(model);
		return ep;
	}

	private EditPart getPartForModel(final Object model) {
		if (model instanceof ADDiagramDomain)
			return new ADDiagramDomainTreeEditPart();
		if (model instanceof ADComponentContainer)
			return new ADComponentContainerTreeEditPart();
		if (model instanceof ADComponentContainerTreeEditPart.OutlineCategories) {
			// A category constant not listed in this switch does not return here. It falls through
			// to the checks below and fails at the throw if none of them match.
			switch ((ADComponentContainerTreeEditPart.OutlineCategories) model) {
			case ACTUATOR:
				return new ActuatorTreeEditPart();
			case APPLICATION:
				return new ApplicationTreeEditPart();
			case OPERATING:
				return new OperatingTreeEditPart();
			case SENSOR_INDOOR:
				return new IndoorSensorTreeEditPart();
			case SENSOR_OUTDOOR:
				return new OutdoorSensorTreeEditPart();
			}
		}
		if (model instanceof ADComponentBase) {
			return new ComponentTreeEditPart();
		}
		if (model instanceof Connector)
			return new ConnectorTreeEditPart();

		// A null model passes every instanceof test and reaches this line. It then fails with a
		// NullPointerException on getClass() rather than with this exception.
		throw new IllegalArgumentException(
				Messages.ADEOutlineEditPartFactory_UnkownModelElementExceptionMessage
						+ model.getClass());
	}
}
