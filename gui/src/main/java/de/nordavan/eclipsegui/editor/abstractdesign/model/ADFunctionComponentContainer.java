package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

/**
 * Function Container is the representation of an VDI 3813-2 afs
 * specific organized container.<br>
 * An {@link ADComponentContainer} captures many Function Blocks
 * (FunctionBlockInstance and FunctionBlockReference) 
 * and connections.
 *
 */
public class ADFunctionComponentContainer extends ADComponentContainer{

	/**
	 * Creates the function container.
	 * 
	 * @param diagramDomain The domain element
	 * @param obj The template this container represents
	 * @param name The name of the container
	 */
	public ADFunctionComponentContainer(ADDiagramDomain diagramDomain, AbstractDesignTemplateBase obj, String name) {
		// This adds nothing to ADComponentContainer. ADDiagramDomain uses the type for the VDI
		// 3813-2 container that holds APPLICATION-kind blocks.
		super(diagramDomain, obj, name);
	}
}
