/*
 * Shows the project's location hierarchy and the templates assigned to it as a multi-select tree,
 * and lets the user change that hierarchy through undoable operations. createPartControl takes the
 * shared model provider, registers this view as its listener, and installs the tree, drag and
 * drop, double-click, undo/redo handlers and a context menu that is rebuilt from the current
 * selection each time it opens. Location and template edits, whether from a menu entry or a drop,
 * run as operations wrapped in RunOperationOnContextAction under SaveManager.CAEX_UNDO_CONTEXT.
 * Model events reaching handleGeneralEvent either replace the tree input or refresh parts of it,
 * and dispose removes the listener again.
 */
package de.nordavan.eclipsegui.workbench.views.navigator;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.ExportToLNSProjectAction;
import de.nordavan.eclipsegui.common.actions.GenerateDetailedDesignProjectAction;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.actions.SetRequirementsProjectAction;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.AddLocationOperation;
import de.nordavan.eclipsegui.common.operations.AddSegmentArrayOperation;
import de.nordavan.eclipsegui.common.operations.AssignFloorTemplateToLocationOperation;
import de.nordavan.eclipsegui.common.operations.AssignRequirementTemplateToLocationOperation;
import de.nordavan.eclipsegui.common.operations.AssignSegmentsToRoomOperation;
import de.nordavan.eclipsegui.common.operations.AssignTemplateToLocationOperation;
import de.nordavan.eclipsegui.common.operations.MoveRoomOperation;
import de.nordavan.eclipsegui.common.operations.RemoveAssignedTemplateOperation;
import de.nordavan.eclipsegui.common.operations.RemoveAssignedTemplatesFromLocationOperationWithoutAdapter;
import de.nordavan.eclipsegui.common.operations.RemoveLocationOperation;
import de.nordavan.eclipsegui.common.operations.RemoveMultipleObjectsFromNavigatorOperation;
import de.nordavan.eclipsegui.common.operations.RenameLocationOperation;
import de.nordavan.eclipsegui.workbench.actions.LoadTemplateAction;
import de.nordavan.eclipsegui.workbench.actions.NavigatorViewCollapseAction;
import de.nordavan.eclipsegui.workbench.actions.NavigatorViewExpandAction;
import de.nordavan.eclipsegui.workbench.views.AutegSaveAbleViewPart;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.eclipsegui.workbench.views.propertiesview.NavigatorViewPropertySheetPage;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.floor.FloorTemplateInstance;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Events only reach this observer after createPartControl registers it, so treeViewer and
 * modelProvider are already set whenever handleGeneralEvent runs.
 */
public class AutegNavigatorView extends AutegSaveAbleViewPart implements IAutegObserver {

	/**
	 * Identifier under which the workbench knows this view.
	 */
	public static final String  ID                                 = "de.inf.tu-dresden.auteg.views.navigator";

	// the treeviewer this view uses
	private TreeViewer          treeViewer;

	// identifier for the remove template action
	public static final String  REMOVE_TEMPLATE_ACTION_ID          = "de.inf.tu-dresden.auteg.views.navigator.removeTemplate";

	// captions
	private static final String REMOVE_TEMPLATE_ACTION_CAPTION     = Messages.AutegNavigatorView_REMOVE_TEMPLATE_ACTION_CAPTION;
	private static final String REMOVE_TEMPLATE_ACTION_TOOLTIP     = Messages.AutegNavigatorView_REMOVE_TEMPLATE_ACTION_TOOLTIP;
	/**
	 * Caption handed to LoadTemplateAction when a template instance is double-clicked.
	 */
	private static final String LOAD_TEMPLATE_ACTION_CAPTION       = Messages.AutegNavigatorView_LOAD_TEMPLATE_ACTION_CAPTION;

	// icons
	private static final ImageDescriptor ID_ADD      = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJ_ADD");
	/**
	 * Shared workbench images are looked up in a static initializer when the class loads, so the
	 * workbench must already be running by then.
	 */
	private static final ImageDescriptor ID_REMOVE   = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_DELETE");
	/**
	 * Style registry descriptors for the generate and rename menu entries, also resolved once at
	 * class load.
	 */
	private static final ImageDescriptor ID_GENERATE = AutegStyleRegistry.getImageDescriptor("optimization.STARTED");
	private static final ImageDescriptor ID_RENAME   = AutegStyleRegistry.getImageDescriptor("RENAME");

	// the local model provider
	private AutegWorkbenchModelProvider modelProvider;

	/**
	 * We return a customized property sheet page on request
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// Each request builds a new property page that receives the view's global undo and redo
		// handlers, so edits made in the page go through the same handlers as the view's own
		// commands.
		if (adapter == IPropertySheetPage.class) {
			IActionBars actionBar = this.getViewSite().getActionBars();
			PropertySheetPage page = new NavigatorViewPropertySheetPage(this.getGlobalCommandStack(),
					actionBar.getGlobalActionHandler(ActionFactory.UNDO.getId()),
					actionBar.getGlobalActionHandler(ActionFactory.REDO.getId()));
			// The root entry is what the page fills with the properties of the selected objects.
			page.setRootEntry(new PropertySheetEntry());

			return page;
		} else {
			// Every other adapter type is left to the base class.
			return super.getAdapter(adapter);
		}
	}

	@Override
	public void createPartControl(Composite parent) {

		// get the reference to the model provider
		this.modelProvider = AutegWorkbenchModelProvider.getInstance();

		// register as observer for the model data changes
		this.modelProvider.addGeneralListener(this);

		// SWT.MULTI allows several rows to be selected, which the remove-all menu entry and
		// multi-item drops depend on.
		this.treeViewer = new TreeViewer(parent, SWT.MULTI);
		// The providers are inner classes: the content provider walks ViewLocationObject children,
		// and the label provider also handles raw model template instances.
		this.treeViewer.setContentProvider(new AutegNavigatorContentProvider());
		this.treeViewer.setLabelProvider(new AutegNavigatorLabelProvider());

		// set the help context id for bound keys
		PlatformUI.getWorkbench().getHelpSystem().setHelp(treeViewer.getControl(), "de.auteras.gui.Navigator_View");

		// add dragging support
		int roomDNDOps = DND.DROP_MOVE;
		// Drag and drop use LocalSelectionTransfer only, so the selection object itself moves
		// within this application, and only the move operation is offered.
		Transfer[] roomDNDTransfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		// The drag listener stores the tree selection in the transfer, and the drop adapter reads
		// it back in validateDrop.
		treeViewer.addDragSupport(roomDNDOps, roomDNDTransfers, new NavigatorDragListener(this.treeViewer));

		// add dropping support
		Transfer[] supportedTransfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		// The drop adapter decides per target which operation a drop would run and prepares it
		// while the drag hovers.
		treeViewer.addDropSupport(DND.DROP_MOVE, supportedTransfers, new NavigatorDropAdapter(this.treeViewer));

		// add double click support
		treeViewer.addDoubleClickListener(new TreeViewerDoubleClickListener());

		// Auto-expansion applies when an input is set, so it has to be configured before setInput
		// below; each new root then opens expanded to all levels.
		this.treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		// Publishes the tree selection to the workbench, which the property view and other
		// selection listeners follow.
		getSite().setSelectionProvider(this.treeViewer);

		// add the required actions to handle undo/redo handling
		UndoActionHandler undoHandler = new UndoActionHandler(this.getViewSite(), IOperationHistory.GLOBAL_UNDO_CONTEXT);
		// The global undo context matches every context, so these handlers cover operations
		// recorded in the history under any context, CAEX_UNDO_CONTEXT included.
		undoHandler.setText(Messages.AutegActionBarAdvisor_UndoText);
		undoHandler.setToolTipText(Messages.AutegActionBarAdvisor_UndoToolTip);
		IActionBars actionBar = this.getViewSite().getActionBars();
		// As global handlers, they are what the workbench Undo and Redo commands call while this
		// view is active.
		actionBar.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoHandler);

		// Redo is set up like undo, on the same global context and the same action bars.
		RedoActionHandler redoHandler = new RedoActionHandler(this.getViewSite(), IOperationHistory.GLOBAL_UNDO_CONTEXT);
		redoHandler.setText(Messages.AutegActionBarAdvisor_RedoText);
		redoHandler.setToolTipText(Messages.AutegActionBarAdvisor_RedoToolTip);
		actionBar.setGlobalActionHandler(ActionFactory.REDO.getId(), redoHandler);

		// create a new context menu manager and set the required option
		MenuManager contextMenuManger = new MenuManager();
		// The menu is emptied before each opening, so the listener below rebuilds all entries for
		// the selection as it is at that moment.
		contextMenuManger.setRemoveAllWhenShown(true);

		// initialize all required dynamic menu entries
		contextMenuManger.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager menuMgr) {
				// The tree viewer is passed as the host whose selection and shell decide the
				// entries.
				createContextMenuEntries(menuMgr, AutegNavigatorView.this.treeViewer);
			}
		});

		// The SWT menu is created on parent and then attached to the tree control, so
		// right-clicking a row opens it.
		Menu contextMenu = contextMenuManger.createContextMenu(parent);
		treeViewer.getControl().setMenu(contextMenu);

		// Registering the manager with the site lets contributions from other plug-ins appear in
		// this menu next to the entries built here.
		getViewSite().registerContextMenu(contextMenuManger, treeViewer);

		// Shows whatever root the model provider holds now; later changes arrive through
		// handleGeneralEvent.
		this.setInput(this.modelProvider.getNavigatorInput());

		// The toolbar actions need treeViewer, so they are created after it.
		this.createToolBarActions();
	}

	/**
	 * Adds expand-all and collapse-all buttons to the view toolbar; both act directly on
	 * treeViewer, which must already exist.
	 */
	private void createToolBarActions() {

		NavigatorViewExpandAction expandAction = new NavigatorViewExpandAction(this.treeViewer);
		NavigatorViewCollapseAction collapseAction = new NavigatorViewCollapseAction(this.treeViewer);

		IActionBars actionBars = this.getViewSite().getActionBars();

		actionBars.getToolBarManager().add(expandAction);
		actionBars.getToolBarManager().add(collapseAction);
	}

	/**
	 * Generates the context menu for the viewer
	 * 
	 * @param menuMgr the menu managed to fill
	 * @param host the host to use for it
	 */
	private void createContextMenuEntries(IMenuManager menuMgr, Viewer host) {

		// The shell goes to the operations and actions that take one, while
		// RemoveLocationOperation receives the viewer itself.
		Shell parentShell = host.getControl().getShell();
		ISelection selection = host.getSelection();

		// Selections that are not structured produce an empty menu.
		if (selection instanceof IStructuredSelection) {
			// With two or more rows selected, a single remove-all entry is offered whatever their
			// types; for example, selecting a space together with a template instance shows just
			// that entry.
			if (((IStructuredSelection) selection).size() > 1) {
				// The operation receives an array copied from the selection at the moment the menu
				// opens.
				RemoveMultipleObjectsFromNavigatorOperation removeAllOp = new RemoveMultipleObjectsFromNavigatorOperation(parentShell, ((IStructuredSelection) selection).toArray());
				RunOperationOnContextAction removeAllAc = new RunOperationOnContextAction(Messages.AutegNavigatorView_REMOVE_ALL_TEXT, removeAllOp, SaveManager.CAEX_UNDO_CONTEXT);
				removeAllAc.setImageDescriptor(ID_REMOVE);
				menuMgr.add(removeAllAc);
			} else {
				// An empty selection yields a null first element, which matches none of the
				// instanceof tests below, so the menu stays empty.
				Object selectedObject = ((IStructuredSelection) selection).getFirstElement();

				// handle location object
				if (selectedObject instanceof ViewLocationObject) {
					ViewLocationObject castedObject = (ViewLocationObject) selectedObject;

					// Container location types first get add entries for the child types they
					// accept, then a separator, then rename and remove; for example, a BUILDING
					// offers section, storey and facade, while a BUILDING_STOREY offers space and
					// area.
					switch (castedObject.getLocationType()) {
						// Facade, space and segment hold no children here and get only rename and
						// remove, built the same way in all three cases.
						case FACADE: {
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							// Remove receives the viewer rather than the shell that rename gets.
							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							// The location's name fills the message placeholder; because it is
							// passed as an argument rather than as part of the pattern, braces or
							// quotes in the name appear as typed.
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case SPACE: {
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case SEGMENT: {
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case BUILDING_STOREY: {
							// A storey accepts new spaces and new areas.
							AddLocationOperation addSpaceOperation = new AddLocationOperation(castedObject, LocationType.SPACE);
							AddLocationOperation addAreaOperation = new AddLocationOperation(castedObject, LocationType.AREA);
							// New-location captions fill one shared message with the child type's
							// prettyName, so the same text serves every type.
							RunOperationOnContextAction addSpace = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.SPACE.prettyName()),
									addSpaceOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addSpace.setImageDescriptor(ID_ADD);
							menuMgr.add(addSpace);
							RunOperationOnContextAction addArea = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.AREA.prettyName()),
									addAreaOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addArea.setImageDescriptor(ID_ADD);
							menuMgr.add(addArea);

							menuMgr.add(new Separator());
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case BUILDING: {
							// A building accepts sections, storeys and facades.
							AddLocationOperation addBuildingSectionOperation = new AddLocationOperation(castedObject, LocationType.BUILDING_SECTION);
							AddLocationOperation addBuildingStoreyOperation = new AddLocationOperation(castedObject, LocationType.BUILDING_STOREY);
							AddLocationOperation addFacadeOperation = new AddLocationOperation(castedObject, LocationType.FACADE);

							RunOperationOnContextAction addSection = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.BUILDING_SECTION
									.prettyName()), addBuildingSectionOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addSection.setImageDescriptor(ID_ADD);
							menuMgr.add(addSection);
							RunOperationOnContextAction addStorey = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.BUILDING_STOREY
									.prettyName()), addBuildingStoreyOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addStorey.setImageDescriptor(ID_ADD);
							menuMgr.add(addStorey);
							RunOperationOnContextAction addFacade = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.FACADE.prettyName()),
									addFacadeOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addFacade.setImageDescriptor(ID_ADD);
							menuMgr.add(addFacade);

							menuMgr.add(new Separator());
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case BUILDING_SECTION: {
							// A section accepts storeys and facades but, unlike a building, no
							// further sections.
							AddLocationOperation addBuildingStorey2Operation = new AddLocationOperation(castedObject, LocationType.BUILDING_STOREY);
							AddLocationOperation addFacade2Operation = new AddLocationOperation(castedObject, LocationType.FACADE);

							RunOperationOnContextAction addStorey = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.BUILDING_STOREY
									.prettyName()), addBuildingStorey2Operation, SaveManager.CAEX_UNDO_CONTEXT);
							addStorey.setImageDescriptor(ID_ADD);
							menuMgr.add(addStorey);
							RunOperationOnContextAction addFacade = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.FACADE.prettyName()),
									addFacade2Operation, SaveManager.CAEX_UNDO_CONTEXT);
							addFacade.setImageDescriptor(ID_ADD);
							menuMgr.add(addFacade);

							menuMgr.add(new Separator());
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case AREA: {
							// An area accepts single spaces directly, or a whole segment array
							// through AddSegmentArrayOperation, which takes the shell.
							AddLocationOperation addRoomOperation = new AddLocationOperation(castedObject, LocationType.SPACE);
							RunOperationOnContextAction addRoom = new RunOperationOnContextAction(
									MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.SPACE.prettyName()), addRoomOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addRoom.setImageDescriptor(ID_ADD);
							menuMgr.add(addRoom);
							RunOperationOnContextAction addSegmentArray = new RunOperationOnContextAction(Messages.AutegNavigatorView_AddSegmentArrayText,
									new AddSegmentArrayOperation(parentShell, castedObject), SaveManager.CAEX_UNDO_CONTEXT);
							addSegmentArray.setImageDescriptor(ID_ADD);
							menuMgr.add(addSegmentArray);
							menuMgr.add(new Separator());

							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction remove = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()), removeLocation,
									SaveManager.CAEX_UNDO_CONTEXT);
							remove.setImageDescriptor(ID_REMOVE);
							menuMgr.add(remove);
							break;
						}
						case SITE: {
							// A site accepts only buildings.
							AddLocationOperation addBuildingOperation = new AddLocationOperation(castedObject, LocationType.BUILDING);
							RunOperationOnContextAction addOperation = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.BUILDING.prettyName()),
									addBuildingOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addOperation.setImageDescriptor(ID_ADD);
							menuMgr.add(addOperation);

							menuMgr.add(new Separator());
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							RemoveLocationOperation removeLocation = new RemoveLocationOperation(host, castedObject);
							RunOperationOnContextAction removeOperation = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_RemoveLocationText, castedObject.getName()),
									removeLocation, SaveManager.CAEX_UNDO_CONTEXT);
							removeOperation.setImageDescriptor(ID_REMOVE);
							menuMgr.add(removeOperation);
							break;
						}
						// A project can be renamed but not removed here. It also gets the
						// requirement, detailed design project and LNS export actions. The case falls through
						// into default, which only breaks.
						case PROJECT: {
							// The project root accepts sites.
							AddLocationOperation addSiteOperation = new AddLocationOperation(castedObject, LocationType.SITE);
							RunOperationOnContextAction addSite = new RunOperationOnContextAction(MessageFormat.format(Messages.AutegNavigatorView_NewLocationText, LocationType.SITE.prettyName()),
									addSiteOperation, SaveManager.CAEX_UNDO_CONTEXT);
							addSite.setImageDescriptor(ID_ADD);
							menuMgr.add(addSite);

							menuMgr.add(new Separator());
							RenameLocationOperation renameOp = new RenameLocationOperation(parentShell, castedObject);
							RunOperationOnContextAction renameAC = new RunOperationOnContextAction(Messages.AutegNavigatorView_RenameLocationText, renameOp, SaveManager.CAEX_UNDO_CONTEXT);
							renameAC.setImageDescriptor(ID_RENAME);
							menuMgr.add(renameAC);

							// These three entries are plain actions rather than
							// RunOperationOnContextAction wrappers, so nothing they do is wrapped
							// in an operation here.
							SetRequirementsProjectAction setReqAction = new SetRequirementsProjectAction(parentShell);
							GenerateDetailedDesignProjectAction genDDProjectAction = new GenerateDetailedDesignProjectAction(parentShell);
							// Of the three, only the detailed design action gets an icon.
							genDDProjectAction.setImageDescriptor(ID_GENERATE);
							menuMgr.add(setReqAction);
							menuMgr.add(genDDProjectAction);
							menuMgr.add(new ExportToLNSProjectAction(parentShell));
						}
						// Location types without a case of their own get no entries.
						default:
							break;
					}
				} else if (selectedObject instanceof ViewTemplateInstanceObject) {
					// The removal operation receives the tree viewer rather than the selected
					// instance, and the entry gets a caption, tooltip, id and icon.
					RemoveAssignedTemplateOperation templateRemoveOperation = new RemoveAssignedTemplateOperation(REMOVE_TEMPLATE_ACTION_CAPTION, this.treeViewer);
					RunOperationOnContextAction removeTemplateFromLocationAction = new RunOperationOnContextAction(REMOVE_TEMPLATE_ACTION_CAPTION, templateRemoveOperation, SaveManager.CAEX_UNDO_CONTEXT);
					// add the tooltip
					removeTemplateFromLocationAction.setToolTipText(REMOVE_TEMPLATE_ACTION_TOOLTIP);
					// add the identifier
					removeTemplateFromLocationAction.setId(REMOVE_TEMPLATE_ACTION_ID);
					// add the icon
					removeTemplateFromLocationAction.setImageDescriptor(ID_REMOVE);

					menuMgr.add(removeTemplateFromLocationAction);
				} else if (selectedObject instanceof RequirementTemplateInstance) {
					// Requirement template instances are model objects rather than view wrappers,
					// so they use a different removal operation with the same caption, tooltip and
					// id.
					RemoveAssignedTemplatesFromLocationOperationWithoutAdapter templateRemoveOperation = new RemoveAssignedTemplatesFromLocationOperationWithoutAdapter(REMOVE_TEMPLATE_ACTION_CAPTION,
							this.treeViewer);
					RunOperationOnContextAction removeTemplateFromLocationAction = new RunOperationOnContextAction(REMOVE_TEMPLATE_ACTION_CAPTION, templateRemoveOperation, SaveManager.CAEX_UNDO_CONTEXT);
					// add the tooltip
					removeTemplateFromLocationAction.setToolTipText(REMOVE_TEMPLATE_ACTION_TOOLTIP);
					// add the identifier
					removeTemplateFromLocationAction.setId(REMOVE_TEMPLATE_ACTION_ID);
					// add the icon
					removeTemplateFromLocationAction.setImageDescriptor(ID_REMOVE);

					// The menu ends with this single entry for a requirement instance.
					menuMgr.add(removeTemplateFromLocationAction);
				} else if (selectedObject instanceof FloorTemplateInstance) {
					// Floor template instances use the same removal operation as requirement
					// instances.
					RemoveAssignedTemplatesFromLocationOperationWithoutAdapter templateRemoveOperation = new RemoveAssignedTemplatesFromLocationOperationWithoutAdapter(REMOVE_TEMPLATE_ACTION_CAPTION,
							this.treeViewer);
					RunOperationOnContextAction removeTemplateFromLocationAction = new RunOperationOnContextAction(REMOVE_TEMPLATE_ACTION_CAPTION, templateRemoveOperation, SaveManager.CAEX_UNDO_CONTEXT);
					// add the tooltip
					removeTemplateFromLocationAction.setToolTipText(REMOVE_TEMPLATE_ACTION_TOOLTIP);
					// add the identifier
					removeTemplateFromLocationAction.setId(REMOVE_TEMPLATE_ACTION_ID);
					// The entry carries REMOVE_TEMPLATE_ACTION_ID, like the other template removal
					// entries.
					menuMgr.add(removeTemplateFromLocationAction);
				}
			}
		}

	}

	/**
	 * Replaces the tree root; because auto-expansion is set, every new root opens fully expanded.
	 */
	public void setInput(ViewLocationObject input) {
		this.treeViewer.setInput(input);
	}

	/**
	 * With a location, only that element and its subtree are refreshed; null refreshes the whole
	 * tree, which handleGeneralEvent uses when the affected rows are not known.
	 */
	public void refreshLocation(ViewLocationObject location) {
		if (location != null) {
			this.treeViewer.refresh(location);
		} else {
			this.treeViewer.refresh();
		}
	}

	@Override
	public void setFocus() {
		// Keyboard focus goes to the tree control whenever the view is activated.
		this.treeViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// stop observing model data changes once the view is gone
		if (this.modelProvider != null) {
			// The null check covers a view disposed before createPartControl ran, when
			// modelProvider was never set.
			this.modelProvider.removeGeneralListener(this);
		}
		// The base class is disposed after the listener has been removed.
		super.dispose();
	}

	@Override
	public void handleGeneralEvent(GeneralEvent event) {

		// Events are told apart by type, and the location-related ones carry the affected location
		// in their new or old value; the casts below throw ClassCastException if a sender puts
		// another type there.
		EventTypes eventType = event.getEventType();

		// Creating or changing a project also marks the view dirty, reports that to the save
		// manager and fires PROP_DIRTY so the workbench updates its save state; loading below only
		// swaps the input and leaves the dirty flag as it was.
		if (eventType == EventTypes.PROJECT_CREATED || eventType == EventTypes.PROJECT_CHANGED) {

			this.setInput(this.modelProvider.getNavigatorInput());
			// dirty and saveManager are not declared in this class, so they come from
			// AutegSaveAbleViewPart.
			this.dirty = true;
			this.saveManager.notifyDirty(dirty, this);
			this.firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);

		} else if (eventType == EventTypes.PROJECT_LOADED) {
			this.setInput(this.modelProvider.getNavigatorInput());
		} else if (eventType == EventTypes.TEMPLATE_ADD_TO_LOCATION_EVENT) {
			// Added templates name their location in the new value and removed ones in the old
			// value; a null location falls back to refreshing the whole tree.
			ViewLocationObject location = ((ViewLocationObject) event.getNewValue());
			refreshLocation(location);
		} else if (eventType == EventTypes.TEMPLATE_REMOVED_FROM_LOCATION_EVENT) {
			ViewLocationObject location = ((ViewLocationObject) event.getOldValue());
			refreshLocation(location);
		} else if (eventType == EventTypes.CHILD_LOCATIONS_CHANGED) {
			refreshLocation(((ViewLocationObject) event.getNewValue()));
			// After the refresh, the subtree under the location's parent is expanded fully so that
			// new children show; here the new value must not be null, since getParentLocation is
			// called on it.
			this.treeViewer.expandToLevel(((ViewLocationObject) event.getNewValue()).getParentLocation(), TreeViewer.ALL_LEVELS);
		} else if (eventType == EventTypes.AD_TEMPLATE_RENAMED || eventType == EventTypes.DD_TEMPLATE_RENAMED || eventType == EventTypes.RQ_TEMPLATE_RENAMED || eventType == EventTypes.RQ_TEMPLATE_REMOVED
				|| eventType == EventTypes.FP_TEMPLATE_RENAMED || eventType == EventTypes.FP_TEMPLATE_REMOVED) {
			// refresh the whole tree
			refreshLocation(null);
		} else if (eventType == EventTypes.LOCATION_RENAMED) {
			// A renamed location only needs its own row and subtree refreshed to show the new
			// label.
			refreshLocation(((ViewLocationObject) event.getNewValue()));
		} else if (eventType == EventTypes.PROJECT_CLOSED) {
			// Closing clears the root and then empties the selection, so selection listeners such
			// as the property view drop the objects of the closed project.
			this.setInput(null);
			this.treeViewer.setSelection(TreeSelection.EMPTY);
		}
	}

	/**
	 * Saving does nothing in this view
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// nothing to do here
	}

	/**
	 * We do not allow saving as
	 */
	@Override
	public void doSaveAs() {
	}

	/**
	 * We do not allow saving as
	 * 
	 * @see AutegSaveAbleViewPart#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed() {
		// Save As is never offered for this view.
		return false;
	}

	/**
	 * Walks ViewLocationObject children; elements of any other type, such as template instances,
	 * are treated as leaves.
	 */
	private class AutegNavigatorContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {
			// nothing to do
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// nothing to do here
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Top-level rows are the input's children, so the input object itself never appears as
			// a row.
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {

			if (parentElement instanceof ViewLocationObject) {
				// The children of a location are whatever its getChildren collection holds,
				// converted to an array for the viewer.
				return ((ViewLocationObject) parentElement).getChildren().toArray();
			}

			// Other parents yield null; hasChildren reports false for them, so the viewer does not
			// expand them.
			return null;
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof ViewLocationObject) {
				// getParent lets the viewer walk up from an element when it expands or reveals it;
				// for anything that is not a location it returns null.
				return ((ViewLocationObject) element).getParentLocation();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof ViewLocationObject) {
				// Whether a location row shows an expand arrow is left to the location's own
				// hasChildren.
				return ((ViewLocationObject) element).hasChildren();
			}

			return false;
		}

	}

	/**
	 * Chooses icon, text and colour per element type, covering both view wrappers and raw model
	 * template instances.
	 */
	private class AutegNavigatorLabelProvider extends ColumnLabelProvider {

		// Cache some frequently used colors
		private final org.eclipse.swt.graphics.Color COLOR_RQ_FOREGROUND = AutegStyleRegistry.getColor("navigator.RQ_LABEL_FOREGROUND");

		/**
		 * These colours are looked up once, when the provider is created.
		 */
		private final org.eclipse.swt.graphics.Color COLOR_AD_FOREGROUND = AutegStyleRegistry.getColor("navigator.AD_LABEL_FOREGROUND");

		private final org.eclipse.swt.graphics.Color COLOR_DD_FOREGROUND = AutegStyleRegistry.getColor("navigator.DD_LABEL_FOREGROUND");

		private final org.eclipse.swt.graphics.Color COLOR_FP_FOREGROUND = AutegStyleRegistry.getColor("navigator.FP_LABEL_FOREGROUND");

		public AutegNavigatorLabelProvider() {
			super();
		}

		@Override
		public Image getImage(Object element) {
			// ViewObject wrappers supply their own icon, the two model template types get fixed
			// registry icons, and any other element gets none.
			if (element instanceof ViewObject) {
				return ((ViewObject) element).getObjectIcon();
			}

			if (element instanceof RequirementTemplateInstance) {
				return AutegStyleRegistry.getIcon("reqedit.RQ_TEMPLATE");
			}

			if (element instanceof FloorTemplateInstance) {
				return AutegStyleRegistry.getIcon("flooredit.FP_TEMPLATE");
			}
			return null;
		}

		@Override
		public String getText(Object element) {
			// Locations and view template instances show their own name, while model template
			// instances show the name of the template they refer to; unknown elements get an empty
			// label.
			if (element instanceof ViewLocationObject || element instanceof ViewTemplateInstanceObject) {
				return ((ViewObject) element).getName();
			} else if (element instanceof RequirementTemplateInstance) {
				return ((RequirementTemplateInstance) element).getTemplate().getName();
			} else if (element instanceof FloorTemplateInstance) {
				return ((FloorTemplateInstance) element).getTemplate().getName();
			}
			return "";
		}

		@Override
		public Color getForeground(Object elem) {

			// Each template instance kind gets its own colour; everything else, locations
			// included, falls through to the default label colour, which is looked up on every
			// call.
			if (elem instanceof ViewDDTemplateInstanceObject) {
				return COLOR_DD_FOREGROUND;
			}

			if (elem instanceof ViewADTemplateInstanceObject) {
				return COLOR_AD_FOREGROUND;
			}

			if (elem instanceof RequirementTemplateInstance) {
				return COLOR_RQ_FOREGROUND;
			}

			if (elem instanceof FloorTemplateInstance) {
				return COLOR_FP_FOREGROUND;
			}

			return AutegStyleRegistry.getColor("navigator.LABEL_FOREGROUND");
		}
	}

	/**
	 * Hands the viewer's selection to LocalSelectionTransfer at drag start; the drop adapter reads
	 * it from there rather than from the event data.
	 */
	private class NavigatorDragListener extends DragSourceAdapter {

		private Viewer dragSource;

		/**
		 * Customized constructor to save a reference to the viewing tree
		 * 
		 * @param dragSource the viewer the source operates on
		 */
		public NavigatorDragListener(Viewer dragSource) {
			// The viewer whose selection is dragged; createPartControl passes the tree viewer.
			this.dragSource = dragSource;
		}

		/*
		 * Methode, die zu Beginn des Drag&Drop-Vorganges ausgefuehrt wird (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
		 */
		@Override
		public void dragStart(DragSourceEvent event) {

			ISelection selection = dragSource.getSelection();

			// A drag with nothing selected is cancelled by setting doit to false.
			if (selection == null || selection.isEmpty())
				event.doit = false;
			else {
				// The selection is stored in the shared transfer object so that validateDrop can
				// inspect it while the drag hovers over rows.
				LocalSelectionTransfer.getTransfer().setSelection(selection);
				event.doit = true;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
		 */
		@Override
		public void dragSetData(DragSourceEvent event) {
			// Die zu transportierenden Daten setzen
			ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
			// Data is filled in only for the local selection type; for any other type event.data
			// is left unset.
			if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
				event.data = selection;
			}
		}
	}

	/**
	 * The drop adapter to handle the two different drag n drop operations.
	 * 
	 */
	private class NavigatorDropAdapter extends ViewerDropAdapter {

		// we store the respective operation to be run on drop
		private AbstractOperation dropOperation = null;

		/**
		 * validateDrop runs while the drag hovers and stores the operation that matches the
		 * current target in dropOperation; performDrop then runs that stored operation and clears
		 * the field after each drop.
		 */
		protected NavigatorDropAdapter(Viewer viewer) {
			super(viewer);
		}

		@Override
		public boolean performDrop(Object data) {

			// With no prepared operation, the last validation failed or never ran, so the drop is
			// refused.
			if (this.dropOperation == null) {
				return false;
			}
			// The action is run directly and never appears in a menu, so its caption is never
			// shown; it runs the prepared operation in CAEX_UNDO_CONTEXT.
			RunOperationOnContextAction assignAction = new RunOperationOnContextAction("not_needed", this.dropOperation, SaveManager.CAEX_UNDO_CONTEXT);
			assignAction.run();
			// The stored operation is cleared before the result is checked, so a later drop cannot
			// run it again.
			cleanUp();

			// Only an OK status counts as success; any other severity, such as a warning, error or
			// cancellation, returns false.
			if (assignAction.getOperationStatus().getSeverity() == IStatus.OK) {
				return true;
			}

			return false;
		}

		private void cleanUp() {
			this.dropOperation = null;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public boolean validateDrop(Object target, int operation, TransferData transferType) {

			// Three conditions must all hold: the transfer type is the local selection, its
			// selection is structured, and the target is a location; a drop onto empty space has
			// no target element and fails the last test.
			if (LocalSelectionTransfer.getTransfer().isSupportedType(transferType) && (LocalSelectionTransfer.getTransfer().getSelection() instanceof IStructuredSelection)
					&& target instanceof ViewLocationObject) {
				ViewLocationObject castedTarget = (ViewLocationObject) target;

				IStructuredSelection selection = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();
				// The first element decides what kind of drop this is, and checkSelection then
				// requires every element to have exactly that class.
				Object firstElement = selection.getFirstElement();
				if (firstElement instanceof ViewTemplateObject) {
					// For example, two AD templates can be dropped together, but an AD template
					// together with a DD template is refused here.
					if (!this.checkSelection(selection)) {
						return false;
					}

					AssignTemplateToLocationOperation assignOperation = null;

					// AD templates match any ViewADTemplateBaseObject subclass, whereas DD
					// templates must be exactly ViewDDTemplateObject; any other ViewTemplateObject
					// kind leaves assignOperation null and the drop is refused.
					if (firstElement instanceof ViewADTemplateBaseObject) {
						List<ViewADTemplateBaseObject> selectionList = selectionToList(selection, ViewADTemplateBaseObject.class);
						assignOperation = new AssignTemplateToLocationOperation(selectionList, castedTarget);
					} else if (firstElement.getClass() == ViewDDTemplateObject.class) {
						List<ViewDDTemplateObject> selectionList = selectionToList(selection, ViewDDTemplateObject.class);
						assignOperation = new AssignTemplateToLocationOperation(selectionList, castedTarget);
					}

					// canExecute decides whether the target accepts these templates; only then is
					// the operation kept for performDrop.
					if (assignOperation != null && assignOperation.canExecute()) {
						this.dropOperation = assignOperation;
						return true;
					}

				} else if (firstElement instanceof RequirementTemplateBase) {
					if (!this.checkSelection(selection)) {
						return false;
					}

					// selectionToList keeps only instances of the given class, which after
					// checkSelection is every element.
					List<RequirementTemplateBase> templatesToAssign = selectionToList(selection, RequirementTemplateBase.class);
					AssignRequirementTemplateToLocationOperation assignmentOperation = new AssignRequirementTemplateToLocationOperation(templatesToAssign, castedTarget);
					if (assignmentOperation != null && assignmentOperation.canExecute()) {
						this.dropOperation = assignmentOperation;
						return true;
					}

				} else if (firstElement instanceof FloorTemplate) {
					if (!this.checkSelection(selection)) {
						return false;
					}

					// Floor templates are handled like requirement templates, with their own
					// assignment operation.
					List<FloorTemplate> templatesToAssign = selectionToList(selection, FloorTemplate.class);
					AssignFloorTemplateToLocationOperation assignmentOperation = new AssignFloorTemplateToLocationOperation(templatesToAssign, castedTarget);
					if (assignmentOperation != null && assignmentOperation.canExecute()) {
						this.dropOperation = assignmentOperation;
						return true;
					}

				} else if (selection.getFirstElement() instanceof ViewLocationObject) {

					// build a list of all viewed locations
					List<ViewLocationObject> draggedLocations = new ArrayList<ViewLocationObject>();
					// Every element is checked before an operation is built, so a single
					// non-location element rejects the whole drop.
					Iterator<?> selectionIter = selection.iterator();

					while (selectionIter.hasNext()) {
						Object nextElement = selectionIter.next();
						if (nextElement instanceof ViewLocationObject) {
							draggedLocations.add((ViewLocationObject) nextElement);
						} else {
							// we have a selection mixed of locations and others
							// this is not allowed
							return false;
						}
					}
					// A location drop is first tried as assigning segments to the target room and,
					// only if that cannot run, as a move; when both could apply, the assignment
					// wins.
					AssignSegmentsToRoomOperation assignSegmentsToRoomOperation = new AssignSegmentsToRoomOperation(castedTarget, draggedLocations);
					if (assignSegmentsToRoomOperation.canExecute()) {
						this.dropOperation = assignSegmentsToRoomOperation;
						return true;
					}

					MoveRoomOperation moveRoomOperation = new MoveRoomOperation(draggedLocations, castedTarget);
					if (moveRoomOperation.canExecute()) {
						this.dropOperation = moveRoomOperation;
						return true;
					}

					// Neither operation applies to this target, so the drop is refused.
					return false;
				}

				// Any other kind of first element is refused.
				return false;

			}
			return false;
		}

		/**
		 * Filters the selection to elements of tClass, keeping their order and dropping the rest;
		 * an empty selection yields an empty list.
		 */
		private <T> List<T> selectionToList(IStructuredSelection sel, Class<T> tClass) {
			ArrayList<T> returnList = new ArrayList<T>();
			Iterator<?> iter = sel.iterator();

			while (iter.hasNext()) {
				Object selectionElement = iter.next();
				if (tClass.isInstance(selectionElement)) {
					returnList.add(tClass.cast(selectionElement));
				}

			}

			return returnList;
		}

		private boolean checkSelection(IStructuredSelection selection) {
			// Compares exact runtime classes, so two different subclasses of one template type
			// count as a mismatch; validateDrop only calls this after the first element passed an
			// instanceof test, so it is never null here.
			Class<?> firstObjectClass = selection.getFirstElement().getClass();
			Iterator<?> selectionIter = selection.iterator();

			while (selectionIter.hasNext()) {
				Object nextElement = selectionIter.next();
				if (nextElement.getClass() != firstObjectClass) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * A listener for double clicks. Her is implemented, what should happen if an item in the tree viewer is double clicked.
	 * 
	 * 
	 */
	private class TreeViewerDoubleClickListener implements IDoubleClickListener {

		@Override
		public void doubleClick(DoubleClickEvent event) {

			// The tree viewer delivers a structured selection; a double-clicked view template
			// instance opens its template, and the other element kinds trigger no action.
			Object selectedObject = ((IStructuredSelection) event.getSelection()).getFirstElement();

			if (selectedObject instanceof ViewTemplateInstanceObject) {
				// A new action is created on each double click and only its loadTemplate method is
				// used, with the instance's template object.
				new LoadTemplateAction(LOAD_TEMPLATE_ACTION_CAPTION).loadTemplate(((ViewTemplateInstanceObject) selectedObject).getTemplateObject());
			} else if (selectedObject instanceof RequirementTemplateInstance) {
				// Um doppelklick hier zu verhindern
			} else if (selectedObject instanceof FloorTemplateInstance) {
				// Um doppelklick hier zu verhindern
			} else if (selectedObject instanceof ViewLocationObject) {
				ViewLocationObject castedObject = (ViewLocationObject) selectedObject;
				castedObject.getLocationType().equals(LocationType.SPACE);
			}

		}

	}

}
