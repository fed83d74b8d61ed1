package de.nordavan.eclipsegui.editor.common;

import de.nordavan.eclipsegui.common.actions.StartCompareAlgorithmAction;
import de.nordavan.eclipsegui.common.actions.StartCompletionWizardAction;
import de.nordavan.eclipsegui.editor.common.wizard.EditorPropertiesChangeAction;
import de.nordavan.eclipsegui.editor.common.wizard.SetEditorBackgroundImageAction;
import de.nordavan.eclipsegui.editor.detaileddesign.DetailedDesignEditor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.ResetADMappingAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Action bar contributor of the diagram editors. It hooks the editor's undo, redo, rename, delete,
 * copy and paste into the workbench's actions, and fills the editor's tool bar with zoom, the
 * editor properties and the background image; the detailed design editor also gets the completion
 * wizard, the comparison with its abstract design and the reset of the mapping that this
 * comparison makes.
 */
public class CommonEditorActionBarContributor extends ActionBarContributor {

	/** Group of the tool bar where the detailed design editor's own items go. */
	private static final String DETAILED_DESIGN_GROUP = "auteg.editor.detaileddesign.actions"; //$NON-NLS-1$

	private RetargetAction editorPropertiesAction;

	private RetargetAction backgroundImageAction;

	/** The tool bar items of the active detailed design editor. */
	private final List<IContributionItem> detailedDesignItems = new ArrayList<IContributionItem>();

	@Override
	protected void buildActions() {
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
		editorPropertiesAction = new EditorPropertiesChangeAction();
		addAction(editorPropertiesAction);
		backgroundImageAction = new SetEditorBackgroundImageAction();
		addAction(backgroundImageAction);
	}

	@Override
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.UNDO.getId());
		addGlobalActionKey(ActionFactory.REDO.getId());
		addGlobalActionKey(ActionFactory.RENAME.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
		addGlobalActionKey(ActionFactory.COPY.getId());
		addGlobalActionKey(ActionFactory.PASTE.getId());
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_IN));
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_OUT));
		toolBarManager.add(new ZoomComboContributionItem(getPage()));
		toolBarManager.add(new Separator());
		toolBarManager.add(editorPropertiesAction);
		toolBarManager.add(backgroundImageAction);
		toolBarManager.add(new GroupMarker(DETAILED_DESIGN_GROUP));
	}

	@Override
	public void setActiveEditor(IEditorPart editor) {
		super.setActiveEditor(editor);

		// The editor properties and the background image open their dialogs for the active
		// editor themselves and have no handler in the editor, so they only learn the part and
		// stay enabled.
		editorPropertiesAction.partActivated(editor);
		editorPropertiesAction.setEnabled(true);
		backgroundImageAction.partActivated(editor);
		backgroundImageAction.setEnabled(true);

		IToolBarManager toolBarManager = getActionBars().getToolBarManager();
		for (IContributionItem item : detailedDesignItems) {
			toolBarManager.remove(item);
		}
		detailedDesignItems.clear();
		if (editor instanceof DetailedDesignEditor) {
			DDDiagramDomain domain = (DDDiagramDomain) ((DetailedDesignEditor) editor).getModel();
			GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
			Shell shell = editor.getSite().getShell();
			detailedDesignItems.add(new ActionContributionItem(new StartCompletionWizardAction(domain, shell)));
			detailedDesignItems.add(new ActionContributionItem(new StartCompareAlgorithmAction(viewer, domain, shell)));
			detailedDesignItems.add(new ActionContributionItem(new ResetADMappingAction(viewer, domain)));
		}
		for (IContributionItem item : detailedDesignItems) {
			toolBarManager.appendToGroup(DETAILED_DESIGN_GROUP, item);
		}
		toolBarManager.update(false);
	}
}
