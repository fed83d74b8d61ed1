/*
 * Provides the GEF editor for an abstract design diagram domain, together with its palette,
 * context menus and outline page. setInput accepts only an ADDiagramDomain: it stores the domain,
 * restores or computes component positions, and creates the edit domain. configureGraphicalViewer
 * then wires edit parts, the context menu and drag-and-drop onto that model. The outline page
 * shares the editor's edit domain, action registry and selection synchronizer, so both views act
 * on one model and one command stack. Editors stay consistent through general events: every
 * command change in a segment template editor broadcasts SEGMENT_TEMPLATE_CHANGED. Editors whose
 * template contains that segment then rebuild their segments, positions and viewer contents.
 */
package de.nordavan.eclipsegui.editor.abstractdesign;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.editor.abstractdesign.dnd.ADPaletteDropTargetListener;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADComponentReferenceFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEEditPartFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEOutlineEditPartFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEditorPaletteEditPartFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEditorPaletteFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.abstractdesign.wizard.InsertMultipleCopiedADComponentsAction;
import de.nordavan.eclipsegui.editor.abstractdesign.wizard.MultipleComponentsCopyAction;
import de.nordavan.eclipsegui.editor.common.AutegContentOutlinePage;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.CommonEditorProperties;
import de.nordavan.eclipsegui.editor.common.dnd.ReferenceComponentDragSourceListener;
import de.nordavan.eclipsegui.editor.common.dnd.ReferenceComponentDropTargetListener;
import de.nordavan.eclipsegui.editor.common.factory.AutegLayoutFactory;
import de.nordavan.eclipsegui.editor.common.layout.AutegLayout;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class AbstractDesignEditor extends AutegEditor {

    public static final String ID = "auteg.editor.abstractdesign";

    /**
     * The palette is built lazily in getPaletteRoot and cached once it is created successfully.
     */
    private PaletteRoot palette;

    private CommonEditorProperties properties = new CommonEditorProperties();

    private AbstractDesignOutline abstractDesignOutline;

    /**
     * This is captured on the first position load only, so later renames do not change the key
     * used to look up stored positions.
     */
    private String originalTemplateName = null;

    private GraphicalViewer gViewer;

    public AbstractDesignEditor() {

        // The save context is set in the constructor, before init registers the save manager.
        setSaveContext(SaveManager.SaveContext.ABSTRACT_DESIGN_CONTEXT);

    }


    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {

            super.init(site, input);
            addSaveManager();
    }

    @Override
    protected void setInput(IEditorInput input) {

            // Inputs of any other type are ignored entirely, leaving the input, diagramDomain and
            // edit domain unchanged.
            if (input instanceof ADDiagramDomain) {

                    ADDiagramDomain castedInput = (ADDiagramDomain) input;

                    super.setInput(castedInput);

                // diagramDomain must be assigned before loadPositionsData, which reads the model
                // through getModel.
                diagramDomain = castedInput;

                loadPositionsData();

                setPartName(castedInput.getName());
                setTitleToolTip(castedInput.getToolTipText());

                // Each accepted input gets a new edit domain, and with it a new command stack.
                setEditDomain(new DefaultEditDomain(this));

            }

    }

    @Override
    protected void createActions() {

            super.createActions();

            ActionRegistry registry = getActionRegistry();
            IAction action = new MultipleComponentsCopyAction(this);
            // Registering the copy action as a selection action lets its enabled state follow the
            // viewer selection. The insert action below is registered but does not track
            // selection.
            registry.registerAction(action);
            getSelectionActions().add(action.getId());

            action = new InsertMultipleCopiedADComponentsAction(this);
            registry.registerAction(action);
    }

    @Override
    protected void configureGraphicalViewer() {

            super.configureGraphicalViewer();

            gViewer = getGraphicalViewer();
            // The factory turns model objects into the edit parts shown in this viewer.
            gViewer.setEditPartFactory(new ADEEditPartFactory());

            PlatformUI.getWorkbench().getHelpSystem()
                            .setHelp(gViewer.getControl(), "de.auteras.gui.AD_Editor");

            // Registering the menu with the site lets workbench extensions contribute to it. The
            // same provider is also installed directly on the viewer.
            ContextMenuProvider cmProvider = new ADEMenuProvider(this, gViewer, getActionRegistry());
            gViewer.setContextMenu(cmProvider);
            getSite().registerContextMenu(cmProvider, gViewer);

            getPaletteViewer()
            .enableVerticalScrollbar(true);

            gViewer.addDragSourceListener(new ReferenceComponentDragSourceListener(gViewer));

            // Dropped references are created through a factory bound to the current domain, so the
            // model must already be set when the viewer is configured.
            gViewer.addDropTargetListener(new ReferenceComponentDropTargetListener(gViewer,
                            new ADComponentReferenceFactory((ADDiagramDomain) getModel())));

            gViewer.addDropTargetListener(new ADPaletteDropTargetListener(gViewer));

    }


    @Override
    protected void configurePaletteViewer() {

            super.configurePaletteViewer();

            PaletteViewer pViewer = getPaletteViewer();

            // Palette entries become drag sources, and the ADPaletteDropTargetListener on the
            // graphical viewer receives them.
            pViewer.addDragSourceListener(new TemplateTransferDragSourceListener(pViewer));
            pViewer.setEditPartFactory(new ADEditorPaletteEditPartFactory());
    }

    @Override
    protected void loadPositionsData() {

            if (originalTemplateName == null) {

                originalTemplateName = getModel().getName();
            }

            // This maps a container name to component bounds, and is applied once after all
            // containers have been visited.
            Map<String, Map<String, Rectangle>> allContainterConstraints = new HashMap<>();

            for (AbstractComponentContainer container : getModel().getChildren()) {

                // Containers that hold child containers are handled one level down, each child
                // separately. Plain containers are handled directly.
                if (container.isChildrenContainer()) {

                    for (AbstractComponentContainer container2 : container.getAbstractComponentContainers()) {

                            // Stored positions are looked up by the template name captured at
                            // first load, not by container. The same map is stored under each
                            // container name.
                            Map<String, Rectangle> containerComponentConstraints =
                                            positionsDataProvider.getComponentPositionsForAbstractDesignTemplate(
                                                            originalTemplateName);

                            if (containerComponentConstraints != null && !containerComponentConstraints.isEmpty()) {

                                allContainterConstraints.put(container2.getName(), containerComponentConstraints);

                            } else {


                                // If nothing is stored, every component gets empty 0,0,0,0 bounds
                                // and the model's layout command places them. For example, with
                                // nothing stored, both containers A and B are auto-laid out and
                                // the map stays empty.
                                AutegLayout containerLayout = AutegLayoutFactory.getLayoutInstance(getModel());

                                for (AbstractComponent component : container2.getAbstractComponents()) {


                                    component.setPropertyValue("Position And Size", new Rectangle(0, 0, 0,
                                                    0));
                                }


                                containerLayout.getLayoutLCommand().execute();
                            }
                    }

                } else {

                    Map<String, Rectangle> containerComponentConstraints =
                                    positionsDataProvider.getComponentPositionsForAbstractDesignTemplate(
                                                    originalTemplateName);

                    if (containerComponentConstraints != null && !containerComponentConstraints.isEmpty()) {

                                    allContainterConstraints.put(container.getName(), containerComponentConstraints);

                    } else {


                                    AutegLayout containerLayout = AutegLayoutFactory.getLayoutInstance(getModel());

                                    for (AbstractComponent component : container.getAbstractComponents()) {


                                                    component.setPropertyValue("Position And Size", new Rectangle(0, 0, 0,
                                                                    0));
                                    }


                                    containerLayout.getLayoutLCommand().execute();
                    }
                }
            }

            // Stored bounds are applied only when at least one container found saved positions.
            if (!allContainterConstraints.isEmpty()) {
                applyPositionData(allContainterConstraints);
            }

    }

    @Override
    public AbstractDiagramDomain getModel() {

        return diagramDomain;
    }

    @Override
    protected PaletteRoot getPaletteRoot() {

        if (palette == null) {

            // With no model yet, a temporary empty root is returned without caching, so a later
            // call can still build the real palette.
            if (getModel() == null) { return new PaletteRoot(); }

            try {

                palette = ADEditorPaletteFactory.createPalette((ADDiagramDomain) diagramDomain);

            } catch (Exception e) {

                // A failed palette build also returns an uncached empty root, so it is retried on
                // the next call.
                return (new PaletteRoot());
            }
        }

        return palette;
    }

    /**
     * Save-as is disabled, so doSaveAs is never meant to be reached and does nothing.
     */
    public boolean isSaveAsAllowed() {

        return false;
    }

    public void doSaveAs() {}

    @Override
    public CommonEditorProperties getProperties() {

        return properties;
    }

    @Override
    public void setProperties(int properties) {

        this.properties.setProperties(properties);
        // The domain is updated after the flags change so the diagram reflects the new properties.
        diagramDomain.update();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class type) {

            if (type == IContentOutlinePage.class) {

                // A single outline page is created on first request and reused after that.
                if (abstractDesignOutline == null) {
                    abstractDesignOutline = new AbstractDesignOutline(new TreeViewer());
                }

                return abstractDesignOutline;
            }

            return super.getAdapter(type);
    }

    public class AbstractDesignOutline extends AutegContentOutlinePage {

        public AbstractDesignOutline(EditPartViewer viewer) {

                super(viewer);
        }

        @Override
        public void createControl(Composite parent) {

                EditPartViewer viewer = getViewer();

                viewer.createControl(parent);

                // Sharing the editor's edit domain puts outline edits on the same command stack as
                // the graphical editor.
                viewer.setEditDomain(AbstractDesignEditor.this.getEditDomain());
                viewer.setEditPartFactory(new ADEOutlineEditPartFactory());

                PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), "de.auteras.gui.AD_Outline_View");

                // The outline menu uses the editor's action registry, so its entries run the same
                // action instances.
                ContextMenuProvider cmProvider = new ADEOutlineMenuProvider(getViewer(),
                                AbstractDesignEditor.this.getActionRegistry());
                getViewer().setContextMenu(cmProvider);

                // Adding the tree viewer to the synchronizer mirrors selection between the outline
                // and the diagram. dispose removes it again so no disposed viewer stays
                // registered.
                AbstractDesignEditor.this.getSelectionSynchronizer().addViewer(viewer);
                // Contents are set last, after the factory and edit domain, because building the
                // tree's edit parts needs both.
                viewer.setContents(AbstractDesignEditor.this.getModel());
        }

        @Override
        public void dispose() {

                AbstractDesignEditor.this.getSelectionSynchronizer().removeViewer(getViewer());

                super.dispose();
        }

        @Override
        public Control getControl() {

                return getViewer().getControl();
        }

        @Override
        public void init(IPageSite pageSite) {

                super.init(pageSite);

                ActionRegistry registry = AbstractDesignEditor.this.getActionRegistry();
                IActionBars bars = pageSite.getActionBars();
                String id;

                // Binding global handlers makes the workbench Edit commands and shortcuts in the
                // outline run the editor's registered actions.
                id = ActionFactory.UNDO.getId();
                bars.setGlobalActionHandler(id, registry.getAction(id));

                id = ActionFactory.REDO.getId();
                bars.setGlobalActionHandler(id, registry.getAction(id));

                id = ActionFactory.RENAME.getId();
                bars.setGlobalActionHandler(id, registry.getAction(id));

                id = ActionFactory.DELETE.getId();
                bars.setGlobalActionHandler(id, registry.getAction(id));

                id = ActionFactory.COPY.getId();
                bars.setGlobalActionHandler(id, registry.getAction(id));

                id = ActionFactory.PASTE.getId();
                bars.setGlobalActionHandler(id, registry.getAction(id));

        }
    }

    @Override
    public void handleGeneralEvent(GeneralEvent event) {

            EventTypes type = event.getEventType();

            if (type.equals(EventTypes.AD_TEMPLATE_RENAMED)) {

                    Object o = event.getNewValue();

                    // A renamed template may arrive wrapped in a view object or as the template
                    // itself; both forms are unwrapped to the template.
                    AbstractDesignTemplateBase template = null;
                    if (o instanceof ViewADTemplateBaseObject) {
                                    template = ((ViewADTemplateBaseObject) o).getRefAbstractDesignTemplateBase();
                    } else if (o instanceof AbstractDesignTemplateBase) {
                                    template = (AbstractDesignTemplateBase) o;
                    }

                    AbstractDesignTemplateBase thisTemplate = ((ADDiagramDomain) diagramDomain).getRefTemplate();

                    if (((Object) thisTemplate).equals(template)) {


                                    // The title is refreshed from the domain, which reflects the
                                    // new name, only when the renamed template is this editor's
                                    // own.
                                    setPartName(diagramDomain.getName());
                                    setTitleToolTip(diagramDomain.getToolTipText());
                    }
            }

            if (type.equals(EventTypes.SEGMENT_TEMPLATE_CHANGED)) {

                    Object o = event.getNewValue();

                    if (o instanceof AbstractDesignSegmentTemplate) {

                        AbstractDesignSegmentTemplate segment = (AbstractDesignSegmentTemplate) o;

                        AbstractDesignTemplateBase thisTemplate = ((ADDiagramDomain) diagramDomain).getRefTemplate();

                        // Only an editor whose template is an AbstractDesignTemplate that lists
                        // the changed segment reacts.
                        if (thisTemplate instanceof AbstractDesignTemplate) {

                                    if (((AbstractDesignTemplate) thisTemplate).getSegmentTemplates().contains(segment)) {

                                                    ((ADDiagramDomain) diagramDomain).updateSegments();

                                                    // After the segments are rebuilt, positions are
                                                    // reloaded, and contents are reset so the viewer
                                                    // recreates its edit parts from the updated domain.
                                                    loadPositionsData();
                                                    getGraphicalViewer().setContents(diagramDomain);
                                    }
                        }
                    }
            }
    }

    @Override
    public void commandStackChanged(EventObject event) {

            super.commandStackChanged(event);

            AbstractDesignTemplateBase template = ((ADDiagramDomain) diagramDomain).getRefTemplate();

            // Every command executed, undone or redone in a segment template editor notifies the
            // other editors. Those containing the segment reload through the
            // SEGMENT_TEMPLATE_CHANGED branch of handleGeneralEvent.
            if (template instanceof AbstractDesignSegmentTemplate) {

                AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
                provider.fireGeneralChange(new GeneralEvent(provider, EventTypes.SEGMENT_TEMPLATE_CHANGED, template, null));
            }
    }

    @Override
    public Image getTitleImage() {

            return AutegStyleRegistry.getIcon("ABSTRACTDESIGNTEMPLATE");
    }
}
