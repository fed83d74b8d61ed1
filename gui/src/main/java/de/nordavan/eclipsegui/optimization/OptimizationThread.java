/*
 * Runs one optimization order on its own thread against the generation service reached through
 * ClientSerializer. It starts a run for the selected templates, lists the resulting design
 * instances, and then, for each instance, sets up components, runs device selection and fetches
 * its individuals. The parameters object taken from the OptimizationOrder is shared with a nested
 * poller thread, which writes setup and selection percentages into it every two seconds while a
 * blocking service call runs. Every state change is followed by OptimizationHandler.writeOrder.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesign.display.gui.ClientSerializer;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.detaileddesigngenerator.Percentages;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.pmw.tinylog.Logger;

public class OptimizationThread extends Thread{
	protected Project project = null;
	protected List<AbstractDesignTemplateBase> selection = null;
	protected OptimizationOrder order = null;
	
	protected OptimizationOrderParameters settings = null;
	
	public OptimizationThread(Project project, List<AbstractDesignTemplateBase> selection, OptimizationOrder order) {
		super("");
		this.project = project;
		this.selection = selection;
		this.order = order;
		// The order must already carry its parameters; this thread and its pollers all work on
		// that one object.
		this.settings = order.getOptimizationOrderParameters();
	}
	
	public void run() {
		//INIT
		settings.setOptimizationstate(OptimizationState.INITIALIZING);
		OptimizationHandler.writeOrder(settings);
		
		List<String> abstractDesignTemplateNames = new ArrayList<String>();
		for(AbstractDesignTemplateBase aDT : selection){
			abstractDesignTemplateNames.add(aDT.getName());
		}
		UUID uuid = null;
		try {
			// A failure here ends the run with ERROR_NOT_INITIALIZED and no UUID stored.
			uuid = ClientSerializer.getInstance().initiateDetailedDesignGeneration(this.project, abstractDesignTemplateNames);
			settings.setUuid(uuid);
		} catch (Exception e) {
			WebServiceExceptionHandler.handleException(e);
			settings.setOptimizationstate(OptimizationState.ERROR_NOT_INITIALIZED);
			OptimizationHandler.writeOrder(settings);
			return;
		}
		
		//PREPARE
		settings.setOptimizationstate(OptimizationState.PREPARING);
		OptimizationHandler.writeOrder(settings);
		List<String> abstractDesignNames = null;
		try {
			abstractDesignNames  = ClientSerializer.getInstance().getAbstractDesignTemplateInstances(uuid);
			// Sorts the returned list in place so identifier numbers follow name order: names [b,
			// a] give a the number "1" and b the number "2".
			Collections.sort(abstractDesignNames);
			AbstractDesignContainer abstractDesignIdentifiers = new AbstractDesignContainer();
			for(int i = 0; i < abstractDesignNames.size(); i++){
				AbstractDesignIdentifier abstractDesignIdentifier = new AbstractDesignIdentifier(Integer.toString(i+1),
						abstractDesignNames.get(i));
				abstractDesignIdentifier.setParent(settings);
				abstractDesignIdentifiers.add(abstractDesignIdentifier);
			}
			settings.setAbstractDesigns(abstractDesignIdentifiers);
			OptimizationHandler.writeOrder(settings);
		} catch (Exception e) {
			if(!WebServiceExceptionHandler.handleException(e)){
				e.printStackTrace();
			}
			settings.setOptimizationstate(OptimizationState.ERROR_NO_ABSTRACTDESIGNS);
			OptimizationHandler.writeOrder(settings);
			return;
		}
		
		UpdateProcentageThread updateThread = null;
		
		settings.setOptimizationstate(OptimizationState.DEVICESELECTION);
		OptimizationHandler.writeOrder(settings);
		for(String currentADTName : abstractDesignNames){
			try {
				
				//Setup
				AbstractDesignIdentifier abstractDesignIdentifier = settings.getAbstractDesignByName(currentADTName);
				abstractDesignIdentifier.setState(OptimizationState.SETUP);
				OptimizationHandler.writeOrder(settings);
				
				// The poller is started before setupComponents so that setup progress is polled
				// while that call blocks; after the call returns, setup is set to 100.
				updateThread = new UpdateProcentageThread();
				ClientSerializer.getInstance().setupComponents(uuid, currentADTName);
				abstractDesignIdentifier.setSetupPercentage(100);
				OptimizationHandler.writeOrder(settings);
				abstractDesignIdentifier.setState(OptimizationState.DEVICESELECTION);
				OptimizationHandler.writeOrder(settings);
				
				
				
				de.nordavan.detaileddesigngenerator.OptimizationState state = ClientSerializer.getInstance().startDetailedDesignGeneration(uuid, currentADTName);
				// An ERROR result ends the loop, and later names stay in their initial state,
				// while the order itself still ends DONE below.
				if (state.equals(de.nordavan.detaileddesigngenerator.OptimizationState.ERROR)) {
					abstractDesignIdentifier.setState(OptimizationState.ERROR_IN_OPTIMIZATION);
					OptimizationHandler.writeOrder(settings);
					updateThread.terminate();
					break;
				}
				updateThread.terminate();
				abstractDesignIdentifier.setState(OptimizationState.DONE);
				OptimizationHandler.writeOrder(settings);
				IndividualsValues individuals = ClientSerializer.getInstance()
						.getIndividualsValues(uuid, currentADTName);
				// Numbering restarts at 1 for each design; for example, three individuals get IDs
				// 1, 2 and 3 in the order the service returns them.
				int counter = 1;
				for(IndividualValues ivs : individuals.getIndividualValues()) {
					ivs.setParent(abstractDesignIdentifier);
					ivs.setInternalID(counter++);
				}
				abstractDesignIdentifier.setResultIndividualValues(individuals);
				OptimizationHandler.writeOrder(settings);

				
			} catch (Exception e) {
				// stop the progress polling so it does not outlive a failed step
				if(updateThread != null){
					updateThread.terminate();
				}
				WebServiceExceptionHandler.handleException(e);
				Logger.error(e);
			}
		}
		// This is set even after an early or partly failed loop; the per-design states carry the
		// failures.
		settings.setOptimizationstate(OptimizationState.DONE);
		OptimizationHandler.writeOrder(settings);
	}
	
	protected class UpdateProcentageThread extends Thread {
		
		/**
		 * Starts itself on construction; field initializers run before the constructor body, so
		 * running is already true when run begins.
		 */
		public UpdateProcentageThread() {
			this.start();
		}
		
		/**
		 * Volatile so that terminate, called from the worker thread, is seen by this poller
		 * thread.
		 */
		private volatile boolean running = true;
		
		@Override
		public void run() {
			Percentages percentages;
			while(running) {
				try {
					// The first poll comes two seconds after start.
					Thread.sleep(2000L);
					percentages = ClientSerializer.getInstance().getProcessPercentages(settings.getUuid());
					for(String adName: percentages.getAbstractDesignNames()) {
						AbstractDesignIdentifier abstractDesignIdentifier = settings.getAbstractDesignByName(adName);
						// Names the order does not hold are skipped.
						if(abstractDesignIdentifier != null){
							abstractDesignIdentifier.setSetupPercentage(percentages.getSetupComponentsPercentage(adName));
							abstractDesignIdentifier.setSelectionPercentage(percentages.getDeviceSelectionPercentage(adName));
						}
					}
					OptimizationHandler.writeOrder(settings);
				} catch(DetailedDesignGenerationException e) {
					if (!WebServiceExceptionHandler.handleException(e)) {
						e.printStackTrace();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Only clears the flag, which is checked before each sleep, so one more poll and write can
		 * follow up to about two seconds later.
		 */
		public void terminate() {
			this.running = false;
		}
		
	}

}
