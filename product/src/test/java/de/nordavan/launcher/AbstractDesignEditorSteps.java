package de.nordavan.launcher;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * The steps of {@link AbstractDesignEditorIT} that run inside the program: loaded into the class
 * space of its GUI bundle, they work an abstract design editor on the workbench's UI thread as a
 * user does (commands as the menus and keys run them) and tell what they see.
 */
public class AbstractDesignEditorSteps implements Function<String, List<String>> {

	@Override
	public List<String> apply(String job) {
		// the workbench's window, once the program is up (asked on the UI thread, where alone it is known)
		boolean[] up = { false };
		for (int tries = 0; !up[0]; tries++) {
			if (tries == 600) {
				throw new IllegalStateException("the workbench did not come up");
			}
			if (PlatformUI.isWorkbenchRunning()) {
				PlatformUI.getWorkbench().getDisplay()
						.syncExec(() -> up[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		List<String> seen = new ArrayList<String>();
		if (job.equals("close")) {
			// not waited for: whatever the program still asks doesn't hold up the tests
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
				AutegWorkbenchModelProvider.getInstance().closeProject(false);
				PlatformUI.getWorkbench().close();
			});
			return seen;
		}
		// the workbench only logs what fails on its thread, so the failure is handed back
		Exception[] failure = { null };
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				if (job.equals("paste")) {
					paste(seen);
				} else if (job.equals("outline")) {
					pasteFromOutline(seen);
				} else {
					properties(seen);
				}
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw new IllegalStateException(failure[0]);
		}
		return seen;
	}

	/** A new template of the open project (one is made first) with the given blocks, in its editor. */
	private static AbstractDesignEditor open(String name, String... blocks) {
		if (!ProjectManager.getInstance().isProjectLoaded()) {
			ProjectManager.getInstance().setExternallyCreatedProject(new Project("House"));
		}
		AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
		AbstractDesignTemplateBase template = provider.createAbstractDesignTemplate(name,
				DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE);
		FunctionBlockLibrary library = ProjectManager.getInstance().getFunctionBlockLibrary();
		String type = library.getFunctionBlockTypeNames(FunctionBlockKind.APPLICATION).first();
		for (String block : blocks) {
			template.addFunctionBlock(new FunctionBlockInstance(block, library.getFunctionBlockType(type,
					FunctionBlockKind.APPLICATION)));
		}
		provider.updateProject();
		return provider.openAbstractDesignEditor(template);
	}

	/** Selects the given blocks in the editor's diagram. */
	private static void select(AbstractDesignEditor editor, List<AbstractComponent> blocks) {
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		List<EditPart> parts = new ArrayList<EditPart>();
		for (AbstractComponent block : blocks) {
			parts.add((EditPart) viewer.getEditPartRegistry().get(block));
		}
		viewer.setSelection(new StructuredSelection(parts));
	}

	private static void execute(String command) throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
	}

	/** Copies both blocks of a design, pastes them and tells the blocks of its diagram. */
	private static void paste(List<String> seen) throws Exception {
		AbstractDesignEditor editor = open("Office", "LightControl", "Lamp");
		select(editor, editor.getModel().getAllComponents());
		execute(IWorkbenchCommandConstants.EDIT_COPY);
		execute(IWorkbenchCommandConstants.EDIT_PASTE);
		for (AbstractComponent block : editor.getModel().getAllComponents()) {
			seen.add(block.getName());
		}
		seen.sort(null);
	}

	/**
	 * Copies two connected blocks selected in the Outline view, pastes them into the diagram and
	 * tells the connections of the design before and after.
	 */
	private static void pasteFromOutline(List<String> seen) throws Exception {
		AbstractDesignEditor editor = open("Hall", "Switch", "Light");
		AbstractDesignTemplateBase template = ((ADDiagramDomain) editor.getModel()).getRefTemplate();
		List<FunctionBlock> blocks = new ArrayList<FunctionBlock>(template.getFunctionBlocks());
		template.addAbstractConnection(new AbstractConnection(blocks.get(0).getOutPorts().get(0), blocks.get(1).getInPorts()
				.get(0)));
		// the diagram shows the connection once opened anew
		editor.getSite().getPage().closeEditor(editor, false);
		editor = AutegWorkbenchModelProvider.getInstance().openAbstractDesignEditor(template);
		seen.add("before " + template.getAbstractConnections().size());
		// the outline follows the diagram's selection
		IWorkbenchPage page = editor.getSite().getPage();
		IViewPart outline = page.showView(IPageLayout.ID_OUTLINE);
		page.activate(editor);
		select(editor, editor.getModel().getAllComponents());
		page.activate(outline);
		execute(IWorkbenchCommandConstants.EDIT_COPY);
		page.activate(editor);
		execute(IWorkbenchCommandConstants.EDIT_PASTE);
		seen.add("after " + template.getAbstractConnections().size());
	}

	/**
	 * Renames a block in the Properties view, undoes it, and undoes once more while a name is typed
	 * but not applied; tells the commands, the block's name and the name the view shows.
	 */
	private static void properties(List<String> seen) throws Exception {
		AbstractDesignEditor editor = open("Kitchen", "Lamp");
		AbstractComponent block = editor.getModel().getAllComponents().get(0);
		select(editor, editor.getModel().getAllComponents());
		PropertySheet sheet = (PropertySheet) editor.getSite().getPage().showView(IPageLayout.ID_PROP_SHEET);
		Tree tree = (Tree) sheet.getCurrentPage().getControl();
		CommandStack stack = (CommandStack) editor.getAdapter(CommandStack.class);

		type(tree, "Desk").notifyListeners(SWT.DefaultSelection, new Event());
		seen.add(stack.getCommands().length + " command, name " + block.getName());
		execute(IWorkbenchCommandConstants.EDIT_UNDO);
		seen.add("undone: name " + block.getName() + ", shown " + nameRow(tree.getItems()).getText(1));
		execute(IWorkbenchCommandConstants.EDIT_REDO);
		type(tree, "Table");
		execute(IWorkbenchCommandConstants.EDIT_UNDO);
		seen.add("undone while typing: name " + block.getName() + ", redo " + stack.canRedo());
	}

	/** The row of the Properties view that shows the name. */
	private static TreeItem nameRow(TreeItem[] items) {
		for (TreeItem item : items) {
			item.setExpanded(true);
			TreeItem found = AbstractComponent.NAME_PROPERTY.equals(item.getText(0)) ? item : nameRow(item.getItems());
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the name's row, as the user does, and types the name into its cell editor. */
	private static Text type(Tree tree, String name) {
		TreeItem row = nameRow(tree.getItems());
		tree.showItem(row);
		while (tree.getDisplay().readAndDispatch()) {
			// the view lays its rows out
		}
		tree.setSelection(row);
		Rectangle value = row.getBounds(1);
		Event click = new Event();
		click.button = 1;
		click.x = value.x + 1;
		click.y = value.y + value.height / 2;
		tree.notifyListeners(SWT.MouseDown, click);
		for (Control control : tree.getChildren()) {
			if (control instanceof Text && control.isVisible()) {
				((Text) control).setText(name);
				return (Text) control;
			}
		}
		throw new IllegalStateException("no cell editor for the name");
	}
}
