/*
 * Shows the project's detailed design templates in a single table and keeps that table in step
 * with project and template events. createPartControl builds the table and wires it up: a content
 * provider limited to detailed design templates, drag support, a context menu rebuilt by
 * createContextMenuEntries each time it opens, a double-click handler and the initial input.
 * handleGeneralEvent then reloads, adds, removes or refreshes rows as events arrive. Every method
 * except the constructor uses templateTableViewer, which exists only once createPartControl has
 * run.
 */
package de.nordavan.eclipsegui.workbench.views.template;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.DeleteTemplateFromListViewerOperation;
import de.nordavan.eclipsegui.common.operations.RenameTemplateOperation;
import de.nordavan.eclipsegui.editor.common.wizard.ShowADTemplateAction;
import de.nordavan.eclipsegui.workbench.actions.CloseEditorAction;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;

import java.util.Set;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents the GUI for the globally available detailed design
 * templates of the current project
 * 
 */
public class DetailedDesignTemplateView extends TemplateView {

	public static final String ID = "de.inf.tu-dresden.auteg.views.detaileddesigntemplateview";

	/**
	 * Viewer listing the templates
	 */
	private TableViewer templateTableViewer;

	/**
	 * The save context is chosen before any controls exist, so the view is tied to the detailed
	 * design context from construction on.
	 */
	public DetailedDesignTemplateView() {
		super();

		setSaveContext(SaveManager.SaveContext.DETAILED_DESIGN_CONTEXT);
	}

	/*
	 * Methods for dynamic context menu
	 */

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#createContextMenuEntries
	 * (org.eclipse.jface.action.IMenuManager, org.eclipse.jface.viewers.Viewer)
	 */
	@Override
	protected void createContextMenuEntries(final IMenuManager menuMgr, final Viewer host) {
		// The host's shell becomes the parent for any dialogs the delete and rename operations
		// open.
		final Shell parentShell = host.getControl().getShell();
		// The menu manager empties the menu each time it opens, so with nothing selected the menu
		// shows no entries.
		if (!host.getSelection().isEmpty()) {

			// The delete operation works on templateTableViewer rather than on host;
			// createPartControl only ever passes templateTableViewer as host, so both refer to the
			// same viewer.
			IUndoableOperation deleteTemplateOperation = new DeleteTemplateFromListViewerOperation(templateTableViewer,
																									parentShell);
			// Delete and rename are both run through the CAEX undo context, so they share one undo
			// history.
			RunOperationOnContextAction deleteTemplateAction = new RunOperationOnContextAction(DELETE_TEMPLATE_ACTION_TEXT,
																								deleteTemplateOperation,
																								SaveManager.CAEX_UNDO_CONTEXT);
			deleteTemplateAction.setId("de.inf.tu-dresden.auteg.views.templateview.actions.deleteTemplate");
			deleteTemplateAction.setToolTipText(DELETE_TEMPLATE_ACTION_TOOLTIP);
			deleteTemplateAction.setImageDescriptor(PlatformUI.getWorkbench()
																.getSharedImages()
																.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
			menuMgr.add(deleteTemplateAction);

			ISelection selection = host.getSelection();
			// Rename and show-template are offered only for exactly one selected element; with two
			// or more selected, only delete appears.
			if (selection instanceof StructuredSelection && ((StructuredSelection) selection).size() == 1) {
				Object o = ((StructuredSelection) selection).iterator().next();

				// check to see what type of object is selected
				if (o instanceof ViewDDTemplateObject) {
					// The cast to ViewTemplateObject holds because ViewDDTemplateObject is
					// assignable to it, as the call to addNewTemplate in handleGeneralEvent also
					// relies on.
					RenameTemplateOperation renameOp = new RenameTemplateOperation(parentShell,
																					(ViewTemplateObject) o);
					RunOperationOnContextAction renameAc = new RunOperationOnContextAction(Messages.DetailedDesignTemplateView_RENAME_ACTION_TEXT,
																							renameOp,
																							SaveManager.CAEX_UNDO_CONTEXT);
					renameAc.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("RENAME"));
					menuMgr.add(renameAc);

					// add an action to show the referenced AD template in the AD
					// editor
					ShowADTemplateAction gotoAction = new ShowADTemplateAction(
																				((ViewDDTemplateObject) o).getRefDetailedDesignTemplate());
					// The show action is built from the template that the selected entry
					// references, not from the entry itself.
					gotoAction.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("ABSTRACTDESIGNROOMTEMPLATE"));
					menuMgr.add(gotoAction);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#createPartControl
	 * (org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// A single-column grid lets the one group take the whole view, and FillLayout inside it
		// stretches the table.
		parent.setLayout(new GridLayout(1, false));

		Group templatesGroup = new Group(parent, SWT.NONE);
		templatesGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		templatesGroup.setText(Messages.DetailedDesignTemplateView_TemplatesGroupText);
		templatesGroup.setLayout(new FillLayout());

		templateTableViewer = new TableViewer(templatesGroup);

		// The content provider is limited to DETAILED_DESIGN_TEMPLATE, so other template types in
		// the input are not listed.
		templateTableViewer.setContentProvider(new TemplateViewContentProvider(
																				new DesignTemplateType[] { DesignTemplateType.DETAILED_DESIGN_TEMPLATE }));
		templateTableViewer.setLabelProvider(new TemplateViewLabelProvider());

		PlatformUI.getWorkbench()
					.getHelpSystem()
					.setHelp(templateTableViewer.getControl(), "de.auteras.gui.DD_Template_View");
		// Registering the table as the site's selection provider lets other workbench parts see
		// which templates are selected.
		getSite().setSelectionProvider(templateTableViewer);

		// drag - n - drop support
		int ops = DND.DROP_MOVE;
		// Dragging only moves the local selection; no other transfer types are offered.
		Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };

		templateTableViewer.addDragSupport(ops, transfers, new TemplateDragListener(templateTableViewer));

		MenuManager menuMgr = new MenuManager();
		// Together with the listener below, this rebuilds the menu from the current selection
		// every time it opens.
		menuMgr.setRemoveAllWhenShown(true);

		menuMgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager menuMgr) {
				createContextMenuEntries(menuMgr, templateTableViewer);
			}
		});

		// Create menu.
		Menu contextMenu = menuMgr.createContextMenu(parent);
		// The menu is created on the parent but attached to the table control, so it opens on
		// right-clicks in the table.
		templateTableViewer.getControl().setMenu(contextMenu);
		// Register menu for extension.
		getViewSite().registerContextMenu(menuMgr, templateTableViewer);

		templateTableViewer.addDoubleClickListener(new CreateEditorDoubleClickListener());

		// The content provider must be set before setInput, because JFace rejects input on a
		// viewer that has no content provider.
		setInput(workbenchModelProvider.getWorkbenchDDTemplates());

		// The superclass is called last, after the viewer and its providers exist.
		super.createPartControl(parent);
	}

	@Override
	public void handleGeneralEvent(GeneralEvent event) {
		EventTypes eventType = event.getEventType();

		if (eventType == EventTypes.PROJECT_LOADED) {
			setInput(workbenchModelProvider.getWorkbenchDDTemplates());

		} else if (eventType == EventTypes.PROJECT_CHANGED) {
			setInput(workbenchModelProvider.getWorkbenchDDTemplates());
			// PROJECT_CHANGED reloads the rows, then sets the dirty flag, tells the save manager
			// and fires PROP_DIRTY so the workbench updates its save state.
			dirty = true;
			saveManager.notifyDirty(dirty, this);
			firePropertyChange(ISaveablePart.PROP_DIRTY);

		} else if (eventType == EventTypes.DD_TEMPLATE_ADDED) {

			// The event's new value must be a ViewDDTemplateObject, otherwise this cast throws.
			// The row is added and then the whole input is replaced from the model.
			ViewDDTemplateObject template = (ViewDDTemplateObject) event.getNewValue();
			addNewTemplate(template);
			setInput(workbenchModelProvider.getWorkbenchDDTemplates());

		} else if (eventType == EventTypes.DD_TEMPLATE_REMOVED) {

			// Any editor showing the removed template is closed first, then its row is removed; an
			// old value of any other type is ignored.
			Object selectedObject = event.getOldValue();
			if (selectedObject instanceof ViewDDTemplateObject) {
				CloseEditorAction action = new CloseEditorAction(Messages.DetailedDesignTemplateView_CloseEditorActionLabel);
				action.closeEditor((ViewDDTemplateObject) selectedObject);

				removeTemplate((ViewDDTemplateObject) selectedObject);
			}

		} else if (eventType == EventTypes.DD_TEMPLATE_RENAMED) {

			// A rename only changes labels, so a full refresh is enough and the input is kept.
			templateTableViewer.refresh();

		} else if (eventType == EventTypes.PROJECT_CLOSED) {
			// A null input empties the table, and clearing the selection keeps the site from
			// reporting the closed project's templates as selected.
			setInput(null);
			templateTableViewer.setSelection(TreeSelection.EMPTY);
		}
	}

	/**
	 * Refreshes the one row showing this template instead of the whole table.
	 */
	public void refreshTemplate(ViewTemplateObject template) {

		templateTableViewer.refresh(template);
	}

	public void addNewTemplate(ViewTemplateObject template) {

		templateTableViewer.add(template);
	}

	public void removeTemplate(ViewTemplateObject template) {

		templateTableViewer.remove(template);
	}

	/**
	 * Replaces the table's input; a null set, as passed on PROJECT_CLOSED, leaves the table empty.
	 */
	public void setInput(Set<? extends ViewTemplateObject> input) {

		templateTableViewer.setInput(input);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		templateTableViewer.getControl().setFocus();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#doSave(org.eclipse
	 * .core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Not implemented

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#doSaveAs()
	 */
	@Override
	public void doSaveAs() {
		// Not implemented

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {

		// Save As is never offered for this view.
		return false;
	}

}
