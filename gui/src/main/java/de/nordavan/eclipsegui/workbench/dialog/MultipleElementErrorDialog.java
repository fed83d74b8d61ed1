package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog class to show multiple valid and/or faulty elements.
 *
 */
public class MultipleElementErrorDialog extends Dialog {

	public enum ResultType {
		CONTINUE, ABORT
	}

	public enum DialogType {
		ERROR, WARNING
	}

	protected ResultType result = ResultType.ABORT;
	protected Shell shell;

	/**
	 * Type of dialog to display.
	 */
	private DialogType myDialogType;

	/**
	 * Element-problem list. Used when the to be selected elements have more
	 * than one problem.
	 */
	private Map<String, List<String>> myProblemCandidates;

	/**
	 * List of valid (=selected) elements. Used when there are faulty and
	 * non-faulty elements.
	 */
	private List<String> myValidCandidates;

	/**
	 * SWT list containing the problem candidates.
	 */
	private org.eclipse.swt.widgets.List listProblemCandidates;

	/**
	 * Combo box containing all detected problem types.
	 */
	private Combo comboProblemTypes;

	/**
	 * Standard constructor.
	 * 
	 * @param parent
	 *            Parent shell.
	 * @param style
	 *            Style constants for this dialog.
	 * @param dialogType
	 *            Decides whether the dialog is an error or a warning. In case
	 *            of a warning, both selected and problem elements are shown.
	 * @param problemCandidates
	 *            All problem elements together with further problem descriptions
	 *            by their respective types
	 * @param validCandidates
	 *            All elements that have been successfully selected
	 */
	public MultipleElementErrorDialog(Shell parent, int style,
			DialogType dialogType,
			Map<String, List<String>> problemCandidates,
			List<String> validCandidates) {
		// Title is chosen here rather than in createContents() because createContents() copies it
		// onto the shell via getText().
		super(parent, style);
		this.myDialogType = dialogType;
		this.myProblemCandidates = problemCandidates;
		this.myValidCandidates = validCandidates;

		// Respect dialog type
		switch (myDialogType) {
		case ERROR:
			setText(Messages.MultipleElementErrorDialog_TITLE_ERROR);
			break;
		case WARNING:
			setText(Messages.MultipleElementErrorDialog_TITLE_WARNING);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the dialog.
	 * 
	 * @return Either {@link ResultType#CONTINUE} or {@link ResultType#ABORT}.
	 */
	public ResultType open() {
		// A new shell is built on every call, so calling open() again produces a fresh window with
		// the same candidates.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until a button handler or the window close disposes the shell; result
		// is read only after that.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Stays ABORT unless the first button was pressed, so closing via the title bar or the
		// Cancel button returns ABORT.
		return result;
	}

	/**
	 * Creates the main dialog structure and content.
	 */
	private void createContents() {
		// Create main shell
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.BORDER
				| SWT.APPLICATION_MODAL | SWT.SHEET);

		// Decide image by dialog type
		switch (myDialogType) {
		case ERROR:
			// The icon keys must exist in the loaded style scheme.
			shell.setImage(AutegStyleRegistry.getIcon("troubleshooting.STOP"));
			break;
		case WARNING:
			shell.setImage(AutegStyleRegistry.getIcon("troubleshooting.DANGER"));
			break;
		default:
		}
		shell.setText(getText());

		shell.setLayout(new GridLayout(1, false));

		// Construct problem element group
		Group grpFaultyElements = new Group(shell, SWT.NONE);
		// heightHint 100 caps the faulty-elements group's preferred height so long candidate lists
		// scroll instead of stretching the dialog.
		GridData gd_grpFaultyElements = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		gd_grpFaultyElements.heightHint = 100;
		grpFaultyElements.setLayoutData(gd_grpFaultyElements);
		grpFaultyElements
				.setText(Messages.MultipleElementErrorDialog_GROUP_FAULTY_ELEMENTS);
		grpFaultyElements.setLayout(new GridLayout(1, false));

		Label lblProblemTypes = new Label(grpFaultyElements, SWT.NONE);
		lblProblemTypes.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		lblProblemTypes
				.setText(Messages.MultipleElementErrorDialog_LABEL_PROBLEM_TYPES);

		comboProblemTypes = new Combo(grpFaultyElements, SWT.READ_ONLY);
		comboProblemTypes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		// Combo order follows the map's key iteration order, so a HashMap gives no stable ordering
		// of problem types.
		comboProblemTypes.setItems(myProblemCandidates.keySet().toArray(
				new String[0]));
		// The listener looks up the selected key in myProblemCandidates; every key must map to a
		// non-null list.
		comboProblemTypes.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Update list of problem candidates
				listProblemCandidates
						.setItems(myProblemCandidates
								.get(comboProblemTypes
										.getItem(comboProblemTypes
												.getSelectionIndex()))
								.toArray(new String[0]));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Empty by design
			}
		});

		// Programmatic select() sends no selection event, so the listener above never fills the
		// list here; that is done explicitly below.
		comboProblemTypes.select(0);

		listProblemCandidates = new org.eclipse.swt.widgets.List(
				grpFaultyElements, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		listProblemCandidates.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 1));
		// Requires at least one problem type: getItem(0) has nothing to return when
		// myProblemCandidates is empty.
		listProblemCandidates.setItems(myProblemCandidates.get(
				comboProblemTypes.getItem(0)).toArray(new String[0]));

		// Construct valid elements group when this is a warning dialog
		if (myDialogType == DialogType.WARNING) {
			Group grpValidElements = new Group(shell, SWT.NONE);
			GridData gd_grpValidElements = new GridData(SWT.FILL, SWT.CENTER,
					true, false, 1, 1);
			// Same height cap as the faulty group, 80 instead of 100.
			gd_grpValidElements.heightHint = 80;
			grpValidElements.setLayoutData(gd_grpValidElements);
			grpValidElements.setLayout(new GridLayout(1, false));
			grpValidElements
					.setText(Messages.MultipleElementErrorDialog_GROUP_VALID_ELEMENTS);

			Label lblStillExecuteAction = new Label(grpValidElements, SWT.NONE);
			lblStillExecuteAction.setLayoutData(new GridData(SWT.LEFT,
					SWT.CENTER, true, false, 1, 1));
			lblStillExecuteAction
					.setText(Messages.MultipleElementErrorDialog_LABEL_EXECUTE_ACTION);

			org.eclipse.swt.widgets.List listValidCandidates = new org.eclipse.swt.widgets.List(
					grpValidElements, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			listValidCandidates.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
					true, true, 1, 1));
			// myValidCandidates is only read for WARNING dialogs, so ERROR dialogs may pass an
			// empty list.
			listValidCandidates.setItems(myValidCandidates
					.toArray(new String[0]));

		} else {
			// Empty label acts as a spacer row in the one-column shell grid.
			new Label(shell, SWT.NONE);

			Label lblCancelAction = new Label(shell, SWT.NONE);
			lblCancelAction.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
					true, false, 1, 1));
			lblCancelAction
					.setText(Messages.MultipleElementErrorDialog_LABEL_CANCEL_ACTION);
		}

		// Spacer row separating the content from the button bar.
		new Label(shell, SWT.NONE);

		// Create continue/cancel buttons
		Composite buttonComposite = new Composite(shell, SWT.NONE);
		buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		// Two columns reserve room for a Cancel button; in ERROR mode only one cell is used.
		buttonComposite.setLayout(new GridLayout(2, false));

		Button btnOk = new Button(buttonComposite, SWT.NONE);
		GridData gd_btnOk = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1,
				1);
		gd_btnOk.widthHint = 72;
		btnOk.setLayoutData(gd_btnOk);
		// Only WARNING offers a choice; the ERROR dialog shows a single button.
		btnOk.setText(myDialogType == DialogType.WARNING ? Messages.MultipleElementErrorDialog_BUTTON_CONTINUE
				: Messages.MultipleElementErrorDialog_BUTTON_CANCEL);
		btnOk.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Proceed with selected elements
				result = ResultType.CONTINUE;
				// Disposing the shell ends the event loop in open(), which then returns the
				// CONTINUE set just above.
				shell.dispose();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Empty by design
			}
		});

		if (myDialogType == DialogType.WARNING) {
			Button btnCancel = new Button(buttonComposite, SWT.NONE);
			GridData gd_btnCancel = new GridData(SWT.LEFT, SWT.CENTER, false,
					false, 1, 1);
			gd_btnCancel.widthHint = 72;
			btnCancel.setLayoutData(gd_btnCancel);
			btnCancel
					.setText(Messages.MultipleElementErrorDialog_BUTTON_CANCEL);
			btnCancel.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Dispose shell
					shell.dispose();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// Empty by design
				}
			});
		}

		// Pressing Enter triggers btnOk.
		shell.setDefaultButton(btnOk);
		shell.pack();
	}

	/**
	 * Test drive.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Add test elements
		Map<String, List<String>> problemCandidates = new HashMap<String, List<String>>();
		List<String> validCandidates = new ArrayList<String>();

		// Init colors
		AutegStyleRegistry.getInstance().loadSchemeStandAlone(
				"style_cd.properties");

		// Randomize number of problems
		for (int i = 0; i < 3.0 + Math.random() * 5.0; i++) {
			List<String> currentList = new ArrayList<String>();
			problemCandidates.put(randomName(100), currentList);

			// Randomize number of problem causes
			for (int j = 0; j < 3.0 + Math.random() * 5.0; j++) {
				currentList.add(randomName(40));
			}
		}

		// Randomize number of valid elements
		for (int j = 0; j < 3.0 + Math.random() * 5.0; j++) {
			validCandidates.add(randomName(40));
		}

		// WARNING is used so both groups and both buttons appear in the test drive.
		MultipleElementErrorDialog meed = new MultipleElementErrorDialog(
				new Shell(), SWT.NONE, DialogType.WARNING, problemCandidates,
				validCandidates);
		System.out.println(meed.open());
	}

	/**
	 * Creates a random name of {@code count} characters.
	 * 
	 * @param count
	 *            Number of characters.
	 * @return Random string of length {@code count}.
	 */
	private static String randomName(int count) {
		StringBuilder sb = new StringBuilder();

		// Uppercase letters only
		for (int i = 0; i < count; i++) {
			// Use ASCII values for alphabet A-Z
			sb.append((char) (65.0 + Math.random() * 26.0));
		}

		return sb.toString();
	}
}
