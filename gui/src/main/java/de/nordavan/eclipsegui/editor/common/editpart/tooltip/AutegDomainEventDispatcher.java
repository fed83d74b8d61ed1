package de.nordavan.eclipsegui.editor.common.editpart.tooltip;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolTipHelper;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.DomainEventDispatcher;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Event dispatcher of the editors' viewers. It shows the tool tip of an
 * {@link AbstractToolTipFigure} for as long as that figure's tool tip timeout says, so a long tip
 * stays long enough to be read. Other figures' tips are shown as usual.
 */
public class AutegDomainEventDispatcher extends DomainEventDispatcher {

	private ToolTipHelper toolTipHelper;

	/**
	 * @param domain
	 *            the edit domain that receives the events
	 * @param viewer
	 *            the viewer whose events are dispatched
	 */
	public AutegDomainEventDispatcher(EditDomain domain, EditPartViewer viewer) {
		super(domain, viewer);
	}

	@Override
	protected ToolTipHelper getToolTipHelper() {
		if (toolTipHelper == null) {
			toolTipHelper = new TimedToolTipHelper(control);
		}
		return toolTipHelper;
	}

	/**
	 * Shows the tip of an {@link AbstractToolTipFigure} below the mouse and hides it after the
	 * figure's timeout, or when the mouse leaves the figure.
	 */
	private static class TimedToolTipHelper extends ToolTipHelper {

		/** Distance of the tip below the mouse, so the tip does not cover the pointer. */
		private static final int CURSOR_OFFSET = 20;

		/** The figure whose tip this helper shows on its own timing; null when none. */
		private IFigure tipSource;

		/** Counts the tips shown, so an old timer does not hide a newer tip. */
		private int shownCount;

		TimedToolTipHelper(Control control) {
			super(control);
		}

		@Override
		public void displayToolTipNear(IFigure hoverSource, IFigure tip, int eventX, int eventY) {
			if (!(hoverSource instanceof AbstractToolTipFigure)) {
				tipSource = null;
				super.displayToolTipNear(hoverSource, tip, eventX, eventY);
				return;
			}
			if (tip == null || (hoverSource == tipSource && isShowing())) {
				return;
			}
			tipSource = hoverSource;
			getLightweightSystem().setContents(tip);
			Dimension size = tip.getPreferredSize().getExpanded(getShellTrimSize());
			// The tip is kept on the screen: moved left at the right edge, put above the mouse at
			// the bottom edge.
			Rectangle screen = control.getDisplay().getClientArea();
			int x = Math.max(screen.x, Math.min(eventX, screen.x + screen.width - size.width));
			int y = eventY + CURSOR_OFFSET;
			if (y + size.height > screen.y + screen.height) {
				y = eventY - size.height;
			}
			setShellBounds(x, y, size.width, size.height);
			show();
			final int shown = ++shownCount;
			control.getDisplay().timerExec(((AbstractToolTipFigure) hoverSource).getToolTipTimeout(), () -> {
				if (shown == shownCount && !control.isDisposed() && isShowing()) {
					hide();
					tipSource = null;
				}
			});
		}

		@Override
		public void updateToolTip(IFigure figureUnderMouse, IFigure tip, int eventX, int eventY) {
			if (tipSource == null) {
				super.updateToolTip(figureUnderMouse, tip, eventX, eventY);
			} else if (figureUnderMouse != tipSource) {
				if (isShowing()) {
					hide();
				}
				tipSource = null;
			}
		}
	}
}
