/*
 * Starts a framework that publishes the function block library read from the ontology and a device
 * library proxy whose every method returns null, then creates the workbench model provider inside
 * a realm. The tests call the provider as the File menu actions do and check the project held by
 * the ProjectManager singleton. They cover a rejected load and a new project's state and events.
 * Both singletons outlive each test, so each test sets or closes the open project first.
 */
package de.nordavan.eclipsegui.common.modeldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.TestFramework;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.location.Project;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/**
 * The project file jobs of the File menu, through the workbench model provider as the actions
 * call it, with the libraries the program publishes as services.
 */
public class ProjectFileTest {

	/**
	 * Gives each test a fresh directory, which is deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void publishLibraries() throws Exception {
		BundleContext context = TestFramework.start();
		context.registerService(FunctionBlockLibrary.class,
				new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl"), null);
		// projects without devices don't ask the device library
		context.registerService(DeviceLibrary.class, (DeviceLibrary) Proxy.newProxyInstance(
				DeviceLibrary.class.getClassLoader(), new Class<?>[] { DeviceLibrary.class }, (proxy, method, args) -> null),
				null);
		// Creates the provider while a realm is current.
		TestFramework.inRealm(AutegWorkbenchModelProvider::getInstance);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		TestFramework.stop();
	}

	@Test
	public void aFileThatIsNoProjectIsRefusedAndTheOpenProjectStays() throws Exception {
		Project open = new Project("House");
		// Makes this object the open project without loading any file.
		ProjectManager.getInstance().setExternallyCreatedProject(open);
		File text = folder.newFile("notes.aps");
		Files.write(text.toPath(), "no project".getBytes("UTF-8"));
		// There are two bad inputs, a file of plain text and a path that does not exist, and both
		// must raise JAXBException.
		for (File file : new File[] { text, new File(folder.getRoot(), "missing.aps") }) {
			try {
				AutegWorkbenchModelProvider.getInstance().loadProjectFile(file);
				fail("loaded " + file);
			} catch (JAXBException e) {
				// the open action shows its invalid-file dialog for this
			}
			// After each failure the manager still holds the very same project object.
			assertSame(open, ProjectManager.getInstance().getProject());
		}
	}

	@Test
	public void aNewProjectIsLoadedEmptyWithItsNameAndNoFile() throws Exception {
		// as after the start: the display and the style scheme whose icons the navigator's objects
		// show are there, and no project is open
		Display.getDefault();
		AutegResourceManager.getInstance();
		// Closes whatever an earlier test left open, since JUnit does not fix the test order.
		ProjectManager.getInstance().closeProject();
		AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
		List<EventTypes> events = new ArrayList<EventTypes>();
		IAutegObserver listener = event -> events.add(event.getEventType());
		provider.addGeneralListener(listener);
		try {
			provider.createNewProject("Office");
		} finally {
			provider.removeGeneralListener(listener);
		}
		Project created = provider.getLoadedProject();
		assertEquals("Office", created.getName());
		// A new project has no file yet.
		assertNull(provider.getProjectFile());
		assertTrue(created.getAvailableAbstractDesignTemplates().isEmpty());
		assertTrue(created.getAvailableDetailedDesignTemplates().isEmpty());
		assertTrue(provider.getWorkbenchADTemplates().isEmpty());
		// the navigator shows the project alone, without locations or templates
		ViewLocationObject shown = (ViewLocationObject) provider.getNavigatorInput().getChildren().get(0);
		assertSame(created, shown.getRefLocation());
		assertFalse(shown.hasChildren());
		// Exactly one event, PROJECT_CREATED, is recorded.
		assertEquals(Collections.singletonList(EventTypes.PROJECT_CREATED), events);
	}
}
