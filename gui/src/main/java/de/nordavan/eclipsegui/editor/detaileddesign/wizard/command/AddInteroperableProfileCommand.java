package de.nordavan.eclipsegui.editor.detaileddesign.wizard.command;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.common.factory.AutegLayoutFactory;
import de.nordavan.eclipsegui.editor.common.layout.AutegLayout;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDConnection;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDOutputConnector;
import de.nordavan.eclipsegui.workbench.dialog.AddInteroperableProfileDialog;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the profile wizard for one input connector, creates a DDComponent for the chosen device,
 * profile and operation mode, and connects the chosen output connectors to that input connector.
 * Undo deletes the created component.
 */
public class AddInteroperableProfileCommand extends Command {

	// Model variables
	private DDInputConnector inputConnector;
	/**
	 * Read once from the connector's "Domain" property at construction. createComponent and undo
	 * use this value.
	 */
	private DDDiagramDomain domain;
	private DDComponent returnedComponent;
	private Shell shell;

	// Selected IDs
	private String selectedProfileID = null;
	private String selectedDeviceID = null;
	private String selectedOPMode = null;
	/**
	 * Datapoint URIs of the new component's output connectors that are to be connected to
	 * inputConnector.
	 */
	private Set<String> selectedConnectorID = null;
	/**
	 * When not null, createComponent reuses this device instance instead of adding a new device
	 * from the library.
	 */
	private DeviceInstance selectedDeviceIns;

	public AddInteroperableProfileCommand(DDInputConnector inCon, Shell shell) {
		this.inputConnector = inCon;
		this.shell = shell;
		domain = (DDDiagramDomain) inCon.getPropertyValue("Domain");
	}

	/**
	 * Returns true if the input connector is set.
	 */
	@Override
	public boolean canExecute() {
		if (inputConnector != null)
			return true;
		return false;
	}

	/**
	 * Returns true if the returnedComponent is set.
	 */
	@Override
	public boolean canUndo() {
		if (returnedComponent != null)
			return true;
		return false;
	}

	/**
	 * Opens the wizard dialog. If the user selected smth, the
	 * selected Infos are retrieved from the dialog and given as
	 * parameter to the createComponent method, which creates a
	 * new DDComponent and returns the new Component.
	 */
	@Override
	public void execute() {

		// Open the wizard
		AddInteroperableProfileDialog dialog = new AddInteroperableProfileDialog(inputConnector, shell);
		// If the cancel button was pressed, do nothing. If Finish
		// was pressed try to select a component.
		if (dialog.open() == 0) {

			// The selection is kept in fields so redo can rebuild the component without opening
			// the dialog again.
			selectedProfileID = dialog.getSelectedProfileID();
			selectedDeviceID = dialog.getSelectedDeviceID();
			selectedOPMode = dialog.getSelectedOPMode();
			selectedConnectorID = dialog.getSelectedConnectorID();
			selectedDeviceIns = dialog.getSelectedOldDeviceInstance();

			// If all the information could be extracted from the
			// dialog, no is null and this part is evoked...

				if (selectedProfileID != null && selectedDeviceID != null && selectedOPMode != null && selectedConnectorID != null) {

					try {
						// Create the component and keep it in the returnedComponent variable.
						// Then it can be easily deleted, if the user presses undo.
						returnedComponent = createComponent(selectedDeviceID,selectedProfileID,selectedOPMode,selectedConnectorID);
					} catch (DeviceLibraryException e) {
						// If the creation fails, returnedComponent stays null, so canUndo returns
						// false and nothing is laid out.
						if(!WebServiceExceptionHandler.handleException(e))
							e.printStackTrace();
						returnedComponent = null;
					}

					if (returnedComponent != null) {

						// Do the Layout
						DDDiagramDomain domain = (DDDiagramDomain) inputConnector.getPropertyValue("Domain");
						// The layout runs only after a component was created. A layout failure is
						// printed and does not undo the new component.
						AutegLayout layouter = AutegLayoutFactory.getLayoutInstance(domain);

						try {
							layouter.getLayoutLCommand().execute();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
		}
		// To secure the undo implementation, the superMethod is called
		super.execute();
	}

	/**
	 * Recreates the component from the stored selection and
	 * redoes the layout.
	 */
	@Override
	public void redo() {

		// If the wizard was cancelled, these fields are still null and redo creates nothing.
		if (selectedProfileID != null && selectedDeviceID != null && selectedOPMode != null && selectedConnectorID != null) {

			try {
				// Create the Device from an given ID and set the returnedComponent
				returnedComponent = 
						createComponent(selectedDeviceID,selectedProfileID,selectedOPMode,selectedConnectorID);
			} catch (DeviceLibraryException e) {
				if(!WebServiceExceptionHandler.handleException(e))
					e.printStackTrace();
				System.out.println("Geht nicht");
				returnedComponent = null;
			}

			if (returnedComponent != null) {

				// Do the Layout
				DDDiagramDomain domain = (DDDiagramDomain) inputConnector.getPropertyValue("Domain");
				AutegLayout layouter = AutegLayoutFactory.getLayoutInstance(domain);

				try {
					layouter.getLayoutLCommand().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void undo() {

		// Relies on canUndo, so returnedComponent is never null here. The component is removed
		// from the same main container createComponent added it to.
		ComponentDeleteCommand deleteCommand = new ComponentDeleteCommand(domain.getComponentContainer("detaileddesign.maincontainer"), returnedComponent);
		deleteCommand.execute();

		// To secure the undo implementation, the superMethod is called
		super.undo();
	}

	/**
	 * deviceId is used only when no existing device instance was selected. Returns null if the
	 * profile instance could not be added.
	 */
	private DDComponent createComponent(String deviceId, String profileId, String opModeURI, Set<String> outputConnectorId) throws DeviceLibraryException {

		// Create suitable Device-, FPInstance and Component- Objects and add all
		// infos as the parameters indicate. Execute the connection cmd according to the
		// given parameter.
		Device device;
		DeviceInstance deviceIns;

		if (selectedDeviceIns != null) {
			deviceIns = selectedDeviceIns;
			device = deviceIns.getDevice();
		} else {
			device = AutegWorkbenchModelProvider.getInstance().getDeviceLibrary().getDevice(deviceId);
			deviceIns = domain.addDevice(device);
		}

		// profileId is matched as a profile URI of the device.
		FunctionalProfile functionProfile = device.getFunctionalProfileByURI(profileId);
		
		// The instance name comes from the profile name, made unique within the domain.
		LocalFunctionalProfileInstance localFPInstance =
		domain.getRefDetailTemplate().addLocalFunctionalProfileInstance(domain.createUniqueNameForComponent(functionProfile.getName()),
				functionProfile, deviceIns);
		if ( localFPInstance == null )
			return null;
		localFPInstance.setOperationMode(opModeURI);

		DDComponent component = new DDComponent(localFPInstance, domain);

		// The component gets one connector row per datapoint on its busier side plus one spare
		// row. Each row is DD_HEIGHT + 2 pixels, plus 32 extra. For example, DD_HEIGHT 10 with 3
		// inputs and 5 outputs gives maxQuantity 6 and a height of 12 * 6 + 32 = 104.
		int maxQuantity = Math.max(functionProfile.getInputDatapointList().size(), functionProfile.getOutputDatapointList().size()) + 1;
		// Integer.valueOf throws NumberFormatException if the style value is not an integer.
		int minHeight = (( Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT")) +2) * maxQuantity ) + 32;
		// Fixed start position (50, 50) and width 200. Only the height depends on the profile.
		Rectangle rec = new Rectangle(50, 50, 200, minHeight);
		component.setPropertyValue("Position And Size", rec);

		domain.addComponent("detaileddesign.maincontainer", component);

		// Connect the outputConnector of the fb with given id
		// to the foreign inputConnector...
		for( String outConnectorNumber : selectedConnectorID ){
			// search for the outputConnector....
			for(AbstractOutputConnector absCon: component.getOutputConnector()){

				// Assumes every output connector of a DDComponent is a DDOutputConnector. Any
				// other kind throws ClassCastException.
				DDOutputConnector outCon = (DDOutputConnector) absCon;
				if(outCon.getRefOutDataPointIns().getDatapoint().getUri().equals(outConnectorNumber) ) {
					DDConnection connection = (DDConnection) outCon.createConnection(inputConnector);
					connection.reconnect(outCon, inputConnector);
				}
			}
		}


		// If everything was successfully done, the newly created DDComponent
		// is being returned.
		return component;

	}

}
