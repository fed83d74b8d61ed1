package de.nordavan.eclipsegui.editor.abstractdesign.tools;

import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEComponentCreationFactory;

import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.graphics.Cursor;

/**
 * Diese Klasse ist ein CreationTool fuer den Abstract-Design-Editor, das je nach gedrueckten
 * Tasten eine Referenz oder einen normalen Baustein erzeugt.
 */
public class ADCreationTool extends CreationTool {

	//Merkt sich, ob der aktuelle Request fuer eine Referenz erstellt wurde
	private boolean isReference;
	
	/**
	 * Diese Methode setzt je nach gedrueckten Tasten die Referenz-Eigenschaft der Erstellungsfactory
	 * und erneuert bei einer Aenderung den Request.
	 * {@inheritDoc}
	 */
	@Override
	protected void updateTargetRequest() {
		//Mit ALT bzw. STRG+SHIFT wird der Creationrequest als Referenz parametrisiert
		if(shouldReference()) {
			((ADEComponentCreationFactory)getFactory()).setReference(true);
		} else { 
			((ADEComponentCreationFactory)getFactory()).setReference(false);
		}
				
		// A fresh CreateRequest is made only when the mode flips. The old request would keep the
		// object it already got from the factory in the previous mode.
		if (isReference != ((ADEComponentCreationFactory)getFactory()).isReference()) {
			CreateRequest r = new CreateRequest();
			r.setFactory(getFactory());
			setTargetRequest(r);
			isReference = ((ADEComponentCreationFactory)getFactory()).isReference();
		}
		super.updateTargetRequest();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		// The modifier state is re-read at release and the command rebuilt, so a key pressed or
		// released during the drag decides the result.
		updateTargetRequest();
		setCurrentCommand(getCommand());
		return super.handleButtonUp(button);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Cursor calculateCursor() {
		// The plug cursor shows that releasing the button will create a reference.
		if (((ADEComponentCreationFactory)getFactory()).isReference()) {
			return SharedCursors.CURSOR_PLUG;
		}
		
		return super.calculateCursor();
	}
	
	/**
	 * Diese Methode gibt zurueck, ob eine Referenz der Komponente erzeugt werden soll
	 * @return true bei nur ALT oder bei STRG+SHIFT ohne ALT, sonst false
	 */
	private boolean shouldReference() {
		AbstractTool.Input in = getCurrentInput();
		boolean altDown = in.isAltKeyDown();
		boolean ctrlDown = in.isControlKeyDown();
		boolean shiftDown = in.isShiftKeyDown();
		
		// Only ALT alone or CTRL+SHIFT without ALT gives a reference. Any other combination, such
		// as ALT+SHIFT, creates a normal component.
		if (altDown && !ctrlDown && !shiftDown) {
			return true;
		}
		if (!altDown && ctrlDown && shiftDown) {
			return true;
		}

		return false;
	}

}
