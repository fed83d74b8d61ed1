package de.nordavan.eclipsegui.editor.common.figure;

import org.eclipse.draw2d.Figure;

/**
 * abstract class for the component container figures
 *  
 *  @see ComponentContainerFigure
 *  @see ADChildComponentContainerFigure
 */
public abstract class AbstractContainerFigure extends Figure {

}
