package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base for the workbench action factories. Each public constant is one shared factory; create
 * builds a new Action for the given window and tags it with this factory's id.
 */
public abstract class AutegActionFactory {
	/*
	 * Begin of static member fields & methods
	 * TODO Maybe these should be less static and more dynamic?
	 */
	private static final String NEW_PROJECT_ERROR_MSG = Messages.AutegActionFactory_NEW_PROJECT_ERROR_MSG;
	static final String NEW_PROJECT_DIALOG_MSG = Messages.AutegActionFactory_NEW_PROJECT_DIALOG_MSG;
	/**
	 * Rejects only empty text. Any non-empty name, even whitespace, passes, because returning null
	 * tells the input dialog the text is valid.
	 */
	static IInputValidator newProjectNameValidator = new IInputValidator() {
		@Override
		public String isValid(String newText) {
			if (newText.length() == 0) {
				return NEW_PROJECT_ERROR_MSG;
			} else {
				return null;
			}
		}
	};
	static final String OPENING_PROJECT_PROGRESS_MONITOR_MESSAGE = Messages.AutegActionFactory_OPENING_PROJECT_PROGRESS_MONITOR_MESSAGE;
	static final String OPEN_PROJECT_FILE_TEXT = Messages.AutegActionFactory_OPEN_PROJECT_FILE_TEXT;
	static final String OPEN_PROJECT_FILE_TOOLTIP = Messages.AutegActionFactory_OPEN_PROJECT_FILE_TOOLTIP;
	/**
	 * The id passed to each factory is copied onto every Action it creates, through getId.
	 */
	public static final AutegActionFactory OPEN_PROJECT_FILE_ACTION = new OpenProjectFileActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.openproject");

	/**
	 * Creates a new, empty project without a file, named in an input dialog.
	 */
	public static final AutegActionFactory NEW_PROJECT_ACTION = new NewProjectActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.newproject");

	public static final AutegActionFactory PROJECT_SAVE_ACTION = new SaveActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.saveAction");
	public static final AutegActionFactory PROJECT_SAVE_AS_ACTION = new SaveAsActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.saveAsAction");
	
	static final String PROJECT_CLOSE_ACTION_DIALOG_TEXT = Messages.AutegActionFactory_PROJECT_CLOSE_ACTION_DIALOG_TEXT;
	static final String PROJECT_CLOSE_ACTION_DIALOG_CAPTION = Messages.AutegActionFactory_PROJECT_CLOSE_ACTION_DIALOG_CAPTION;
	public static final AutegActionFactory PROJECT_CLOSE_ACTION = new CloseProjectActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.closeprojectaction");
	
	static final String[] EXPORT_IMAGE_ACTION_FILTER_EXTENSIONS = new String[] { "*.png" };
	static final String[] EXPORT_IMAGE_ACTION_FILTER_NAMES = new String[] {  Messages.AutegActionFactory_PNGGraphicFileDescription };
	
	public static final AutegActionFactory EXPORT_IMAGE_ACTION = new ExportImageActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.exportimageaction");
	public static final AutegActionFactory PRINT_IMAGE_ACTION = new PrintImageActionFactory(
			"de.inf.tu-dresden.auteg.actionfactory.printimageaction");
	
	/**
	 * End of static member fields and methods
	 * ============================================================
	 */

	public final String actionId;
	
	protected AutegActionFactory(String id) {
		this.actionId = id;
	}	
	
	public abstract Action create(IWorkbenchWindow window);

	
	public String getId() {
		return actionId;
	}
	
	/**
	 * The save prompt appears only when SaveManager reports unsaved changes. Otherwise this
	 * returns at once.
	 * 
	 * @return false if the user cancelled the prompt, so the caller stops
	 */
	static boolean saveIfDirty() {
		Shell currentShell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		SaveManager saveManager = SaveManager.getInstance();
		if (saveManager.isAnythingDirty()) {
			// something is dirty
			MessageDialog dialog = new MessageDialog(currentShell,
					Messages.AutegActionFactory_UNSAVED_CHANGES_BEFORE_OPEN_TITLE,
					null,
					Messages.AutegActionFactory_UNSAVED_CHANGES_BEFORE_OPEN_TEXT,
					MessageDialog.QUESTION, new String[] {
							IDialogConstants.YES_LABEL,
							IDialogConstants.NO_LABEL,
							IDialogConstants.CANCEL_LABEL }, 2);
			// The result is the index of the pressed button in the labels array, so the cases
			// follow the order YES, NO, CANCEL. CANCEL, at index 2, is also the default button;
			// closing the prompt gives -1.
			int returnValue = dialog.open();
			switch (returnValue) {
			case 0:
				// Yes saves the whole project, not just the dirty editors.
				AutegWorkbenchModelProvider.getInstance().saveProject();
				break;
			case 1:
				// NO is selected, therefore do nothing and continue.
				break;
			default:
				// Cancel is selected, or the prompt was closed: do nothing and stop.
				return false;
			}
		}
		return true;
	}
}
