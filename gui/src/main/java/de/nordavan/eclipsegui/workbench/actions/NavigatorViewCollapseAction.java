/*
 * Collapses the navigator tree below its project, site and building levels: run walks the input's
 * location tree breadth-first with a work list, descending through those three location types and
 * collapsing every other location node together with all its descendants.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Custom action for collapsing the tree view, leaving only top-elements visible
 */
public class NavigatorViewCollapseAction extends Action {

	private TreeViewer tree;

	public NavigatorViewCollapseAction(TreeViewer tree) {
		this.tree = tree;

		setId("auteg.navigator.action.collapse");
		setText(Messages.NavigatorViewCollapseAction_ACTION_TEXT);
		setToolTipText(Messages.NavigatorViewCollapseAction_ACTION_TOOLTIP);
		setImageDescriptor(AutegStyleRegistry.getImageDescriptor("COLLAPSEALL"));
	}

	@Override
	public void run() {

		// The input is expected to be a ViewLocationObject; with no input nothing happens.
		ViewLocationObject treeRoot = (ViewLocationObject) this.tree.getInput();
		if (treeRoot != null) {
			List<Object> treeItems = treeRoot.getChildren();

			while (!treeItems.isEmpty()) {
				Object o = treeItems.remove(0);
				// Objects that are not ViewLocationObjects are dropped without being collapsed or
				// searched.
				if (o instanceof ViewLocationObject) {
					ViewLocationObject loc = (ViewLocationObject) o;
					LocationType locType = loc.getLocationType();
					// For any other location type, collapseToLevel with -1 (all levels) folds the
					// node and its whole subtree.
					if (locType.equals(LocationType.PROJECT) || locType.equals(LocationType.SITE) || locType.equals(LocationType.BUILDING)) {
						// Navigate further down in tree
						treeItems.addAll(loc.getChildren());
					} else {
						// Collapse tree from here on downwards
						this.tree.collapseToLevel(loc, -1);
					}
				}
			}
		}
	}
}
