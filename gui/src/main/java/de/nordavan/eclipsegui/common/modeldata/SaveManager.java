package de.nordavan.eclipsegui.common.modeldata;

import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.workbench.views.AutegSaveAbleViewPart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.WorkbenchPart;

/**
 * This class is the central instance for management of dirty states in various
 * interface parts. The data for all dirty states are hold internally and the
 * user is notified of dirty objects.
 */
public class SaveManager implements IAutegObserver {
	private static SaveManager instance;
	private List<AutegEditor> saveableEditors;
	private List<AutegSaveAbleViewPart> saveableParts;
	private Action saveAction;
	private Action saveAsAction;
	private Action closeAction;

	/**
	 * Parts that last reported unsaved changes. Being a set, repeated dirty notifications from one
	 * part count once, and a single clean notification clears it.
	 */
	private Set<WorkbenchPart> dirtyObjects;

	public static enum SaveContext {
		REQUIREMENT_CONTEXT, ABSTRACT_DESIGN_CONTEXT, DETAILED_DESIGN_CONTEXT
	};

	public static final IUndoContext CAEX_UNDO_CONTEXT = IOperationHistory.GLOBAL_UNDO_CONTEXT;

	/**
	 * Registers for project events on creation. The save-as and close actions must be registered
	 * before the first such event, because handleGeneralEvent uses them without null checks.
	 */
	private SaveManager() {
		// Register for external events
		AutegWorkbenchModelProvider.getInstance().addGeneralListener(this);

		this.saveableEditors = new ArrayList<AutegEditor>();
		this.saveableParts = new ArrayList<AutegSaveAbleViewPart>();
		this.dirtyObjects = new HashSet<WorkbenchPart>();
	}

	public static SaveManager getInstance() {
		if (instance == null) {
			instance = new SaveManager();
		}
		return instance;
	}

	/**
	 * Register an save- able view to this manager. All {@link WorkbenchPart}s which
	 * changes y setting the dirty status should be registered.
	 * 
	 * @return true if the view was added to the list.
	 */
	public boolean addSaveAbleView(AutegSaveAbleViewPart view) {
		return this.saveableParts.add(view);
	}

	/**
	 * Remove the specified view from the managed list.
	 * 
	 * @param view
	 *            The view to remove
	 * @return true if the specified list contained the view and it was removed up;
	 *         otherwise false.
	 */
	public boolean removeSaveAbleView(AutegSaveAbleViewPart view) {
		return this.saveableParts.remove(view);
	}

	/**
	 * Add an {@link AutegEditor} to the list.
	 * 
	 * @param editor
	 *            The editor to add.
	 * @return true if the editor was added to the list.
	 */
	public boolean addAutegEditor(AutegEditor editor) {
		return this.saveableEditors.add(editor);
	}

	/**
	 * Remove {@link AutegEditor} from the list.
	 * 
	 * @param editor
	 *            The editor to remove.
	 * @return true if the list does contain the object and was removed; otherwise
	 *         false.
	 */
	public boolean removeAutegEditor(AutegEditor editor) {
		return this.saveableEditors.remove(editor);
	}

	/**
	 * Keep an reference for the save action.<br>
	 * The parameter must not be null to use any functionality in this manager.
	 * 
	 * @param saveAction
	 *            The action for saving dirty objects.
	 */
	public void registerSaveAction(Action saveAction) {
		this.saveAction = saveAction;
	}

	public void registerSaveAsAction(Action saveAsAction) {
		this.saveAsAction = saveAsAction;
	}

	public void registerCloseAction(Action closeAction) {
		this.closeAction = closeAction;
	}

	/**
	 * Notify the Save Manager about dirty state changes.
	 * 
	 * @param isDirty
	 *            true if there are unsaved changes.
	 * @param part
	 *            Reference to the part which changes the dirty state.
	 */
	public void notifyDirty(boolean isDirty, WorkbenchPart part) {

		// Notifications from parts not registered through addAutegEditor or addSaveAbleView are
		// ignored.
		if (this.saveableEditors.contains(part) || this.saveableParts.contains(part)) {
			if (isDirty) {
				this.dirtyObjects.add(part);
			} else {
				this.dirtyObjects.remove(part);
			}

			// Save stays enabled while at least one registered part is dirty.
			if (this.dirtyObjects.isEmpty()) {
				// Disable the save action
				this.updateSaveActionState(false);
			} else {
				this.updateSaveActionState(true);
			}
		}
	}

	/**
	 * Checks if any registered editor or view is dirty.
	 * 
	 * @return true if a dirty object was found; otherwise false.
	 */
	public boolean isAnythingDirty() {
		// Search in {@link AutegEditor}
		for (AutegEditor editor : this.saveableEditors) {
			// Asks each part directly rather than reading dirtyObjects, so it also finds parts
			// that never sent a notification.
			if (editor.isDirty()) {
				return true;
			}
		}

		// Search in AutegViews
		for (AutegSaveAbleViewPart part : this.saveableParts) {
			if (part.isDirty()) {
				return true;
			}
		}

		return false;
	}

	private void updateSaveActionState(boolean enable) {
		ProjectManager projectManager = ProjectManager.getInstance();
		// Without a loaded project or a registered save action, the action state is left as it is.
		if (projectManager.isProjectLoaded() && null != this.saveAction) {
			this.saveAction.setEnabled(enable);
		}
	}

	public void discardChanges() {
		// Editors are dropped from the list, while views are asked to discard their own changes.
		this.saveableEditors.clear();

		for (AutegSaveAbleViewPart part : this.saveableParts) {
			part.discardChanges();
		}

		this.updateSaveActionState(false);
	}

	/**
	 * Emit a save position on all registered objects.
	 */
	public void updateSaveState() {

		for (AutegEditor editor : this.saveableEditors) {
			// Editors are saved with a null progress monitor.
			editor.doSave(null);
		}

		for (AutegSaveAbleViewPart part : this.saveableParts) {
			part.markSavePosition();
		}

		this.updateSaveActionState(false);

	}

	// IAutegObserver Implementations

	@Override
	public void handleGeneralEvent(GeneralEvent event) {
		// Loading, creating or changing a project enables Save As and Close but not Save, which is
		// enabled only through notifyDirty. Closing a project disables all three.
		if ((event.getEventType() == EventTypes.PROJECT_LOADED)
				|| (event.getEventType() == EventTypes.PROJECT_CREATED)) {
			this.saveAsAction.setEnabled(true);
			this.closeAction.setEnabled(true);
		} else if (event.getEventType() == EventTypes.PROJECT_CHANGED) {
			this.saveAsAction.setEnabled(true);
			this.closeAction.setEnabled(true);
		} else if (event.getEventType() == EventTypes.PROJECT_CLOSED) {
			this.saveAsAction.setEnabled(false);
			this.saveAction.setEnabled(false);
			this.closeAction.setEnabled(false);
		}
	}
}
