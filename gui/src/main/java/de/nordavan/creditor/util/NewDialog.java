/*
 * Shows a blocking form that asks for a platform, a manufacturer from the set given for that
 * platform, a device name and a destination folder; it serves both for creating a new device and
 * for saving under a new name. The constructor builds the widgets in initGUI and then runs the
 * event loop until the shell is disposed, so it returns only after the user closes the window.
 * Choosing another platform refills the manufacturer list. Only a fully valid submit stores the
 * four values, which the caller reads afterwards through getUserInputs.
 */
package de.nordavan.creditor.util;

import de.nordavan.platforms.PlatformEnum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewDialog extends Composite {

	private Combo manufacturerCombo;
	private Button okButton;
	private Button cancelButton;
	private final String languageID;
	private final String oldPath;
	private final boolean allowDirectorySelection;
	/**
	 * Starts as the constructor argument and follows the platform combo; fillManufacturerCombo
	 * reads it to pick the manufacturer set.
	 */
	private PlatformEnum platform;
	private final String oldDeviceName;
	/**
	 * Filled only when Create passes every check; it stays empty on Cancel or when the window is
	 * closed.
	 */
	private Map<String, String> userInputs = new HashMap<String, String>();

	/**
	 * Places the composite in a new system-modal shell with title, close, minimize and maximize
	 * buttons. A non-null oldPath means save-as: it changes the title, prefills the folder from
	 * its parent and locks the manufacturer.
	 */
	public NewDialog(Map<PlatformEnum, Set<String>> mapPlatformToManufacturers, String languageID, String oldPath,
			boolean allowDirectorySelection, PlatformEnum platform, String oldDeviceName) {
		super(new Shell(Display.getDefault(), SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.SYSTEM_MODAL), 0);

		this.languageID = languageID;
		this.oldPath = oldPath;
		this.allowDirectorySelection = allowDirectorySelection;
		this.platform = platform;
		this.oldDeviceName = oldDeviceName;

		initGUI(mapPlatformToManufacturers);
	}

	/**
	 * Defaults to ENOCEAN with no prefilled device name.
	 */
	public NewDialog(Map<PlatformEnum, Set<String>> mapPlatformToManufacturers, String languageID, String oldPath,
			boolean allowDirectorySelection) {
		this(mapPlatformToManufacturers, languageID, oldPath, allowDirectorySelection, PlatformEnum.ENOCEAN, null);
	}

	private void initGUI(final Map<PlatformEnum, Set<String>> mapPlatformToManufacturers) {
		boolean allowPlatformSelection = false;
		if (oldPath == null) {
			getShell().setText(DialogFactory.getLanguageMap(languageID).get("createNewDialog"));
			allowPlatformSelection = true;
		} else {
			getShell().setText(DialogFactory.getLanguageMap(languageID).get("saveAsDialog"));
			allowPlatformSelection = true;
		}
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		getShell().setLayoutData(gridData);
		// Three columns: each label and field pair ends with an empty label or the folder button
		// as its third cell, so every pair gets its own row.
		setLayout(new GridLayout(3, false));

		gridData = new GridData();
		Label technologyLabel = new Label(this, SWT.NONE);
		technologyLabel.setText(DialogFactory.getLanguageMap(languageID).get("technology") + ": ");
		final Combo platformCombo = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		platformCombo.setLayoutData(gridData);
		// index stays 0 if the current platform matches no enum value, e.g. when it is null.
		int i = 0, index = 0;
		for (PlatformEnum platform : PlatformEnum.values()) {
			if (platform.equals(this.platform))
				index = i;
			platformCombo.add(platform.toString());
			i++;
		}
		if (!allowPlatformSelection)
			platformCombo.select(1);
		else
			platformCombo.select(index);
		platformCombo.setEnabled(allowPlatformSelection);
		platformCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The combo items are the enum's toString values, so valueOf needs toString to
				// return the constant name.
				NewDialog.this.platform = PlatformEnum.valueOf(((Combo) e.widget).getText());
				fillManufacturerCombo(mapPlatformToManufacturers);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		new Label(this, SWT.NONE);
		Label manufacturerLabel = new Label(this, SWT.NONE);
		manufacturerLabel.setText(DialogFactory.getLanguageMap(languageID).get("manufacturer") + ": ");
		manufacturerCombo = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		// The manufacturer combo gets its own GridData object.
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		manufacturerCombo.setLayoutData(gridData);
		fillManufacturerCombo(mapPlatformToManufacturers);

		new Label(this, SWT.NONE);
		Label deviceNameLabel = new Label(this, SWT.NONE);
		deviceNameLabel.setText(DialogFactory.getLanguageMap(languageID).get("deviceName") + ": ");
		final Text deviceNameText = new Text(this, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		deviceNameText.setLayoutData(gridData);

		new Label(this, SWT.NONE);
		Label labelDestinationFolder = new Label(this, SWT.NONE);
		labelDestinationFolder.setText(DialogFactory.getLanguageMap(languageID).get("destinationFolder") + ": ");
		final Text destinationText = new Text(this, SWT.BORDER);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		destinationText.setLayoutData(gridData);
		destinationText.setEditable(false);

		Button selectFolderButton = new Button(this, SWT.NONE);
		selectFolderButton.setText("...");
		selectFolderButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String path = destinationText.getText();
				// An empty field starts the chooser at ontologies/componentrepository under the
				// working directory; a null result keeps the old text.
				if (path.isEmpty())
					path = new File("ontologies/componentrepository/").getAbsolutePath();
				String directory = DialogFactory.displaySelectFolderDialog(path);
				if (directory != null) {
					destinationText.setText(directory);
				}
				setFocus();
			}
		});
		selectFolderButton.setEnabled(allowDirectorySelection);

		// One blank row plus one extra cell, so Create and Cancel land in the second and third
		// columns of the last row.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);

		okButton = new Button(this, SWT.NONE);
		okButton.setText(DialogFactory.getLanguageMap(languageID).get("newDialogCreate"));
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.RIGHT;
		okButton.setLayoutData(gridData);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The checks run in order: manufacturer, device name, name pattern, folder. The
				// first one that fails shows its error and keeps the dialog open.
				if (manufacturerCombo.getText().equals("")) {
					new DialogFactory(languageID).displayDialog(
							DialogFactory.ERROR,
							DialogFactory.getLanguageMap(languageID).get("newDialogManufacturerError"));
					setFocus();
				} else {
					if (deviceNameText.getText().equals("")) {
						new DialogFactory(languageID).displayDialog(
								DialogFactory.ERROR,
								DialogFactory.getLanguageMap(languageID).get("newDialogDeviceNameError"));
						setFocus();
					} else {
						// Allows ASCII letters, digits, underscore, German umlauts and sharp s,
						// space and tab, with at least one character; e.g. Room 1 passes and
						// Room-1 fails.
						if (!deviceNameText.getText().matches("^[A-Za-z0-9_\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df \\t]+$")) {
							new DialogFactory(languageID).displayDialog(
									DialogFactory.ERROR,
									DialogFactory.getLanguageMap(languageID).get("newDialogWrongDeviceNameError"));
							setFocus();
						} else {
							if (destinationText.getText().equals("")) {
								new DialogFactory(languageID).displayDialog(
										DialogFactory.ERROR,
										DialogFactory.getLanguageMap(languageID).get("newDialogDirectoryError"));
								setFocus();
							} else {
								// The caller reads these keys: manufacturer, devicename,
								// technology and directory.
								userInputs.put("manufacturer", manufacturerCombo.getText());
								userInputs.put("devicename", deviceNameText.getText());
								userInputs.put("technology", platformCombo.getText());
								userInputs.put("directory", destinationText.getText());
								closeWindow();
							}
						}
					}
				}
			}
		});

		cancelButton = new Button(this, SWT.NONE);
		cancelButton.setText(DialogFactory.getLanguageMap(languageID).get("newDialogCancel"));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				closeWindow();
			}
		});

		// The layout is computed before the old name and folder are filled in.
		pack();

		getShell().pack();

		if (oldDeviceName != null) {
			deviceNameText.setText(oldDeviceName);
		}
		if (oldPath != null) {
			// Absolute parent of the old file, e.g. devices/lamp.owl gives the absolute path of
			// devices.
			destinationText.setText(new File(oldPath).getAbsoluteFile().getParent());
		}

		getShell().open();
		// Local event loop. Create, Cancel or the close box dispose the shell, and with it this
		// composite, which ends the loop.
		while (!isDisposed()) {
			if (!getShell().getDisplay().readAndDispatch()) {
				getShell().getDisplay().sleep();
			}
		}
	}

	/**
	 * Reads the platform field, so that field must be set before the call. Items are listed in
	 * TreeSet natural order. With a single manufacturer or in save-as mode, the alphabetically
	 * first item is selected and the combo is disabled. A platform with no entry leaves the combo
	 * empty, which Create then rejects.
	 */
	private void fillManufacturerCombo(Map<PlatformEnum, Set<String>> mapPlatformToManufacturers) {
		Set<String> validManufacturers = mapPlatformToManufacturers.get(platform);
		manufacturerCombo.removeAll();
		if (validManufacturers != null) {
			// order list of manufacturers by name
			for (String manuName : new TreeSet<String>(validManufacturers)) {
				manufacturerCombo.add(manuName);
			}
			if (validManufacturers.size() == 1 || oldPath != null) {
				manufacturerCombo.select(0);
				manufacturerCombo.setEnabled(false);
			} else {
				manufacturerCombo.setEnabled(true);
			}
		}
	}

	private void closeWindow() {
		getShell().dispose();
	}

	/**
	 * null means the dialog closed without a valid Create; otherwise this returns the dialog's own
	 * map with the four keys.
	 */
	public Map<String, String> getUserInputs() {
		if (userInputs.isEmpty())
			return null;
		else
			return userInputs;
	}
}
