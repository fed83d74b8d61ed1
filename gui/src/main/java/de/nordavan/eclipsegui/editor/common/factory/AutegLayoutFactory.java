package de.nordavan.eclipsegui.editor.common.factory;

import de.nordavan.eclipsegui.editor.common.layout.AutegLayout;
import de.nordavan.eclipsegui.editor.common.layout.DGHierarchicalLayout;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

/**
 * Hands out the layout that the editors use to place their components: the hierarchical layout
 * after Sugiyama, already given the components to place.
 */
public final class AutegLayoutFactory {

	private AutegLayoutFactory() {
	}

	/**
	 * @param diagramRoot
	 *            the diagram whose components are all placed
	 * @return a layout for all components of the diagram
	 */
	public static AutegLayout getLayoutInstance(AbstractDiagramDomain diagramRoot) {
		AutegLayout layout = new DGHierarchicalLayout();
		layout.setComponentsToLayout(diagramRoot);
		return layout;
	}

	/**
	 * @param container
	 *            the container whose direct components are placed
	 * @return a layout for the components of the container
	 */
	public static AutegLayout getLayoutInstance(AbstractComponentContainer container) {
		AutegLayout layout = new DGHierarchicalLayout();
		layout.setComponentsToLayout(container);
		return layout;
	}
}
