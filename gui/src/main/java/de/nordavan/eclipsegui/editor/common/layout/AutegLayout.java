package de.nordavan.eclipsegui.editor.common.layout;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

/**
 * Interface for a layout algorithm for AUTEG diagrams.
 * 
 *
 */
public interface AutegLayout {
	/**
	 * Return the layout command, which includes the new positions for the items.
	 * 
	 * @return The new layout command for the diagram.
	 */
	public CompoundCommand getLayoutLCommand();
	
	/**
	 * Set all component of the diagram domain to the layout operation.
	 * @param diagramRoot The diagram root, where all children will be layouted.
	 */
	public void setComponentsToLayout(AbstractDiagramDomain diagramRoot);
	
	/**
	 * Set all component of the container to the layout operation.
	 * @param containterToLayout The container, which direct children will be layouted.
	 */
	public void setComponentsToLayout(AbstractComponentContainer containterToLayout);
	
	/**
	 * Set the given components to layout. All given components will get new position constraints.
	 * @param componentsToLayout The components, which will be layout.
	 */
	public void setComponentsToLayout(List<AbstractComponent> componentsToLayout);
}
