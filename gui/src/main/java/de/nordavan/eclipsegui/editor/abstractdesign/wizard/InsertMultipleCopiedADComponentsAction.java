/*
 * Pastes the components and connections held in the shared CopiedADComponentContent into an
 * abstract-design diagram as one undoable compound command. runWithEvent first rejects pastes that
 * would duplicate a function block reference, then finds the innermost non-segment system and
 * function containers, and builds a create command for each copied component. Each component is
 * shifted by the offset between the copied group's top-left corner and the insert point.
 * Connection copies are then wired to the new components, the command runs in the editor, and the
 * new parts are selected. Enablement depends on what the shared content holds and on the target
 * editor.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADDiagramDomainEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.command.ADConnectionCopyCommand;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.policy.ADContainerXYLayoutEditPolicy;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADComponentReferenceCopyCreationFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADConnection;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSegmentFunctionComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSegmentSystemComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSystemComponentContainer;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentCreateCommand;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class InsertMultipleCopiedADComponentsAction extends WorkbenchPartAction
{
	private static String caption = Messages.InsertMultipleCopiedADComponentsAction_CAPTION;
	private static String toolTip = Messages.InsertMultipleCopiedADComponentsAction_TOOLTIP;
	
	/**
	 * Fixed in the constructor; both the viewer lookups and the save-context comparison in
	 * calculateEnabled go through this editor.
	 */
	private AbstractDesignEditor targetEditor;
	/**
	 * Model of the target editor, passed to the copy factories; its template decides segment
	 * restrictions and owns the copied connections.
	 */
	private ADDiagramDomain targetDomain;
	
	public InsertMultipleCopiedADComponentsAction(AutegEditor targetEditor)
	{
		super(targetEditor);
		
		// Only abstract-design editors are accepted, because the model is cast to ADDiagramDomain
		// straight afterwards.
		if(!(targetEditor instanceof AbstractDesignEditor))
		{
			throw new IllegalArgumentException();
		}
		
		this.targetEditor = (AbstractDesignEditor)targetEditor;
		this.targetDomain = (ADDiagramDomain)targetEditor.getModel();
		
		setText(caption);
		setToolTipText(toolTip);
		// Registers with the shared content so that a later copy can update this action through
		// updatePasteActions.
		CopiedADComponentContent.addPasteActionListener(this);
		
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
	}
	
	@Override
	public String getId()
	{
		// Returning the workbench paste id lets this action serve as the handler for the global
		// paste command.
		return ActionFactory.PASTE.getId();
	}
	
	@Override
	public void runWithEvent(Event event)
	{
		// Do not allow the paste of references to instances already existing in a different diagram on the same level
		if(alreadyHasReference())
		{
			Shell currentShell = PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().getShell();
			
			MessageDialog.openError(currentShell, 
					Messages.InsertMultipleCopiedADComponentsAction_ERROR_TITLE,
					Messages.InsertMultipleCopiedADComponentsAction_ERROR_TEXT);
			return;
		}
		
		CopiedADComponentContent copyContent = CopiedADComponentContent.getInstance();
		GraphicalViewer viewer = (GraphicalViewer)targetEditor.getAdapter(GraphicalViewer.class);
		
		// Calculate the location of the upper left corner of the pasted components' bounding box
		Point initialLocation = calculateInsertLocation(event.widget);
		CompoundCommand commandSet = new CompoundCommand();
		LocationCalculator locationCalculator = new LocationCalculator(initialLocation, copyContent.getTopLeft());
		Map<EditPart, ADComponentBase> newComponentMap = new HashMap<EditPart, ADComponentBase>();
		
		// Find the system and function block containers (children of the diagram domain EditPart)
		ADDiagramDomainEditPart domainEP = (ADDiagramDomainEditPart)viewer.getRootEditPart().getChildren().get(0);
		ADComponentContainerEditPart systemContainerEP = null;
		ADComponentContainerEditPart functionContainerEP = null;
		for(Object o: domainEP.getChildren())
		{
			if(o instanceof ADComponentContainerEditPart)
			{
				ADComponentContainerEditPart containerEP = (ADComponentContainerEditPart)o;
				
				if(containerEP.getModel() instanceof ADSystemComponentContainer)
				{
					systemContainerEP = containerEP;
					continue;
				}
				
				functionContainerEP = containerEP;
			}
		}
		
		// Both top-level containers must exist, otherwise there is nowhere to place system or
		// function components.
		if(systemContainerEP == null || functionContainerEP == null)
		{
			throw new IllegalStateException();
		}
		
		// Select the corresponding paste targets for the components to be pasted
		systemLoop:
		while(!systemContainerEP.getChildren().isEmpty() && systemContainerEP.getChildren().get(0) instanceof ADComponentContainerEditPart)
		{
			for(Object subContainerEP: systemContainerEP.getChildren())
			{
				if(!(((ADComponentContainerEditPart)subContainerEP).getModel() instanceof ADSegmentSystemComponentContainer))
				{
					systemContainerEP = (ADComponentContainerEditPart)subContainerEP;
					continue systemLoop;
				}
			}
			break systemLoop;
		}
		
		functionLoop:
		while(!functionContainerEP.getChildren().isEmpty() && functionContainerEP.getChildren().get(0) instanceof ADComponentContainerEditPart)
		{
			for(Object subContainerEP: functionContainerEP.getChildren())
			{
				if(!(((ADComponentContainerEditPart)subContainerEP).getModel() instanceof ADSegmentFunctionComponentContainer))
				{
					functionContainerEP = (ADComponentContainerEditPart)subContainerEP;
					continue functionLoop;
				}
			}
			break functionLoop;
		}
		
		// Add copy commands for components
		for(EditPart editpart: copyContent.getCopiedComponents())
		{
			Object o = editpart.getModel();
			// Entries whose model is not an ADComponentBase are skipped and get no copy.
			if(!(o instanceof ADComponentBase))
			{
				continue;
			}
			
			ADComponentBase component = (ADComponentBase)o;
			
			IComponentCopyCreationFactory factory = null;
			if(editpart.getModel() instanceof ADComponent)
			{
				factory = new ADComponentCopyCreationFactory(targetDomain);
			}
			// This check runs after the ADComponent check, so a model matching both types gets the
			// reference factory.
			if(editpart.getModel() instanceof ADComponentReference)
			{
				factory = new ADComponentReferenceCopyCreationFactory(targetDomain);
			}
			
			// ADComponentBase should have a factory assigned
			if(factory == null)
			{
				throw new IllegalStateException();
			}
			
			factory.setCopiedComponent(editpart);
			
			CreateRequest createRequest = new CreateRequest();
			createRequest.setFactory(factory);
			
			// Find out whether the component edit part is contained in a system or function component container
			ADComponentContainer container = copyContent.getComponentContainer(editpart);
			
			Command createCommand = null;
			
			if(container instanceof ADSystemComponentContainer)
			{
				createRequest.setLocation(locationCalculator.calculateLocation(component, systemContainerEP));
				createCommand = systemContainerEP.getCommand(createRequest);
			}
			else
			{
				createRequest.setLocation(locationCalculator.calculateLocation(component, functionContainerEP));
				createCommand = functionContainerEP.getCommand(createRequest);
			}
			
			// Only a ComponentCreateCommand is kept. A container that refuses the request, or
			// returns some other command, contributes nothing, and its component gets no entry in
			// newComponentMap.
			if(createCommand instanceof ComponentCreateCommand)
			{
				commandSet.add(createCommand);
	
				// The request gives back the object its factory supplied to the command. The map
				// is keyed by the original edit part so that connection copies can find the new
				// endpoints.
				Object newComponent = createRequest.getNewObject();
				if(newComponent instanceof ADComponentBase)
				{
					newComponentMap.put(editpart, (ADComponentBase)newComponent);
				}
			}
		}
		
		// Add copy commands for connections
		for(ConnectionEditPart connectionEP: copyContent.getConnections())
		{
			// Connection ends are connector parts; their parents are the component parts used as
			// keys in newComponentMap.
			EditPart sourceEP = connectionEP.getSource().getParent();
			EditPart targetEP = connectionEP.getTarget().getParent();
			
			if(sourceEP instanceof ADComponentBaseEditPart && targetEP instanceof ADComponentBaseEditPart)
			{
				ADComponentBaseEditPart sourceComponentEP = (ADComponentBaseEditPart)sourceEP;
				ADComponentBaseEditPart targetComponentEP = (ADComponentBaseEditPart)targetEP;
				
				// Either lookup yields null when that endpoint's component was not turned into a
				// create command above.
				ADComponentBase newSource = newComponentMap.get(sourceComponentEP);
				ADComponentBase newTarget = newComponentMap.get(targetComponentEP);
				AbstractConnection origConnection = ((ADConnection)connectionEP.getModel()).getRefAbstractConnection();
				commandSet.add(new ADConnectionCopyCommand(targetDomain.getRefTemplate(), origConnection, newSource, newTarget));
			}
		}
		
		// Execute copy commands and select new components afterwards
		targetEditor.executeCommand(commandSet);
		// Selection runs after execution, because the edit parts for the new models only appear in
		// the viewer registry once the commands have run.
		selectNewComponents(newComponentMap.values());
	}
	
	/**
	 * Returns true when a copied reference points to an instance that the target template already
	 * owns or already references. Pasting it would then create a second reference at that level.
	 */
	private boolean alreadyHasReference()
	{
		Set<FunctionBlockInstance> referentSet = new HashSet<FunctionBlockInstance>();
		// The set holds both the referents of existing references and the template's own
		// instances, so either case blocks the paste.
		AbstractDesignTemplateBase template = ((ADDiagramDomain)targetEditor.getModel()).getRefTemplate();
		
		// Get all instances that have a reference on the target level
		for(FunctionBlockReference reference: template.getFunctionBlockReferences())
		{
			referentSet.add(reference.getReferent());
		}
		for(FunctionBlockInstance instance: template.getFunctionBlockInstances())
		{
			referentSet.add(instance);
		}

		// Check whether the instances of the references to be pasted are connected to any of these instances.
		CopiedADComponentContent copyContent = CopiedADComponentContent.getInstance();
		for(EditPart componentEP: copyContent.getCopiedComponents())
		{
			if(componentEP.getModel() instanceof ADComponentReference)
			{
				ADComponentReference reference = (ADComponentReference)componentEP.getModel();
				if(referentSet.contains(reference.getFunctionBlockReference().getReferent()))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Returns the diagram point under the mouse when the action was started from a menu item whose
	 * text equals the caption, as in the editor's context menu. Any other widget or menu text, and
	 * any reflection failure, gives the fixed point (50, 50).
	 */
	private Point calculateInsertLocation(Widget eventWidget)
	{
		Point location = null;
		
		if(eventWidget instanceof MenuItem)
		{
			MenuItem menuItem = (MenuItem)eventWidget;
			String menuText = menuItem.getText();
			
			if(menuText.equals(caption))
			{
				GraphicalViewer viewer = (GraphicalViewer)targetEditor.getAdapter(GraphicalViewer.class);
				AbstractTool tool = (AbstractTool)viewer.getEditDomain().getActiveTool();
				
				// Use reflection to obtain the current mouse location within the diagram
				try
				{
					// AbstractTool's getLocation is not public, so reflection with setAccessible
					// is used to read the active tool's last mouse position.
					Method method = AbstractTool.class.getDeclaredMethod("getLocation");
					method.setAccessible(true);
					location = (Point)method.invoke(tool);
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
				catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
				catch (ClassCastException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return (location == null) ? new Point(50, 50) : location; 
	}
	
	/**
	 * Looks up each new model in the viewer's edit part registry and replaces the viewer selection
	 * with the resulting parts.
	 */
	private void selectNewComponents(Collection<ADComponentBase> components)
	{
		GraphicalViewer viewer = (GraphicalViewer)targetEditor.getAdapter(GraphicalViewer.class);
		List<ADComponentBaseEditPart> componentEPs = new ArrayList<ADComponentBaseEditPart>();
		
		for(ADComponentBase component: components)
		{
			ADComponentBaseEditPart ep = (ADComponentBaseEditPart)viewer.getEditPartRegistry().get(component);
			componentEPs.add(ep);
		}
		
		StructuredSelection selection = new StructuredSelection(componentEPs);
		viewer.setSelection(selection);
	}
	
	/**
	 * Paste is enabled only when content exists, it came from an editor sharing the same save
	 * context, and it is not non-segment content headed for a segment template.
	 */
	@Override
	protected boolean calculateEnabled()
	{
		CopiedADComponentContent copyContent = CopiedADComponentContent.getInstance();
		
		AutegEditor sourceEditor = copyContent.getSourceEditor();
		Set<EditPart> copiedComponents = copyContent.getCopiedComponents();
		
		// Only allow paste if a source editor has already been set
		if(sourceEditor == null)
		{
			return false;
		}

		// Only allow paste if at least one supported component is in the clipboard
		if(copiedComponents == null || copiedComponents.isEmpty())
		{
			return false;
		}
		
		// Only allow paste if the source and target editor share the same save context
		if(sourceEditor.getSaveContext() != targetEditor.getSaveContext())
		{
			return false;
		}
		
		// Forbid paste for non-segment components into a segment editor
		if(!copyContent.isSegmentComponents() && targetDomain.getRefTemplate() instanceof AbstractDesignSegmentTemplate)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Shifts every pasted component by the same offset so the copied group keeps its internal
	 * layout. For example, with an insert point of (200,150) and a copied top-left of (40,30), the
	 * offset is (160,120), and a component at (60,50) lands at (220,170).
	 */
	private class LocationCalculator
	{
		private int dx; 
		private int dy;

		public LocationCalculator(Point insertPoint, Point firstPoint)
		{
			this.dx = insertPoint.x - firstPoint.x;
			this.dy = insertPoint.y - firstPoint.y;
		}
		
		public Point calculateLocation(ADComponentBase component, ADComponentContainerEditPart containerEP)
		{
			// Calculate the component location relative to the origin
			Point originalLocation = ((Rectangle)component.getPropertyValue("Position And Size")).getTopLeft();
			Point newLocation = originalLocation.translate(dx, dy);
			
			// Update that location relative to the layout
			Object o = containerEP.getEditPolicy(EditPolicy.LAYOUT_ROLE);
			if(o instanceof ADContainerXYLayoutEditPolicy)
			{
				ADContainerXYLayoutEditPolicy layoutPolicy = (ADContainerXYLayoutEditPolicy)o;
				// The return value is ignored, so only an in-place change to newLocation made by
				// the policy affects the returned point.
				layoutPolicy.translateFromLayoutRelativeToAbsolute(newLocation);
			}
			
			return newLocation;
		}
	}
}
