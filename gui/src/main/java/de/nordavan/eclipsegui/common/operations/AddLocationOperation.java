/*
 * Creates one new child location of a chosen type under a given parent location as an undoable
 * operation. The constructor only records the parent and the type. execute asks the user for a
 * name in an input dialog that is prefilled with a suggestion the validator accepts, has the model
 * provider create the child, and keeps the result in newLocationObject. undo removes that object
 * from the model and redo adds it back, so both depend on an earlier execute that returned OK.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.validator.LocationNameValidator;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Eine Operation für das Erzeugen einer neuen Location irgendeiner Art in 
 * einer beliebigen Übergeordneten Location
 *
 */
public class AddLocationOperation extends AbstractOperation {

	private static final String INPUT_DIALOG_MESSAGE = Messages.AddLocationOperation_INPUT_DIALOG_MESSAGE;

	private static final String INPUT_DIALOG_TITLE = Messages.AddLocationOperation_INPUT_DIALOG_TITLE;

	private static final String OPERATION_BASE_LABEL = Messages.AddLocationOperation_OPERATION_BASE_LABEL;

	/**
	 * Übergeordnete Location, um die neue Location zu erzeugen
	 */
	private ViewLocationObject parentLocation;
	
	/**
	 * Art der Location, die neu erzeugt werden soll
	 */
	private LocationType newLocationType;
	
	/**
	 * Set only by an execute that the user confirmed; undo and redo act on this object, so it
	 * stays null if the dialog was cancelled or the type was rejected.
	 */
	private ViewLocationObject newLocationObject;
	
	
	public AddLocationOperation(ViewLocationObject parentLocation, LocationType newLocationType) {
		// The label is the base text followed by the type's readable name, so newLocationType must
		// not be null here.
		super(OPERATION_BASE_LABEL + newLocationType.prettyName());
		this.parentLocation = parentLocation;
		this.newLocationType = newLocationType;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		// Types UNKNOWN and PROJECT are never created here: for them no dialog opens and execute
		// falls through to CANCEL_STATUS.
		if ((newLocationType != LocationType.UNKNOWN) && (newLocationType != LocationType.PROJECT)) {
			Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			String initialValue = Messages.AddLocationOperation_InitialValulePrefix 
										+ newLocationType.prettyName();
			IInputValidator inputValidator = new LocationNameValidator(null);
			
			// Mach den initialValue eindeutig
			String newValue = initialValue;
			int counter = 1;
			// isValid returns null for an acceptable name, so the loop appends 1, 2, 3 and so on
			// until the validator accepts one. For example, if the base name and base+"1" are both
			// rejected, the suggestion becomes base+"2".
			while (inputValidator.isValid(newValue) != null) {
				newValue = initialValue + counter++;
			}
			
			InputDialog inputDialog = new InputDialog(currentShell, 
					INPUT_DIALOG_TITLE, 
					INPUT_DIALOG_MESSAGE, 
					newValue,
					inputValidator);

			if (inputDialog.open() == Window.OK) {
				// Leading and trailing spaces are removed before the name reaches the model, while
				// the validator checked the untrimmed text.
				String inputValue = inputDialog.getValue().trim();
				newLocationObject = 
					AutegWorkbenchModelProvider.getInstance().createNewChildLocation(parentLocation, newLocationType, 
							inputValue);
				inputDialog.close();
				return Status.OK_STATUS;
			}
		}

		// Reached both on cancel and for an excluded type; newLocationObject is not changed in
		// either case.
		return Status.CANCEL_STATUS;

	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The object is attached again under the parent it reports itself, not under the
		// parentLocation field.
		AutegWorkbenchModelProvider.getInstance().addLocation(newLocationObject.getParentLocation(), newLocationObject);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		AutegWorkbenchModelProvider.getInstance().removeLocation(newLocationObject);
		return Status.OK_STATUS;
	}
	
	
	
}
