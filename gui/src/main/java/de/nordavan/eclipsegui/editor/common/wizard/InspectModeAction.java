package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import org.eclipse.jface.action.Action;

/**
 * Check box action toggling the inspect mode in the editor.
 */
public class InspectModeAction extends Action {

	/** The only instance of this class */
	private static InspectModeAction instance;

	/**
	 * Lazy Loading of instance.
	 * @return Returns the only instance of this class.
	 */
	public static InspectModeAction getInstance() {
		// Created on first call. All callers share this one check-box state.
		if( instance == null ) {
			instance = new InspectModeAction();
		}
		return instance;
	}

	/**
	 * Constructor of this class. Sets label, id and icon.
	 */
	private InspectModeAction() {
		// AS_CHECK_BOX makes this a toggle. setText below replaces the initial label.
		super( "Inspect Mode", Action.AS_CHECK_BOX ); //$NON-NLS-1$
		this.setText( Messages.TroubleshootingView_inspectActionText );
		this.setId( "auteg.troubleshooting.action.inspect" ); //$NON-NLS-1$
		this.setToolTipText( Messages.TroubleshootingView_inspectActionTooltip );
		this.setImageDescriptor( AutegStyleRegistry.getImageDescriptor( "troubleshooting.INSPECT" ) ); //$NON-NLS-1$
	}

	/**
	 * JFace toggles the checked state before run is invoked, so the mode lives in isChecked()
	 * alone and run has nothing to do.
	 */
	@Override
	public void run() {
	}
}
