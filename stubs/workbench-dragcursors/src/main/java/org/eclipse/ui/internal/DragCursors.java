/*
 * Stand-in for org.eclipse.ui.internal.DragCursors, which GEF 3.2's flyout palette calls while the
 * palette is dragged to the other side of the editor, and which today's workbench no longer has.
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * The cursors shown while a part is dragged to a side.
 */
public final class DragCursors {

	/** The cursor of a drop at the left side. */
	public static final int LEFT = 1;

	/** The cursor of a drop at the right side. */
	public static final int RIGHT = 2;

	private DragCursors() {
	}

	/**
	 * Returns the cursor that shows where the dragged part goes: a system cursor, which its caller
	 * must not dispose.
	 * 
	 * @param which
	 *          {@link #LEFT} or {@link #RIGHT}
	 * @return the cursor
	 */
	public static Cursor getCursor(int which) {
		int cursor = which == LEFT ? SWT.CURSOR_SIZEW : which == RIGHT ? SWT.CURSOR_SIZEE : SWT.CURSOR_ARROW;
		return Display.getCurrent().getSystemCursor(cursor);
	}
}
