package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;

import org.eclipse.gef.EditPart;

/**
 * Factory for {@link DDComponentReference}.
 * 
 * If a {@link DDComponent} is copied a {@link DDComponentReference} will be
 * used to provide a valid {@link FunctionalProfileInstance}.
 * 
 * 
 */
public class DDComponentReferenceFactory implements IComponentCopyCreationFactory {

	/** Instance of {@link DiagramDomain} */
	private DDDiagramDomain domain;
	
	/** The object which have to be dragged */
	private DDComponent draggedComponent;

	/**
	 * 
	 * @param domain {@link DiagramDomain}
	 */
	public DDComponentReferenceFactory(DDDiagramDomain domain) {
		this.domain = domain;
	}

	@Override
	public Object getNewObject() {
		// Returns null until setCopiedComponent has supplied a DDComponent.
		if(this.draggedComponent != null){
			// Each call builds a new reference. Its name is the prefix plus the dragged
			// component's local name, made unique by the domain. It points at the dragged
			// component's local functional profile instance.
			FunctionalProfileInstanceReference fpReference = new FunctionalProfileInstanceReference(
					this.domain.createUniqueNameForComponent(REFERENCE_NAME_PREFIX + this.draggedComponent.getFuncProfileIns().getLocalName()),
					this.draggedComponent.getLocalFunctionalProfileInstance());
			return new DDComponentReference(fpReference, this.domain);
		}
		return null;
	}

	@Override
	public Object getObjectType() {
		return DDComponentReference.class;
	}
	
	@Override
	public void setCopiedComponent(EditPart draggedComponent) {
		// Models that are not DDComponent are ignored and the previously stored component is kept.
		if(draggedComponent.getModel() instanceof DDComponent){
			this.draggedComponent = (DDComponent) draggedComponent.getModel();
		}
	}
}
