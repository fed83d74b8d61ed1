package de.nordavan.eclipsegui.editor.abstractdesign;

import static org.junit.Assert.assertEquals;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADEEditPartFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The abstract design editor's context menu, built by its menu provider for the part selected in
 * the diagram of a design, with the edit parts the editor's factory makes.
 */
public class ADEMenuProviderTest {

	private static FunctionBlockLibrary library;

	@BeforeClass
	public static void startUp() throws Exception {
		// the program reads its settings and style before any editor opens
		AutegResourceManager.getInstance();
		library = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
	}

	/** The texts of the menu the provider builds with the given part selected. */
	private static List<String> menuFor(GraphicalViewer viewer, EditPart selected) {
		// the editor's registry holds its undo, redo, rename and delete actions; here each is named by its id
		ActionRegistry registry = new ActionRegistry() {
			@Override
			public IAction getAction(Object key) {
				return new Action((String) key) {
				};
			}
		};
		viewer.select(selected);
		MenuManager menu = new MenuManager();
		new ADEMenuProvider(null, viewer, registry).buildContextMenu(menu);
		List<String> texts = new ArrayList<String>();
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof ActionContributionItem) {
				texts.add(((ActionContributionItem) item).getAction().getText());
			}
		}
		return texts;
	}

	@Test
	public void aBlockOffersConnectingAndItsRequirementsAndAPortOffersConnecting() {
		AbstractDesignTemplate design = new AbstractDesignTemplate("Office");
		FunctionBlockInstance block = new FunctionBlockInstance("controller", library.getFunctionBlockType(
				library.getFunctionBlockTypeNames(FunctionBlockKind.APPLICATION).first(), FunctionBlockKind.APPLICATION));
		design.addFunctionBlock(block);
		AbstractComponent component = new ADDiagramDomain(1, design).getAllComponents().get(0);
		// the parts the editor's viewer makes for the block and its first port
		ADEEditPartFactory parts = new ADEEditPartFactory();
		EditPart blockPart = parts.createEditPart(null, component);
		EditPart portPart = parts.createEditPart(blockPart, component.getChildren().get(0));
		GraphicalViewer viewer = new ScrollingGraphicalViewer();

		assertEquals(Arrays.asList(ActionFactory.UNDO.getId(), ActionFactory.REDO.getId(), ActionFactory.RENAME.getId(),
				ActionFactory.DELETE.getId(), Messages.ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectComponent,
				Messages.SetRequirementsFunctionBlockAction_OPERATION_LABEL), menuFor(viewer, blockPart));
		assertEquals(Arrays.asList(ActionFactory.UNDO.getId(), ActionFactory.REDO.getId(),
				Messages.ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectPort), menuFor(viewer, portPart));
	}
}
