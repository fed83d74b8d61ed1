/*
 * Maps each model object of the abstract design diagram to a newly created GEF edit part and
 * attaches the model to it. Matching compares the exact runtime class rather than using
 * instanceof, so a subclass of a listed model class is not matched and ends in the exception at
 * the bottom. All five container classes share one container part type, and plain components and
 * references share one component part type. Only reference parts are additionally registered as
 * general listeners with the workbench model provider. Connectors get a part by direction, and
 * connections use the common connection part.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADDiagramDomainEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADInputConnectorEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADConnection;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADFunctionComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADInputConnector;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADOutputConnector;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSegmentFunctionComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSegmentSystemComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSystemComponentContainer;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The Factory for creating {@link EditPart}s from the diagram's model.
 */
public class ADEEditPartFactory implements EditPartFactory {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		// Every call builds a fresh part, and the factory itself holds no state between calls.
		EditPart part = getPartForElement(model);
		// The model is attached only after the part is chosen and built, so part construction does
		// not depend on its model.
		part.setModel(model);
		return part;
	}
	
	/**
	 * Creates a corresponding part for the given model element.
	 * @param modelElement The model element (from the model) for which a corresponding part should be create.
	 * @return The created corresponding {@link EditPart}.
	 */
	private EditPart getPartForElement(Object modelElement) {
		// DiagramDomain
		if (modelElement.getClass() == ADDiagramDomain.class) {
			return new ADDiagramDomainEditPart();
		}
		// ComponentContainer
		else if (modelElement.getClass() == ADComponentContainer.class
				|| modelElement.getClass() == ADSystemComponentContainer.class
				|| modelElement.getClass() == ADFunctionComponentContainer.class
				|| modelElement.getClass() == ADSegmentFunctionComponentContainer.class
				|| modelElement.getClass() == ADSegmentSystemComponentContainer.class) {
			// Plain, system, function and both segment container classes all share this one
			// container part.
			return new ADComponentContainerEditPart();
		}
		// ADComponent
        else if (modelElement.getClass() == ADComponent.class) {
            return new ADComponentBaseEditPart();
        }
		// ReferenceADComponent
		else if (modelElement.getClass() == ADComponentReference.class) {
			// References use the same part class as plain components.
			ADComponentBaseEditPart ep = new ADComponentBaseEditPart();
			// Registration happens here, before setModel runs in createEditPart. Only parts
			// created for references are added to the provider.
			AutegWorkbenchModelProvider.getInstance().addGeneralListener(ep);
			return ep;
		}
		// ComponentOutputConnector
		else if (modelElement.getClass() == ADOutputConnector.class) {
			return new ADOutputConnectorEditPart();
		}
		// ComponentInputConnector
		else if (modelElement.getClass() == ADInputConnector.class) {
			return new ADInputConnectorEditPart();
		}
		// ComponentConnection
		else if (modelElement.getClass() == ADConnection.class) {
			// Connections use the shared ConnectionEditPart from the common editor package, not an
			// abstract design specific part.
			return new ConnectionEditPart();
		}
		//If no matching EditPart was found throw a RuntimeException
		else {
			// An unmatched model class fails at once. The message text is followed by the model's
			// class name.
			throw new RuntimeException(Messages.ADEEditPartFactory_CannotCreatePartForModelElementExceptionMessage + (modelElement != null? modelElement.getClass().getName() : "null")); //$NON-NLS-1$
		}
	}
}
