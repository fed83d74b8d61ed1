package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentContainerEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This class represents an action which selects all components and component
 * containers in a given editor view.
 */
public class SelectAllComponentsAction extends Action {

	/**
	 * The editor part viewer in which the components have to be selected.
	 */
	private EditPartViewer viewer;

	/**
	 * The constructor.
	 * 
	 * @param viewer the viewer on which the action is applied
	 */
	public SelectAllComponentsAction( EditPartViewer viewer ) {
		this.viewer = viewer;

		setText( Messages.SelectAllComponentsAction_SelectAllComponentsActionText );
		setToolTipText( Messages.SelectAllComponentsAction_SelectAllComponentsActionToolTip );

		// Uses the workbench Select All id, so this action can serve as the handler for the global
		// Select All command.
		setId( ActionFactory.SELECT_ALL.getId() );
		setImageDescriptor( AutegStyleRegistry.getImageDescriptor( "editor.SELECT_ALL" ) ); //$NON-NLS-1$
	}

	/**
	 * The action selects every child component of every component container if the
	 * component is selectable.
	 */
	@Override
	public void run() {
		// Without a viewer the action does nothing.
		if( this.viewer != null ) {
			// Replaces the current selection instead of adding to it.
			viewer.setSelection( new StructuredSelection( getSelectableEditParts( viewer ) ) );
		}
	}

	/**
	 * Look for all component containers in viewer's base model and for their child components
	 * (including for child-components inserted into child component containers). Return a list of all
	 * found components, which are selectable.
	 * 
	 * @param viewer editor's viewer
	 * @return a list of all selectable components of the component containers in the viewer's contents
	 */
	private List<EditPart> getSelectableEditParts( EditPartViewer viewer ) {

		List<EditPart> selectableChildren = new ArrayList<EditPart>();
		// Only direct children of the contents part that are component containers are searched.
		// Other top-level parts are never selected.
		List<EditPart> containers = viewer.getContents().getChildren();

		for( EditPart container : containers ) {
			if( container instanceof AbstractComponentContainerEditPart ) {
				List<EditPart> children = container.getChildren();
				for( EditPart childPart : children ) {
					// A nested container is not selected itself, only its direct children. The
					// search goes two levels deep and does not recurse further.
					if( childPart instanceof AbstractComponentContainerEditPart ) {

						List<EditPart> children2 = childPart.getChildren();
						for( EditPart childPart2 : children2 ) {
							if( childPart2.isSelectable() ) {
								selectableChildren.add( childPart2 );
							}
						}
					} else {
						if( childPart.isSelectable() ) {
							selectableChildren.add( childPart );
						}
					}
				}
			}
		}
		return selectableChildren;
	}
}
