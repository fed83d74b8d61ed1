/*
 * Round-trips an abstract design template through ExportTemplateWizard.exportTemplate and
 * ImportFubFileWizard.importTemplate, using a temporary .fub file. Before the class,
 * TestFramework's OSGi framework is started, and two services are registered in it: an OWL-backed
 * function block library, and a DeviceLibrary proxy whose methods all return null. After the
 * class, the framework is stopped. The test runs inside TestFramework.inRealm. It builds a
 * template "office" with block "L1" and segment template "window axis", exports and re-imports it,
 * and checks the copy's name, contents and registration in the project.
 */
package de.nordavan.eclipsegui.workbench.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import de.nordavan.eclipsegui.TestFramework;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.location.Project;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/**
 * A template exported by the export wizard and imported again by the import wizard into the
 * loaded project, with the function block library the program
 * publishes as a service.
 */
public class TemplateExportImportTest {

	/**
	 * Kept static so the setup that registers it and the test that looks up block types share one
	 * instance.
	 */
	private static FunctionBlockLibrary library;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void publishLibrary() throws Exception {
		BundleContext context = TestFramework.start();
		library = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
		// Registered with no service properties.
		context.registerService(FunctionBlockLibrary.class, library, null);
		// the project serializer asks for the device library, which templates without devices don't use
		context.registerService(DeviceLibrary.class, (DeviceLibrary) Proxy.newProxyInstance(
				DeviceLibrary.class.getClassLoader(), new Class<?>[] { DeviceLibrary.class }, (proxy, method, args) -> null), null);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		// Stops the framework that publishLibrary started, together with the services registered
		// in it.
		TestFramework.stop();
	}

	@Test
	public void anExportedTemplateIsImportedUnderTheFileName() throws Exception {
		// The lambda passed to inRealm does not declare checked exceptions, so those of
		// exportAndImport are rethrown as AssertionError with the original as cause, failing the
		// test.
		TestFramework.inRealm(() -> {
			try {
				exportAndImport();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	private void exportAndImport() throws Exception {
		AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
		Project project = new Project("project");
		// The templates created next are expected to end up in this project: the final assertions
		// read its list of available templates.
		ProjectManager.getInstance().setExternallyCreatedProject(project);
		AbstractDesignTemplate office = (AbstractDesignTemplate) provider.createAbstractDesignTemplate("office",
				DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE);
		// The block type is looked up by name in the OWL library registered before the class.
		office.addFunctionBlock(new FunctionBlockInstance("L1", library.getFunctionBlockType("LightActuator")));
		AbstractDesignSegmentTemplate windowAxis = (AbstractDesignSegmentTemplate) provider.createAbstractDesignTemplate("window axis",
				DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE);
		// Nesting the segment template inside office is what makes the export carry it along.
		office.addSegmentTemplate(windowAxis);

		// The TemporaryFolder rule deletes this file after the test.
		File fubFile = folder.newFile("office.fub");
		ExportTemplateWizard.exportTemplate(office, fubFile);
		// The file name is passed separately as the name to import under, so the expected name
		// derives from "office.fub".
		AbstractDesignTemplate copy = ImportFubFileWizard.importTemplate(fubFile, fubFile.getName());

		// the name is taken, so the import gets the next free one
		assertEquals("office2", copy.getName());
		// The import must produce a new template object, not hand back the exported one.
		assertNotSame(office, copy);
		assertTrue(project.getAvailableAbstractDesignTemplates().contains(copy));
		// The copy holds exactly one block here, so the first one the iterator yields is L1's
		// copy.
		FunctionBlock block = copy.getFunctionBlocks().iterator().next();
		assertEquals("L1", block.getName());
		assertEquals("LightActuator", block.getType().getName());
		// its segment template comes along, under a free name
		AbstractDesignSegmentTemplate segmentCopy = copy.getSegmentTemplates().iterator().next();
		// The segment template clashes with the original "window axis" in the same way, so the
		// digit 2 is appended here too.
		assertEquals("window axis2", segmentCopy.getName());
		assertTrue(project.getAvailableAbstractDesignTemplates().contains(segmentCopy));
	}
}
