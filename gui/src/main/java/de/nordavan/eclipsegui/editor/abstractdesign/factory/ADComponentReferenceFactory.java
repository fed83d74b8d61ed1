/*
 * Creates a new reference to a dragged ADComponent. The new FunctionBlockReference points at the
 * dragged component's function block instance. It is named with REFERENCE_NAME_PREFIX plus that
 * instance's name, which the domain makes unique, and it is wrapped in an ADComponentReference of
 * the same domain.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.model.abstractdesign.FunctionBlockReference;

import org.eclipse.gef.EditPart;

public class ADComponentReferenceFactory implements IComponentCopyCreationFactory{

	private ADComponent draggedComponent;
	private ADDiagramDomain domain;
	
	public ADComponentReferenceFactory(ADDiagramDomain domain) {
		this.domain = domain;
	}

	@Override
	public Object getNewObject() {
        if (draggedComponent != null) {
        	// The domain turns the prefixed name into one not yet used in the diagram.
        	String uniqueName = domain.createUniqueNameForComponent(REFERENCE_NAME_PREFIX + draggedComponent.getFunctionBlockInstance().getName());
        	FunctionBlockReference compReferent = new FunctionBlockReference(uniqueName, draggedComponent.getFunctionBlockInstance());
			ADComponentReference compReference = new ADComponentReference(compReferent, domain);
            return compReference;
        } else {
            // Until a component has been recorded, no reference can be made and no object is
            // returned.
            return null;
        }
	}

	@Override
	public Object getObjectType() {
		return ADComponentReference.class;
	}

	@Override
	public void setCopiedComponent(EditPart draggedComponent) {
		// Any edit part type is accepted here, as long as its model is an ADComponent. Any other
		// model keeps the earlier recorded component.
		if (draggedComponent.getModel() instanceof ADComponent){
			this.draggedComponent = (ADComponent) draggedComponent.getModel();
		}
	}	
	
	
}
