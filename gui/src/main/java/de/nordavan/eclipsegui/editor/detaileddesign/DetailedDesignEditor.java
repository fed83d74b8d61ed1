/*
 * Runs a graphical editor for one detailed design template, whose input is a DDDiagramDomain,
 * together with a tree outline page that shares the editor's edit domain, action registry and
 * selection synchronizer. Setting the input loads stored component positions or runs a layout,
 * inspects the model and rebuilds the palette drawer of unassigned function blocks. The same
 * inspection and palette rebuild repeat after every command stack change. Temporary templates get
 * no save manager and report no save needed on close. Workbench events for a template rename or a
 * referent change refresh the title, or reload components and positions.
 */
package de.nordavan.eclipsegui.editor.detaileddesign;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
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
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDComponentReferenceFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDEEditPartFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDEOutlineEditPartFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDEditorPaletteFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.tools.FunctionBlockToFunctionalProfileTool;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.InspectAllDDModelsAction;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleshootingProvider;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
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

/**
 * Graphical Editor for the {@link DetailedDesignTemplate}.
 */
public class DetailedDesignEditor extends AutegEditor {

	public static final String ID = "auteg.editor.detaildesign";

	private PaletteRoot palette;

	private CommonEditorProperties properties = new CommonEditorProperties();

	private AutegOutlineDragSourceListener sourceListener;

	private AutegEditorDropTargetListener targetListener;

	private PropertyChangeListener propChangeListener;

	private DetailedDesignOutline detailedDesignOutlinePage;

	/**
	 * Set once, on the first loadPositionsData call, and used as the key for stored positions. The
	 * rename handler leaves it unchanged, so later reloads still look positions up under the first
	 * name.
	 */
	private String originalTemplateName = null;

	/**
	 * Read from the referenced template during init. It stays false for any input that is not a
	 * DDDiagramDomain, so such editors still get a save manager.
	 */
	private boolean isTemporary = false;

	/**
	 * Cached in configureGraphicalViewer.
	 */
	private GraphicalViewer viewer;

	/** Outline page of the detailed design editor. */
	public class DetailedDesignOutline extends AutegContentOutlinePage {

		public DetailedDesignOutline(EditPartViewer viewer) {
			super(viewer);
		}

		/**
		 * setContents runs last because GEF builds the tree's edit parts with the factory set just
		 * above. Registering with the selection synchronizer keeps outline and diagram selections
		 * in step.
		 */
		@Override
		public void createControl(Composite parent) {
			EditPartViewer viewer = getViewer();
			viewer.createControl(parent);
			viewer.setEditDomain(DetailedDesignEditor.this.getEditDomain());
			viewer.setEditPartFactory(new DDEOutlineEditPartFactory());
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(viewer.getControl(), "de.auteras.gui.DD_Outline_View");

			sourceListener = new AutegOutlineDragSourceListener(viewer, LocalSelectionTransfer.getTransfer());
			viewer.addDragSourceListener(sourceListener);

			ContextMenuProvider cmProvider = new DDEOutlineMenuProvider(getViewer(), DetailedDesignEditor.this.getActionRegistry());
			getViewer().setContextMenu(cmProvider);
			DetailedDesignEditor.this.getSelectionSynchronizer().addViewer(viewer);
			viewer.setContents(DetailedDesignEditor.this.getModel());
		}

		/**
		 * Unregisters from the synchronizer before super.dispose, so no selection is pushed into a
		 * disposed tree.
		 */
		@Override
		public void dispose() {
			DetailedDesignEditor.this.getSelectionSynchronizer().removeViewer(getViewer());
			super.dispose();
		}

		@Override
		public Control getControl() {
			return getViewer().getControl();
		}

		/**
		 * Routes the workbench undo, redo, rename and delete commands to the editor's own actions,
		 * so they keep working while the outline has focus.
		 */
		@Override
		public void init(IPageSite pageSite) {
			super.init(pageSite);

			ActionRegistry registry = DetailedDesignEditor.this.getActionRegistry();
			IActionBars bars = pageSite.getActionBars();
			String id = ActionFactory.UNDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.REDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.RENAME.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.DELETE.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
		}
	}

	/**
	 * The save context is set here, before init, because init may call addSaveManager.
	 */
	public DetailedDesignEditor() {
		super.setSaveContext(SaveManager.SaveContext.DETAILED_DESIGN_CONTEXT);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		if(input instanceof DDDiagramDomain){
			DetailedDesignTemplate ddt = ((DDDiagramDomain) input).getRefDetailTemplate();
			isTemporary = ddt.isTemporary();
		}
		if(!isTemporary){
			addSaveManager();
		}
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		if(isTemporary){
			return false;
		}
		return super.isSaveOnCloseNeeded();
	}

	/**
	 * An instanceof check on a null diagramDomain is false, so before any input is set this falls
	 * through to the regular template icon.
	 */
	@Override
	public Image getTitleImage() {
		if(diagramDomain instanceof DDDiagramDomain){
			DetailedDesignTemplate ddt = ((DDDiagramDomain) diagramDomain).getRefDetailTemplate();
			if(ddt.isTemporary()){
				return AutegStyleRegistry.getIcon("TEMPORARYTEMPLATE");
			}
		}
		return AutegStyleRegistry.getIcon("DETAILEDDESIGNTEMPLATE");
	}

	/**
	 * Input that is not a DDDiagramDomain is ignored and super.setInput is not called.
	 * diagramDomain must be assigned before loadPositionsData, which reads the model through
	 * getModel.
	 */
	@Override
	protected void setInput(IEditorInput input) {
		if (input instanceof DDDiagramDomain) {
			DDDiagramDomain castedInput = (DDDiagramDomain) input;
			super.setInput(castedInput);
			diagramDomain = castedInput;
			loadPositionsData();
			setPartName(castedInput.getName());
			setTitleToolTip(castedInput.getToolTipText());
			/*
			 * Each editor gets its own EditDomain.
			 */
			setEditDomain(new DefaultEditDomain(this));

			// Checks the freshly loaded model first, so the palette rebuilt next sees the current
			// unassigned function blocks.
			InspectAllDDModelsAction inspectAction = new InspectAllDDModelsAction((DDDiagramDomain) diagramDomain, true, true, true);
			inspectAction.run();
			updatePalette();
		}
	}

	/**
	 * Two drop target listeners are added: one for outline drags through LocalSelectionTransfer
	 * and one for reference components. The reference factory casts the model, so a
	 * DDDiagramDomain must already be set.
	 */
	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();

		this.viewer = getGraphicalViewer();
		viewer.setEditPartFactory(new DDEEditPartFactory());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), "de.auteras.gui.DD_Editor");

		targetListener = new AutegEditorDropTargetListener(viewer, LocalSelectionTransfer.getTransfer());
		viewer.addDropTargetListener(targetListener);

		//Reference Components
		viewer.addDragSourceListener(new ReferenceComponentDragSourceListener(viewer));
		viewer.addDropTargetListener(new ReferenceComponentDropTargetListener(viewer, new DDComponentReferenceFactory((DDDiagramDomain) getModel())));
		getPaletteViewer().enableVerticalScrollbar(true);

		/*
		 * Create context menu.
		 */
		ContextMenuProvider cmProvider = new DDEMenuProvider(this, viewer, getActionRegistry());
		viewer.setContextMenu(cmProvider);
		// Registering the menu with the site lets other contributions add entries to it.
		getSite().registerContextMenu(cmProvider, viewer);
	}

	/**
	 * For each container, stored positions are fetched with the same key, originalTemplateName.
	 * Containers with no stored positions get zero-sized bounds and their layout command run. The
	 * others are collected by container name and applied together at the end. Example: with
	 * containers A and B and a non-empty stored map, both go into the map under "A" and "B", and
	 * applyPositionData runs once.
	 */
	@Override
	protected void loadPositionsData(){
		if(originalTemplateName == null){
			originalTemplateName = getModel().getName();
		}

		Map<String, Map<String, Rectangle>> allContainterConstraints = new HashMap<>();
		for(AbstractComponentContainer container : getModel().getChildren()){
			Map<String, Rectangle> containerComponentConstraints = positionsDataProvider.getComponentPositionsForDetailedDesignTemplate(originalTemplateName);
			// No stored positions: apply layout
			if(containerComponentConstraints == null || containerComponentConstraints.isEmpty()){
				AutegLayout containerLayout = AutegLayoutFactory.getLayoutInstance(container);
				for(AbstractComponent component : container.getAbstractComponents()){
					// reset position and size before the layout runs
					component.setPropertyValue("Position And Size", new Rectangle(0, 0, 0, 0));
				}
				containerLayout.getLayoutLCommand().execute();
			}
			else {
				allContainterConstraints.put(container.getName(), containerComponentConstraints);
			}
		}
		// Skipped when every container was laid out, so applyPositionData never receives an empty
		// map.
		if(!allContainterConstraints.isEmpty()){
			applyPositionData(allContainterConstraints);
		}
	}

	@Override
	protected PaletteRoot getPaletteRoot() {
		// Built only once. Later changes come from updatePalette editing the drawers in place.
		if (palette == null) {
			palette = DDEditorPaletteFactory.createPalette((DDDiagramDomain) diagramDomain, this);
		}
		return palette;
	}

	@Override
	public AbstractDiagramDomain getModel()
	{
		return diagramDomain;
	}

	@Override
	public CommonEditorProperties getProperties()
	{
		return properties;
	}

	@Override
	public void setProperties(int properties)
	{
		this.properties.setProperties(properties);
		// Updates the domain so the diagram reflects the new display properties.
		diagramDomain.update();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class type) {
		if (type == IContentOutlinePage.class) {
			// Created lazily and reused, so every caller shares the same outline page.
			if (detailedDesignOutlinePage == null)
				detailedDesignOutlinePage = new DetailedDesignOutline(new TreeViewer());
			return detailedDesignOutlinePage;
		}
		return super.getAdapter(type);
	}

	/**
	 * Rebuilds only the drawers labelled ENTRY_NOT_ASSIGNED: each one is cleared and refilled with
	 * one tool entry per unassigned function block. Returns early, leaving the drawers untouched,
	 * when the template has no abstract design template.
	 */
	public void updatePalette(){
		PaletteRoot root = getPaletteRoot();
		List<PaletteContainer> children = root.getChildren();
		// Final so the anonymous tool entries below can capture it.
		final DDDiagramDomain ddDomain = (DDDiagramDomain) getModel();
		AbstractDesignTemplateBase adTemplate = ddDomain.getRefDetailTemplate().getAbstractDesignTemplate();
		if(adTemplate == null){
			return;
		}
		for(int i= 0; children.size() > i; i++){
			if(children.get(i) instanceof PaletteDrawer){
				PaletteDrawer drawer = (PaletteDrawer) children.get(i);
				if(drawer.getLabel().equals(DDEditorPaletteFactory.ENTRY_NOT_ASSIGNED)){
					drawer.getChildren().clear();
					if(adTemplate != null){
						for(final FunctionBlock fBlock : ((DDDiagramDomain) getModel()).retrieveUnassignedFunctionBlocks()){
							ImageDescriptor icon;
							// SENSOR and APPLICATION get their own icons, and every other kind
							// falls back to the data sink icon.
							switch(fBlock.getKind()){
								case SENSOR:
									icon = AutegStyleRegistry.getImageDescriptor("outline.DATASOURCE");
									break;
								case APPLICATION:
									icon = AutegStyleRegistry.getImageDescriptor("outline.DATAPROCESSING");
									break;
								default:
									icon =AutegStyleRegistry.getImageDescriptor("outline.DATASINK");
							}
							ToolEntry tEntry =new ToolEntry(
									fBlock.getName(),
									fBlock.getName(),
									icon, icon){
								@Override
								public Tool createTool(){
									FunctionBlockToFunctionalProfileTool tool = new FunctionBlockToFunctionalProfileTool(ddDomain, fBlock);
									// Unloading when finished returns the palette to its default
									// tool after one use.
									tool.setUnloadWhenFinished(true);
									return tool;
								}
							};
							drawer.add(tEntry);
						}
						// When no block is left, a placeholder entry with no icons is added. Its
						// createTool returns null.
						if(drawer.getChildren().size() == 0){
							ToolEntry tEntry =new ToolEntry(
									Messages.DetailedDesignEditor_NoMoreFunctionBlocksTitle,
									Messages.DetailedDesignEditor_NoMoreFunctionBlocksText,
									null, null){
								@Override
								public Tool createTool(){
									return null;
								}
							};
							drawer.add(tEntry);
						}
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		((DDDiagramDomain) diagramDomain).removePropertyChangeListener(propChangeListener);
		// Clears the troubleshooting entries raised for this domain so none outlive the editor.
		TroubleshootingProvider prov = TroubleshootingProvider.getINSTANCE();
		prov.removeItemsOfDomain(diagramDomain);
		super.dispose();
	}

	@Override
	public void commandStackChanged(EventObject event) {
		// Runs after every executed, undone or redone command, before super, so the inspection
		// results and the palette match the new model.
		InspectAllDDModelsAction inspectAction = new InspectAllDDModelsAction((DDDiagramDomain) getModel(), true, true, true);
		inspectAction.run();
		updatePalette();
		super.commandStackChanged(event);
	}

	@Override
	public void handleGeneralEvent(GeneralEvent event) {
		// A rename event may carry a view wrapper or the template itself. Any other value leaves
		// template null; equals(null) is false, so the title stays unchanged.
		EventTypes type = event.getEventType();
		if(type.equals(EventTypes.DD_TEMPLATE_RENAMED)){
			Object value = event.getNewValue();
			DetailedDesignTemplate template = null;
			if(value instanceof ViewDDTemplateObject){
				template = ((ViewDDTemplateObject)value).getRefDetailedDesignTemplate();
			}
			else if(value instanceof DetailedDesignTemplate){
				template = (DetailedDesignTemplate)value;
			}
			DetailedDesignTemplate thisTemplate = ((DDDiagramDomain)diagramDomain).getRefDetailTemplate();
			if(thisTemplate.equals(template)){
				setPartName(diagramDomain.getName());
				setTitleToolTip(diagramDomain.getToolTipText());
			}
		}
		else if(type.equals(EventTypes.REFERENT_CHANGED)){
			// Only a change to this editor's own template rebuilds the components, then reloads
			// positions so the rebuilt components get their stored or laid-out bounds.
			if(((DDDiagramDomain) diagramDomain).getRefDetailTemplate().equals(event.getNewValue())){
				((DDDiagramDomain) diagramDomain).updateComponents();
				loadPositionsData();
			}
		}
	}
}
