package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * The Operation {@link DeleteTemplateFromListViewerOperation} is used to delete all
 * template objects which are selected in a {@link StructuredViewer}. Because
 * of this, the objects will be removed from the intern data model and from the
 * viewer.
 * 
 */
public class DeleteTemplateFromListViewerOperation extends AbstractOperation {
	
	/**
	 * The label of this {@link DeleteTemplateFromListViewerOperation}.
	 */
	private static final String OPERATION_LABEL = Messages.DeleteTemplateFromListViewerOperation_OPERATION_LABEL;
	
	/**
	 * The {@link StructuredViewer} which contains the delete-able objects.
	 */
	private StructuredViewer viewer;
	
	/**
	 * The parent shell of the {@link MessageDialog} that is used by this operation to ask the questions.  
	 */
	private Shell parentShell;
	
	/**
     * The {@link AutegWorkbenchModelProvider} which is used to remove and
     * re-add the template objects.
     */
    private AutegWorkbenchModelProvider modelProvider;
	
	/**
	 * The title of the {@link MessageDialog} that is used by this operation to confirm the deletion of the objects.
	 */
	private static final String CONFIRM_DIALOG_TITLE = Messages.DeleteTemplateFromListViewerOperation_CONFIRM_DIALOG_TITLE;
	
	/**
	 * The text of the {@link MessageDialog} that is used by this operation to confirm the deletion of the objects.
	 */
	private final static String CONFIRM_DIALOG_TEXT = Messages.DeleteTemplateFromListViewerOperation_CONFIRM_DIALOG_TEXT;
	
	/**
     * The deleted {@link ViewTemplateObject}s.
     */
    private final List<ViewTemplateObject> deletedTemplates;
	
	/**
     * The {@link ViewTemplateInstanceObject}s which were assigned to the deleted
     * {@link ViewTemplateObject}s.
     */
    private Set<ViewTemplateInstanceObject> deletedTemplateInstances;
    
    /**
     * The segment template instance objects, which were assigned to deleted view template object.
     */
    private Set<ViewADSegmentTemplateInstanceObject> deletedSegmentInstances;
	
    /**
     * Creates a new instance of the Operation {@link DeleteTemplateFromListViewerOperation}.
     * In the Constructor, the references to the {@link StructuredViewer} and the parent Shell is 
     * set. Additionally, the {@link AutegWorkbenchModelProvider} is obtained. 
     * @param viewer The {@link StructuredViewer} which contains the objects 
     * that should be deleted.
     * @param parentShell The parent shell of the {@link MessageDialog} that is
     * used by this operation to confirm the deletion of the objects.
     */
    public DeleteTemplateFromListViewerOperation(final StructuredViewer viewer, 
    		final Shell parentShell) {
        super(OPERATION_LABEL);
        this.viewer = viewer;
        this.parentShell = parentShell;
        
        // These collections belong to the operation. Execute fills them, and undo and redo reuse
        // them.
        deletedTemplates = new ArrayList<ViewTemplateObject>();
        deletedTemplateInstances = new HashSet<ViewTemplateInstanceObject>();
        deletedSegmentInstances = new HashSet<ViewADSegmentTemplateInstanceObject>();
        
        modelProvider = AutegWorkbenchModelProvider.getInstance();
    }
    
    @Override
    public IStatus execute(final IProgressMonitor monitor, 
    		final IAdaptable info) throws ExecutionException {
        final Iterator<Object> selectionIter;
        final IStructuredSelection selection;
               
        /* Get all selected objects. */
        selection = (IStructuredSelection) viewer.getSelection();
        selectionIter = selection.iterator();
        
        while (selectionIter.hasNext()) {
        	final Object nextObject = selectionIter.next();
        	// Selected objects that are not template objects are skipped, and they are not counted
        	// in the confirmation text.
        	if (nextObject instanceof ViewTemplateObject) {
        		deletedTemplates.add((ViewTemplateObject) nextObject);
        	}
        }
        
        // With an empty template selection, no dialog opens and CANCEL_STATUS is returned.
        if (deletedTemplates.size() > 0) {
        	/* If at least one template object is selected, open a dialog to confirm the deletion. */
        	boolean returnValue = MessageDialog.openQuestion(parentShell, CONFIRM_DIALOG_TITLE, 
        			MessageFormat.format(CONFIRM_DIALOG_TEXT, deletedTemplates.size()));
        	
        	if (returnValue) {
        		/* If the user confirm the deletion of all selected objects, the objects will be removed from the data model. */
        		for (ViewTemplateObject templateObject : deletedTemplates) {
        			// Each template's instances are copied into the operation's own set before the
        			// template is removed, so that undo can assign them to their locations again.
        			Set<ViewTemplateInstanceObject> tempInsSet = templateObject.getWorkbenchTemplateInstanceObjects();
        			for (ViewTemplateInstanceObject ins : tempInsSet) {
        				deletedTemplateInstances.add(ins);
        			}
        			
        			if (templateObject instanceof ViewADTemplateObject) {
        				ViewADTemplateObject adTemplateObject = (ViewADTemplateObject) templateObject;
        				
        				modelProvider.removeWorkbenchTemplateObject(adTemplateObject, true);
        			} else if (templateObject instanceof ViewADSegmentTemplateObject) {
						/* ViewADSegmentTemplateObject: remember the segment instances to recreate them on undo. */
						Set<ViewADSegmentTemplateInstanceObject> segInsSet = ((ViewADSegmentTemplateObject) templateObject)
								
								.getSegmentTemplateInstances();
						// Segment instances are recorded before removal so that undo can assign
						// them to their room templates again.
						for (ViewADSegmentTemplateInstanceObject ins : segInsSet) {
							deletedSegmentInstances.add(ins);
						}
						
        				modelProvider.removeWorkbenchTemplateObject((ViewADSegmentTemplateObject) templateObject, true);
					}
        			else if (templateObject instanceof ViewDDTemplateObject) {
        				modelProvider.removeWorkbenchTemplateObject((ViewDDTemplateObject) templateObject, true);
        			}
        			else {
        				// An unrecognised template subtype stops the loop here. Templates earlier
        				// in the list stay removed.
        				return Status.CANCEL_STATUS;
        			}
        		}
        		
        		// The selection is cleared so that the viewer holds no selection of removed
        		// objects.
        		viewer.setSelection(StructuredSelection.EMPTY);
        		return Status.OK_STATUS;
        	}
        }
        
        return Status.CANCEL_STATUS;
    }
    
    @Override
    public IStatus redo(final IProgressMonitor monitor, 
    		final IAdaptable info) throws ExecutionException {
    	// Redo removes the same view objects again. The instance sets are not collected here, so
    	// they keep the objects created by the last undo.
    	for (ViewTemplateObject templateObject : deletedTemplates) {
			if (templateObject instanceof ViewADTemplateObject) {
				ViewADTemplateObject adTemplateObject = (ViewADTemplateObject) templateObject;
				
				modelProvider.removeWorkbenchTemplateObject(adTemplateObject, true);
			} else if (templateObject instanceof ViewADSegmentTemplateObject) {
				modelProvider.removeWorkbenchTemplateObject((ViewADSegmentTemplateObject) templateObject, true);
			}
			else if (templateObject instanceof ViewDDTemplateObject) {
				modelProvider.removeWorkbenchTemplateObject((ViewDDTemplateObject) templateObject, true);
			}
			else {
				return Status.CANCEL_STATUS;
			}
    	}
    	
    	return Status.OK_STATUS;
    }
    
    @Override
    public IStatus undo(final IProgressMonitor monitor, 
    		final IAdaptable info) throws ExecutionException {
    	for (ViewTemplateObject templateObject : deletedTemplates) {
			// Execute took each template out of the project as well, so undo puts it back there.
			if (templateObject instanceof ViewADTemplateObject) {
				modelProvider.getLoadedProject().addAvailableAbstractDesignTemplate(
						((ViewADTemplateObject) templateObject).getRefAbstractDesignTemplateBase());
				modelProvider.addWorkbenchTemplateObject((ViewADTemplateObject) templateObject);
			} else if (templateObject instanceof ViewADSegmentTemplateObject) {
				// The segment template is re-added before its instances are assigned again.
				modelProvider.getLoadedProject().addAvailableAbstractDesignTemplate(
						((ViewADSegmentTemplateObject) templateObject).getRefAbstractDesignTemplateBase());
				modelProvider.addWorkbenchTemplateObject((ViewADSegmentTemplateObject) templateObject);
				
				/* Recreate segment instances. */
				Set<ViewADSegmentTemplateInstanceObject> newSegments = new HashSet<ViewADSegmentTemplateInstanceObject>();
				for (ViewADSegmentTemplateInstanceObject ins : deletedSegmentInstances) {
					// Instances of the other deleted segment templates wait for their own template.
					if (ins.getSegmentTemplateObject() != templateObject) {
						newSegments.add(ins);
						continue;
					}
					ViewADSegmentTemplateInstanceObject i = modelProvider.assignSegmentTemplateToRoomTemplate(
							ins.getSegmentTemplateObject(), ins.getInstanceRoomTemplate());
					newSegments.add(i);
				}
				// The set is replaced by the newly assigned objects, so a later redo and undo pair
				// works from the current instances.
				deletedSegmentInstances = newSegments;
			}
			else if (templateObject instanceof ViewDDTemplateObject) {
				modelProvider.getLoadedProject().addAvailableDetailedDesignTemplate(
						((ViewDDTemplateObject) templateObject).getRefDetailedDesignTemplate());
				modelProvider.addWorkbenchTemplateObject((ViewDDTemplateObject) templateObject);
			}
			else {
				return Status.CANCEL_STATUS;
			}
			
			// The template's instances are assigned again after it has been re-added to the model;
			// those of the other deleted templates wait for their own template.
			Set<ViewTemplateInstanceObject> newInstances = new HashSet<ViewTemplateInstanceObject>();
			for (ViewTemplateInstanceObject ins : deletedTemplateInstances) {
				if (ins.getTemplateObject() != templateObject) {
					newInstances.add(ins);
					continue;
				}
				ViewTemplateInstanceObject i = modelProvider.assignTemplateToLocation(ins.getTemplateObject(), 
						ins.getInstanceLocation());
				newInstances.add(i);
			}
			// The set is replaced by the returned objects, so the next undo reassigns from these
			// rather than from stale ones.
			deletedTemplateInstances = newInstances;
    	}
        return Status.OK_STATUS;
    }
}
