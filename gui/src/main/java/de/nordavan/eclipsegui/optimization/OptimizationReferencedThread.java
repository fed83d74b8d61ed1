/*
 * Runs an optimization order on a worker thread in three passes against the generation service
 * reached through ClientSerializer. The first pass sets up components and runs device selection
 * for each design instance, leaving successful ones in POSTPROCESSING and recording their names.
 * The second pass marks those DONE and numbers each design's individuals. The last pass fetches
 * the design combinations for the whole run, attaches them to the order and empties the per-design
 * list. The order's own state moves through INITIALIZING, PREPARING, DEVICESELECTION and DONE, and
 * each change is followed by OptimizationHandler.writeOrder.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesign.display.gui.ClientSerializer;
import de.nordavan.detaileddesigngenerator.DesignCombinations;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.pmw.tinylog.Logger;

public class OptimizationReferencedThread extends OptimizationThread {

	public OptimizationReferencedThread(Project project, List<AbstractDesignTemplateBase> selection, OptimizationOrder order) {
		super(project, selection, order);
	}
	
	@Override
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
			// The returned UUID identifies this run in every later service call and is what the
			// progress poller reads from settings.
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
		List<String> abstractDesignNames = new ArrayList<String>();
		try {
			// Names are used in the order the service returns them, not sorted, so identifier
			// numbers follow that order: for names [b, a], b gets "1" and a gets "2".
			abstractDesignNames  = ClientSerializer.getInstance().getAbstractDesignTemplateInstances(uuid);
			AbstractDesignContainer abstractDesignIdentifiers = new AbstractDesignContainer();
			for(int i = 0; i < abstractDesignNames.size(); i++){
				AbstractDesignIdentifier abstractDesignIdentifier = new AbstractDesignIdentifier(Integer.toString(i+1),
						abstractDesignNames.get(i));
				abstractDesignIdentifier.setParent(settings);
				abstractDesignIdentifiers.add(abstractDesignIdentifier);
			}
			// The whole container reference is replaced, so identifiers held before this point are
			// no longer reached through settings.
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
		List<String> processedNames = new ArrayList<String>();
		settings.setOptimizationstate(OptimizationState.DEVICESELECTION);
		OptimizationHandler.writeOrder(settings);
		for(String currentADTName : abstractDesignNames){
			try {
				AbstractDesignIdentifier abstractDesignIdentifier = settings.getAbstractDesignByName(currentADTName);
				abstractDesignIdentifier.setState(OptimizationState.SETUP);
				OptimizationHandler.writeOrder(settings);
				
				// The poller starts itself on construction and reports percentages every two
				// seconds while setupComponents and startDetailedDesignGeneration block.
				updateThread = new UpdateProcentageThread();
				ClientSerializer.getInstance().setupComponents(uuid, currentADTName);
				abstractDesignIdentifier.setSetupPercentage(100);
				OptimizationHandler.writeOrder(settings);
				abstractDesignIdentifier.setState(OptimizationState.DEVICESELECTION);
				OptimizationHandler.writeOrder(settings);
				
				
				
				de.nordavan.detaileddesigngenerator.OptimizationState state = ClientSerializer.getInstance().startDetailedDesignGeneration(uuid, currentADTName);
				// An ERROR result ends the first pass, so later names keep their initial state and
				// are absent from processedNames.
				if (state.equals(de.nordavan.detaileddesigngenerator.OptimizationState.ERROR)) {
					abstractDesignIdentifier.setState(OptimizationState.ERROR_IN_OPTIMIZATION);
					OptimizationHandler.writeOrder(settings);
					updateThread.terminate();
					break;
				}
				else{
					updateThread.terminate();
				}
				abstractDesignIdentifier.setState(OptimizationState.POSTPROCESSING);
				// Only names recorded here are marked DONE in the second pass.
				processedNames.add(currentADTName);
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
		// Second pass: each name that reached post-processing is marked DONE and its individuals
		// are numbered per design. A failure is logged and the next name follows.
		for(String currentADTName : abstractDesignNames) {
			try {
				AbstractDesignIdentifier abstractDesignIdentifier = settings.getAbstractDesignByName(currentADTName);
				if (processedNames.contains(currentADTName)) {
					abstractDesignIdentifier.setState(OptimizationState.DONE);
				}
				// Individuals are fetched for every name, processed or not; a failing call is
				// caught below and the loop moves on to the next name.
				IndividualsValues individuals = ClientSerializer.getInstance()
						.getIndividualsValues(uuid, currentADTName);
				int counter = 1;
				for (IndividualValues ivs : individuals.getIndividualValues()) {
					ivs.setParent(abstractDesignIdentifier);
					// Numbering restarts at 1 for each design, so internal IDs are unique only
					// within one design.
					ivs.setInternalID(counter++);
				}
				OptimizationHandler.writeOrder(settings);
			} catch (Exception e) {
				WebServiceExceptionHandler.handleException(e);
				Logger.error(e);
			}
		}
		try {
			DesignCombinations designCombinations = ClientSerializer.getInstance()
					.getDesignCombinations(uuid);
			int counter = 0;
			for(IndividualsValues ivs: designCombinations.getIndividualsValues()){
				ivs.setParent(designCombinations);
				// Pre-incrementing from 0 gives the first combination the id 1, matching the
				// 1-based numbering used above.
				ivs.setId(++counter);
			}
			settings.setDesignCombinations(designCombinations);
			// After this, getAbstractDesignByName returns null for every name.
			settings.getAbstractDesigns().clear();
			settings.setOptimizationstate(OptimizationState.DONE);
			OptimizationHandler.writeOrder(settings);
			designCombinations.setParent(settings);
			OptimizationHandler.writeOrder(settings);
		} catch (DetailedDesignGenerationException e) {
			WebServiceExceptionHandler.handleException(e);
			Logger.error(e);
		}
		
		// This is reached after any outcome of the passes above, including an early end of the
		// first pass, so the order's state ends DONE even when a design shows
		// ERROR_IN_OPTIMIZATION.
		settings.setOptimizationstate(OptimizationState.DONE);
		OptimizationHandler.writeOrder(settings);
	}

}
