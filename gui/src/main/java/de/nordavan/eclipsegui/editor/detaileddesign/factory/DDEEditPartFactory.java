/*
 * Maps detailed-design model objects to their diagram edit parts. createEditPart chooses the part
 * class from the model's exact runtime class and then attaches the model to that part.
 * DDComponent, DDComponentReference and DDExternalComponent all share DDComponentBaseEditPart.
 * Input and output connectors each get their own part, and DDConnection gets the common
 * ConnectionEditPart. An unrecognised model raises a RuntimeException instead of returning a null
 * part.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDDiagramDomainEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDInputConnectorEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentContainer;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDConnection;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDExternalComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDOutputConnector;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The factory class to create a matching editpart according to the passed model
 * object.
 * 
 * 
 */
public class DDEEditPartFactory implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		// The context edit part is not used; the choice depends only on the model.
		EditPart part = this.getPartForElement(model);
		part.setModel(model);

		return part;
	}

	/**
	 * Creates an editpart according to the given model object, if not possible it throws an exception
	 * @param modelElement {@link Object}
	 * @return {@link EditPart}
	 * @throws RuntimeException, if no fitting editpart was found
	 */
	private EditPart getPartForElement(Object modelElement) {
		// Exact class equality is used rather than instanceof, so a subclass of a listed model
		// type matches no branch and ends in the exception.
		if (modelElement.getClass() == DDDiagramDomain.class) {
			return new DDDiagramDomainEditPart();
		} else if (modelElement.getClass() == DDComponentContainer.class) {
			return new DDComponentContainerEditPart();
		} else if(modelElement.getClass() == DDComponent.class){
			// All three component kinds share one edit part class.
			return new DDComponentBaseEditPart();
		} else if(modelElement.getClass() == DDComponentReference.class){
			return new DDComponentBaseEditPart();
		} else if (modelElement.getClass() == DDExternalComponent.class){
			return new DDComponentBaseEditPart();
		}
		else if (modelElement.getClass() == DDOutputConnector.class) {
			return new DDOutputConnectorEditPart();
		} else if (modelElement.getClass() == DDInputConnector.class) {
			return new DDInputConnectorEditPart();
		} else if (modelElement.getClass() == DDConnection.class) {
			return new ConnectionEditPart();
		}else {
			// The message is the localized prefix followed by the model's fully qualified class
			// name.
			throw new RuntimeException(
					Messages.DDEEditPartFactory_CannotCreatePartForModelElementExceptionMessage
							+ ((modelElement != null) ? modelElement.getClass().getName() : "null"));
		}
	}

}
