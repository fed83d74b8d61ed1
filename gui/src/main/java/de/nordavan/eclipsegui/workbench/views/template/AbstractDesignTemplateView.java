/*
 * Shows abstract design templates in two viewers inherited from SegmentedTemplateView: a tree of
 * room templates with their segment template instances as children, and a table of segment
 * templates. Both viewers take the same workbench template set from AutegWorkbenchModelProvider,
 * and each content provider keeps only its own template type. The protected overrides supply the
 * labels, providers, inputs, context menus, drop listener and double-click listener for those two
 * viewers. Context menu actions and drops run undoable operations through
 * RunOperationOnContextAction on the CAEX undo context. Model events arriving in
 * handleGeneralEvent refresh the viewers and enable or disable the "new template" entry in the
 * workbench menu.
 */
package de.nordavan.eclipsegui.workbench.views.template;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.CheckADTemplateAction;
import de.nordavan.eclipsegui.common.actions.CreateNewADTemplateAction;
import de.nordavan.eclipsegui.common.actions.GenerateDetailedDesignProjectAction;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.actions.SetRequirementsADTemplateAction;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.AssignSegmentTemplatesOperation;
import de.nordavan.eclipsegui.common.operations.CreateNewADTemplateOperation;
import de.nordavan.eclipsegui.common.operations.CreateNewDDTemplateOperation;
import de.nordavan.eclipsegui.common.operations.DeleteTemplateFromListViewerOperation;
import de.nordavan.eclipsegui.common.operations.RemoveSegmentTemplateInstance;
import de.nordavan.eclipsegui.common.operations.RenameTemplateOperation;
import de.nordavan.eclipsegui.common.util.comparator.ViewObjectComparator;
import de.nordavan.eclipsegui.workbench.actions.CloseEditorAction;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class AbstractDesignTemplateView extends SegmentedTemplateView {
	public static final String ID = "de.inf.tu-dresden.auteg.views.abstractdesigntemplateview";

	/**
	 * This id is set on the context menu's "new template" action and is also the key
	 * handleGeneralEvent uses to find that entry in the workbench "new" menu, so both places must
	 * keep the same value.
	 */
	private static final String NEW_TEMPLATE_ACTION_ID = "de.inf.tu-dresden.auteg.views.templateview.actions.newTemplate";
	private static final String NEW_TEMPLATE_ACTION_TEXT = Messages.AbstractDesignTemplateView_NEW_TEMPLATE_ACTION_TEXT;
	private static final String NEW_TEMPLATE_ACTION_TOOLTIP = Messages.AbstractDesignTemplateView_NEW_TEMPLATE_ACTION_TOOLTIP;
	private static final String NEW_SEGMENT_TEMPLATE_ACTION_ID = "de.inf.tu-dresden.auteg.views.templateview.actions.newSegmentTemplate";
	private static final String NEW_SEGMENT_TEMPLATE_ACTION_TEXT = Messages.AbstractDesignTemplateView_NEW_SEGMENT_TEMPLATE_ACTION_TEXT;
	private static final String NEW_SEGMENT_TEMPLATE_ACTION_TOOLTIP = Messages.AbstractDesignTemplateView_NEW_SEGMENT_TEMPLATE_ACTION_TOOLTIP;
	private static final String CHECK_FEASIBILITY_ACTION_ID = "de.inf.tu-dresden.auteg.views.templateview.actions.checkADTemplate";
	private static final String CHECK_FEASIBILITY_ACTION_TEXT = Messages.AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_TEXT;
	private static final String CHECK_FEASIBILITY_ACTION_TOOLTIP = Messages.AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_TOOLTIP;
	private static final String REMOVE_SEGMENT_TEMPLATE_INSTANCE_ID = "de.inf.tu-dresden.auteg.views.templateview.actions.removeSegmentTemplateInstance";
	private static final String REMOVE_SEGMENT_TEMPLATE_INSTANCE_TEXT = Messages.AbstractDesignTemplateView_REMOVE_SEGMENT_TEMPLATE_INSTANCE_TEXT;
	private static final String REMOVE_SEGMENT_TEMPLATE_INSTANCE_TOOLTIP = Messages.AbstractDesignTemplateView_REMOVE_SEGMENT_TEMPLATE_INSTANCE_TOOLTIP;

	/**
	 * The constructor.
	 */
	public AbstractDesignTemplateView() {
		// Set the save context constant to make the view getting saved.
		setSaveContext(SaveManager.SaveContext.ABSTRACT_DESIGN_CONTEXT);
	}

	/**
	 * Scans the workbench template set for the view object whose referenced model template equals
	 * the given one, then selects it in the tree and gives the tree focus. The labelled break
	 * stops at the first match; if nothing matches, the selection and focus stay as they were.
	 */
	public void selectAbstractDesignTemplate(AbstractDesignTemplate template) {		
		out : for(ViewADTemplateBaseObject templateObject : AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates()) {
			if (templateObject.getRefAbstractDesignTemplateBase().equals(template)) {
				StructuredSelection selection = new StructuredSelection(templateObject);
				roomTemplatesTreeViewer.setSelection(selection);
				roomTemplatesTreeViewer.getControl().setFocus();
				break out;
			}
		}
	}

	@Override
	protected String getRoomTemplateGroupLabel() {
		return Messages.AbstractDesignTemplateView_roomTemplatesGroupText;
	}

	@Override
	protected IBaseLabelProvider getRoomTemplateTreeViewerLabelProvider() {
		return new RoomTemplatesTreeViewerLabelProvider();
	}

	@Override
	protected ITreeContentProvider getRoomTemplateTreeViewerContentProvider() {
		return new RoomTemplatesTreeViewerContentProvider();
	}

	@Override
	protected String getSegmentTemplateGroupLabel() {
		return Messages.AbstractDesignTemplateView_segmentTemplatesGrouptext;
	}

	@Override
	protected IBaseLabelProvider getSegmentTemplateTableViewerLabelProvider() {
		return new TemplateViewLabelProvider();
	}

	@Override
	protected IContentProvider getSegmentTemplateTableViewerContentProvider() {
		// Only ABSTRACT_SEGMENT_TEMPLATE entries of the shared template set reach the segment
		// table.
		return new TemplateViewContentProvider(new DesignTemplateType[] { DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE });
	}

	@Override
	protected void setRoomTemplatesTreeViewerInput(boolean cleanInput) {
		// A clean request sets a null input; RoomTemplatesTreeViewerContentProvider.getElements
		// returns null for anything that is not a Set, so the tree is left empty.
		if (!cleanInput) {
			roomTemplatesTreeViewer.setInput(AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates());
		} else {
			roomTemplatesTreeViewer.setInput(null);
		}
	}

	@Override
	protected void setSegmentTemplateTableViewerInput(boolean cleanInput) {
		// The same set as the tree's; the content provider keeps only the segment templates.
		if (!cleanInput) {
			segmentTemplatesTableViewer.setInput(AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates());
		} else {
			segmentTemplatesTableViewer.setInput(null);
		}
	}

	@Override
	protected DropTargetListener getRoomTemplateObjectDropListener() {
		// The listener is bound to the room tree, so drops are accepted only on tree rows, and
		// validateDrop narrows that further to room templates.
		return new RoomTemplateObjectDropListener(roomTemplatesTreeViewer);
	}

	@Override
	protected void createRoomTemplatesViewerContextMenu(IMenuManager menuMgr, StructuredViewer host) {
		// The menu is rebuilt on each call from the host's current selection. Nothing is added
		// while no project is loaded or when the selection is not structured; otherwise "new
		// template" is always offered and the other entries depend on the type of the first
		// selected element.
		Shell parentShell = host.getControl().getShell();
		boolean projectLoaded = AutegWorkbenchModelProvider.getInstance().isProjectLoaded();
		ISelection selection = host.getSelection();

		if (projectLoaded && selection instanceof IStructuredSelection) {
			boolean selectionNotEmpty = !selection.isEmpty();
			// The cast relies on the tree holding only view objects, which the content provider
			// guarantees because it yields only ViewADTemplateObject and
			// ViewADSegmentTemplateInstanceObject elements.
			ViewObject selectedViewObject = selectionNotEmpty ? (ViewObject) ((IStructuredSelection) selection).getFirstElement() : null;

			IUndoableOperation newTemplateOperation = new CreateNewADTemplateOperation(parentShell, DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE);
			RunOperationOnContextAction newTemplateAction = new RunOperationOnContextAction(NEW_TEMPLATE_ACTION_TEXT, newTemplateOperation, SaveManager.CAEX_UNDO_CONTEXT);
			newTemplateAction.setId(NEW_TEMPLATE_ACTION_ID);
			newTemplateAction.setToolTipText(NEW_TEMPLATE_ACTION_TOOLTIP);
			newTemplateAction.setEnabled(true);
			newTemplateAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
			menuMgr.add(newTemplateAction);

			// Only the first element decides which entries appear, so a multi-selection starting
			// with a room template gets the room template entries. Inside this branch the
			// selection is non-empty, so every setEnabled(selectionNotEmpty) below yields true.
			if (selectedViewObject instanceof ViewADTemplateObject) {
				// Rename needs exactly one template, so it is only added for a single selection.
				if (((IStructuredSelection) selection).size() == 1) {
					RenameTemplateOperation renameOp = new RenameTemplateOperation(parentShell, (ViewTemplateObject) selectedViewObject);
					RunOperationOnContextAction renameAc = new RunOperationOnContextAction(Messages.AbstractDesignTemplateView_RENAME_ACTION_TEXT, renameOp,
						SaveManager.CAEX_UNDO_CONTEXT);
					renameAc.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("RENAME"));
					menuMgr.add(renameAc);
				}

				// Delete action
				IUndoableOperation deleteTemplateOperation = new DeleteTemplateFromListViewerOperation(host, parentShell);
				RunOperationOnContextAction deleteTemplateAction = new RunOperationOnContextAction(DELETE_TEMPLATE_ACTION_TEXT, deleteTemplateOperation,
					SaveManager.CAEX_UNDO_CONTEXT);
				deleteTemplateAction.setId("de.inf.tu-dresden.auteg.views.templateview.actions.deleteTemplate");
				deleteTemplateAction.setToolTipText(DELETE_TEMPLATE_ACTION_TOOLTIP);
				deleteTemplateAction.setEnabled(selectionNotEmpty);
				deleteTemplateAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
				menuMgr.add(deleteTemplateAction);

				// Add DD template action
				IUndoableOperation addnewDDTemplateOperation = new CreateNewDDTemplateOperation(parentShell, (ViewADTemplateObject) selectedViewObject);
				RunOperationOnContextAction addDDTemplateAction = new RunOperationOnContextAction(ADD_DD_TEMPLATE_ACTION_TEXT, addnewDDTemplateOperation,
					SaveManager.CAEX_UNDO_CONTEXT);
				addDDTemplateAction.setId("de.inf.tu-dresden.auteg.views.templateview.actions.addDDTemplate");
				addDDTemplateAction.setToolTipText(ADD_DD_TEMPLATE_ACTION_TOOLTIP);
				addDDTemplateAction.setEnabled(selectionNotEmpty);
				addDDTemplateAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
				menuMgr.add(addDDTemplateAction);

				// Check abstract design template action
				CheckADTemplateAction checkADTemplateAction = new CheckADTemplateAction(CHECK_FEASIBILITY_ACTION_TEXT, host, parentShell);
				checkADTemplateAction.setId(CHECK_FEASIBILITY_ACTION_ID);
				checkADTemplateAction.setToolTipText(CHECK_FEASIBILITY_ACTION_TOOLTIP);
				checkADTemplateAction.setEnabled(selectionNotEmpty);
				checkADTemplateAction.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("CHECK"));
				menuMgr.add(checkADTemplateAction);
				
				/*Set a requirement modelling obeject on the selected ad template*/
				SetRequirementsADTemplateAction setADTemplateReqAction = new SetRequirementsADTemplateAction((ViewADTemplateObject)selectedViewObject);
				// Built from the first element, but enabled only when exactly one element is
				// selected.
				setADTemplateReqAction.setEnabled(((IStructuredSelection) selection).size() == 1);
				menuMgr.add(setADTemplateReqAction);
				
				// Generate detailed design project action
				GenerateDetailedDesignProjectAction evoAction = new GenerateDetailedDesignProjectAction(host, parentShell);
				evoAction.setId("de.inf.tu-dresden.auteg.views.templateview.actions.startEvolution");
				evoAction.setEnabled(selectionNotEmpty);
								
				evoAction.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("optimization.STARTED"));
				menuMgr.add(evoAction);
				
			} else if (selectedViewObject instanceof ViewADSegmentTemplateInstanceObject) {
				// Remove segment template instance operation
				IUndoableOperation deleteSegmentInstanceOperation = new RemoveSegmentTemplateInstance((ViewADSegmentTemplateInstanceObject) selectedViewObject);
				RunOperationOnContextAction deleteSegmentTemplateAction = new RunOperationOnContextAction(REMOVE_SEGMENT_TEMPLATE_INSTANCE_TEXT,
					deleteSegmentInstanceOperation, SaveManager.CAEX_UNDO_CONTEXT);
				deleteSegmentTemplateAction.setId(REMOVE_SEGMENT_TEMPLATE_INSTANCE_ID);
				deleteSegmentTemplateAction.setToolTipText(REMOVE_SEGMENT_TEMPLATE_INSTANCE_TOOLTIP);
				deleteSegmentTemplateAction.setEnabled(selectionNotEmpty);
				deleteSegmentTemplateAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
					.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
				menuMgr.add(deleteSegmentTemplateAction);
			}
		}
	}

	@Override
	protected void createSegmentTemplatesViewerContextMenu(IMenuManager menuMgr, StructuredViewer host) {
		Shell parentShell = host.getControl().getShell();
		boolean projectLoaded = AutegWorkbenchModelProvider.getInstance().isProjectLoaded();
		ISelection selection = host.getSelection();

		// The segment table menu offers a new segment template, and rename and delete for the
		// selection, and is built only while a project is loaded.
		if (projectLoaded && selection instanceof IStructuredSelection) {
			boolean selectionNotEmpty = !selection.isEmpty();

			CreateNewADTemplateAction newSegmentTemplateAction = new CreateNewADTemplateAction(DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE);
			newSegmentTemplateAction.setId(NEW_SEGMENT_TEMPLATE_ACTION_ID);
			newSegmentTemplateAction.setText(NEW_SEGMENT_TEMPLATE_ACTION_TEXT);
			newSegmentTemplateAction.setToolTipText(NEW_SEGMENT_TEMPLATE_ACTION_TOOLTIP);
			menuMgr.add(newSegmentTemplateAction);

			// The cast assumes every row in the segment table is a ViewTemplateObject; rename is
			// offered only for exactly one selected row.
			if (((IStructuredSelection) selection).size() == 1) {
				RenameTemplateOperation renameOp = new RenameTemplateOperation(parentShell,
					(ViewTemplateObject) ((IStructuredSelection) selection).getFirstElement());
				RunOperationOnContextAction renameAc = new RunOperationOnContextAction(Messages.AbstractDesignTemplateView_RENAME_ACTION_TEXT, renameOp,
					SaveManager.CAEX_UNDO_CONTEXT);
				renameAc.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("RENAME"));
				menuMgr.add(renameAc);
			}

			// Delete action
			IUndoableOperation deleteTemplateOperation = new DeleteTemplateFromListViewerOperation(host, parentShell);
			RunOperationOnContextAction deleteTemplateAction = new RunOperationOnContextAction(DELETE_TEMPLATE_ACTION_TEXT, deleteTemplateOperation,
				SaveManager.CAEX_UNDO_CONTEXT);
			deleteTemplateAction.setId("de.inf.tu-dresden.auteg.views.templateview.actions.deleteTemplate");
			deleteTemplateAction.setToolTipText(DELETE_TEMPLATE_ACTION_TOOLTIP);
			deleteTemplateAction.setEnabled(selectionNotEmpty);
			deleteTemplateAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

			menuMgr.add(deleteTemplateAction);
		}

	}

	/**
	 * ContentProvider for the TreeViewer showing the room templates. This one
	 * extracts the room templates from the model and show only them.
	 * 
	 * @see de.nordavan.eclipsegui.workbench.views.template.TemplateViewContentProvider
	 */
	private class RoomTemplatesTreeViewerContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {
			// Do nothing when disposed
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Do nothing when new input is set
		}

		/**
		 * Filters the input Set down to ViewADTemplateObjects typed ABSTRACT_DESIGN_TEMPLATE and
		 * returns them sorted by ViewObjectComparator. For example, a set holding two room
		 * templates and one segment template yields an array of the two room templates. Any
		 * non-Set input, including the null set by a clean input, yields null.
		 */
		@Override
		public Object[] getElements(Object element) {
			if (element instanceof Set<?>) {
				List<ViewADTemplateObject> resultList = new ArrayList<ViewADTemplateObject>();

				for (Object inputSetObject : (Set<?>) element) {
					if ((inputSetObject instanceof ViewADTemplateObject)
						&& (((ViewADTemplateObject) inputSetObject).getDesignTemplateType() == DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE)) {
						resultList.add((ViewADTemplateObject) inputSetObject);
					}
				}

				// Sort the list
				Collections.sort(resultList, new ViewObjectComparator());

				return resultList.toArray();
			} else {
				return null;
			}
		}

		@Override
		public Object[] getChildren(Object element) {
			// Children are the room template's segment template instances, copied into a new list
			// before sorting so the room template's own collection keeps its order.
			if (element instanceof ViewADTemplateObject) {
				List<ViewADSegmentTemplateInstanceObject> templateInstanceList = new ArrayList<ViewADSegmentTemplateInstanceObject>(
					((ViewADTemplateObject) element).getSegmentTemplateInstanceObjects());

				// Sort the list
				Collections.sort(templateInstanceList, new ViewObjectComparator());

				return templateInstanceList.toArray();
			} else {
				return null;
			}
		}

		@Override
		public Object getParent(Object element) {
			// Only instances have a parent, their room template; room templates are top-level, so
			// null is returned for them and for anything else.
			if (element instanceof ViewADSegmentTemplateInstanceObject) {
				return ((ViewADSegmentTemplateInstanceObject) element).getInstanceRoomTemplate();
			}

			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Agrees with getChildren: a room template with zero instances shows no expand arrow,
			// and no other element has children.
			if (element instanceof ViewADTemplateObject) {
				if (((ViewADTemplateObject) element).getSegmentTemplateInstanceObjects().size() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * LabelProvider for the tree viewer containing room templates and the
	 * segment instances used in the room templates.
	 * 
	 * @see de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject
	 * @see de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject
	 * @see de.nordavan.eclipsegui.workbench.views.template.TemplateViewLabelProvider
	 */
	private class RoomTemplatesTreeViewerLabelProvider extends ColumnLabelProvider {

		/**
		 * LabelProvider constructor.
		 */
		public RoomTemplatesTreeViewerLabelProvider() {
		}

		/**
		 * Returns the text of the element. The name (view object name) is shown
		 * for ViewADTemplateObject and ViewADSegmentTemplateInstanceObject elements.
		 */
		@Override
		public String getText(Object element) {
			// Room templates and instances both show their view object name; any other element
			// gets null text.
			if (element instanceof ViewADTemplateObject) {
				return ((ViewADTemplateObject) element).getName();
			} else if (element instanceof ViewADSegmentTemplateInstanceObject) {
				return ((ViewADSegmentTemplateInstanceObject) element).getName();
			} else {
				return null;
			}
		}

		@Override
		public Color getForeground(Object element) {
			// Every row uses the same registry colour, whatever the element type.
			return AutegStyleRegistry.getColor("navigator.AD_LABEL_FOREGROUND");
		}

		@Override
		public Image getImage(Object element) {
			// The icon comes from the view object itself; non-ViewObject elements get no image.
			if (element instanceof ViewObject) {
				return ((ViewObject) element).getObjectIcon();
			} else {
				return null;
			}
		}

	}

	/**
	 * A DropListener which checks whether the drop target is a valid
	 * ViewADTemplateObject. When a valid ViewADTemplateObject is found, the
	 * dropped ViewADSegmentTemplateObject objects will be assigned to that
	 * ViewADTemplateObject.
	 * 
	 */

	private class RoomTemplateObjectDropListener extends ViewerDropAdapter {
		/**
		 * Target remembered by validateDrop and read later by performDrop. A rejected target does
		 * not clear it, but a rejected validation means no drop is performed, so performDrop only
		 * sees a target accepted for the current drop.
		 */
		private ViewADTemplateObject dropTarget;

		/**
		 * DropListener constructor.
		 * 
		 * @param viewer The viewer of this drop adapter.
		 */

		public RoomTemplateObjectDropListener(Viewer viewer) {
			super(viewer);
		}

		@Override
		public boolean performDrop(Object data) {
			// A drop needs an accepted target and a structured selection as data; anything else is
			// refused by returning false.
			if ((dropTarget != null) && (data instanceof IStructuredSelection)) {
				// Get the slectedObjects
				IStructuredSelection dragSelection = (IStructuredSelection) data;
				// A set is used, so a segment template appearing twice in the drag selection is
				// assigned once. Elements that are not segment templates are skipped, and if none
				// remain the operation still runs with an empty set.
				Set<ViewADSegmentTemplateObject> selectedSegmentTemplates = new HashSet<ViewADSegmentTemplateObject>();
				Iterator<?> selectionIter = dragSelection.iterator();

				while (selectionIter.hasNext()) {
					Object nextObject = selectionIter.next();
					if (nextObject instanceof ViewADSegmentTemplateObject) {
						selectedSegmentTemplates.add((ViewADSegmentTemplateObject) nextObject);
					}
				}

				AssignSegmentTemplatesOperation assignOperation = new AssignSegmentTemplatesOperation(selectedSegmentTemplates, dropTarget);
				// The text is never shown because the action is run directly and not added to a
				// menu; wrapping the operation this way still records it in the CAEX undo context.
				RunOperationOnContextAction assignAction = new RunOperationOnContextAction("not_needed", assignOperation, SaveManager.CAEX_UNDO_CONTEXT);

				assignAction.run();

				// The drop counts as successful only when the operation reports an OK status.
				if (assignAction.getOperationStatus().isOK()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public boolean validateDrop(Object target, int operation, TransferData transferType) {
			// Accepts only a room template row as target and only the local selection transfer
			// type, so drops onto instance rows, empty space or from outside sources are refused.
			if ((target instanceof ViewADTemplateObject) && LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
				dropTarget = (ViewADTemplateObject) target;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Handles all GeneralEvent which are relevant for the view part.
	 */
	@Override
	public void handleGeneralEvent(GeneralEvent event) {
		// be sure to call the super method first!
		super.handleGeneralEvent(event);

		// The super call above runs first, so the shared handling in the superclass is done before
		// the view-specific reactions below.
		EventTypes eventType = event.getEventType();

		// handle the event
		switch (eventType) {
			// Both viewers read the same template set, so an added or renamed template requires
			// refreshing both.
			case AD_TEMPLATE_ADDED:
			case AD_TEMPLATE_RENAMED:
				roomTemplatesTreeViewer.refresh();
				segmentTemplatesTableViewer.refresh();
				break;

			case AD_TEMPLATE_REMOVED:
				// Close editor when it is opened for the removed object
				Object selectedObject = event.getOldValue();
				CloseEditorAction action = new CloseEditorAction(Messages.AbstractDesignTemplateView_CloseEditorActionLabel);
				action.closeEditor(selectedObject);
				roomTemplatesTreeViewer.refresh();
				segmentTemplatesTableViewer.refresh();
				break;
			case AD_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED:
				// Only the changed room template, given as the new value, is refreshed, and it is
				// expanded fully so the newly assigned instances are visible at once.
				roomTemplatesTreeViewer.refresh(event.getNewValue());
				roomTemplatesTreeViewer.expandToLevel(event.getNewValue(), TreeViewer.ALL_LEVELS);
				break;

			case PROJECT_LOADED:
			case PROJECT_CREATED:
			case PROJECT_CLOSED:
				// If a project is loaded, enable the add template action. If not, disable it.
				IWorkbenchWindow iworkbenchWindow = getSite().getWorkbenchWindow();
				// The menu manager is only reachable through the WorkbenchWindow class, so other
				// window implementations skip the menu update.
				if (iworkbenchWindow instanceof WorkbenchWindow) {
					WorkbenchWindow workbenchWindow = (WorkbenchWindow) iworkbenchWindow;
					MenuManager menuManager = workbenchWindow.getMenuManager();
					boolean projectExisting = AutegWorkbenchModelProvider.getInstance().getLoadedProject() != null;

					IContributionItem fileMenuItem = menuManager.find(IWorkbenchActionConstants.MB_ADDITIONS);
					if (fileMenuItem instanceof IMenuManager) {
						IMenuManager fileMenu = (IMenuManager) fileMenuItem;
						IContributionItem newMenuItem = fileMenu.find("de.auteras.menu.file.new");
						if (newMenuItem instanceof IMenuManager) {
							IMenuManager newMenu = (IMenuManager) newMenuItem;
							IContributionItem addTemplate = newMenu.find(NEW_TEMPLATE_ACTION_ID);
							if (addTemplate instanceof ActionContributionItem) {
								((ActionContributionItem) addTemplate).getAction().setEnabled(projectExisting);
							}
						}
					}
				}
				break;
			// Other event types need no reaction beyond what the superclass already did.
			default:
				break;

		}
	}

	@Override
	protected IDoubleClickListener getDoubleClickListener() {
		// Double-clicking a template opens its editor through the listener shared with
		// TemplateView.
		return new TemplateView.CreateEditorDoubleClickListener();
	}

}
