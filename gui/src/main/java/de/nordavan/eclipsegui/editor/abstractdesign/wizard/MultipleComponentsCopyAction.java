/*
 * Fills the shared CopiedADComponentContent with the components selected in an abstract-design
 * editor or its outline, plus the connections that run between them. A run replaces the content's
 * source editor, segment flag, component-to-container map and connection set. It then calls
 * updatePasteActions so that registered paste actions can re-evaluate. Enablement only asks
 * whether any selected element is a component part, either in the diagram or in the tree.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class MultipleComponentsCopyAction extends SelectionAction
{
	private static final String ACTION_CAPTION = Messages.MultipleComponentsCopyAction_ACTION_CAPTION;
	private static final String ACTION_TOOLTIP = Messages.MultipleComponentsCopyAction_ACTION_TOOLTIP;
	
	/**
	 * Recorded into the shared content as the paste source; the paste action compares its save
	 * context with its own editor's.
	 */
	private AbstractDesignEditor sourceEditor;

	public MultipleComponentsCopyAction(AbstractDesignEditor sourceEditor)
	{
		super(sourceEditor);
		this.sourceEditor = sourceEditor;
		
		setText(ACTION_CAPTION);
		setToolTipText(ACTION_TOOLTIP);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
	}

	@Override
	public String getId()
	{
		// Using the workbench copy id lets this action handle the global copy command.
		return ActionFactory.COPY.getId();
	}
	
	@Override
	public void runWithEvent(Event event)
	{
		// The selection is read from whichever part is active, so a copy started from the outline
		// tree is handled as well as one from the diagram.
		IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		
		// Reset the shared copy content object
		CopiedADComponentContent copyContent = CopiedADComponentContent.getInstance();
		
		// Fresh map and set objects are assigned before anything is collected. Components from an
		// earlier copy are dropped even when the new selection yields nothing to record.
		copyContent.isSegment = ((ADDiagramDomain)sourceEditor.getModel()).getRefTemplate() instanceof AbstractDesignSegmentTemplate;
		copyContent.sourceEditor = sourceEditor;
		copyContent.copiedComponentMap = new HashMap<EditPart, ADComponentContainer>();
		copyContent.copiedConnections = new HashSet<ConnectionEditPart>();
		
		ISelection selection = activePart.getSite().getSelectionProvider().getSelection();
		
		if(selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			Iterator<Object> it = structuredSelection.iterator();
			
			while(it.hasNext())
			{
				Object o = it.next();
				
				if(o instanceof ADComponentBaseEditPart)
				{
					ADComponentBaseEditPart componentEP = (ADComponentBaseEditPart)o;
					// A diagram component's parent part is taken to be its container, and its
					// model is stored for the paste to pick the system or function side.
					ADComponentContainerEditPart containerEP = (ADComponentContainerEditPart)componentEP.getParent();
					
					ADComponentContainer container = (ADComponentContainer)containerEP.getModel();
					copyContent.copiedComponentMap.put(componentEP, container);
				}
				else if(o instanceof ComponentTreeEditPart)
				{
					ComponentTreeEditPart componentTreeEP = (ComponentTreeEditPart)o;
					ADComponentBase component = (ADComponentBase)componentTreeEP.getModel();
					// Tree edit parts have no container parent, so the container comes from the
					// model. The component's diagram part is kept, as its connectors hold the
					// connections.
					ADComponentContainer container = (ADComponentContainer)component.getParentContainer();
					GraphicalViewer viewer = (GraphicalViewer)sourceEditor.getAdapter(GraphicalViewer.class);

					copyContent.copiedComponentMap.put((EditPart)viewer.getEditPartRegistry().get(component), container);
				}
			}
			
			// Connections are only gathered after all components are recorded, so a connection is
			// kept only when its target component was also selected, whatever the selection order.
			Set<EditPart> components = copyContent.copiedComponentMap.keySet();
			for(EditPart componentEP: components)
			{
				// Look for outgoing connections of the selected components that lead to other selected components
				for(Object ep: componentEP.getChildren())
				{
					// Only output connectors are scanned, so each connection is found once, from
					// its source side.
					if(ep instanceof ADOutputConnectorEditPart)
					{
						for(Object conn: ((ADOutputConnectorEditPart)ep).getSourceConnections())
						{
							if(conn instanceof ConnectionEditPart)
							{
								ConnectionEditPart connection = (ConnectionEditPart)conn;
								if(components.contains(connection.getTarget().getParent()))
								{
									copyContent.copiedConnections.add(connection);
								}
							}
						}
					}
				}
			}
		}
		
		// Runs even when the selection was not structured, so paste actions also see the content
		// that was reset above.
		copyContent.updatePasteActions();
	}
	
	@Override
	protected boolean calculateEnabled()
	{
		ISelection selection = getSelection();
		
		if(selection == null)
		{
			return false;
		}
		
		if(selection.isEmpty())
		{
			return false;
		}
		
		// The check is against the StructuredSelection class, so other IStructuredSelection
		// implementations leave the action disabled.
		if(selection instanceof StructuredSelection)
		{
			Iterator<Object> iter = ((StructuredSelection)selection).iterator();
			
			while(iter.hasNext())
			{
				Object o = iter.next();
				
				// One component part, from either the diagram or the tree, is enough to enable
				// copying; the other selected elements are ignored in runWithEvent.
				if(o instanceof ADComponentBaseEditPart || o instanceof ComponentTreeEditPart)
				{
					return true;
				}
			}
		}
		
		return false;
	}
}
