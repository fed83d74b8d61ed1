/*
 * Lays out an abstract view with a tree of room templates above a table of segment templates,
 * stacked in one column. createPartControl builds both viewers and fills them from subclass hooks:
 * group labels, label and content providers, a drop listener for the tree, context menus, a
 * double-click listener and the inputs. A MultipleSelectionProviderIntermediate is the site's
 * selection provider, and each viewer's focus listener makes that viewer its focused delegate.
 * handleGeneralEvent reloads both inputs when a project is loaded, created or changed, and clears
 * them when it is closed. All the hooks run inside createPartControl, so a subclass must be able
 * to answer them at that point.
 */
package de.nordavan.eclipsegui.workbench.views.template;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.util.MultipleSelectionProviderIntermediate;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;

/**
 * Base view showing room templates in a tree and segment templates in a table. Subclasses supply
 * labels, providers, the drop listener, the inputs, the context menus and double-click handling;
 * this class wires them together and handles project events.
 */
public abstract class SegmentedTemplateView extends TemplateView {

	/**
	 * Tree of room templates; protected so that subclass hooks can use it, and null until
	 * createPartControl runs.
	 */
	protected TreeViewer roomTemplatesTreeViewer;

	/**
	 * Table of segment templates; like the tree, it is null until createPartControl runs.
	 */
	protected TableViewer segmentTemplatesTableViewer;

	public SegmentedTemplateView() {
		super();
	}

	@Override
	public void createPartControl(Composite parent) {

		// The intermediate is registered with the site before the viewers exist; the two viewers
		// are added as its delegates further down.
		final MultipleSelectionProviderIntermediate selectionProviderIntermediate = new MultipleSelectionProviderIntermediate();
		getSite().setSelectionProvider(selectionProviderIntermediate);

		parent.setLayout(new GridLayout(1, false));

		Group roomTemplatesGroup = new Group(parent, SWT.NONE);
		roomTemplatesGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		roomTemplatesGroup.setText(getRoomTemplateGroupLabel());
		roomTemplatesGroup.setLayout(new FillLayout());

		roomTemplatesTreeViewer = new TreeViewer(roomTemplatesGroup);
		roomTemplatesTreeViewer.setLabelProvider(getRoomTemplateTreeViewerLabelProvider());
		// The F1 help id below is picked by comparing the group label: if it equals the abstract
		// design room templates text, the AD help id is used, otherwise the REQ help id.
		roomTemplatesTreeViewer.setContentProvider(getRoomTemplateTreeViewerContentProvider());

		/*
		 * Set the context help (F1 support)
		 */
		//@formatter:off
		if(getRoomTemplateGroupLabel().equals(Messages.AbstractDesignTemplateView_roomTemplatesGroupText))
			PlatformUI.getWorkbench().getHelpSystem().setHelp(roomTemplatesTreeViewer.getControl(), "de.auteras.gui.AD_Template_View");
		else
			PlatformUI.getWorkbench().getHelpSystem().setHelp(roomTemplatesTreeViewer.getControl(), "de.auteras.gui.REQ_Template_View");

		//@formatter:on
		MenuManager roomTemplatesMenuMgr = new MenuManager();
		// With remove-all-when-shown, the subclass hook rebuilds the room menu from scratch each
		// time it opens.
		roomTemplatesMenuMgr.setRemoveAllWhenShown(true);

		roomTemplatesMenuMgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager menuMgr) {
				createRoomTemplatesViewerContextMenu(menuMgr, roomTemplatesTreeViewer);
			}
		});

		// Create menu.
		Menu roomTemplatesContextMenu = roomTemplatesMenuMgr.createContextMenu(roomTemplatesTreeViewer.getControl());
		// The menu is created on and attached to the tree control itself, so it belongs only to
		// the tree.
		roomTemplatesTreeViewer.getControl().setMenu(roomTemplatesContextMenu);
		// Register menu for extension.
		getViewSite().registerContextMenu(roomTemplatesMenuMgr, roomTemplatesTreeViewer);

		// All levels are expanded, so every nested room template is shown without manual
		// expanding.
		roomTemplatesTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

		selectionProviderIntermediate.addSelectionProviderDelegate(roomTemplatesTreeViewer);

		roomTemplatesTreeViewer.getControl().addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent event) {
				// Empty implementation
			}

			@Override
			public void focusGained(FocusEvent event) {
				// When the tree gains focus, the intermediate forwards the tree's selection to the
				// site; the table does the same for itself below.
				selectionProviderIntermediate.setFocusedDelegate(roomTemplatesTreeViewer);
			}
		});

		// Configure double clicks on a room template
		roomTemplatesTreeViewer.addDoubleClickListener(getDoubleClickListener());

		// The tree is both a drag source and a drop target, moving the local selection only; the
		// subclass's drop listener decides what a drop means.
		Transfer[] roomDNDTransfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		roomTemplatesTreeViewer.addDragSupport(DND.DROP_MOVE, roomDNDTransfers, new TemplateDragListener(
																											roomTemplatesTreeViewer));
		Transfer[] supportedTransfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		roomTemplatesTreeViewer.addDropSupport(DND.DROP_MOVE, supportedTransfers, getRoomTemplateObjectDropListener());

		Group segmentTemplatesGroup = new Group(parent, SWT.NONE);
		segmentTemplatesGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		segmentTemplatesGroup.setText(getSegmentTemplateGroupLabel());
		segmentTemplatesGroup.setLayout(new FillLayout());

		// Built like the tree, but the segment table accepts no drops.
		segmentTemplatesTableViewer = new TableViewer(segmentTemplatesGroup);
		segmentTemplatesTableViewer.setLabelProvider(getSegmentTemplateTableViewerLabelProvider());
		segmentTemplatesTableViewer.setContentProvider(getSegmentTemplateTableViewerContentProvider());

		MenuManager segmentTemplatesMenuMgr = new MenuManager();
		segmentTemplatesMenuMgr.setRemoveAllWhenShown(true);
		segmentTemplatesMenuMgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager menuMgr) {
				createSegmentTemplatesViewerContextMenu(menuMgr, segmentTemplatesTableViewer);
			}
		});
		Menu segmentTemplatesContextMenu = segmentTemplatesMenuMgr.createContextMenu(segmentTemplatesTableViewer.getControl());
		segmentTemplatesTableViewer.getControl().setMenu(segmentTemplatesContextMenu);
		getViewSite().registerContextMenu(segmentTemplatesMenuMgr, segmentTemplatesTableViewer);

		selectionProviderIntermediate.addSelectionProviderDelegate(segmentTemplatesTableViewer);

		segmentTemplatesTableViewer.getControl().addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent event) {
				// Empty implementation
			}

			@Override
			public void focusGained(FocusEvent event) {
				selectionProviderIntermediate.setFocusedDelegate(segmentTemplatesTableViewer);
			}
		});

		// getDoubleClickListener is called once for each viewer, so the subclass may return the
		// same listener or two separate ones.
		segmentTemplatesTableViewer.addDoubleClickListener(getDoubleClickListener());

		// Segment templates are only dragged out: onto a room template in the tree or onto a
		// location in the navigator.
		segmentTemplatesTableViewer.addDragSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
			new TemplateDragListener(segmentTemplatesTableViewer));

		// Initial load, passing false as on project load; this must follow setting the content
		// providers, which JFace needs before it accepts input.
		setRoomTemplatesTreeViewerInput(false);
		setSegmentTemplateTableViewerInput(false);

		// The superclass runs last, once both viewers and their menus exist.
		super.createPartControl(parent);
	}

	protected abstract String getRoomTemplateGroupLabel();

	protected abstract IBaseLabelProvider getRoomTemplateTreeViewerLabelProvider();

	protected abstract ITreeContentProvider getRoomTemplateTreeViewerContentProvider();

	protected abstract String getSegmentTemplateGroupLabel();

	protected abstract IBaseLabelProvider getSegmentTemplateTableViewerLabelProvider();

	protected abstract IContentProvider getSegmentTemplateTableViewerContentProvider();

	protected abstract DropTargetListener getRoomTemplateObjectDropListener();

	/**
	 * Called with false to load the input and with true on PROJECT_CLOSED.
	 */
	protected abstract void setRoomTemplatesTreeViewerInput(boolean clear);

	protected abstract void setSegmentTemplateTableViewerInput(boolean clear);

	/**
	 * Called each time the room menu is about to open, after the manager has removed all previous
	 * entries, with the tree as the viewer.
	 */
	protected abstract void createRoomTemplatesViewerContextMenu(IMenuManager menuManager, StructuredViewer viewer);

	protected abstract void createSegmentTemplatesViewerContextMenu(IMenuManager menuManager, StructuredViewer viewer);

	/**
	 * The returned listener is attached to both the tree and the table.
	 */
	protected abstract IDoubleClickListener getDoubleClickListener();

	@Override
	public void handleGeneralEvent(GeneralEvent event) {
		EventTypes eventType = event.getEventType();

		switch (eventType) {

		// Loading, creating and changing a project all reload both viewers alike, without clearing
		// first.
		case PROJECT_LOADED:
		case PROJECT_CREATED:
		case PROJECT_CHANGED:

			setRoomTemplatesTreeViewerInput(false);
			setSegmentTemplateTableViewerInput(false);
			break;

		case PROJECT_CLOSED:
			// Both inputs are cleared first, then both selections are reset so the site no longer
			// reports templates of the closed project.
			setRoomTemplatesTreeViewerInput(true);
			setSegmentTemplateTableViewerInput(true);

			roomTemplatesTreeViewer.setSelection(TreeSelection.EMPTY);
			segmentTemplatesTableViewer.setSelection(StructuredSelection.EMPTY);
			break;
		// nothing to do here
		default:
			// Any other event type leaves both viewers as they are.
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		// Focus goes to the tree, and its focus listener then makes it the focused selection
		// delegate.
		roomTemplatesTreeViewer.getControl().setFocus();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#createContextMenuEntries
	 * (org.eclipse.jface.action.IMenuManager, org.eclipse.jface.viewers.Viewer)
	 */
	@Override
	protected void createContextMenuEntries(IMenuManager menuMgr, Viewer host) {
		// Empty implementation to satisfy the generic super class

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#doSave(org.eclipse
	 * .core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Empty implementation to satisfy the generic super class
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#doSaveAs()
	 */
	@Override
	public void doSaveAs() {
		// Empty implementation to satisfy the generic super class
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.nordavan.eclipsegui.workbench.views.template.TemplateView#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed() {

		// Save As is never offered for these views.
		return false;
	}

	/**
	 * A drag source that puts the viewer's current selection into the shared
	 * LocalSelectionTransfer when a drag starts and hands it back when the drop target asks for
	 * the data.
	 */
	private class SegmentTemplateObjectDragListener extends DragSourceAdapter {

		private Viewer dragSource;

		public SegmentTemplateObjectDragListener(Viewer dragSource) {
			super();

			this.dragSource = dragSource;
		}

		@Override
		public void dragStart(DragSourceEvent event) {
			// A null or empty selection cancels the drag through doit; otherwise the selection is
			// stored in the shared transfer for the drop target to read.
			ISelection selection = dragSource.getSelection();
			if (selection != null && !selection.isEmpty()) {
				LocalSelectionTransfer.getTransfer().setSelection(selection);
				event.doit = true;
			} else {
				event.doit = false;
			}
		}

		@Override
		public void dragSetData(DragSourceEvent event) {
			// The data is the selection stored at drag start, and it is set only for a type the
			// transfer supports; for any other type, event.data stays unset.
			ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
			if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
				event.data = selection;
			}
		}
	}

}
