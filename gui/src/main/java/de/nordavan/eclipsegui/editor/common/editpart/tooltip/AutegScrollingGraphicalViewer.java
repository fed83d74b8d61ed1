/*
 * Graphical viewer that adds two mouse wheel bindings and installs its own event dispatcher once
 * an edit domain is set. The wheel handlers are registered as viewer properties, keyed by the
 * modifier held while scrolling.
 */
package de.nordavan.eclipsegui.editor.common.editpart.tooltip;

import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.DomainEventDispatcher;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class AutegScrollingGraphicalViewer
extends ScrollingGraphicalViewer {
	
	private DomainEventDispatcher eventDispatcher;
	
	public AutegScrollingGraphicalViewer() {
		// call superclass
		super();
		
		// MOD1 (Ctrl, or Command on macOS) held with the wheel zooms through the shared zoom
		// handler.
		final String scrollKey = MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1);
		this.setProperty(scrollKey, MouseWheelZoomHandler.SINGLETON);
		
		final String horizontalKey = MouseWheelHandler.KeyGenerator.getKey(SWT.MOD2);
		this.setProperty(horizontalKey, new MouseWheelHandler() {
			/** Horizontal scroll distance per wheel step */
			final int DELTA = -20;

			@Override
			public void handleMouseWheel(Event event, EditPartViewer viewer) {
				ScalableRootEditPart rootEditPart = (ScalableRootEditPart) viewer.getRootEditPart();
				
				Viewport viewport = rootEditPart.getZoomManager().getViewport();
				
				if (viewport != null) {
					// With MOD2 (Shift) held, each wheel step shifts the view 20 pixels sideways;
					// e.g. a count of 3 moves x by -60. Clearing doit stops the default vertical
					// scroll.
					viewport.setViewLocation(viewport.getViewLocation().translate(DELTA * event.count, 0));
					event.doit = false;
				}
			}
		});
	}
	
	@Override
	public void setEditDomain(EditDomain domain) {
		super.setEditDomain(domain);
		// Replaces the lightweight system's dispatcher and keeps it in the field that
		// getEventDispatcher returns.
		this.getLightweightSystem().setEventDispatcher(
				eventDispatcher = new AutegDomainEventDispatcher(domain, this));
	}

	/** @deprecated Returns the {@link DomainEventDispatcher} that was installed in
	 * {@link #setEditDomain(EditDomain)}. */
	@Deprecated
	protected DomainEventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

}
