package de.nordavan.eclipsegui.workbench.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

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
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import org.eclipse.core.databinding.observable.Realm;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * A template exported by the export wizard and imported again by the import wizard into the
 * loaded project, with the function block library the program
 * publishes as a service.
 */
public class TemplateExportImportTest {

	/**
	 * Lets {@link org.osgi.framework.FrameworkUtil} find the test framework as the bundle of the
	 * plug-in classes, which run outside a bundle here.
	 */
	public static class Registry implements FrameworkUtilHelper {
		static Framework framework;

		@Override
		public Optional<Bundle> getBundle(Class<?> classFromBundle) {
			return Optional.ofNullable(framework);
		}
	}

	private static FunctionBlockLibrary library;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void publishLibrary() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		Registry.framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		Registry.framework.start();
		library = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
		Registry.framework.getBundleContext().registerService(FunctionBlockLibrary.class, library, null);
		// the project serializer asks for the device library, which templates without devices don't use
		Registry.framework.getBundleContext().registerService(DeviceLibrary.class, (DeviceLibrary) Proxy.newProxyInstance(
				DeviceLibrary.class.getClassLoader(), new Class<?>[] { DeviceLibrary.class }, (proxy, method, args) -> null), null);
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		Registry.framework.stop();
		Registry.framework.waitForStop(10000);
		Registry.framework = null;
	}

	@Test
	public void anExportedTemplateIsImportedUnderTheFileName() throws Exception {
		// the workbench model's events belong to a data binding realm, as in the workbench
		Realm.runWithDefault(new Realm() {
			@Override
			public boolean isCurrent() {
				return true;
			}
		}, () -> {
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
		ProjectManager.getInstance().setExternallyCreatedProject(project);
		AbstractDesignTemplate office = (AbstractDesignTemplate) provider.createAbstractDesignTemplate("office",
				DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE);
		office.addFunctionBlock(new FunctionBlockInstance("L1", library.getFunctionBlockType("LightActuator")));
		AbstractDesignSegmentTemplate windowAxis = (AbstractDesignSegmentTemplate) provider.createAbstractDesignTemplate("window axis",
				DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE);
		office.addSegmentTemplate(windowAxis);

		File fubFile = folder.newFile("office.fub");
		ExportTemplateWizard.exportTemplate(office, fubFile);
		AbstractDesignTemplate copy = ImportFubFileWizard.importTemplate(fubFile, fubFile.getName());

		// the name is taken, so the import gets the next free one
		assertEquals("office2", copy.getName());
		assertNotSame(office, copy);
		assertTrue(project.getAvailableAbstractDesignTemplates().contains(copy));
		FunctionBlock block = copy.getFunctionBlocks().iterator().next();
		assertEquals("L1", block.getName());
		assertEquals("LightActuator", block.getType().getName());
		// its segment template comes along, under a free name
		AbstractDesignSegmentTemplate segmentCopy = copy.getSegmentTemplates().iterator().next();
		assertEquals("window axis2", segmentCopy.getName());
		assertTrue(project.getAvailableAbstractDesignTemplates().contains(segmentCopy));
	}
}
