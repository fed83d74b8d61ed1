package de.nordavan.eclipsegui.optimization;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.location.Project;

import java.util.List;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

/**
 * One optimization run: project, templates, shell and worker thread. Orders are identified by the
 * UUID in their parameters.
 */
public class OptimizationOrder {
	
	/**
	 * This constructor creates an instance of the OptimizationOrder class.
	 * @param project
	 * @param selection
	 * @param shell
	 */
	public OptimizationOrder(Project project,
			List<AbstractDesignTemplateBase> selection, Shell shell) {
		this.project = project;
		this.selection = selection;
		this.shell = shell;
		// Parameters start with the current time in milliseconds and state OK.
		setOptimizationOrderParameters(new OptimizationOrderParameters(System.currentTimeMillis(),OptimizationState.OK, null));
		
	}
	
	protected Project project = null;
	protected List<AbstractDesignTemplateBase> selection = null;
	protected boolean referenced = false;
	protected Shell shell = null;
	protected Thread thread = null;

	/**
	 * This method returns the thread of the optimization order class. 
	 * @return
	 */
	public Thread getThread() {
		return thread;
	}

	/**
	 * This represented project of the optimization for the abstract designs in the selection list
	 */
	public Project getProject() {
		return project;
	}
	
	/**
	 * This selection represents all abstract designs to be optimized.
	 * @return
	 */
	public List<AbstractDesignTemplateBase> getSelection() {
		return selection;
	}
	/**
	 *  Returns the shell this order was created with.
	 * @return
	 */
	public Shell getShell() {
		return shell;
	}

	protected OptimizationOrderParameters optimizationOrderSetting = null;
	
	/**
	 * Tries to start the optimization thread. If it fails, the order is marked as not started and written again.
	 */
	OptimizationState startOptimization(){
		// The referenced flag chooses the thread class, so setReferenced must be called first. If
		// construction or start throws, the order is marked ERROR_NOT_STARTED and written again.
		try{
			if(referenced){
				thread = new OptimizationReferencedThread(project, selection, this);
			}
			else{
				thread = new OptimizationThread(project, selection, this);
			}		

			thread.start();
			return OptimizationState.STARTED;
		}
		catch(Exception e){
			optimizationOrderSetting.setOptimizationstate(OptimizationState.ERROR_NOT_STARTED);
			OptimizationHandler.writeOrder(optimizationOrderSetting);
			return OptimizationState.ERROR_NOT_STARTED;
		}
	}
	
	/**
	 * returns the settings for this order
	 * @return
	 */
	public OptimizationOrderParameters getOptimizationOrderParameters() {
		return optimizationOrderSetting;
	}

	/**
	 * Sets the settings for this order
	 * @param optimizationOrderParameters
	 */
	public void setOptimizationOrderParameters(OptimizationOrderParameters optimizationOrderParameters) {
		this.optimizationOrderSetting = optimizationOrderParameters;
	}
	
	/**
	 * Two orders are equal by comparing their UUIDs
	 */
	@Override
	public boolean equals(Object o)
	{		
		// Equality compares parameter UUIDs, so both orders need parameters with a UUID. List
		// removal in the handler relies on this.
		if (o == this) return true;
		
		if (o instanceof OptimizationOrder){
			UUID remoteUUID = ((OptimizationOrder)o).getOptimizationOrderParameters().getUuid();
			UUID localUUID = this.getOptimizationOrderParameters().getUuid();
			return localUUID.equals(remoteUUID);
		}else
		{	
			return false;
		}		
	}

	/**
	 * This method set the referenced value of abstract designs.
	 * @param b
	 */
	public void setReferenced(boolean b) {
		this.referenced = b;
		
	}


}
