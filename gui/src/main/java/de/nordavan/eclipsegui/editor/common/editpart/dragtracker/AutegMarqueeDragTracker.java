package de.nordavan.eclipsegui.editor.common.editpart.dragtracker;

import org.eclipse.gef.tools.MarqueeDragTracker;

public class AutegMarqueeDragTracker extends MarqueeDragTracker {
	/**
	 * Shared by all instances: counts button releases since the last resetCount(), so only the
	 * very first release can be ignored.
	 */
	private static int count = 0;

	@Override
	protected boolean handleButtonUp(int button) {
		count++;
		/* The first button release without any mouse movement since the press
		 * is ignored, so the marquee does not change the current selection.
		 * The counter is reset from outside via resetCount(). */
		if ( count == 1 && getStartLocation().equals(getLocation()) ) {
			return false;
		} else {
			return super.handleButtonUp(button);			
		}
	}
	
	public static void resetCount() {
		count = 0;
	}

}
