package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Dialog for choosing the number of rows (M) and columns (N) of a segment array, with a live
 * preview of the grid.
 */
public class AddSegmentArrayDialog extends TitleAreaDialog {

	/**
	 * The caption of the preview {@link Group}.
	 */
	private static final String PREVIEW_GROUP_CAPTION = Messages.AddSegmentArrayDialog_PREVIEW_GROUP_CAPTION ;

	/**
	 * Text displayed as label for the column {@link Spinner}.
	 */
	private static final String COLUMN_SPINNER_LABEL_TEXT = Messages.AddSegmentArrayDialog_COLUMN_SPINNER_LABEL_TEXT;

	/**
	 * Text displayed as label for the row {@link Spinner}.
	 */
	private static final String ROW_SPINNER_LABEL_TEXT = Messages.AddSegmentArrayDialog_ROW_SPINNER_LABEL_TEXT;

	/**
	 * The {@link SegmentArrayPreview} shown in the preview {@link Group} of the
	 * {@link AddSegmentArrayDialog}.
	 */
	private SegmentArrayPreview displaySegmenetFigure;

	/**
	 * The {@link Spinner} for the number of columns to create.
	 */
	private Spinner nSpinner;

	/**
	 * The {@link Spinner} for the number of rows to create.
	 */
	private Spinner mSpinner;

	/**
	 * Stores the currently selected value in the row {@link Spinner}. Is set to
	 * the default values of 2 initially.
	 */
	private int mSpinnerValueStore;

	/**
	 * Stores the currently selected value in the column {@link Spinner}. Is set
	 * to the default values of 2 initially.
	 */
	private int nSpinnerValueStore;

	public AddSegmentArrayDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contentComposite = new Composite(parent, SWT.FILL);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout contentCompositeLayout = new GridLayout(1, false);
		contentComposite.setLayout(contentCompositeLayout);

		Composite spinnerComposite = new Composite(contentComposite, SWT.NONE);
		GridData spinnerCompositeLD = new GridData();
		spinnerCompositeLD.grabExcessHorizontalSpace = true;
		spinnerCompositeLD.grabExcessVerticalSpace = true;
		spinnerCompositeLD.verticalAlignment = SWT.FILL;
		spinnerCompositeLD.horizontalAlignment = SWT.FILL;
		spinnerComposite.setLayoutData(spinnerCompositeLD);
		// Four equal columns hold row label, row spinner, column label and column spinner on a
		// single line.
		spinnerComposite.setLayout(new GridLayout(4, true));

		GridData spinnerCompositeItemsLD = new GridData();
		spinnerCompositeItemsLD.grabExcessHorizontalSpace = true;
		spinnerCompositeItemsLD.grabExcessVerticalSpace = true;
		spinnerCompositeItemsLD.verticalAlignment = GridData.CENTER;
		spinnerCompositeItemsLD.horizontalAlignment = GridData.CENTER;

		Label mLabel = new Label(spinnerComposite, SWT.NONE);
		mLabel.setText(ROW_SPINNER_LABEL_TEXT);
		mLabel.setLayoutData(spinnerCompositeItemsLD);

		// Default of 2 rows. The getter returns this value if the spinner is never changed.
		mSpinnerValueStore = 2;
		mSpinner = new Spinner(spinnerComposite, SWT.NONE);
		mSpinner.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		// Selection 2, range 1 to 26, no decimal digits, step 1, page step 10.
		mSpinner.setValues(mSpinnerValueStore, 1, 26, 0, 1, 10);
		mSpinner.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// store the selection for the rows
			mSpinnerValueStore = mSpinner.getSelection();
				// call the update for the preview figure
				updatePreviewFigure();
			}
		});

		Label nLabel = new Label(spinnerComposite, SWT.NONE);
		nLabel.setText(COLUMN_SPINNER_LABEL_TEXT);
		nLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		nSpinnerValueStore = 2;
		nSpinner = new Spinner(spinnerComposite, SWT.NONE);
		nSpinner.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		nSpinner.setValues(nSpinnerValueStore, 1, 26, 0, 1, 10);
		nSpinner.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// store the selection for the columns
				nSpinnerValueStore = nSpinner.getSelection();

				// call the update for the preview figure
				updatePreviewFigure();
			}
		});

		Group previewGroup = new Group(contentComposite, SWT.NONE);
		GridData previewGroupGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		previewGroupGD.heightHint = 250;
		previewGroup.setLayoutData(previewGroupGD);
		previewGroup.setText(PREVIEW_GROUP_CAPTION);
		previewGroup.setLayout(new GridLayout(1, false));

		Composite previewComposite = new Composite(previewGroup, SWT.NONE);
		previewComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The preview takes columns first, then rows, and starts from the spinners' initial
		// values.
		displaySegmenetFigure = new SegmentArrayPreview(previewComposite, nSpinner.getSelection(), mSpinner.getSelection());

		return parent;
	}

	/**
	 * Updates the {@link SegmentArrayPreview} when the values of either of the
	 * {@link Spinner} are changed.
	 */
	private void updatePreviewFigure() {
		// The preview is created after the spinners, so a modify event raised before then must not
		// reach it.
		if (displaySegmenetFigure != null) {
			displaySegmenetFigure.setSegmentNodeMatrix(nSpinner.getSelection(), mSpinner.getSelection());
		}
	}

	/**
	 * Provides the currently selected M value, that is the number of rows.
	 * 
	 * @return the number of rows
	 */
	public int getSelectedMValue() {
		// Returns the last stored row count, 2 unless the spinner changed.
		return mSpinnerValueStore;
	}

	/**
	 * Provides the currently selected N value, that is the number of columns.
	 * 
	 * @return the number of columns
	 */
	public int getSelectedNValue() {
		return nSpinnerValueStore;
	}
}
