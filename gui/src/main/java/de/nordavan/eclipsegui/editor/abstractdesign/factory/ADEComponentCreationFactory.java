package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Factory to specify how to create elements in the AbtractDesignEditor.
 * E.g. what to do when an ADComponent is being created.
 */
public class ADEComponentCreationFactory implements CreationFactory{
	
	/**
	 * Used by both branches: a reference is built on the type itself, and an instance is created
	 * from it.
	 */
	private FunctionBlockType funcType;
	private ADDiagramDomain domain;
	/**
	 * Defaults to false, so a new factory creates instances until setReference(true) is called.
	 */
	private boolean isReference;
	/**
	 * Creates a new Creation factory
	 * @param funcType The {@link FunctionBlockType} that defines the created element, if not a reference is to be created
	 * @param domain The {@link ADDiagramDomain} where the created element will be assigned to
	 */
	public ADEComponentCreationFactory(FunctionBlockType funcType, ADDiagramDomain domain) {
		this.funcType = funcType;
		this.domain = domain;
	}

	@Override
	public Object getNewObject() {
		// Check, if a Reference should be created
		if (isReference){
			// Create a FunctionBlock Reference
			 String uniqueName = domain.createUniqueNameForComponent(IComponentCopyCreationFactory.REFERENCE_NAME_PREFIX
                     + funcType.getName());
			// The reference name is REFERENCE_NAME_PREFIX plus the type name, made unique by the
			// domain.
			FunctionBlockReference fbRef = new FunctionBlockReference(uniqueName, funcType);
			// Create an ADComponentReference
			ADComponentReference newComponent = new ADComponentReference(fbRef, domain);
			return newComponent;
		}
		// Create a FunctionBlock Instance
		String uniqueName = domain.createUniqueNameForComponent(funcType.getName());
		// Instances use the bare type name, made unique by the domain.
		FunctionBlockInstance funcInstance = new FunctionBlockInstance(uniqueName, funcType);
		// Create an ADComponent
		ADComponent newComponent = new ADComponent(funcInstance, domain);
		return newComponent;
	}

	@Override
	public Object getObjectType() {
		return ADComponent.class;
	}
	
	/**
	 * Specifies, whether the creation should return a reference or an instance of an {@link ADComponent}
	 * @param isReference If true, an {@link ADComponentReference} will be created.
	 */
	public void setReference(boolean isReference) {
		// The flag is read on every getNewObject call, so a change affects all later creations
		// from this factory.
		this.isReference = isReference;
	}
	
	/**
	 * @return True, if an reference will be created. False if an instance will be created.
	 */
	public boolean isReference() {
		return this.isReference;
	}
	
}
