package de.nordavan.eclipsegui.workbench.views.template;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.actions.LoadTemplateAction;
import de.nordavan.eclipsegui.workbench.views.AutegSaveAbleViewPart;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.eclipsegui.workbench.views.propertiesview.TemplateViewPropertySheetPage;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * The common superclass of the template views.
 */
@SuppressWarnings("restriction")
public abstract class TemplateView extends AutegSaveAbleViewPart implements IAutegObserver {
    /**
     * The ID of the DeleteTemplateAction.
     */
    protected static final String DELETE_TEMPLATE_ACTION_ID = "de.inf.tu-dresden.auteg.views.templateview.actions.deleteTemplate"; //$NON-NLS-1$

    /**
     * The Text of the DeleteTemplateAction.
     */
    protected static final String DELETE_TEMPLATE_ACTION_TEXT = Messages.TemplateView_DELETE_TEMPLATE_ACTION_TEXT;

    /**
     * The Tooltip of the DeleteTemplateAction.
     */
    protected static final String DELETE_TEMPLATE_ACTION_TOOLTIP = Messages.TemplateView_DELETE_TEMPLATE_ACTION_TOOLTIP;

    /**
     * The ID of the AddDDTemplateAction.
     */
    protected static final String ADD_DD_TEMPLATE_ACTION_ID = "de.inf.tu-dresden.auteg.views.templateview.actions.addDDTemplate"; //$NON-NLS-1$

    /**
     * The Text of the AddDDTemplateAction.
     */
    protected static final String ADD_DD_TEMPLATE_ACTION_TEXT = Messages.TemplateView_ADD_DD_TEMPLATE_ACTION_TEXT;

    /**
     * The Tooltip of the AddDDTemplateAction.
     */
    protected static final String ADD_DD_TEMPLATE_ACTION_TOOLTIP = Messages.TemplateView_ADD_DD_TEMPLATE_ACTION_TOOLTIP;

    /**
     * The Provider of the Workbench Model.
     */
    protected AutegWorkbenchModelProvider workbenchModelProvider = AutegWorkbenchModelProvider.getInstance();

    /**
     * The default Constructor.
     */
    public TemplateView() {
        // The view registers in the constructor, so it receives general model events from creation
        // on. dispose() removes the registration again.
        this.workbenchModelProvider.addGeneralListener(this);
    }

    /**
     * Each request for an IPropertySheetPage builds a new page. The page is tied to this view's
     * command stack and to the undo and redo handlers installed in createPartControl. All other
     * adapter requests go to the superclass.
     */
    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        // if its a request for properties
        if (adapter == IPropertySheetPage.class) {
            // get the global undo and redo handlers from the action bars
            final IActionBars actionBar = this.getViewSite().getActionBars();
            // The handlers are looked up at request time. If createPartControl has not run yet, no
            // handler is registered for these IDs and null is passed on.
            final PropertySheetPage page = new TemplateViewPropertySheetPage(this.getGlobalCommandStack(),
                    actionBar.getGlobalActionHandler(ActionFactory.UNDO.getId()),
                    actionBar.getGlobalActionHandler(ActionFactory.REDO.getId()));
            // The page shows property values through its root entry, so a plain PropertySheetEntry
            // is set as root.
            page.setRootEntry(new PropertySheetEntry());
            return page;
        }
        return super.getAdapter(adapter);
    }

    /**
     * Subclasses that build their own controls should call this implementation, because getAdapter
     * reads the handlers registered here.
     */
    @Override
    public void createPartControl(final Composite parent) {
        // Both handlers use the global undo context. Undo and redo in this view therefore act on
        // every operation in that context, not only on operations started here.
        final UndoActionHandler undoHandler = new UndoActionHandler(this.getViewSite(), IOperationHistory.GLOBAL_UNDO_CONTEXT);
        undoHandler.setText(Messages.AutegActionBarAdvisor_UndoText);
        undoHandler.setToolTipText(Messages.AutegActionBarAdvisor_UndoToolTip);

        // Registering them as global action handlers binds the standard Undo and Redo commands to
        // these handlers while this view is active.
        final IActionBars actionBar = this.getViewSite().getActionBars();
        actionBar.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoHandler);

        final RedoActionHandler redoHandler = new RedoActionHandler(this.getViewSite(), IOperationHistory.GLOBAL_UNDO_CONTEXT);
        redoHandler.setText(Messages.AutegActionBarAdvisor_RedoText);
        redoHandler.setToolTipText(Messages.AutegActionBarAdvisor_RedoToolTip);
        actionBar.setGlobalActionHandler(ActionFactory.REDO.getId(), redoHandler);
    }

    /**
     * Adds the context-menu entries.
     *
     * @param manager
     *            The manager, to which the entries should be added.
     * @param viewer
     *            The viewer the context menu belongs to.
     */
    protected abstract void createContextMenuEntries(final IMenuManager manager, final Viewer viewer);

    /**
     * The TemplateDragListener. If the partControl is as a DragSource this
     * listener is called by changes in the state of a DragSource from inside
     * the same viewPart.
     */
    protected class TemplateDragListener extends DragSourceAdapter {
        /**
         * StructuredViewer is the Superclass of a ListViewer.
         */
        private StructuredViewer dragSource;

        /**
         * Keeps the viewer whose current selection is dragged.
         */
        public TemplateDragListener(final StructuredViewer dragSource) {
            this.dragSource = dragSource;
        }

        /**
         * A drag only starts when the viewer has a non-empty selection. That selection is stored
         * in the shared LocalSelectionTransfer, where drop targets in the same workbench read it.
         */
        @Override
        public void dragStart(final DragSourceEvent event) {
            // get the selection of the viewer, from which the drag starts
            final ISelection currentListSelection = this.dragSource.getSelection();
            if (currentListSelection != null && !currentListSelection.isEmpty()) {
                LocalSelectionTransfer.getTransfer().setSelection(currentListSelection);
                event.doit = true;
            } else {
                event.doit = false;
            }
        }

        @Override
        public void dragSetData(final DragSourceEvent event) {
            // Data is only filled in for the type LocalSelectionTransfer supports. Other types
            // leave event.data untouched.
            final ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
            if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)) {
                event.data = selection;
            }
        }

        /**
         * Clearing the transfer after every drag, dropped or not, keeps a stale selection from
         * reaching a later drop.
         */
        @Override
        public void dragFinished(final DragSourceEvent event) {
            // Code that happens when the drop completes
            LocalSelectionTransfer.getTransfer().setSelection(null);
        }
    }

    /**
     * The CreateEditorDoubleClickListener class handles a doubleClick on a
     * TemplateObject. If the object was doubleClicked a new editor should be
     * created with this object as root.
     */
    protected class CreateEditorDoubleClickListener implements IDoubleClickListener {
        /**
         * Only the first selected element is used, and the selection must be structured. A segment
         * template instance loads the segment template behind it. All other elements are ignored.
         */
        @Override
        public void doubleClick(final DoubleClickEvent event) {
            final Object selectedObject = ((IStructuredSelection) event.getSelection()).getFirstElement();
            if (selectedObject instanceof ViewTemplateObject) {
                new LoadTemplateAction("").loadTemplate((ViewTemplateObject) selectedObject); //$NON-NLS-1$
            } else if (selectedObject instanceof ViewADSegmentTemplateInstanceObject) {
                new LoadTemplateAction("") //$NON-NLS-1$
                        .loadTemplate(((ViewADSegmentTemplateInstanceObject) selectedObject).getSegmentTemplateObject());
            }
        }
    }

    /**
     * After unregistering, the disposed view no longer receives model events.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.workbenchModelProvider.removeGeneralListener(this);
    }
}
