package de.nordavan.eclipsegui.workbench.wizard.detaileddesigncompletion;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

/**
 * Wizard page of the semi-automatic completion for one function block of the abstract design.
 * It searches the component repository for the devices and functional profiles that can
 * implement the block, offers them in a tree (profile, then a new device or an existing device
 * instance of the design with an unused instance of the profile), and on {@link #apply()} adds a
 * functional profile instance for the chosen entry, mapped to the block, to the detailed design.
 */
public class FunctionBlockPage extends WizardPage {

	/**
	 * Data key of profile rows and device rows: the URI of the functional profile.
	 */
	private static final String KEY_PROFILE = "KEY_PROFILE";

	/**
	 * Data key of device rows only: a String device ID for a new device, or a DeviceInstance of
	 * the design that is reused.
	 */
	private static final String KEY_DEVICE = "KEY_DEVICE";

	/** The function block this page completes. */
	private FunctionBlock functionBlock;

	/** The detailed design the profile instance is added to. */
	private DDDiagramDomain domain;

	/** True if this is the last page of the wizard. */
	private boolean lastPage;

	/** True once the tree has been filled from the component repository. */
	private boolean searched = false;

	private Tree tree;
	private Label deviceLabel;
	private Label profileLabel;

	/** URI of the chosen functional profile, null while nothing is chosen. */
	private String selectedProfileID;

	/** A String device ID for a new device or a reused DeviceInstance, null while nothing is chosen. */
	private Object selectedDevice;

	/**
	 * Creates the page for one function block.
	 * 
	 * @param pageName
	 *            The name of the page.
	 * @param functionBlock
	 *            The function block to complete.
	 * @param domain
	 *            The detailed design the profile instance is added to.
	 * @param lastPage
	 *            True if this is the last page of the wizard.
	 */
	public FunctionBlockPage(String pageName, FunctionBlock functionBlock, DDDiagramDomain domain,
			boolean lastPage) {
		super(pageName);
		this.functionBlock = functionBlock;
		this.domain = domain;
		this.lastPage = lastPage;
		setTitle((lastPage ? Messages.FunctionBlockPage_FinishPageTitle : Messages.FunctionBlockPage_PAGE_TITLE)
				+ functionBlock.getName());
		setMessage(Messages.FunctionBlockPage_PAGE_MESSAGE);
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));

		Label selectionLabel = new Label(comp, SWT.NONE);
		selectionLabel.setText(Messages.FunctionBlockPage_label_selection_text);

		tree = new Tree(comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
		GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeData.heightHint = 300;
		tree.setLayoutData(treeData);
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = (TreeItem) e.item;
				select((String) item.getData(KEY_PROFILE), item.getData(KEY_DEVICE), item.getText(),
						item.getParentItem() != null ? item.getParentItem().getText() : item.getText());
			}
		});

		Group propertiesGroup = new Group(comp, SWT.NONE);
		propertiesGroup.setText(Messages.FunctionBlockPage_propertiesGroupText);
		propertiesGroup.setLayout(new GridLayout(1, false));
		propertiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		deviceLabel = new Label(propertiesGroup, SWT.NONE);
		deviceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		profileLabel = new Label(propertiesGroup, SWT.NONE);
		profileLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		select(null, null, "", "");

		setControl(comp);
	}

	/**
	 * Takes a row of the tree as the choice; only a device row completes the page.
	 */
	private void select(String profileID, Object device, String deviceText, String profileText) {
		selectedProfileID = profileID;
		selectedDevice = device;
		deviceLabel.setText(Messages.FunctionBlockPage_setPropertiesTextDeviceLabel + (device != null ? deviceText : ""));
		profileLabel.setText(Messages.FunctionBlockPage_setPropertiesTextProfileLabel + (profileID != null ? profileText : ""));
		if (searched && tree.getItemCount() > 0) {
			setErrorMessage(device == null ? Messages.FunctionBlockPage_NoSelectionText : null);
			setPageComplete(device != null);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The repository is asked once, when the page is shown first.
		if (visible && !searched) {
			searched = true;
			try {
				getContainer().run(false, false, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						fillTree(monitor);
					}
				});
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (!WebServiceExceptionHandler.handleException(cause)) {
					Logger.error(cause, "Searching the profiles of " + functionBlock.getName() + " failed");
				}
			} catch (InterruptedException e) {
				Logger.warn("Search interrupted");
			}
			if (tree.getItemCount() == 0) {
				// Nothing to choose: the block stays unassigned and the wizard can go on.
				setErrorMessage(Messages.FunctionBlockPage_NoFunctionProfileFoundErrorMessage1 + functionBlock.getName()
						+ Messages.FunctionBlockPage_NoFunctionProfileFoundErrorMessage2);
				setPageComplete(true);
			}
		}
	}

	/**
	 * Fills the tree with the profiles that can implement the function block, each with the
	 * devices offering it: new devices, then the device instances of the design that still have
	 * an unused instance of the profile.
	 */
	private void fillTree(IProgressMonitor monitor) throws InvocationTargetException {
		monitor.beginTask(Messages.FunctionBlockPage_SearchingTaskName, IProgressMonitor.UNKNOWN);
		ICRABoxEclipseGUI compRep = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();
		String language = Locale.getDefault().getLanguage();
		try {
			monitor.subTask(Messages.FunctionBlockPage_RetrieveDevicesAndFunctionblocksTaskName);
			Map<String, Set<String>> profileDevices = retrieveProfileDevices(compRep);

			for (Map.Entry<String, Set<String>> entry : profileDevices.entrySet()) {
				String profileURI = entry.getKey();
				TreeItem profileItem = new TreeItem(tree, SWT.NONE);
				profileItem.setText(compRep.getPrimaryPropertyValue(profileURI, language));
				profileItem.setData(KEY_PROFILE, profileURI);

				monitor.subTask(Messages.FunctionBlockPage_NewDevicesTaskName);
				for (String deviceID : entry.getValue()) {
					TreeItem deviceItem = new TreeItem(profileItem, SWT.NONE);
					deviceItem.setText(compRep.getPrimaryPropertyValue(deviceID, language)
							+ Messages.FunctionBlockPage_newDevItemText);
					deviceItem.setData(KEY_PROFILE, profileURI);
					deviceItem.setData(KEY_DEVICE, deviceID);
				}

				monitor.subTask(Messages.FunctionBlockPage_ReuseDevicesTaskName);
				for (DeviceInstance deviceIns : domain.getRefDetailTemplate().getDeviceInstances()) {
					FunctionalProfile profile = deviceIns.getDevice().getFunctionalProfileByURI(profileURI);
					if (profile != null && deviceIns.getNumberOfUnusedFunctionalProfileInstances(profile) > 0) {
						TreeItem deviceItem = new TreeItem(profileItem, SWT.NONE);
						deviceItem.setText(deviceIns.getLocalName() + Messages.FunctionBlockPage_multiItemText);
						deviceItem.setData(KEY_PROFILE, profileURI);
						deviceItem.setData(KEY_DEVICE, deviceIns);
					}
				}
				profileItem.setExpanded(true);
			}
		} catch (ComponentRepositoryException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Asks the component repository for the devices that fulfil the block's device search, and
	 * maps each functional profile of the result to the devices offering it. A result with a
	 * profile column gives the profiles found; otherwise every profile of a found device counts.
	 */
	private Map<String, Set<String>> retrieveProfileDevices(ICRABoxEclipseGUI compRep)
			throws ComponentRepositoryException, InvocationTargetException {
		Map<String, Set<String>> profileDevices = new LinkedHashMap<String, Set<String>>();
		CRSearch search = CRUtilitiesFactory.getInheritedDeviceSearchForFunctionBlock(functionBlock);
		CRResult result = (search != null) ? compRep.retrieve(search) : null;
		if (result == null) {
			return profileDevices;
		}
		// The first column holds the devices; the next column of individuals, if any, the profiles.
		int profileColumn = -1;
		for (int column = 1; column < result.getNumberOfColumns(); column++) {
			if (result.isColumnWithIndividual(column)) {
				profileColumn = column;
				break;
			}
		}
		for (int row = 0; row < result.getNumberOfRows(); row++) {
			List<String> values = result.getRow(row);
			String deviceID = values.get(0);
			Set<String> profiles;
			if (profileColumn >= 0) {
				profiles = Collections.singleton(values.get(profileColumn));
			} else {
				profiles = new LinkedHashSet<String>();
				try {
					for (FunctionalProfile profile : AutegWorkbenchModelProvider.getInstance().getDeviceLibrary()
							.getDevice(deviceID).getFunctionalProfiles()) {
						profiles.add(profile.getId());
					}
				} catch (DeviceLibraryException e) {
					throw new InvocationTargetException(e);
				}
			}
			for (String profileURI : profiles) {
				if (!profileDevices.containsKey(profileURI)) {
					profileDevices.put(profileURI, new LinkedHashSet<String>());
				}
				profileDevices.get(profileURI).add(deviceID);
			}
		}
		return profileDevices;
	}

	@Override
	public boolean canFlipToNextPage() {
		return !lastPage && super.canFlipToNextPage();
	}

	/**
	 * @return The function block this page completes.
	 */
	public FunctionBlock getFunctionBlock() {
		return functionBlock;
	}

	/**
	 * Adds a functional profile instance of the chosen profile, on a new device or on the chosen
	 * device instance, to the detailed design and maps it to the function block. Does nothing if
	 * nothing was chosen.
	 * 
	 * @return The new component, or null if nothing was added.
	 * @throws DeviceLibraryException
	 *             if the device library cannot deliver a new device
	 */
	public DDComponent apply() throws DeviceLibraryException {
		if (selectedProfileID == null || selectedDevice == null) {
			return null;
		}
		DeviceInstance deviceIns;
		if (selectedDevice instanceof DeviceInstance) {
			deviceIns = (DeviceInstance) selectedDevice;
		} else {
			Device device = AutegWorkbenchModelProvider.getInstance().getDeviceLibrary().getDevice((String) selectedDevice);
			deviceIns = domain.addDevice(device);
		}
		FunctionalProfile profile = deviceIns.getDevice().getFunctionalProfileByURI(selectedProfileID);
		LocalFunctionalProfileInstance fpInstance = domain.getRefDetailTemplate().addLocalFunctionalProfileInstance(
				domain.createUniqueNameForComponent(profile.getName()), profile, deviceIns);
		if (fpInstance == null) {
			return null;
		}
		if (profile.hasOpModes()) {
			fpInstance.setOperationMode(profile.getOpModes().iterator().next());
		}
		fpInstance.setFBCombination(new FBCombination(Collections.singleton(functionBlock)));

		DDComponent component = new DDComponent(fpInstance, domain);
		int maxQuantity = Math.max(profile.getInputDatapointList().size(), profile.getOutputDatapointList().size()) + 1;
		int minHeight = ((Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT")) + 2) * maxQuantity) + 32;
		component.setPropertyValue("Position And Size", new Rectangle(50, 50, 200, minHeight));
		domain.addComponent(DDDiagramDomain.MAIN_CONTAINER_ID, component);
		return component;
	}
}
