package de.nordavan.eclipsegui.editor.common.editpart.tooltip;

import org.eclipse.draw2d.Figure;

public class AbstractToolTipFigure extends Figure {
	
	/** Duration in milliseconds, how long the Tooltip should be displayed */
	private int toolTipTimeout = 5000;

	/**
	 * The value is stored as given, with no range check. The default is 5000 ms.
	 */
	protected void setToolTipTimeout(final int timeout) {
		toolTipTimeout = timeout;
	}

	public int getToolTipTimeout() {
		return toolTipTimeout;
	}
}
