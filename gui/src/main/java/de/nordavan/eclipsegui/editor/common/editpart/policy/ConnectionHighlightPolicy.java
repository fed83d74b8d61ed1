/*
 * Shows and hides the selection of a connection by asking its ConnectionEditPart to highlight its
 * visuals or to restore its basic colour. The host is checked, cast and cached in a field on the
 * first call of either method.
 */
package de.nordavan.eclipsegui.editor.common.editpart.policy;

import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

public class ConnectionHighlightPolicy extends SelectionEditPolicy {

	/**
	 * Cached host; null until the first selection change.
	 */
	ConnectionEditPart host;
	
	@Override
	protected void hideSelection() {
		if ( host == null ) {
			// Host exclusively a ConnectionEditPart
			if ( !(getHost() instanceof ConnectionEditPart) ) {
				throw new UnsupportedOperationException(
						"This Editpolicy is only applicable for the host class "
						+ "auteg.eclipsegui.editor.common.editpart.ConnectionEditPart");
			}
			host = (ConnectionEditPart) getHost();
		}
		
		try {
			host.setBasicConnectionColor(this.getHostFigure());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void showSelection() {
		if ( host == null ) {
			// Host exclusively a ConnectionEditPart
			if ( !(getHost() instanceof ConnectionEditPart) ) {
				throw new UnsupportedOperationException(
						"This Editpolicy is only applicable for the host class "
						+ "auteg.eclipsegui.editor.common.editpart.ConnectionEditPart");
			}
			host = (ConnectionEditPart) getHost();
		}
		
		host.hightlightConnectionVisuals();
	}

}
