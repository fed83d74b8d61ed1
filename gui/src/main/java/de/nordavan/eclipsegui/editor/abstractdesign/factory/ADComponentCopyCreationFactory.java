/*
 * Produces a pasted copy of an ADComponent that was picked up by a drag. setCopiedComponent must
 * run first to record the source. getNewObject then builds a new function block instance from the
 * source's instance, named with a numbered prefix that makes the name unique in the diagram, and
 * wraps it in a new ADComponent of the same domain. Each call to getNewObject gives a separate
 * copy.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;

import java.text.MessageFormat;

import org.eclipse.gef.EditPart;

public class ADComponentCopyCreationFactory implements IComponentCopyCreationFactory{
	
	private static final String NEW_FUNCTION_BLOCK_NAME_PREFIX = Messages.ADComponentCopyCreationFactory_NEW_FUNCTION_BLOCK_NAME_PREFIX;
	
	private final ADDiagramDomain domain;
	/**
	 * Stays null until an ADComponent is recorded. A later drag of another model type leaves the
	 * previous source in place.
	 */
	private ADComponent copiedComponent;
	
	public ADComponentCopyCreationFactory(ADDiagramDomain domain) {
		this.domain = domain;
	}

	/**
	 * Creates a new {@link ADComponent} which is a copy of another
	 * {@link ADComponent}.
	 */
	@Override
    public Object getNewObject() {
        if (copiedComponent != null) {
        	// Create new ADComponent as copy of the given one
        	FunctionBlockInstance oldFunctionBlockInstance = copiedComponent.getFunctionBlockInstance();
        	// The first candidate formats the prefix pattern with the counter 1 and appends the
        	// original block name.
        	String newFunctionBlockName = MessageFormat.format(NEW_FUNCTION_BLOCK_NAME_PREFIX, "1") + oldFunctionBlockInstance.getName(); //$NON-NLS-1$
			// The counter starts at 2 and rises until the domain reports the candidate name as
			// unused. For example, if the names built with 1 and 2 are both taken, the name built
			// with 3 is used.
			for (int i = 2; domain.isComponentNameUsedInDiagram(newFunctionBlockName); i++) {
				newFunctionBlockName = MessageFormat.format(NEW_FUNCTION_BLOCK_NAME_PREFIX, i) + oldFunctionBlockInstance.getName();
			}
        	FunctionBlockInstance newFunctionBlockInstance = new FunctionBlockInstance(newFunctionBlockName, oldFunctionBlockInstance);
        	ADComponent copiedADComponent = new ADComponent(newFunctionBlockInstance, domain);
            return copiedADComponent;
        } else {
            // Without a recorded source there is nothing to copy, so no object is created.
            return null;
        }
    }

	@Override
	public Object getObjectType() {
		return ADComponent.class;
	}

	@Override
	public void setCopiedComponent(EditPart draggedComponent) {
		// Only diagram component parts and outline component tree parts are accepted. The model
		// must also be a plain ADComponent for it to be stored.
		if(draggedComponent instanceof ADComponentBaseEditPart
				|| draggedComponent instanceof ComponentTreeEditPart){
			ADComponentBase component = (ADComponentBase)draggedComponent.getModel();
			if(component instanceof ADComponent){
				this.copiedComponent = (ADComponent)component;
			}
		}
	}
	
}
