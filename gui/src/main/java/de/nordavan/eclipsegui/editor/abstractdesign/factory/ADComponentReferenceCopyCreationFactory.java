/*
 * Produces a pasted copy of an ADComponentReference that was picked up by a drag.
 * setCopiedComponent must record the source first. getNewObject then builds a new function block
 * reference from the old one, under a name made unique in the diagram by a numbered prefix, and
 * wraps it in a new ADComponentReference of the same domain. Every call gives a separate copy.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.model.abstractdesign.FunctionBlockReference;

import java.text.MessageFormat;

import org.eclipse.gef.EditPart;

public class ADComponentReferenceCopyCreationFactory implements IComponentCopyCreationFactory {
	
	private static final String NEW_FUNCTION_BLOCK_NAME_PREFIX = Messages.ADComponentCopyCreationFactory_NEW_FUNCTION_BLOCK_NAME_PREFIX;
	
	private final ADDiagramDomain domain;
	/**
	 * Stays null until a dragged reference is recorded. Dragging another model type leaves the
	 * earlier source unchanged.
	 */
	private ADComponentReference copiedComponent;
	
	public ADComponentReferenceCopyCreationFactory(ADDiagramDomain domain) {
		this.domain = domain;
	}
	
	@Override
	public Object getNewObject() {
        if (copiedComponent != null) {
        	// Create new ADComponentReference as copy of the given one
        	FunctionBlockReference oldFunctionBlockReference = copiedComponent.getFunctionBlockReference();
        	// The first candidate formats the prefix pattern with 1 and appends the old
        	// reference's name.
        	String newFunctionBlockName = MessageFormat.format(NEW_FUNCTION_BLOCK_NAME_PREFIX, "1") + oldFunctionBlockReference.getName(); //$NON-NLS-1$
			// The counter starts at 2 and increases until the diagram reports the candidate name
			// unused. For example, if the names built with 1, 2 and 3 are taken, the name built
			// with 4 wins.
			for (int i = 2; domain.isComponentNameUsedInDiagram(newFunctionBlockName); i++) {
				newFunctionBlockName = MessageFormat.format(NEW_FUNCTION_BLOCK_NAME_PREFIX, i) + oldFunctionBlockReference.getName();
			}
        	FunctionBlockReference newFunctionBlockReference = new FunctionBlockReference(newFunctionBlockName, oldFunctionBlockReference);
        	ADComponentReference copiedADComponentReference = new ADComponentReference(newFunctionBlockReference, domain);
            return copiedADComponentReference;
        } else {
            // No recorded reference means no copy, so no object is returned.
            return null;
        }
    }

	@Override
	public Object getObjectType() {
		return ADComponentReference.class;
	}

	@Override
	public void setCopiedComponent(EditPart draggedComponent) {	
		// Only diagram component parts and outline component tree parts count as sources. Their
		// model must also be an ADComponentReference to be stored.
		if(draggedComponent instanceof ADComponentBaseEditPart
				|| draggedComponent instanceof ComponentTreeEditPart){
			ADComponentBase component = (ADComponentBase)draggedComponent.getModel();
			if(component instanceof ADComponentReference){
				this.copiedComponent = (ADComponentReference)component;
			}
		}
	}

}
