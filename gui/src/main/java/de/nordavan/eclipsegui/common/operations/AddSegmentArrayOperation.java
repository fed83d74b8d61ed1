/*
 * Builds a grid of segment locations under one parent as a single undoable operation. execute
 * first asks for a base name, then opens a second dialog for the grid sizes N and M, and calls
 * createSegments only when both dialogs are confirmed. createSegments creates each segment through
 * the model provider, links it in both directions to its left and upper neighbours, and stores
 * every segment in createdSegements in row-major order, which getLocationObjectForIndex relies on.
 * undo removes exactly the segments in that list and redo adds them back.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.validator.LocationNameValidator;
import de.nordavan.eclipsegui.workbench.dialog.AddSegmentArrayDialog;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.model.location.Segment;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Operation für das Erzeugen eines Arrays von Segmenten
 *
 */
public class AddSegmentArrayOperation extends AbstractOperation {
	private static final String BASE_NAME_INPUT_DIALOG_TEXT = Messages.AddSegmentArrayOperation_BASE_NAME_INPUT_DIALOG_TEXT;
	private static final String BASE_NAME_INPUT_DIALOG_CAPTION = Messages.AddSegmentArrayOperation_BASE_NAME_INPUT_DIALOG_CAPTION;
	private static final String OPERATION_LABEL = Messages.AddSegmentArrayOperation_OPERATION_LABEL;
	
	/**
	 * Parent window for both dialogs, passed in by the caller.
	 */
	private final Shell currentShell;
	/**
	 * Filled row by row by createSegments, so row i, column j sits at index i*n+j. undo and redo
	 * iterate it, so it is null until an execute has been confirmed.
	 */
	private List<ViewLocationObject> createdSegements;

	/**
	 * Text placed between the base name and the row letter plus column number in each segment
	 * name.
	 */
	private static final String BASE_NAME_EXPANDER = Messages.AddSegmentArrayOperation_BASE_NAME_EXPANDER;
	
	/**
	 * Übergeordnete Location des neu zu erzeugenden Segment-Arrays
	 */
	private ViewLocationObject parentLocationObject; 

	
	public AddSegmentArrayOperation(Shell currentShell, ViewLocationObject parentLocationObject) {
		super(OPERATION_LABEL);
		this.currentShell = currentShell;
		this.parentLocationObject = parentLocationObject;
	}


	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		// 1) Basis-Namen eingeben
		// --------------------------
		InputDialog newBaseNameInputDialog  = new InputDialog(currentShell,
				BASE_NAME_INPUT_DIALOG_CAPTION, 
				BASE_NAME_INPUT_DIALOG_TEXT,
				Messages.AddSegmentArrayOperation_newBaseNameInputDialogDefaultValue,
				new LocationNameValidator(null));
		
		// If either dialog is cancelled, no segments are created and CANCEL_STATUS is returned.
		if (newBaseNameInputDialog.open() == Window.OK) {
			
			// 2) N und M eingeben
			// ---------------------
			String baseName = newBaseNameInputDialog.getValue();
			newBaseNameInputDialog.close();

			AddSegmentArrayDialog dialog = new AddSegmentArrayDialog(this.currentShell);
			int open = dialog.open();
			// The selected N becomes the column count and the selected M the row count in
			// createSegments.
			if (open == Window.OK) {
				//on OK we do as told:
				this.createSegments(baseName, dialog.getSelectedNValue(), dialog.getSelectedMValue());
				return Status.OK_STATUS;
			}
		}
		return Status.CANCEL_STATUS;
	}
	
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (ViewLocationObject segmentLocationObject : createdSegements) {
			AutegWorkbenchModelProvider.getInstance().addLocation(segmentLocationObject.getParentLocation(), 
					segmentLocationObject);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (ViewLocationObject segmentLocationObject : createdSegements) {
			AutegWorkbenchModelProvider.getInstance().removeLocation(segmentLocationObject);
		}
		return Status.OK_STATUS;
	}

	
	/**
	 * Creates m rows of n segments. With n or m equal to 0, the loops never run and the list stays
	 * empty.
	 */
	private void createSegments(String baseName, int n, int m) {
		/*
		 * This method produces an indexed array of segment names as follows:
		 * 	 - characters are used as the first index, i.e. the row index
		 * 	 - numbers are used as the second index, i.e. the column index
		 *	 - baseName, prepended to each segment name, must be user-given and unique
		 *   - expander, appended to the baseName in segment-naming.
		 */
		
		char startChar = 'A'; 
		
		// Each call starts a fresh list, which replaces any earlier result.
		this.createdSegements = new ArrayList<ViewLocationObject>();
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				// The row letter is 'A' plus i and the column number starts at 0. For example,
				// base "S" with i = 1 and j = 2 gives "S" + expander + "B2". From the 27th row on,
				// the character goes past 'Z' into the characters that follow it.
				String segmentName = baseName + BASE_NAME_EXPANDER + (char)(startChar + i) + j;
				
				// neue Segment Location erzeugen
				ViewLocationObject newLocationObject = AutegWorkbenchModelProvider.getInstance()
						.createNewChildLocation(this.parentLocationObject, 
								LocationType.SEGMENT, segmentName);
				
				// vorherige und darüberliegende Nachbarn verknüpfen
				// 	=> die Verknüpfung erfolgt dabei bidirektional
				if (j > 0) {
					// The left neighbour was created in the previous step of the same row, so
					// index i*n + j-1 is already in the list.
					ViewLocationObject locationObjectLeft = getLocationObjectForIndex(j - 1, i, n);
					((Segment) newLocationObject.getRefLocation())
							.addNeighborSegment((Segment) locationObjectLeft.getRefLocation());
					((Segment) locationObjectLeft.getRefLocation())
							.addNeighborSegment((Segment) newLocationObject.getRefLocation());
				}
				
				if (i > 0) {
					// The upper neighbour was added one full row earlier, at (i-1)*n + j. For
					// example, n = 3, i = 1, j = 2 reads index 2.
					ViewLocationObject locationObjectAbove = getLocationObjectForIndex(j, i - 1, n);
					((Segment) newLocationObject.getRefLocation())
							.addNeighborSegment((Segment) locationObjectAbove.getRefLocation());
					((Segment) locationObjectAbove.getRefLocation())
							.addNeighborSegment((Segment) newLocationObject.getRefLocation());
				}
				
				// Appending in loop order keeps the list row-major, which the neighbour lookups of
				// later cells depend on.
				this.createdSegements.add(newLocationObject);
			}
		}
	}
	
	
	private ViewLocationObject getLocationObjectForIndex(int col, int row, int width) {
		// Row-major index. For example, width 4, col 1, row 2 gives 2*4+1 = 9.
		int index = row * width + col;
		return createdSegements.get(index);
	}
}
