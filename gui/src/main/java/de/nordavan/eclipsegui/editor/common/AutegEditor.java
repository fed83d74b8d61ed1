package de.nordavan.eclipsegui.editor.common;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.modeldata.SaveManager.SaveContext;
import de.nordavan.eclipsegui.editor.common.action.RenameComponentAction;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.dragtracker.AutegMarqueeDragTracker;
import de.nordavan.eclipsegui.editor.common.editpart.tooltip.AutegScrollingGraphicalViewer;
import de.nordavan.eclipsegui.editor.common.factory.AutegLayoutFactory;
import de.nordavan.eclipsegui.editor.common.layout.AutegLayout;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.modeldata.PositionDataProvider;
import de.nordavan.eclipsegui.editor.common.modeldata.PositionDataProvider.ResultCode;
import de.nordavan.eclipsegui.workbench.views.AutegEditorOverviewPageBookView;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertySheetEntry;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.properties.UndoablePropertySheetPage;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * Base abstract class for all editors within AUTEG.
 */
public abstract class AutegEditor extends GraphicalEditorWithPalette implements IAutegObserver {

    /**
     * Caption for dirty close dialog.
     */
    private static final String CLOSE_DIRTY_EDITOR_DIALOG_CAPTION = Messages.AutegEditor_CLOSE_DIRTY_EDITOR_DIALOG_CAPTION;

    /**
     * Text for dirty close dialog.
     */
    private static final String CLOSE_DIRTY_EDITOR_DIALOG_TEXT = Messages.AutegEditor_CLOSE_DIRTY_EDITOR_DIALOG_TEXT;
    /**
     * The context of this diagram editor.
     */
    protected SaveContext editorSaveContext;

    /**
     * Reference to the save manager (set by {@link #addSaveManager()}).
     */
    protected SaveManager saveManager;

    /**
     * Positions data provider to load and persist positions.
     */
    protected PositionDataProvider positionsDataProvider;

    /**
     * get model for this editor.
     * 
     * @return the diagram model displayed by this editor
     */
    public abstract AbstractDiagramDomain getModel();

    /**
     * Instance of model which is displayed within this editor.
     */
    protected AbstractDiagramDomain diagramDomain;

    /**
     * get palette for this editor.
     * 
     * @return {@link PaletteRoot}
     */
    protected abstract PaletteRoot getPaletteRoot();

    /**
     * Default constructor for the AutegEditor.
     */
    public AutegEditor() {
        // init Positions data provider
        positionsDataProvider = PositionDataProvider.getInstance();

        // add to model provider as general auteg observer
        AutegWorkbenchModelProvider.getInstance().addGeneralListener(this);
    }

    /**
     * Create save manager reference.
     */
    protected void addSaveManager() {
        // set save manager
        saveManager = SaveManager.getInstance();

        // add this editor to list of handled editors
        saveManager.addAutegEditor(this);
    }

    /**
     * Required method. Sets the focus to this diagram editor.
     */
    @Override
    public void setFocus() {
        super.setFocus();

        // Called on every focus gain, after the superclass has focused the viewer.
        AutegMarqueeDragTracker.resetCount();
    }

    /**
     * Adds additional actions to the action bar. Those actions can be handled
     * by the global undo action handler.
     */
    @Override
    protected void createActions() {
        super.createActions();

        ActionRegistry ar = getActionRegistry();

        // rename action for the selected component
        IAction action = new RenameComponentAction(this);
        action.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("RENAME"));
        ar.registerAction(action);
        // Listed as a selection action, so its enablement is recomputed whenever the selection
        // changes.
        getSelectionActions().add(action.getId());

        // An action must be registered under this id by now, or getAction returns null and these
        // calls throw.
        ar.getAction(ActionFactory.RENAME.getId()).setText(Messages.AutegActionBarAdvisor_RenameText);
        ar.getAction(ActionFactory.RENAME.getId()).setToolTipText(Messages.AutegActionBarAdvisor_RenameToolTip);

        // and Delete
        ar.getAction(ActionFactory.DELETE.getId()).setText(Messages.AutegActionBarAdvisor_DeleteText);
        ar.getAction(ActionFactory.DELETE.getId()).setToolTipText(Messages.AutegActionBarAdvisor_DeleteToolTip);

    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditorWithPalette#updateActions(java.util.List)
     */
    @Override
    protected void updateActions(final List actionIds) {
        super.updateActions(actionIds);

        // Runs after super, so the labels set here replace the ones the undo and redo actions set
        // during their own update.
        for (Iterator it = actionIds.iterator(); it.hasNext();) {
            IAction act = getActionRegistry().getAction(it.next());

            if (act instanceof UndoAction) {
                // The label stays empty when there is nothing to undo, and trim then leaves the
                // bare action text.
                Command cmd = getCommandStack().getUndoCommand();
                String cmdLabel = "";

                if (cmd != null) {
                    if (cmd.getLabel() != null) {
                        cmdLabel = cmd.getLabel();
                    }
                }

                // Shortens property commands: "Set Color Property" becomes "Color" (text from
                // index 4 up to " Property") before it is bound into the set-property message.
                if (cmdLabel.startsWith("Set") && cmdLabel.endsWith("Property")) {
                    cmdLabel =
                            NLS.bind(Messages.AutegEditor_SetPropertyCommandLabel,
                                            cmdLabel.substring(4, cmdLabel.indexOf(" Property")));
                }

                act.setToolTipText(NLS.bind(Messages.AutegEditor_UndoActionToolTip,
                                cmdLabel).trim());
                act.setText(NLS.bind(Messages.AutegEditor_UndoActionText, cmdLabel).trim());
            }

            if (act instanceof RedoAction) {
                Command cmd = getCommandStack().getRedoCommand();
                String cmdLabel = "";

                if (cmd != null) {
                    if (cmd.getLabel() != null) {
                        cmdLabel = cmd.getLabel();
                    }
                }

                // Same label handling as for undo, using the redo command.
                if (cmdLabel.startsWith("Set") && cmdLabel.endsWith("Property")) {
                    cmdLabel =
                            NLS.bind(Messages.AutegEditor_SetPropertyCommandLabel,
                                            cmdLabel.substring(4, cmdLabel.indexOf(" Property")));
                }

                act.setToolTipText(NLS.bind(Messages.AutegEditor_RedoActionToolTip,
                                cmdLabel).trim());
                act.setText(NLS.bind(Messages.AutegEditor_RedoActionText, cmdLabel).trim());
            }
        }
    }

    /**
     * Unregisters this editor from the save manager and the model provider.
     */
    @Override
    public void dispose() {
        // remove this editor from save manager
        if (saveManager != null) {
            // saveManager stays null unless the subclass called addSaveManager.
            saveManager.removeAutegEditor(this);
        }

        // remove from model provider as general auteg observer
        AutegWorkbenchModelProvider.getInstance().removeGeneralListener(this);

        // The general listener added in the constructor is removed only here, so every editor must
        // be disposed to leave the provider's listener list.
        super.dispose();
    }

    /**
     * Convenience method to execute a command.
     * 
     * @param command
     *            the command to execute
     */
    public void executeCommand(final Command command) {
        // Going through the command stack makes the change undoable and marks the editor dirty.
        getEditDomain().getCommandStack().execute(command);
    }

    /**
     * Configures the graphical viewer with zoom, print and key handling.
     */
    @Override
    protected void configureGraphicalViewer() {
        super.configureGraphicalViewer();

        GraphicalViewer viewer = getGraphicalViewer();
        // This root must stay a ScalableRootEditPart: getAdapter casts to it, and the overview
        // page tests for it to reach the zoom manager and layers.
        ScalableRootEditPart root = new ScalableRootEditPart();
        ZoomManager zoomManager = root.getZoomManager();

        // Zoom in and zoom out step through these ascending factors, from 10% to 2000%.
        double[] defaultZoomLevels =
            new double[] {0.1, 0.25, 0.5, 0.75, 0.8, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 10.0, 20.0};
        zoomManager.setZoomLevels(defaultZoomLevels);

        ArrayList<String> zoomLevels = new ArrayList<String>();
        // The fit entries are offered next to the numeric levels.
        zoomLevels.add(ZoomManager.FIT_ALL);
        zoomLevels.add(ZoomManager.FIT_HEIGHT);
        zoomLevels.add(ZoomManager.FIT_WIDTH);
        zoomManager.setZoomLevelContributions(zoomLevels);

        IAction zoomIn = new ZoomInAction(zoomManager);
        IAction zoomOut = new ZoomOutAction(zoomManager);
        getActionRegistry().registerAction(zoomIn);
        getActionRegistry().registerAction(zoomOut);

        // register predefined actions
        IAction printAction = new PrintAction(this);
        getActionRegistry().registerAction(printAction);

        viewer.setRootEditPart(root);

        // Replaces the default key handler; Ctrl+S is handled there.
        viewer.setKeyHandler(new AutegEditorKeyHandler(
                        viewer));
    }

    /**
     * Initialize the designer / diagram viewer by setting the model as its
     * contents.
     */
    protected void initializeGraphicalViewer() {
        GraphicalViewer viewer = getGraphicalViewer();
        // Needs the root edit part set in configureGraphicalViewer, so this must run after it.
        viewer.setContents(getModel());
    }

    /**
     * Editor is "dirty" if its command stack is dirty. The save manager is
     * notified about the state.
     */
    public boolean isDirty() {
        // The workbench calls this whenever it queries the dirty state, and each call also pushes
        // the flag to the save manager.
        boolean dirty = getEditDomain().getCommandStack().isDirty();

        // if available notify save manager, that this editor has changed dirty
        // flag
        if (saveManager != null) {
            saveManager.notifyDirty(dirty, this);
        }

        return dirty;
    }

    /**
     * Saves the component positions of the edited model.
     * 
     * @param monitor
     *            The monitor to report over save operation.
     * 
     */
    @Override
    public void doSave(final IProgressMonitor monitor) {
        // Starts as SUCCESSFUL, so a model with no containers, or a save context other than the
        // two below, writes nothing yet is still marked saved.
        ResultCode result = ResultCode.SUCCESSFUL;
        if (getSaveContext() == SaveContext.ABSTRACT_DESIGN_CONTEXT) {
            // Abstract design: a container holding containers is saved one inner container at a
            // time; the outer container itself is not written.
            for (AbstractComponentContainer container : getModel().getChildren()) {
                if (container.isChildrenContainer()) {
                    for (AbstractComponentContainer container2 : container.getAbstractComponentContainers()) {
                        // Every call is keyed by the model name; the first failing result ends
                        // both loops.
                        result = positionsDataProvider.saveComponentsForAbstractDesignTemplate(getModel().getName(), container2
                                .getChildComponentContraints());
                        if (result != ResultCode.SUCCESSFUL) {
                            break;
                        }
                    }
                    // Also leaves the outer loop when an inner save failed.
                    if (result != ResultCode.SUCCESSFUL) {
                        break;
                    }
                } else {
                    result = positionsDataProvider.saveComponentsForAbstractDesignTemplate(getModel().getName(), container
                            .getChildComponentContraints());
                    if (result != ResultCode.SUCCESSFUL) {
                        break;
                    }
                }
            }

        } else if (getSaveContext() == SaveContext.DETAILED_DESIGN_CONTEXT) {
            // Detailed design saves each top-level container directly, without descending into it.
            for (AbstractComponentContainer container : getModel().getChildren()) {
                result = positionsDataProvider.saveComponentsForDetailedDesignTemplate(getModel().getName(), container
                        .getChildComponentContraints());
                if (result != ResultCode.SUCCESSFUL) {
                    break;
                }
            }
        }
        // Only these two codes are handled; any other result leaves the stack unmarked and the
        // editor dirty, with no message.
        switch (result) {
        case SUCCESSFUL:
            // Marking the save location makes isDirty false; the property change makes the
            // workbench read it again.
            getCommandStack().markSaveLocation();
            firePropertyChange(PROP_DIRTY);
            break;
        case ERROR_NO_DOCUMENT:
            MessageDialog.openError(getEditorSite().getShell(), Messages.AutegEditor_ERROR_SAVING_CHANGES_DIALOG_CAPTION,
                    Messages.AutegEditor_ERROR_SAVING_CHANGES_DIALOG_TEXT);
            
            // Cancelling the monitor tells the caller that the save did not happen.
            if (monitor != null) {
                monitor.setCanceled(true);
            } else {
                // Without a monitor, this exception is what stops the calling event handling.
                throw new IllegalStateException(
                        "This stupid exception is used to cancel the event handling, because there is no clean way for this right now!");
            }
            break;
        }
    }

    /**
     * Ask user whether to save changes or not. If the user declines, all
     * changes are undone.
     * 
     * @return always false.
     */
    public boolean isSaveOnCloseNeeded() {
        // Always returns false, so the workbench never shows its own save prompt; the question
        // asked here replaces it.
        boolean returnValue = false;
        if (isDirty()) {

            returnValue =
                    MessageDialog.openQuestion(getEditorSite().getShell(),
                                    CLOSE_DIRTY_EDITOR_DIALOG_CAPTION,
                                    CLOSE_DIRTY_EDITOR_DIALOG_TEXT);

            if (returnValue == false) {
                // Declining undoes every command on the stack, which reverts the model in memory
                // before the editor closes.
                while (getCommandStack().canUndo()) {
                    getCommandStack().undo();
                }

                return false;
            } else {
                // Accepting hands over to the save manager and still returns false.
                saveManager.updateSaveState();
                return false;
            }
        }

        return returnValue;
    }

    /**
     * Returns object that contains specified proeprties for subclasses.
     * 
     * @return An object {@link CommonEditorProperties} containing properties
     *         for this editor.
     */
    public abstract CommonEditorProperties getProperties();

    /**
     * Sets properties of this editor.
     * 
     * @param properties
     *            The properties that should be set.
     */
    public abstract void setProperties(int properties);

    /**
     * Event handles the change in editor.
     */
    @Override
    public void commandStackChanged(final EventObject event) {
        // Fired before super, which then refreshes the actions that depend on the stack.
        firePropertyChange(IEditorPart.PROP_DIRTY);
        super.commandStackChanged(event);
    }

    /**
     * doSave handles only the abstract and detailed design contexts; with any other context it
     * writes no positions.
     */
    protected void setSaveContext(final SaveContext context) {
        editorSaveContext = context;
    }

    /**
     * Return save context for this editor.
     * 
     * @return the save context of this editor
     */
    public SaveContext getSaveContext() {
        return editorSaveContext;
    }

    /**
     * Method to read the persisted components positions.<br />
     * Abstract to support subclass specific implementations.
     */
    protected abstract void loadPositionsData();

    /**
     * Applies the position data to the current model
     * {@link AbstractDiagramDomain}.<br/>
     * <br/>
     * <b>Note:</b> This does not create {@link Command} s and therefore, can't
     * be used in user interaction!
     * 
     * @param positionContraints
     *            The positions data to apply
     */
    protected void applyPositionData(final Map<String, Map<String, Rectangle>> positionContraints) {

        // Null or empty input is rejected, while a missing container or component entry is simply
        // skipped.
        if ((positionContraints == null) || positionContraints.isEmpty()) {
            throw new IllegalArgumentException(
                            Messages.AutegEditor_ArgumentPositionContraintsCannotBeNullOrEmtpyExceptionMessage);
        } else {
            
            // The outer key is a container name and the inner key a component name.
            for (AbstractComponentContainer container : getModel().getChildren()) {
                // For a container of containers, the lookup uses each inner container's name,
                // never the outer one's.
                if (container.isChildrenContainer()) {
                    // iterate over all children containers
                    for (AbstractComponentContainer container2 : container.getAbstractComponentContainers()) {
                        // get positions of children components
                        Map<String, Rectangle> containerConstraints =
                            positionContraints.get(container2.getName());
    
                        if (containerConstraints != null) {
                            // set position for all children components
                            for (AbstractComponent component : container2.getAbstractComponents()) {
                                // get component name
                                String componentName = component.getName();
    
                                // get position from constraints
                                Rectangle posSizeForComponent = containerConstraints.get(componentName);
    
                                if (posSizeForComponent != null) {
                                    // Set directly instead of through a command, so the change is
                                    // not undoable and does not make the editor dirty.
                                    component.setPropertyValue("Position And Size", posSizeForComponent);
                                }
                            }
                        }
                    }
                } else {
                    // get positions of children components
                    Map<String, Rectangle> containerConstraints = positionContraints.get(container.getName());
    
                    if (containerConstraints != null) {
                        // set position for all children components
                        for (AbstractComponent component : container.getAbstractComponents()) {
                            // get component name
                            String componentName = component.getName();
    
                            // get position from constraints
                            Rectangle posSizeForComponent = containerConstraints.get(componentName);
    
                            if (posSizeForComponent != null) {
                                component.setPropertyValue("Position And Size", posSizeForComponent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays out the diagram with the layout determined for the model.
     */
    protected void layoutDiagram() {
        AutegLayout layouter = AutegLayoutFactory.getLayoutInstance(getModel());
        try {
            // Executed directly instead of on the stack, so the layout is not undoable and does
            // not make the editor dirty.
            layouter.getLayoutLCommand().execute();
        } catch (Exception e) {
            // Layout failures are printed and swallowed; the caller goes on as if the layout had
            // run.
            e.printStackTrace();
        }
    }

    /**
     * Sets the selection in this designer to the given component.
     * 
     * @param component
     *            to select
     * @param append
     *            whether to keep the selection and append a new one
     * @param setFocus
     *            whether to also set the focus on the component
     * @throws CoreException
     *             if the given object can't be found in the designer registry.
     */
    public void setComponentSelection(final AbstractComponent component, final boolean append,
                    final boolean setFocus) throws CoreException {
        // The registry maps model objects to their edit parts; the cast assumes a component edit
        // part.
        AbstractComponentEditPart componentEditPart =
                (AbstractComponentEditPart) getGraphicalViewer().getEditPartRegistry().get(component);
        if (componentEditPart != null) {
            if (append) {
                getGraphicalViewer().appendSelection(componentEditPart);
            } else {
                getGraphicalViewer().select(componentEditPart);
            }
            if (setFocus) {
                // Only scrolls the edit part into view.
                setFocusOnComponent(component);
            }
        } else {
            throw new CoreException(new Status(IStatus.ERROR, "auteg",
                            Messages.AutegEditor_CannotFindEditPartForGivenObjectExceptionMessage));
        }
    }

    /**
     * Sets the outline selection to the given component.
     * 
     * @param outlineComponent
     *            to select
     * @param append
     *            whether to keep the selection and append a new one
     * @throws CoreException
     *             if the given object can't be found in the outline registry.
     */
    public void setOutlineSelection(final Object outlineComponent, final boolean append) throws CoreException {
        // The subclass or superclass must supply an AutegContentOutlinePage for
        // IContentOutlinePage.
        AutegContentOutlinePage outlinePage = (AutegContentOutlinePage) getAdapter(IContentOutlinePage.class);
        if (outlinePage != null) {
            EditPartViewer outlineEditPartViewer = outlinePage.getEditPartViewer();
            // The outline viewer has its own registry, keyed by the objects that viewer displays.
            EditPart outlineComponentEditPart =
                    (EditPart) outlineEditPartViewer.getEditPartRegistry().get(outlineComponent);
            if (outlineComponentEditPart != null) {
                if (append) {
                    outlineEditPartViewer.appendSelection(outlineComponentEditPart);
                } else {
                    outlineEditPartViewer.select(outlineComponentEditPart);
                }
            } else {
                throw new CoreException(new Status(IStatus.ERROR, "auteg",
                                Messages.AutegEditor_CannotFindEditPartForGivenObjectExceptionMessage));
            }
        } else {
            throw new CoreException(new Status(IStatus.ERROR, "auteg",
                            Messages.AutegEditor_NoOutlineAvailableExceptionMessage));
        }
    }

    public void setFocusOnComponent(final AbstractComponent component) {
        AbstractComponentEditPart componentEditPart =
                (AbstractComponentEditPart)getGraphicalViewer().getEditPartRegistry().get(component);
        // An unknown component is ignored here, while setComponentSelection throws for it.
        if (componentEditPart != null) {
            ((ScrollingGraphicalViewer) getGraphicalViewer()).reveal(componentEditPart);
        }
    }

    /**
     * Called to allow this editor to offer any custom adapters: the zoom
     * manager, the overview page and an undoable property sheet page.
     */
    @Override
    public Object getAdapter(final Class type) {
        if (type == ZoomManager.class) {
            // The cast relies on configureGraphicalViewer having installed a ScalableRootEditPart.
            return ((ScalableRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
        }

        if (type == AutegEditorOverviewPageBookView.class) {
            // Every request creates a new overview page.
            return new AutegEditorOverview();
        }

        if (type == IPropertySheetPage.class) {
            // Every request builds a new page and overwrites the field, so refreshPropertiesView
            // reaches only the latest one.
            myPropertySheetPage =
                    new UndoablePropertySheetPage(getCommandStack(), getActionRegistry()
                                    .getAction(ActionFactory.UNDO.getId()), getActionRegistry()
                                    .getAction(ActionFactory.REDO.getId()));
            // Edits made in the sheet run on this editor's command stack, so they can be undone
            // here.
            myPropertySheetPage.setRootEntry(new AutegPropertySheetEntry(
                            getCommandStack()));

            return myPropertySheetPage;
        }
        return super.getAdapter(type);
    }

    /**
     * A reference to the instance of the current property sheet page.
     */
    private UndoablePropertySheetPage myPropertySheetPage = null;

    /**
     * Refreshes the properties view.
     */
    public void refreshPropertiesView() {
        if (myPropertySheetPage != null) {
            myPropertySheetPage.refresh();
        }
    }

    /**
     * Creates the graphical viewer used by this editor.
     */
    @Override
    protected void createGraphicalViewer(final Composite parent) {
        GraphicalViewer viewer = new AutegScrollingGraphicalViewer();
        // Order matters: the control must exist before configuration, configuration sets the root
        // edit part before hooking, and the contents are set last.
        viewer.createControl(parent);
        setGraphicalViewer(viewer);
        configureGraphicalViewer();
        hookGraphicalViewer();
        initializeGraphicalViewer();
    }

    /**
     * Editor overview in the minimap view. Content provider for displaying the
     * minimap controll for this editor.
     */
    private class AutegEditorOverview extends CommonEditorOverviewPage {
        private Thumbnail thumbnail;

        @Override
        public void createControl(final Composite parent) {
            // This canvas is what getControl returns for the page.
            overview = new Canvas(parent, SWT.NONE);

            LightweightSystem lws = new LightweightSystem(
                            overview);

            RootEditPart rep = getGraphicalViewer().getRootEditPart();

            // With any other root edit part the canvas stays empty.
            if (rep instanceof ScalableRootEditPart) {
                ScalableRootEditPart rootEditPart = (ScalableRootEditPart) rep;

                thumbnail = new ScrollableThumbnail(
                                (Viewport) rootEditPart.getFigure());

                thumbnail.setBorder(new MarginBorder(3));
                // Mirrors only the printable layers, so handles and feedback are not shown.
                thumbnail.setSource(rootEditPart
                                .getLayer(LayerConstants.PRINTABLE_LAYERS));
                lws.setContents(thumbnail);

                // Tied to both the diagram viewer's control and the overview canvas, so the
                // thumbnail is released when either goes away. The viewer drops its control once
                // it is disposed, so the control is kept here.
                final Control viewerControl = getGraphicalViewer().getControl();
                DisposeListener disposeListener = new DisposeListener() {
                    public void widgetDisposed(final DisposeEvent disposeEvent) {
                        // The null check and reset keep deactivate from running twice.
                        if (thumbnail != null) {
                            thumbnail.deactivate();
                            thumbnail = null;
                        }
                        if (!viewerControl.isDisposed()) {
                            viewerControl.removeDisposeListener(this);
                        }
                    }
                };

                // add listener to be called, when the viewer control gets
                // disposed, used to deactivate the thumbnail

                viewerControl.addDisposeListener(disposeListener);
                overview.addDisposeListener(disposeListener);

            }
        }
    }
}
