/*
 * Draws a model container that places its children freely by XY coordinates and has a vertical
 * name border, whose third argument is 2 when the parent is itself a component container and 1
 * otherwise.
 */
package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;

import org.eclipse.draw2d.XYLayout;

public class ADChildComponentContainerFigure extends AbstractContainerFigure {

	public ADChildComponentContainerFigure(final AbstractComponentContainer containerModel) {
		super();
		setLayoutManager(new XYLayout());
		
		if (containerModel.getParentContainer() instanceof AbstractComponentContainer) {
			setBorder(new VerticalNameBorder(containerModel.getName(),
					1, 2));
		}
		else {
			setBorder(new VerticalNameBorder(containerModel.getName(),
					1, 1));
		}
	}

}
