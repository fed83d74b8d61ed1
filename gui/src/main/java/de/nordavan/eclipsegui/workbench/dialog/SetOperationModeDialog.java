package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A {@link Dialog} which displays all possible operation modes of a 
 * {@link FunctionalProfileInstance} and can be used to select one for setting 
 * it manually.
 * 
 *
 */
public class SetOperationModeDialog extends Dialog {
	/**
	 * The {@link FunctionalProfileInstance} for whose operation modes this 
	 * dialog is meant. It is set in the constructor
	 * {@link #SetOperationModeDialog(Shell, FunctionalProfileInstance)}.
	 */
	private FunctionalProfileInstance functionalProfile;
	
	/**
	 * A {@link List} which is the same as
	 * {@link de.nordavan.model.functionalprofile.FunctionalProfile#getOpModesWithFunctions()}.keyset()
	 * but in ascending order. This list is required to be able to get the field
	 * {@link #selectedOPMode} by the selected index. It is set at
	 * {@link #createItems(FunctionalProfileInstance)}.
	 */
	private List<String> possibleOpModes;
	
	/**
	 * A {@link Combo} which shows the list of possible operation modes 
	 * (more detailed the map content of 
	 * {@link de.nordavan.model.functionalprofile.FunctionalProfile#getOpModesWithFunctions()}).
	 */
	private Combo combo;
	
	
	/**
	 * The selected operation mode, which should/shall be set for
	 * {@link #functionalProfile}.
	 */
	private String selectedOPMode = null;

	/**Creates a {@link SetOperationModeDialog} with the given parent.
	 * 
	 * @param parentShell The {@link Shell} parent of this 
	 * 	{@link SetOperationModeDialog}.
	 * @param functionalProfile A {@link FunctionalProfileInstance} instance for
	 * which this dialog should be used.
	 */
	public SetOperationModeDialog(Shell parentShell, 
			FunctionalProfileInstance functionalProfile) {
		super(parentShell);
		this.functionalProfile = functionalProfile;
	}
	

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite) 
	 */
	@Override
    protected Control createDialogArea(Composite parent) {
		// The composite from the superclass gets a FormLayout here, replacing the layout set by
		// the superclass.
		Composite composite = (Composite) super.createDialogArea(parent);
		
		// Set the composite layout with specific margings. It means, how much
		// space is needed for a margin from the border of this composite.
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		composite.setLayout(layout);
		
		// Add a static label to explain the aim of this dialog
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.SetOperationModeDialog_SetOperationModeDialogMessage);
	
		// Add a combo for the user selection of a specific operation mode
		// which should be set.
		combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Have all possible operation modes as items which can be selected.
		combo.setItems(createItems(this.functionalProfile));
		combo.setToolTipText(Messages.SetOperationModeDialog_SetOperationModeDialogComboTooltip + this.functionalProfile.getLocalName());
		// Store the selected operation mode, if the selection has changed.
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Combo index maps to possibleOpModes by position, so the displayed text (possibly
				// a function list) is turned back into the mode key.
				if (e.widget.equals(SetOperationModeDialog.this.combo)) {
					SetOperationModeDialog.this.selectedOPMode
							= SetOperationModeDialog.this.possibleOpModes.get(
									SetOperationModeDialog.this.combo.getSelectionIndex());
				}
			} 
		});
		
		// Check whether an operation mode exists which can be selected in the
		// beginning. If not, nothing is preselected.
		String opMode = this.functionalProfile.getOpModeURI(); 
		// With no current mode, nothing is preselected and selectedOPMode stays null until the
		// user picks an entry.
		if (opMode != null) {
			// Find the selected operation mode in the list of possible ones
			int foundIndex = -1;
			for (int i=0; i<this.possibleOpModes.size(); i++) {
				if (this.possibleOpModes.get(i).equals(opMode)) {
					foundIndex = i;
					break;
				}
			}
			// Select the found index. The fallback is to select the first one.
			this.combo.select(foundIndex == -1 ? 0 : foundIndex);
			// Store the displayed operation mode as selected one.
			int selectedIndex = this.combo.getSelectionIndex();
			this.selectedOPMode = selectedIndex == -1 ? opMode
					: this.possibleOpModes.get(selectedIndex);
		} 
		
		// Arrange the label. It is part of the top left corner of the dialog.
		FormData data1 = new FormData();
		data1.left = new FormAttachment(0, 0);
		data1.top = new FormAttachment(0, 0);
		label.setLayoutData(data1);
		
		// Arrange the combo view. It's left border is the same left border
		// as of the label and it is arranged underneath the static label.
		FormData data2 = new FormData();
		data2.left = new FormAttachment(0);
		// Attaching to the label control places the combo's top edge at the label's bottom edge.
		data2.top = new FormAttachment(label);
		combo.setLayoutData(data2);
		
		// Set the shell title of this dialog.
		this.getShell().setText(Messages.SetOperationModeDialog_SetOperationModeDialogShellTitle 
				+ this.functionalProfile.getLocalName());
			
		return composite;
	}


	/**Creates all possible operation modes of the given  
	 * {@link FunctionalProfileInstance} as string items as follows:
	 * 			An operation mode /an entry of
	 * {@link de.nordavan.model.functionalprofile.FunctionalProfile#getOpModesWithFunctions()}
	 *  without any function is set directly as entry.</br>
	 * 		All other operation modes are set as string, which contains
	 * all defined functions.</br>
	 * All items are in ascending order which is used do identify the selected
	 * operation mode later at {@link #selectedOPMode}. The sorted list of
	 * operation modes is set at {@link #possibleOpModes}.
	 * 
	 * @param functionalProfileInstance The {@link FunctionalProfileInstance},
	 * 	for which all possible operation modes are required.
	 * @return An array of {@link String} containing all possible operation
	 * 	modes of the given {@link FunctionalProfileInstance}.
	 */
	private String[] createItems(FunctionalProfileInstance functionalProfileInstance) {
		
		// get the map of operation modes with their functions
		Map<String, Set<String>> opModes = functionalProfileInstance.getFunctionalProfile()
				.getOpModesWithFunctions();
		
		// Store all operation modes in a separate list which will be sorted
		// in ascending order. This is done, because we need the same list order
		// for the items and the operation modes.
		this.possibleOpModes = new LinkedList<String>(opModes.keySet());
		// Sorting fixes the index order shared by the combo items and possibleOpModes; the two
		// must stay in lockstep.
		Collections.sort(this.possibleOpModes);
		
		// Create an array for each operation mode of this function profile
		// The size of the array is the size of all possible operation modes
		String[] items = new String[this.possibleOpModes.size()];
		
		int i = 0;
				
		// for each entry in the possible operation modes
		for (String opMode : this.possibleOpModes) {
			// A mode mapped to null is treated like one with no functions.
			Set<String> opModeFunctions = opModes.get(opMode);
			
			// check all functions of this one
			if (opModeFunctions == null || opModeFunctions.isEmpty()) {
				// if there is no function defined, use it directly
				items[i] = opMode;
			} else {
				// otherwise use the functions as item
				// use a sorted order of all functions
				List<String> sortedOpModeFunctions = new ArrayList<>(opModeFunctions);
				// Sorting makes the item text independent of set order, e.g. {b, a} is shown as
				// "[a, b]".
				Collections.sort(sortedOpModeFunctions);
				// The toString method of a List prints a [ char in the beginning
				// and also the ] sign in the end.
				items[i] = sortedOpModeFunctions.toString();
			}
			// i advances in step with possibleOpModes, so items[i] belongs to
			// possibleOpModes.get(i).
			i++;
		}
		
		return items;
	}


	/**Returns the selected operation mode, which means the field 
	 * {@link SetOperationModeDialog#selectedOPMode}. If no operation mode
	 * was preset or selected, the {@code null} reference is returned.
	 * 
	 * @return The selected operation mode string, which is equal to the used
	 * 	keys of {@link de.nordavan.model.functionalprofile.FunctionalProfile#getOpModesWithFunctions()}
	 * 	or {@code null} like described above.
	 */
	public String getSelectedOperationMode() {
		// Holds a mode key, never the displayed function-list text.
		return this.selectedOPMode;
	}
}
