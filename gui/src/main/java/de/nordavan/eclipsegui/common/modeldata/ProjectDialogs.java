package de.nordavan.eclipsegui.common.modeldata;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.model.location.Project;
import de.nordavan.model.requirement.RequirementTemplateBase;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Serves as reusable dialogs for the file actions.
 */
public class ProjectDialogs {
	
	/**
	 * "*.*" is always the last filter, so the user can still pick a file with any other extension.
	 */
	private static final String ALL_FILES_FILTER = "*.*"; //$NON-NLS-1$
	private static final String DEFAULT_FILE_EXTENSION = ".aps"; //$NON-NLS-1$
	private static final String REQUIREMENT_FILE_EXTENSION = ".art"; //$NON-NLS-1$

	
	/**
	 * Opens a file open dialog for loading a project.
	 * 
	 * @param oldProjectFile
	 *        The default / currently set project file.
	 * @return the selected file or NULL if no file was choosen.
	 */
	public static File openProjectDialog(File oldProjectFile) {
		Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(currentShell, SWT.OPEN);
		// Filter extensions and filter names are matched by index, so both arrays must keep the
		// same length and order. "*" + ".aps" gives the pattern "*.aps".
		String[] filterExtension = new String[] { "*" + DEFAULT_FILE_EXTENSION, //$NON-NLS-1$
				ALL_FILES_FILTER };
		String[] filterNames = new String[] { Messages.AutegActionFactory_XMProjectFileDescription,
				Messages.AutegActionFactory_XMAllFilesDescription };
		fileDialog.setFilterExtensions(filterExtension);
		fileDialog.setFilterNames(filterNames);
		// The dialog starts in the process working directory, not beside the previous file.
		fileDialog.setFilterPath("."); //$NON-NLS-1$
		if (oldProjectFile != null) {
			// Only the bare name is prefilled; the directory of the old file is dropped.
			fileDialog.setFileName(oldProjectFile.getName());
		}
		String resultPath = fileDialog.open();
		// open() returns null when the dialog is cancelled, and callers treat null as "nothing
		// chosen".
		return resultPath != null ? new File(resultPath) : null;
	}
	
	/**
	 * Opens a file open dialog for loading a requirement.
	 * @return
	 *         The selected file or null if no file was selected.
	 */
	public static File openRequirementDialog(){
		Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(currentShell, SWT.OPEN);
		String[] filterExtension = new String[] { "*" + REQUIREMENT_FILE_EXTENSION, //$NON-NLS-1$
				ALL_FILES_FILTER };
		String[] filterNames = new String[] {
				Messages.AutegActionFactory_XMRequirementFileDescription,
				ALL_FILES_FILTER };
		fileDialog.setFilterExtensions(filterExtension);
		fileDialog.setFilterNames(filterNames);
		fileDialog.setFilterPath("."); //$NON-NLS-1$
		String resultPath = fileDialog.open();
		return resultPath != null ? new File(resultPath) : null;
	}
	
	/**
	 * Opens a file save dialog for saving a project.
	 * 
	 * @param currentProject
	 *        The current project.
	 * @param currentProjectFile
	 *        The current project file.
	 * 
	 * @return the selected file or NULL if no file was choosen.
	 */
	public static File saveAsProjectDialog(Project currentProject,
			File currentProjectFile) {
		Shell currentShell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(currentShell, SWT.SAVE);
		String[] filterExtension = new String[] { "*" + DEFAULT_FILE_EXTENSION, //$NON-NLS-1$
				ALL_FILES_FILTER };
		String[] filterNames = new String[] { Messages.AutegActionFactory_XMProjectFileDescription,
				Messages.AutegActionFactory_XMAllFilesDescription };
		fileDialog.setFilterExtensions(filterExtension);
		fileDialog.setFilterNames(filterNames);

		// An existing file name wins. Otherwise the project name plus ".aps" is suggested, so
		// project "Hall" gives "Hall.aps". With neither, the name field stays empty.
		if (currentProjectFile != null) {
			fileDialog.setFileName(currentProjectFile.getName());
     	} else if (currentProject != null) {
			fileDialog.setFileName(currentProject.getName()
					+ DEFAULT_FILE_EXTENSION);
		}

		fileDialog.setFilterPath("."); //$NON-NLS-1$
		fileDialog.setText(Messages.AutegWorkbenchModelProvider_FILE_DIALOG_TITLE);
		// With overwrite set, the dialog itself confirms replacing an existing file, so callers
		// write without asking again.
		fileDialog.setOverwrite(true);

		String resultPath = fileDialog.open();

		return resultPath != null ? new File(resultPath) : null;
	}
	
	/**
	 * Opens a file save dialog for saving a requirement.
	 * 
	 * @param requirementTemplateBase
	 *        The current requirement.
	 * @return the selected file or NULL if no file was choosen.
	 */
	public static File saveRequirementDialog(
			RequirementTemplateBase requirementTemplateBase){
		Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(currentShell, SWT.SAVE);
		String[] filterExtension = new String[] { "*" + REQUIREMENT_FILE_EXTENSION, //$NON-NLS-1$
				ALL_FILES_FILTER };
		String[] filterNames = new String[] { Messages.AutegActionFactory_XMRequirementFileDescription,
				ALL_FILES_FILTER };
		fileDialog.setFilterExtensions(filterExtension);
		fileDialog.setFilterNames(filterNames);

		// requirementTemplateBase must not be null, because its name is read unconditionally.
		fileDialog.setFileName(requirementTemplateBase.getName()
				+ REQUIREMENT_FILE_EXTENSION);


		fileDialog.setFilterPath("."); //$NON-NLS-1$
		fileDialog.setText(Messages.AutegWorkbenchModelProvider_FILE_DIALOG_TITLE);
		fileDialog.setOverwrite(true);

		String resultPath = fileDialog.open();
		return resultPath != null ? new File(resultPath) : null;
	}
	
}
