/*
 * Checks that a device description keeps its data through the creditor. The first test writes a
 * description file into a temporary folder, opens it in a MainModel, adds an order number and
 * saves it under a new name, then reads the saved file back with a DeviceDescriptionLoader. The
 * second test drives the editor's windows through tasks queued on the display and then reads the
 * file that its commit button wrote. Two helpers find the composite a shell shows and fire
 * selection events at widgets.
 */
package de.nordavan.creditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.nordavan.componentrepository.util.DeviceDescriptionLoader;
import de.nordavan.creditor.util.NewDialog;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;
import de.nordavan.platforms.PlatformEnum;

import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.File;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A device description in the creditor's model: created new, opened, edited, saved under another
 * name and opened again; and in the editor window, made with File &gt; New and saved with the
 * button under it.
 */
public class DeviceDescriptionSaveTest {

	/**
	 * Namespace prefix that property URIs are built from by appending a local name, as in BA +
	 * "deviceOrderNumber".
	 */
	private static final String BA = "http://www.ga-entwurf.de/repository/baDevices#";
	private static final String NORDLICHT = "http://www.devices-repo.example/repository/devices#Nordlicht";
	private static final String SWITCH = "http://www.nordlicht-controls.example/repository/enoceanDevices/ENOCEAN_Nordlicht_Switch_1#Switch_1";
	/**
	 * An ontology URI without fragment; the individual in the saved file is reached by appending
	 * "#Switch_1".
	 */
	private static final String SAVED_AS = "http://www.nordlicht-controls.example/repository/enoceanDevices/ENOCEAN_Nordlicht_Switch_2";

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so the file one test writes is not
	 * seen by the other.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNewDescriptionIsOpenedEditedAndSavedWithItsData() throws Exception {
		String created = new File(folder.getRoot(), "ENOCEAN_Nordlicht_Switch_1.owl").getPath();
		// A static call that writes the file before any model exists, so the model below reads it
		// from disk.
		MainModel.createDeviceDescription(created, PlatformEnum.ENOCEAN, NORDLICHT, "Switch 1");

		MainModel model = new MainModel(true);
		CRBrowse device = model.openDeviceDescription(created, "en");
		assertEquals(SWITCH, device.getIndividualURI());
		assertEquals(PlatformEnum.ENOCEAN.getDeviceObjectURI(), device.getURI());
		assertEquals(NORDLICHT, model.getManufacturerURI());
		// Here the inner file name is the same as the fragment of SWITCH.
		assertEquals("Switch_1", model.getInnerDeviceDescriptionFileName());

		// The save below takes no device argument, so the device is handed to the model first.
		model.setCRSearch(device);
		SingleStringProperty orderNumber = new SingleStringProperty(BA + "deviceOrderNumber", "Order number", false);
		orderNumber.setValue("SW-1");
		device.addProperty(BA + "deviceOrderNumber", orderNumber);
		String saved = new File(folder.getRoot(), "ENOCEAN_Nordlicht_Switch_2.owl").getPath();
		assertTrue(model.saveDeviceDescription(saved));
		assertEquals(saved, model.getDeviceDescriptionFileName());

		// saved under another name, it is another ontology
		DeviceDescriptionLoader loader = new DeviceDescriptionLoader(saved, getClass().getClassLoader());
		// The saved file declares SAVED_AS as its ontology and no longer holds the SWITCH
		// resource, so the individual now lives under the new name.
		assertTrue(loader.getOntologyModel().getBaseModel().contains(loader.getOntologyModel().getResource(SAVED_AS), RDF.type, OWL.Ontology));
		assertFalse(loader.getOntologyModel().getBaseModel().containsResource(loader.getOntologyModel().getResource(SWITCH)));
		assertEquals("SW-1", loader.getDatatypePropertyValue(SAVED_AS + "#Switch_1", BA + "deviceOrderNumber", "en"));
		// what the editor does not show stays as it was
		assertEquals("Switch 1", loader.getDatatypePropertyValue(SAVED_AS + "#Switch_1", BA + "deviceName", "en"));
		assertEquals(Collections.singleton(NORDLICHT), loader.getObjectPropertyValues(SAVED_AS + "#Switch_1", BA + "deviceManufacturer"));
		// A fresh model opening the saved file finds the individual under the new name.
		assertEquals(SAVED_AS + "#Switch_1", new MainModel(false).openDeviceDescription(saved, "en").getIndividualURI());
	}

	@Test
	public void theEditorSavesANewDescriptionWithItsCommitButton() throws Exception {
		// asyncExec only queues each task; they run in order once an event loop processes them.
		Display display = Display.getDefault();
		// each step runs in the event loop of the window that the step before opened
		display.asyncExec(() -> click(shown(GenericFrame.class).getShell().getMenuBar().getItem(0).getMenu().getItem(0)));
		display.asyncExec(() -> {
			// the new-dialog's rows: technology (EnOcean), manufacturer, device name, folder; then OK
			Control[] dialog = shown(NewDialog.class).getChildren();
			((Combo) dialog[4]).select(((Combo) dialog[4]).indexOf("Nordlicht Controls"));
			((Text) dialog[7]).setText("Switch 1");
			((Text) dialog[10]).setText(folder.getRoot().getPath());
			click(dialog[16]);
		});
		display.asyncExec(() -> {
			GenericFrame editor = shown(GenericFrame.class);
			((FloatProperty) editor.getCRSearch().getProperty(BA + "devicePrice")).setValue(42.5f);
			click(editor.commitButton);
		});
		display.asyncExec(() -> shown(GenericFrame.class).getShell().dispose());
		// The assertions read the file only after this constructor returns, so the queued steps
		// must have run by then.
		new MainController("en");

		DeviceDescriptionLoader loader = new DeviceDescriptionLoader(new File(folder.getRoot(), "ENOCEAN_Nordlicht_Switch_1.owl").getPath(),
				getClass().getClassLoader());
		// The float 42.5f is read back from the file as the string "42.5".
		assertEquals("42.5", loader.getDatatypePropertyValue(SWITCH, BA + "devicePrice", "en"));
	}

	/**
	 * Returns the first child of the first open shell whose first child has the given type; null
	 * if there is none, which makes the calling step fail.
	 */
	private static <T extends Composite> T shown(Class<T> type) {
		for (Shell shell : Display.getDefault().getShells())
			if (shell.getChildren().length > 0 && type.isInstance(shell.getChildren()[0]))
				return type.cast(shell.getChildren()[0]);
		return null;
	}

	/**
	 * Calls the widget's selection listeners directly; no mouse input is simulated, so the widget
	 * need not be visible or focused.
	 */
	private static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}
}
