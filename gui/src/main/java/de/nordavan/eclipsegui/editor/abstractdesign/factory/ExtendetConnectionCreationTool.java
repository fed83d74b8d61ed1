/*
 * A connection creation tool that ignores presses starting on anything other than a Connector or
 * AbstractComponent. It also shows its own cursor while hovering a connector that already has its
 * maximum connections. That cursor is built on first need and cached in a field, then disposed
 * when the tool deactivates.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.factory;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.Connector;

import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Cursor;

/**
 * Extension in order to control the plug of the connection, don't start if
 * starting point is no connector or component.
 * 
 */
public class ExtendetConnectionCreationTool extends ConnectionCreationTool {

	private Cursor maxConnectionsCursor;

	@Override
	protected Cursor calculateCursor() {
		if (getTargetEditPart() != null) {
			final Object model = getTargetEditPart().getModel();
			// Set different cursor if number of the connections on the target
			// is maxed
			if (model instanceof Connector) {
				final Connector connector = (Connector) model;
				if (connector.hasMaxConnections()) {
					// The cached cursor is reused only while it is still undisposed.
					if (maxConnectionsCursor != null
							&& !maxConnectionsCursor.isDisposed()) {
						return maxConnectionsCursor;
					}
					final ImageDescriptor src = AutegStyleRegistry
							.getImageDescriptor("editor.PLUGMASKMAX");
					final ImageDescriptor mask = AutegStyleRegistry
							.getImageDescriptor("editor.PLUGMAX");
					// Built from source and mask image data with its hotspot at the top-left
					// corner.
					maxConnectionsCursor = new Cursor(null, src.getImageData(),
							mask.getImageData(), 0, 0);
					return maxConnectionsCursor;
				}
			}

		}
		// Default
		return super.calculateCursor();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// The cursor holds a native resource, so it is freed here. Clearing the field makes the
		// next activation build a fresh one.
		if (maxConnectionsCursor != null) {
			maxConnectionsCursor.dispose();
			maxConnectionsCursor = null;
		}
	}

	@Override
	protected boolean handleButtonDown(final int button) {
		// State 64: connection already started
		if (isInState(64)) {
			return super.handleButtonDown(button);
		}

		if (getTargetEditPart() != null) {
			final Object model = getTargetEditPart().getModel();
			if (model instanceof Connector
					|| model instanceof AbstractComponent) {
				return super.handleButtonDown(button);
			}
		}
		// Reports the press as handled without calling the superclass, so no connection starts
		// from empty canvas or other parts.
		return true;
	}
}
