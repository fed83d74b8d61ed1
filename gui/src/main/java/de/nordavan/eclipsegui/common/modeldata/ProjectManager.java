package de.nordavan.eclipsegui.common.modeldata;

import de.nordavan.eclipsegui.editor.common.modeldata.PositionDataProvider;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.location.Project;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.persistency.JAXBProjectSerializer;

import java.io.File;

import javax.xml.bind.JAXBException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * This is the core model class managing the project files used by the gui.
 */
public class ProjectManager {

	private FunctionBlockLibrary functionBlockLibrary;

	private JAXBProjectSerializer projectSerializer;
	private Project currentProject;
	private File currentProjectFile;

	private PositionDataProvider diagramPositionsProvider;
	/**
	 * Lazily created singleton without synchronization, so getInstance() is expected to be called
	 * from one thread.
	 */
	private static ProjectManager instance = null;

	/**
	 * Runs only on the first getInstance(). The bundle must be active and a FunctionBlockLibrary
	 * service registered at that moment. The library changes later only through
	 * setExternallyCreatedProject(Project, FunctionBlockLibrary).
	 */
	private ProjectManager() {
		BundleContext context = FrameworkUtil.getBundle(this.getClass())
				.getBundleContext();
		ServiceReference<FunctionBlockLibrary> serviceRef = context
				.getServiceReference(FunctionBlockLibrary.class);
		functionBlockLibrary = context.getService(serviceRef);

		diagramPositionsProvider = PositionDataProvider.getInstance();
	}

	public static ProjectManager getInstance() {
		if (instance == null) {
			instance = new ProjectManager();
		}
		return instance;
	}

	/**
	 * The serializer is built on first use, so the device library is read only when something is
	 * first loaded or saved. If construction fails, null is returned and the next call tries
	 * again.
	 */
	private JAXBProjectSerializer getProjectSerializer() {
		if (projectSerializer == null) {
			DeviceLibrary deviceLibrary = AutegWorkbenchModelProvider
					.getInstance().getDeviceLibrary();

			try {

				projectSerializer = new JAXBProjectSerializer(
						functionBlockLibrary, deviceLibrary);
			} catch (JAXBException e) {
				// TODO NLS this exception message
				e.printStackTrace();
			}
		}
		return projectSerializer;
	}
	
	/**
	 * Returns the FBLibrary that is used at the moment
	 * @return the FBLibrary that is used at the moment
	 */
	public FunctionBlockLibrary getFunctionBlockLibrary(){
		return functionBlockLibrary;
	}

	/**
	 * Return true if a file for the current project is specified.
	 * 
	 * @return true if a file for the current project is specified; otherwise
	 *         false.
	 */
	public boolean projectHasFile() {
		if (null != currentProjectFile) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return true if a project is currently loaded; otherwise false.
	 * 
	 * @return true if an project is currently loaded; otherwise false.
	 */
	public boolean isProjectLoaded() {
		if (null != currentProject) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get the currently loaded project.
	 * 
	 * @return The currently loaded project.
	 */
	public Project getProject() {
		return currentProject;
	}

	/**
	 * Get the filename of the currently loaded project.
	 * 
	 * @return The filename of the currently loaded project.
	 */
	public File getProjectFile() {
		return currentProjectFile;
	}

	/**
	 * Creates a new project and sets it as the current project. The current
	 * project file will be reset.
	 * 
	 * @param projectName
	 *            The name of the new project.
	 * 
	 * @return The new project.
	 */
	public Project createNewProject(String projectName) {
		this.currentProject = new Project(projectName);
		this.currentProjectFile = null;

		return this.currentProject;
	}

	/**
	 * Load the project from the given File.
	 * 
	 * @param projectFile
	 *            the file to read the project from.
	 * @return the project object
	 * @throws DeviceLibraryException
	 * @throws JAXBException
	 */
	public Project loadProjectFromFile(File projectFile)
			throws DeviceLibraryException, JAXBException {
		// If deserialization throws, neither currentProject nor currentProjectFile is changed.
		this.currentProject = readProjectFile(projectFile);
		this.currentProjectFile = projectFile;

		return this.currentProject;
	}

	/**
	 * Reads the project from the given file without touching the current project.
	 * 
	 * @param projectFile
	 *            the file to read the project from.
	 * @return the project object
	 * @throws JAXBException
	 *             if the file can't be read or holds no project
	 */
	public Project readProjectFile(File projectFile) throws DeviceLibraryException, JAXBException {
		Project project = getProjectSerializer().deserializeProject(projectFile);
		// the serializer answers null for a file that can't be read or isn't a project
		if (project == null) {
			throw new JAXBException("Not a project file: " + projectFile);
		}
		return project;
	}

	/**
	 * Makes a project read from the given file the current project.
	 */
	public void setProjectFromFile(Project project, File projectFile) {
		this.currentProject = project;
		this.currentProjectFile = projectFile;
	}

	/**
	 * Reads a requirement template without touching the current project or its file.
	 */
	public RequirementTemplateBase loadReqirementFromFile(File requirementFile)
			throws DeviceLibraryException, JAXBException {
		RequirementTemplateBase requirementTemplateBase = getProjectSerializer()
				.deserializeRequirementTemplate(requirementFile);

		return requirementTemplateBase;
	}
	
	/**
	 * Loads all diagram positions (for the settings currently in the currentProjectFile).
	 */
	public void loadPositionFromFile() {
		// Without a project file there is nothing to read positions from, so nothing is loaded.
		if (currentProjectFile != null) {
			diagramPositionsProvider.loadDiagramContentsFile(currentProjectFile);
		}
	}

	public void setExternallyCreatedProject(Project newProject,
			FunctionBlockLibrary usedFbLib) {
		// The field is set before getProjectSerializer(), so a serializer created by that call
		// already uses the new library. The file is reset, so the next saveProject() opens the
		// save dialog.
		this.functionBlockLibrary = usedFbLib;
		getProjectSerializer().updateFunctionBlockLibrary(usedFbLib);
		this.currentProject = newProject;
		this.currentProjectFile = null;
	}

	public void setExternallyCreatedProject(Project newProject) {
		// Keeps the current function block library and serializer.
		this.currentProject = newProject;
		this.currentProjectFile = null;
	}

	public boolean saveProject() {
		File fileToSave = null;

		// A project without a file is saved through the save-as dialog. Cancelling returns false
		// and writes nothing.
		if (this.currentProjectFile == null) {
			fileToSave = ProjectDialogs.saveAsProjectDialog(currentProject,
					currentProjectFile);
			if (null == fileToSave) {
				// save not possible
				return false;
			}
		} else {
			fileToSave = this.currentProjectFile;
		}

		boolean success = saveProject(fileToSave);
		return success;
	}

	public boolean saveProjectAs() {
		File fileToSave = ProjectDialogs.saveAsProjectDialog(currentProject,
				currentProjectFile);
		if (null == fileToSave) {
			// save not possible
			return false;
		}

		boolean success = saveProject(fileToSave);
		return success;
	}

	/**
	 * Shared by Save and Save As. Returns false with no project loaded, or if the serializer could
	 * not be created.
	 */
	private boolean saveProject(File newFile) {
		if (this.currentProject == null) {
			return false;
		}

		boolean success = false;

		if (getProjectSerializer() != null) {
			System.out.println("Save to file: " + newFile.toString()); //$NON-NLS-1$
			success = getProjectSerializer().serializeProject(
					this.currentProject, newFile);

			// The target file becomes current only after a successful write, so a failed Save As
			// keeps the previous file. Diagram positions are saved under the same file.
			if (success) {
				this.currentProjectFile = newFile;
				PositionDataProvider.getInstance().save(newFile);
			}
		}

		return success;

	}
	
	/**
	 * Saves a requirement template to a given file.
	 * @param requirementTemplateBase
	 *        The requirement template.
	 * @param newFile
	 *        The file.
	 * @return true if the requirement template was saved. Otherwise false.
	 */
	public boolean saveRequirementTemplate(
			RequirementTemplateBase requirementTemplateBase, File newFile) {
		if (requirementTemplateBase == null) {
			return false;
		}

		boolean success = false;

		// Returns false without writing if the serializer could not be created.
		if (getProjectSerializer() != null) {
			System.out.println("Save to file: " + newFile.toString()); //$NON-NLS-1$
			success = getProjectSerializer().serializeRequirementTemplate(
					requirementTemplateBase, newFile);
		}

		return success;
	}

	/**
	 * Prepares closing the current project.
	 * 
	 * @param save
	 *            Indicator if the currently project is saved before closing.
	 * @return True if close can be done, false if close was cancled by the user
	 */
	public boolean preCloseProject(boolean save) {

		// Returns false only when a save was requested and failed or its dialog was cancelled; the
		// caller should then keep the project open. With no project loaded, closing is always
		// allowed.
		if (save && this.currentProject != null) {
			boolean success = this.saveProject();
			if (!success) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Closes the Project. Does not care about user interaction, therefore
	 * {@link #preCloseProject(boolean)} should be called first.
	 */
	public void closeProject() {
		// Positions are closed before the project references are dropped.
		diagramPositionsProvider.closePositionFile();
		this.currentProject = null;
		this.currentProjectFile = null;
	}
}
