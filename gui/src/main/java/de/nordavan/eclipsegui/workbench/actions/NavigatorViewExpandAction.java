package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Custom action for expanding the tree view only along the locations where
 * templates are installed, instead of expanding ALL branches
 */
public class NavigatorViewExpandAction extends Action {

	private TreeViewer tree;

	public NavigatorViewExpandAction(TreeViewer tree) {
		this.tree = tree;

		setId("auteg.navigator.action.expand");
		setText(Messages.NavigatorViewExpandAction_ACTION_TEXT);
		setToolTipText(Messages.NavigatorViewExpandAction_ACTION_TOOLTIP);
		setImageDescriptor(AutegStyleRegistry.getImageDescriptor("EXPANDALL"));
	}

	@Override
	public void run() {

		// Get instance of modelprovider to retrieve the templates and their install locations
		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();

		ViewLocationObject treeRoot = (ViewLocationObject) this.tree.getInput();
		if (treeRoot != null) {
			// Set containing locations where templates are installed
			Set<ViewLocationObject> installLocations = new HashSet<ViewLocationObject>();
			
			// Add locations of design templates into set
			for(ViewADTemplateBaseObject template : modelProvider.getWorkbenchADTemplates())
				for (ViewTemplateInstanceObject<AbstractDesignTemplateBase> instance : template.getWorkbenchTemplateInstanceObjects()) {
					// The set keeps one entry per location when several instances share it.
					installLocations.add(instance.getInstanceLocation());
				}
			for(ViewDDTemplateObject template : modelProvider.getWorkbenchDDTemplates())
				for (ViewTemplateInstanceObject<DetailedDesignTemplate> instance : template.getWorkbenchTemplateInstanceObjects()) {
					installLocations.add(instance.getInstanceLocation());
				}
			
			// Holds every location from an install location up to the root, excluding the root.
			// For example, an install at C with parents B and A under the root adds C, B and A.
			Set<ViewLocationObject> expandedLocations = new HashSet<ViewLocationObject>();
			for (ViewLocationObject l : installLocations) {
				// Stops only on reaching treeRoot, so each install location must lie below the
				// root.
				while (l.equals(treeRoot) == false) {
					expandedLocations.add(l);
					l = l.getParentLocation();
				}
			}
			
			// Unfold the first level of treeRoot
			tree.expandToLevel(treeRoot, 1);
			List<Object> children = treeRoot.getChildren();
			// Breadth-first from the root's children. Only locations on a template path are opened
			// and searched further, so other branches keep their state.
			while (children.isEmpty() == false) {
				Object o = children.remove(0);
				if (o instanceof ViewLocationObject) {
					ViewLocationObject loc = (ViewLocationObject) o;
					if (expandedLocations.contains(loc)) {
						// Expand (unfold) one level of children
						tree.expandToLevel(loc, 1);
						children.addAll(loc.getChildren());
					}
				}
			}
		}
	}
}
