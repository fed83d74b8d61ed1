package de.nordavan.eclipsegui.optimization;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.location.Project;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * An order that always starts an OptimizationReferencedThread, whatever the referenced flag says.
 */
public class OpimizationOrderReferenced extends OptimizationOrder {

 	/**
 	 * This constructor creates an instance of the OpimizationOrderReferenced class.
 	 * @param project
 	 * @param selection
 	 * @param shell
 	 */
	public OpimizationOrderReferenced(Project project,
			List<AbstractDesignTemplateBase> selection, Shell shell) {
		super(project, selection, shell);
	}
	
	/**
	 * This method start the optimization thread for referenced design templates.
	 */
	@Override
	OptimizationState startOptimization(){
		try{
			thread = new OptimizationReferencedThread(project, selection, this);	
			thread.start();
			return OptimizationState.STARTED;
		}
		catch(Exception e){
			optimizationOrderSetting.setOptimizationstate(OptimizationState.ERROR_NOT_STARTED);
			OptimizationHandler.writeOrder(optimizationOrderSetting);
			return OptimizationState.ERROR_NOT_STARTED;
		}	
	}

}
