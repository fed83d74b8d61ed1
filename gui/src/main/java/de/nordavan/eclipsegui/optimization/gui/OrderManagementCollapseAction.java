/*
 * Toolbar action that collapses every node of the order tree and clears the editor component cache
 * held by the third column's label provider.
 */
package de.nordavan.eclipsegui.optimization.gui;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public class OrderManagementCollapseAction extends Action
{
	private TreeViewer tree;
	private LabelProviderFactory.Column3LabelProvider c3LabelProvider;
	
	public OrderManagementCollapseAction( TreeViewer tree, LabelProviderFactory.Column3LabelProvider c3LabelProvider )
	{
		this.tree = tree;
		this.c3LabelProvider = c3LabelProvider;
		this.setId("auteg.ordermanagement.action.collapse"); //$NON-NLS-1$
		this.setText( Messages.OrderViewCollapseAction_ACTION_TEXT );
		this.setToolTipText( Messages.OrderViewCollapseAction_ACTION_TOOLTIP );
		this.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("COLLAPSEALL")); //$NON-NLS-1$
	}
		
	@Override
	public void run()
	{
		// Redraw is suspended around the collapse and the cache clear, so the tree repaints once
		// at the end.
		tree.getTree().setRedraw( false );
		tree.collapseAll();
		c3LabelProvider.clearEditorComponentRegistryCache();
		tree.getTree().setRedraw( true );
	}
}
