package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.util.InteroperableFunctionalProfiles;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.editor.common.CommonEditorActionBarContributor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for picking an interoperable functional profile, a device for it (new, or an existing
 * instance reused), an operating mode and the out connectors to wire to inCon. The chosen values
 * are read through the getters after the dialog closes.
 */
public class AddInteroperableProfileDialog extends TitleAreaDialog {

	/**
	 * The Component Repository in which all properties of the interoperable FPs
	 * are retrieved.
	 */
	private ICRABoxEclipseGUI compRep;

	/**
	 * The input connector the new connections will connect to.
	 */
	private DDInputConnector inCon;

	/**
	 * The tree object showing all possible FPs.
	 */
	private Tree tree;

	/**
	 * The item selected in the tree. Holds the data keys KEY_PROFILE and
	 * KEY_DEVICE.
	 */
	private TreeItem selectedItem;

	/**
	 * The Combo object showing all possible Op Modes for an FP.
	 */
	private Combo opModeCombo;

	/**
	 * The Combo object showing all possible Connectors for a given FP.
	 */
	private Combo connectorCombo;

	/**
	 * A map of all interoperable FPs, their OP Mode and the connected out
	 * datapoints.
	 */
	private Map<String, Map<String, Set<String>>> map;

	/**
	 * Operating mode keys of the selected FP, in the same order as the opModeCombo items, so the
	 * combo selection index indexes this list directly. Rebuilt only when determineOPModes gets a
	 * non-null profile ID.
	 */
	private LinkedList<String> possibleOpModes;

	/**
	 * A list representing the possible OP Modes of a selected FP.
	 */
	private LinkedList<String> stringOpModes;

	/**
	 * A list representing the possible connections for a specific FP and Op
	 * Mode.
	 */
	private LinkedList<Set<String>> outConnectionsList;

	/**
	 * The ID of the selected FP.
	 */
	private String selectedProfileID = null;

	/**
	 * The ID of the selected device.
	 */
	private String selectedDeviceID = null;

	/**
	 * The ID of the selected OP Mode.
	 */
	private String selectedOPMode = null;

	/**
	 * The IDs of the selected connectors.
	 */
	private Set<String> selectedConnectorID = null;

	/**
	 * A reference to a device instance in case the selected old device instance
	 * was selected.
	 */
	private DeviceInstance selectedOldDeviceInstance = null;

	/**
	 * Set on both profile rows and device rows, so it alone does not tell a device row from a
	 * profile row.
	 */
	private static final String KEY_PROFILE = "KEY_PROFILE";

	/**
	 * Set only on device rows. Holds a String device ID for a new device or a DeviceInstance for a
	 * reused one.
	 */
	private static final String KEY_DEVICE = "KEY_DEVICE";

	/**
	 * The error message that is displayed if no device is selected.
	 */
	private static final String ERROR_DEVICE_MISSING = Messages.AddInteroperableProfileDialog_ERROR_DEVICE_MISSING;

	/**
	 * The error message that is displayed if no functional profile is selected.
	 */
	private static final String ERROR_PROFILE_MISSING = Messages.AddInteroperableProfileDialog_ERROR_PROFILE_MISSING;

	/**
	 * The error message that is displayed if no operating mode is selected.
	 */
	private static final String ERROR_OPMODE_MISSING = Messages.AddInteroperableProfileDialog_ERROR_OPMODE_MISSING;

	/**
	 * The error message that is displayed if no connector is selected.
	 */
	private static final String ERROR_CONNECTOR_MISSING = Messages.AddInteroperableProfileDialog_ERROR_CONNECTOR_MISSING;

	public AddInteroperableProfileDialog(DDInputConnector inCon, Shell parentShell) {
		super(parentShell);
		this.inCon = inCon;
		// The repository is taken once from the model provider singleton and kept for every later
		// query.
		this.compRep = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();

	}

	@Override
	protected Control createDialogArea(Composite parent) {

		this.getShell().setText(Messages.AddInteroperableProfileDialog_AddInteroperableProfileDialogShellTitle);
		this.setTitle(Messages.AddInteroperableProfileDialog_AddInteroperableProfileDialogTitle + inCon.getName());
		this.setMessage(Messages.AddInteroperableProfileDialog_AddInteroperableProfileDialogText);
		final Composite comp = new Composite(parent, SWT.FILL);

		FormLayout fLayout = new FormLayout();
		fLayout.marginHeight = 5;
		fLayout.marginWidth = 5;
		comp.setLayout(fLayout);

		// ////////////////////start initialize tree

		tree = new Tree(comp, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
		tree.setLinesVisible(true);
		tree.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectedItem = (TreeItem) e.item;

				// Only device rows carry both keys. A profile row disables the combos and OK so
				// that no device-less choice can be confirmed.
				if (selectedItem.getData(KEY_DEVICE) != null && selectedItem.getData(KEY_PROFILE) != null) {

					// A DeviceInstance here marks a reused instance; its device ID is still
					// recorded so selectedDeviceID is set in both cases.
					if (selectedItem.getData(KEY_DEVICE) instanceof DeviceInstance) {
						selectedOldDeviceInstance = (DeviceInstance) selectedItem.getData(KEY_DEVICE);
						selectedDeviceID = selectedOldDeviceInstance.getDevice().getId();
					} else {
						selectedOldDeviceInstance = null;
						selectedDeviceID = (String) selectedItem.getData(KEY_DEVICE);
					}
					selectedProfileID = (String) selectedItem.getData(KEY_PROFILE);

					opModeCombo.setEnabled(true);
					// Rebuilds possibleOpModes for this profile before any op mode index is looked
					// up in it.
					opModeCombo.setItems(determineOPModes(selectedProfileID));
					opModeCombo.select(0);
					connectorCombo.setEnabled(true);
					// OK is enabled early. buttonPressed still checks that op mode and connector
					// are set before closing.
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else {
					opModeCombo.setEnabled(false);
					connectorCombo.setEnabled(false);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
			}
		});

		FormData dataTree = new FormData();
		dataTree.top = new FormAttachment(0, 0);
		dataTree.left = new FormAttachment(0, 0);
		dataTree.right = new FormAttachment(100, -5);
		dataTree.height = 400;
		dataTree.width = 600;
		tree.setLayoutData(dataTree);

		try {
			createTreeInput(inCon);
		} catch (ComponentRepositoryException e) {
			if (!WebServiceExceptionHandler.handleException(e)) {
				// fall-back in else case that shows stack trace
				e.printStackTrace();
			}
			// With the tree disabled nothing can be selected. If the failure happened before map
			// was assigned, map stays null and OK closes without checks.
			tree.setEnabled(false);
		}

		// //////////////// end initialize tree

		Text opModeText = new Text(comp, SWT.NONE);
		opModeText.setText(Messages.AddInteroperableProfileDialog_opModeText);

		FormData dataText1 = new FormData();
		dataText1.left = new FormAttachment(0, 0);
		dataText1.top = new FormAttachment(tree, 8);
		opModeText.setLayoutData(dataText1);

		opModeCombo = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);

		// No profile is selected yet, so this yields a single empty item.
		opModeCombo.setItems(determineOPModes(selectedProfileID));

		// The modify and selection listeners do the same work. The item at index i was built from
		// possibleOpModes.get(i), which is why the index maps back to the op mode URI.
		opModeCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (opModeCombo.getSelectionIndex() != -1) {
					// get selected op mode
					selectedOPMode = possibleOpModes.get(opModeCombo.getSelectionIndex());
					connectorCombo.setItems(determineOutConnectors(selectedProfileID, selectedOPMode));

					connectorCombo.select(0);
					connectorCombo.setEnabled(true);
				}
			}
		});

		opModeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (opModeCombo.getSelectionIndex() != -1) {
					// get selected op mode
					selectedOPMode = possibleOpModes.get(opModeCombo.getSelectionIndex());
					connectorCombo.setItems(determineOutConnectors(selectedProfileID, selectedOPMode));

					connectorCombo.select(0);
					connectorCombo.setEnabled(true);
				}
			}
		});

		FormData data0 = new FormData();
		data0.top = new FormAttachment(tree, 5);
		data0.left = new FormAttachment(opModeText, 10);
		data0.right = new FormAttachment(100, 0);
		opModeCombo.setLayoutData(data0);

		Text portText = new Text(comp, SWT.NONE);
		portText.setText(Messages.AddInteroperableProfileDialog_portText);

		FormData dataText2 = new FormData();
		dataText2.left = new FormAttachment(0, 0);
		dataText2.top = new FormAttachment(opModeText, 8);
		portText.setLayoutData(dataText2);

		connectorCombo = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);

		// Profile and op mode are still null here, so this yields a single empty item.
		connectorCombo.setItems(determineOutConnectors(selectedProfileID, selectedOPMode));

		connectorCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (connectorCombo.getSelectionIndex() != -1) {
					// get selected connectors
					selectedConnectorID = outConnectionsList.get(connectorCombo.getSelectionIndex());

					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
			}
		});

		connectorCombo.setText(Messages.AddInteroperableProfileDialog_connectorCombo);

		connectorCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (connectorCombo.getSelectionIndex() != -1) {
					// get selected connectors
					selectedConnectorID = outConnectionsList.get(connectorCombo.getSelectionIndex());

					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
			}
		});

		FormData data1 = new FormData();
		data1.top = new FormAttachment(opModeCombo, 5);
		data1.left = new FormAttachment(opModeCombo, 0, SWT.LEFT);
		data1.right = new FormAttachment(100, 0);
		connectorCombo.setLayoutData(data1);
		// Both combos stay disabled until a device row is selected in the tree.
		opModeCombo.setEnabled(false);
		connectorCombo.setEnabled(false);

		return comp;

	}

	// return possible connectors for an OpMode and append the entry for all
	// connections
	/**
	 * Provides the possible out connections for a selected FP and Op Mode.
	 * 
	 * @param functionalProfileID
	 *            The ID of the selected FP
	 * @param operatingMode
	 *            The URI of the selected Op Mode
	 * @return String[] representing the names of the out connectors
	 */
	private String[] determineOutConnectors(String functionalProfileID, String operatingMode) {

		// Without both a profile and an op mode there is nothing to look up, so a single empty
		// item is returned.
		if (functionalProfileID != null && operatingMode != null) {
			try {
				// names of the out connectors
				LinkedList<String> stringOut = new LinkedList<String>();

				// get String from set with identifier for out connectors
				Set<String> outSet = map.get(functionalProfileID).get(operatingMode);
				// Recreated on every call so its indices line up with the returned names. Example:
				// outSet {a, b} gives names [name(a), name(b), All] and sets [{a}, {b}, {a, b}].
				outConnectionsList = new LinkedList<Set<String>>();
				if (outSet != null) {
					for (String outNum : outSet) {
						// Connector labels are resolved in the language of the default locale.
						stringOut.addLast(compRep.getDatatypePropertyValue(outNum,
								"http://www.ga-entwurf.de/repository/baDevices#outputName", Locale.getDefault()
										.getLanguage()));

						HashSet<String> set = new HashSet<String>();
						set.add(outNum);
						outConnectionsList.addLast(set);
					}
				}
				// Appended even when outSet is null. Choosing "all" then leaves
				// selectedConnectorID null, and buttonPressed reports the missing connector.
				outConnectionsList.addLast(outSet);
				stringOut.addLast(Messages.AddInteroperableProfileDialog_AllConnectionsText);
				return stringOut.toArray(new String[] {});
			} catch (ComponentRepositoryException e) {
				if (!WebServiceExceptionHandler.handleException(e)) {
					// fall-back in else case that shows stack trace
					e.printStackTrace();
				}

				// On failure the combo gets one empty item. outConnectionsList may hold only the
				// entries added before the error.
				return new String[] { "" };
			}

		}

		return new String[] { "" };
	}

	/**
	 * Provides the possible operating modes for the selected FP.
	 * 
	 * @param selectedProfileID
	 *            The ID of the selected FP
	 * @return String[] representing the Op modes
	 */
	private String[] determineOPModes(String selectedProfileID) {
		// possibleOpModes is left unchanged in this case.
		if (selectedProfileID == null) {
			return new String[] { "" };
		}

		try {
			// Copying the key set fixes one iteration order for building the labels and for later
			// index lookups.
			possibleOpModes = new LinkedList<String>(map.get(selectedProfileID).keySet());
			stringOpModes = new LinkedList<String>();

			for (String opMode : possibleOpModes) {
				// The combo shows the function explanation of each mode, not its URI.
				String functionString = compRep.getOpModeFunctionsExplanation(opMode);
				stringOpModes.addLast(functionString);
			}
			return stringOpModes.toArray(new String[] {});
		} catch (ComponentRepositoryException e) {
			if (!WebServiceExceptionHandler.handleException(e)) {
				// fall-back in else case that shows stack trace
				e.printStackTrace();
			}
			return new String[] { "" };
		}

	}

	/**
	 * Creates a tree representing the available FPs.
	 * 
	 * @param inputConnnector
	 *            currently selected {@link DDInputConnector}
	 * @throws ComponentRepositoryException
	 *             if the component repository cannot be queried
	 */
	private void createTreeInput(DDInputConnector inputConnnector) throws ComponentRepositoryException {
		// Expects an active editor whose action bar contributor is a
		// CommonEditorActionBarContributor. Its status line hosts the progress display.
		IWorkbenchWindow aww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage awp = aww.getActivePage();
		IEditorPart editorpart = awp.getActiveEditor();
		CommonEditorActionBarContributor actionBarContributor = (CommonEditorActionBarContributor) editorpart
				.getEditorSite().getActionBarContributor();
		IProgressMonitor monitor = actionBarContributor.getActionBars().getStatusLineManager().getProgressMonitor();

		// 1. Determine the Functional Profile ID
		String fpId = inputConnnector.getRefInputDataPointIns().getFunctionalProfileInstance().getFunctionalProfile()
				.getId();

		// 2. Determine the Datapoint URI
		String inportURI = inputConnnector.getRefInputDataPointIns().getDatapoint().getUri();

		// 3. Determine the operating mode URI
		String opModeURI = inputConnnector.getRefInputDataPointIns().getFunctionalProfileInstance().getOpModeURI();

		// 4. Get the interoperable functional profiles
		InteroperableFunctionalProfiles bindings = compRep.retrieveInteroperableFPs(fpId, inportURI, opModeURI);
		// No bindings and a null map are treated the same way: the tree is disabled.
		map = ((bindings != null) ? bindings.getInteroperableFunctionalProfileMap() : null);

		// 5. If a map was found then create the tree based upon the map,
		// otherwise bail out
		if (map == null) {
			tree.setEnabled(false);
			setMessage(Messages.AddInteroperableProfileDialog_createTreeInputNullMap + inputConnnector.getName());
			return;
		}

		// 6. Initialize the progress monitor so that the progress can be
		// displayed in the status line
		monitor.beginTask(Messages.AddInteroperableProfileDialog_FunctionalProfilesTaskName, map.keySet().size());

		// 7. Fill the tree structure
		for (String profileURI : map.keySet()) {
			// 7.1 Make sure that the progress monitor is updated.
			monitor.subTask(profileURI);

			// 7.2 Get the name of the profile
			String profileName = compRep.getPrimaryPropertyValue(profileURI, Locale.getDefault().getLanguage());

			// 7.3 Create tree item representing the profile
			TreeItem profileItem = new TreeItem(tree, SWT.NONE);
			profileItem.setText(profileName);
			profileItem.setData(KEY_PROFILE, profileURI);

			// 7.4 Get all devices implementing this profile
			Set<String> devices = compRep.getFPDevices(profileURI);

			// 7.5 For each device
			for (String deviceID : devices) {
				// 7.5.1 Get device name
				String deviceName = compRep.getPrimaryPropertyValue(deviceID, Locale.getDefault().getLanguage());

				// 7.5.2 Create a tree item for the device
				TreeItem deviceItem = new TreeItem(profileItem, SWT.NONE);
				deviceItem.setText(deviceName);
				deviceItem.setData(KEY_DEVICE, deviceID);
				deviceItem.setData(KEY_PROFILE, profileURI);

				// 7.6 There might be new instances but also old instances of
				// this device. Check if
				// there are any old instances of this device in the diagram
				// domain
				DDDiagramDomain domain = (DDDiagramDomain) inputConnnector.getPropertyValue("Domain");

				for (DeviceInstance deviceIns : domain.getRefDetailTemplate().getDeviceInstances()) {
					if (deviceIns.getDevice().getId().equals(deviceID)) {
						// Device with deviceID found

						// Determine the number of unused instances
						Device device = deviceIns.getDevice();
						FunctionalProfile profile = device.getFunctionalProfileByURI(profileURI);

						int number = deviceIns.getNumberOfUnusedFunctionalProfileInstances(profile);

						// Only instances with at least one unused instance of this profile are
						// offered. Each qualifying instance adds its own "reused" row.
						if (number > 0) {
							deviceItem = new TreeItem(profileItem, SWT.NONE);
							deviceItem.setText(deviceName + Messages.AddInteroperableProfileDialog_ReusedText);
							deviceItem.setData(KEY_DEVICE, deviceIns);
							deviceItem.setData(KEY_PROFILE, profileURI);
						}
					}
				}

			}
			monitor.worked(1);
		}

		monitor.done();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Without a map there was nothing to choose, so OK is accepted without the selection
			// checks.
			if (map == null) {
				super.buttonPressed(buttonId);
				return;
			} else if (selectedProfileID == null) {
				setErrorMessage(ERROR_PROFILE_MISSING);
				return;
			} else if ((selectedDeviceID == null) && (selectedOldDeviceInstance == null)) {
				setErrorMessage(ERROR_DEVICE_MISSING);
				return;
			} else if (selectedOPMode == null) {
				setErrorMessage(ERROR_OPMODE_MISSING);
				return;
			} else if (selectedConnectorID == null) {
				setErrorMessage(ERROR_CONNECTOR_MISSING);
				return;
			}
		}

		// Buttons other than OK, and a complete OK selection, go to the default handling.
		super.buttonPressed(buttonId);
	}

	/**
	 * @return the selectedProfileID
	 */
	public String getSelectedProfileID() {
		return selectedProfileID;
	}

	/**
	 * @param selectedProfileID
	 *            the selectedProfileID to set
	 */
	public void setSelectedProfileID(String selectedProfileID) {
		this.selectedProfileID = selectedProfileID;
	}

	/**
	 * @return the selectedDeviceID
	 */
	public String getSelectedDeviceID() {
		return selectedDeviceID;
	}

	/**
	 * @param selectedDeviceID
	 *            the selectedDeviceID to set
	 */
	public void setSelectedDeviceID(String selectedDeviceID) {
		this.selectedDeviceID = selectedDeviceID;
	}

	/**
	 * @return the selectedOPMode
	 */
	public String getSelectedOPMode() {
		return selectedOPMode;
	}

	/**
	 * @param selectedOPMode
	 *            the selectedOPMode to set
	 */
	public void setSelectedOPMode(String selectedOPMode) {
		this.selectedOPMode = selectedOPMode;
	}

	/**
	 * @return the selectedConnectorID
	 */
	public Set<String> getSelectedConnectorID() {
		return selectedConnectorID;
	}

	/**
	 * @param selectedConnectorID
	 *            the selectedConnectorID to set
	 */
	public void setSelectedConnectorID(Set<String> selectedConnectorID) {
		this.selectedConnectorID = selectedConnectorID;
	}

	/**
	 * @return the selectedOldDeviceInstance
	 */
	public DeviceInstance getSelectedOldDeviceInstance() {
		return selectedOldDeviceInstance;
	}

	/**
	 * @param selectedOldDeviceInstance
	 *            the selectedOldDeviceInstance to set
	 */
	public void setSelectedOldDeviceInstance(DeviceInstance selectedOldDeviceInstance) {
		this.selectedOldDeviceInstance = selectedOldDeviceInstance;
	}

}
