/*
 * Toolbar action that expands the order tree to three levels below its roots.
 */
package de.nordavan.eclipsegui.optimization.gui;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public class OrderManagementExpandAction extends Action
{
	private TreeViewer tree;
	
	public OrderManagementExpandAction( TreeViewer tree )
	{
		this.tree = tree;
		this.setId("auteg.ordermanagement.action.expand"); //$NON-NLS-1$
		this.setText( Messages.OrderViewExpandAction_ACTION_TEXT );
		this.setToolTipText( Messages.OrderViewExpandAction_ACTION_TOOLTIP );
		this.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("EXPANDALL")); //$NON-NLS-1$
	}
		
	@Override
	public void run()
	{
		// Redraw is suspended so the tree repaints once, not once for each node it expands.
		tree.getTree().setRedraw( false );
		tree.expandToLevel( 3 );
		tree.getTree().setRedraw( true );
	}
}
