package de.nordavan.eclipsegui.editor.detaileddesign.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;
import de.nordavan.eclipsegui.editor.detaileddesign.DetailedDesignEditor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDConnection;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDOutputConnector;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleshootingProvider;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.builder.ProblemItemBuilder;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.builder.TroubleItemBuilder;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.InputDatapointInstance;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Inspects all available detailed designs and reports possible problem.
 * 
 *
 */
public class InspectAllDDModelsAction extends Action {

	/**
	 * Null means run() inspects every workbench detailed design. inspectDDTemplate() clears it
	 * after each inspection, so a later run() on the same action also inspects every template.
	 */
	private DDDiagramDomain domain;
	
	private boolean checkComponents = true;
	
	private boolean checkConnections = true;
	
	private boolean checkMissingConnections = true;
	
	/**
	 * Constructor.
	 */
	public InspectAllDDModelsAction() {
		super();
	}
	
	public InspectAllDDModelsAction(boolean checkComponents, boolean checkConnections, boolean checkMissingConnections){
		super();
		this.checkComponents = checkComponents;
		this.checkConnections = checkConnections;
		this.checkMissingConnections = checkMissingConnections;
	}

	public InspectAllDDModelsAction(DDDiagramDomain domain, boolean checkComponents, boolean checkConnections, boolean checkMissingConnections) {
		this.domain = domain;
		this.checkComponents = checkComponents;
		this.checkConnections = checkConnections;
		this.checkMissingConnections = checkMissingConnections;
	}
	
	
	@Override
	public void run() {
		
		// Without a bound domain, each template is opened in its own editor, and that editor's
		// model becomes the domain for the checks.
		if (domain == null) {
			//Iterate over all workbench detailed design models
			Set<ViewDDTemplateObject> ddObjects = AutegWorkbenchModelProvider.getInstance().getWorkbenchDDTemplates();
			for (ViewDDTemplateObject dto : ddObjects) {
				inspectDDTemplate(dto.getRefDetailedDesignTemplate());
			}
		}
		else {		
			inspectDDTemplate(domain.getRefDetailTemplate());
		}
	}
	
	
	private void inspectDDTemplate(DetailedDesignTemplate ddTemplate) {
		
		// All checks below report against domain and read its components, so it must be set before
		// they run.
		if (domain == null)
			domain = (DDDiagramDomain) AutegWorkbenchModelProvider.getInstance().openDetailedDesignEditor(ddTemplate).getModel();
		
		//Remove all already found problems
		TroubleshootingProvider.getINSTANCE().removeProblemItemsOfDomain(domain);
		
		// This check runs whatever the flags say.
		missingADTemplate(ddTemplate);
		
		if (checkComponents) {
			notImplementedFunctions(ddTemplate);
			additionalFunctions(ddTemplate);
		}

		if (checkConnections) {
			unusedMandatoryConnections(ddTemplate);
			testConnections(ddTemplate);
			// checkMissingConnections is only honoured when checkConnections is also true.
			if (checkMissingConnections)
				checkMissingConnection(ddTemplate);
		}

		IWorkbenchWindow wb = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(wb == null) { domain = null; return; }
		IWorkbenchPage page = wb.getActivePage();
		if(page == null) { domain = null; return; }
		// findEditor matches by editor input. Any editor found is expected to be a
		// DetailedDesignEditor.
		IEditorPart editor = page.findEditor(domain);
		if(editor != null) {
			DetailedDesignEditor ddEditor = (DetailedDesignEditor) editor;
			ddEditor.updatePalette();
		}
		// Reset so the next template in run()'s loop opens its own editor instead of reusing this
		// domain.
		domain = null;
	}

	/**
	 * Tests all connections if they are compatible. Builds a new problem item for each incompatible connection.
	 * @param ddTemplate
	 */
	private void testConnections(DetailedDesignTemplate ddTemplate) {
		
		// A connection can be reached through more than one connector. Remembering reported ones
		// keeps it to one problem item per connection.
		ArrayList<AConnection> visitedConnections = new ArrayList<AConnection>();
		for (AbstractComponent component : domain.getAllComponents()) {
			
			for (Connector connector : component.getChildren()) {
				
				for (AConnection connection : connector.getConnections()) {
					
					if (connection instanceof DDConnection && ((DDConnection) connection).getInteroperabilityStatus() == ElementStatus.INCOMPATIBLE && !visitedConnections.contains(connection)) {
						
						DDConnection ddConnection = (DDConnection) connection;
						
						// These casts assume an incompatible DDConnection always runs from a
						// DDOutputConnector to a DDInputConnector.
						DDOutputConnector sourceConnector = (DDOutputConnector) ddConnection.getSourceConnector();
						DDInputConnector targetConnector = (DDInputConnector) ddConnection.getTargetConnector();
						
						TroubleItemBuilder builder = new ProblemItemBuilder();
						builder.createTroubleItem(
								NLS.bind(Messages.InspectAllDDModelsAction_IncompatibleConnectionText, 
										sourceConnector.getRefOutDataPointIns().getFunctionalProfileInstance().getLocalName(),
										targetConnector.getRefInputDataPointIns().getFunctionalProfileInstance().getLocalName()), 
								NLS.bind(Messages.InspectAllDDModelsAction_IncompatibleConnectionToolTip, sourceConnector.getName(),targetConnector.getName()),
								domain, null);
						
						visitedConnections.add(connection);
					}
				}
			}
		}
	}

	
	/**
	 * Checks if all mandatory connections in all components are in use. Builds a new problem item for each found connection.
	 * @param ddTemplate
	 */
	private void unusedMandatoryConnections(DetailedDesignTemplate ddTemplate) {
		for (AbstractComponent component : domain.getAllComponents()) {
			
			// Assumes every component in the domain is a DDComponentBase.
			DDComponentBase ddComponent = (DDComponentBase) component;
			for (Connector connector : ddComponent.getInputConnector()) {
				
				DDInputConnector inputCon = (DDInputConnector) connector;
				// One problem item per mandatory input connector that has no connection at all.
				if (inputCon.getRefInputDataPointIns().datapointIsMandatory() && inputCon.getConnections().size() == 0) {
					
					TroubleItemBuilder builder = new ProblemItemBuilder();
					
					builder.createTroubleItem(
							MessageFormat.format(Messages.InspectAllDDModelsAction_UnusedConnectorText, inputCon.getName(), ddComponent.getFuncProfileIns().getLocalName()),
							MessageFormat.format(Messages.InspectAllDDModelsAction_UnusedConnectorToolTip, inputCon.getName(), ddComponent, domain.getName()),
							domain, 
							ddComponent);
				}
			}
		}

	}

	/**
	 * Checks if there are more components as stated in the abstract design template. Builds a new problem item for each found component.
	 * @param ddTemplate
	 */
	private void additionalFunctions(DetailedDesignTemplate ddTemplate) {
		ArrayList<AbstractComponent> additionalComponents = new ArrayList<AbstractComponent>();
		for (AbstractComponent component : domain.getAllComponents()) {
			DDComponentBase ddComponent = (DDComponentBase) component;
			// A profile instance with no FBCombination maps to no abstract function block, so the
			// component is extra.
			if (ddComponent.getFuncProfileIns().getFBCombination() == null) {
				// This is an additional component. Add that too the problem
				// view.
				additionalComponents.add(ddComponent);
			}
		}
		
		for (AbstractComponent comp : additionalComponents) {
			TroubleItemBuilder builder = new ProblemItemBuilder();
			builder.createTroubleItem(MessageFormat.format(Messages.InspectAllDDModelsAction_AdditionalComponentText, domain.getName()),
					Messages.InspectAllDDModelsAction_AdditionalComponentToolTip, domain,
					comp);
		}
	}

	/**
	 * Checks for all function blocks defined in the abstract design, if they are implemented. Builds problem item with single problem item.
	 * @param ddTemplate
	 */
	private void notImplementedFunctions(DetailedDesignTemplate ddTemplate) {
		// Without an abstract design there is nothing to compare against. missingADTemplate() has
		// already reported that case.
		if (ddTemplate.getAbstractDesignTemplate() != null) {
			//First calculate all function blocks not yet used
			HashSet<FunctionBlockInstance> functionBlocks = new HashSet<FunctionBlockInstance>(ddTemplate.getAbstractDesignTemplate().getFunctionBlockInstances());
			if (functionBlocks != null) {
				// Every block used by any profile instance's FBCombination is removed. Whatever is
				// left is unimplemented.
				for (Map.Entry<FunctionalProfile.FPType, List<FunctionalProfileInstance>> entry : ddTemplate.getAllFunctionalProfileInstances().entrySet()) {
					//Check each functional profile instance
					for (FunctionalProfileInstance fpi : entry.getValue()) {
						if (fpi.getFBCombination() != null) {
							List<FunctionBlock> fpiFbs = fpi.getFBCombination().getFunctionBlocks();
							if (fpiFbs != null) {
								functionBlocks.removeAll(fpiFbs);
							}
						}
					}
				}
				
				// A single item covers all missing blocks. For example, 5 instances with 3 covered
				// gives one item with count 2, and the tooltip lists the remaining 2.
				if (functionBlocks.size() > 0) {
					//Failed. At leat one function block was not implemented. Build problem item
					TroubleItemBuilder builder = new ProblemItemBuilder();
					builder.createTroubleItem(
							MessageFormat.format(Messages.InspectAllDDModelsAction_MissingFunctionText, functionBlocks.size(), ddTemplate.getName()),
							functionBlocks.toString(),
							domain, null);
				}
			}
		}
	}	
	
	/**
	 * Checks if an abstract design template is reference by the detailed design template. If not a build a new problem item.
	 * @param ddTemplate
	 */
	private void missingADTemplate(DetailedDesignTemplate ddTemplate) {
		if (ddTemplate.getAbstractDesignTemplate() == null) {
			//Referenced abstract design template is missing. Create a problem item
			TroubleItemBuilder builder = new ProblemItemBuilder();
			builder.createTroubleItem(
					Messages.InspectAllDDModelsAction_NoAbstractDesignTemplateText, 
					Messages.InspectAllDDModelsAction_NoAbstractDesignTemplateToolTip,
					domain, null);
		}
	}
	
	
	/**
	 * Checks if all connections defined in the abstract design template are also implemented as bindings in the detailed design. Build a new problem item
	 * for each missing connection.
	 * @param ddTemplate
	 */
	private void checkMissingConnection(DetailedDesignTemplate ddTemplate) {
		AbstractDesignTemplateBase adTemplate = ddTemplate.getAbstractDesignTemplate();
		
		//No abstract template reference -> skip
		if (adTemplate == null)
			return;
		
		// The label lets an abstract connection be reported once and then moves on to the next
		// one.
		connectionloop: for (AbstractConnection ac : adTemplate.getAbstractConnections()) {
			
			FunctionBlock inFB = ac.getInPort().getFunctionBlock();
			FunctionBlock outFB = ac.getOutPort().getFunctionBlock();
			
			//Iterate over all functional profile instances with an assigned FBCombination
			for (List<FunctionalProfileInstance> list : ddTemplate.getAllFunctionalProfileInstances().values()) {
				
				for (FunctionalProfileInstance fpi : list){
					//Skip functional profile instances without assigned FB
					if (fpi.getFBCombination() == null)
						continue;
					
					FBCombination fbCombination = fpi.getFBCombination();
					List<FunctionBlock> fBlocks = fbCombination.getFunctionBlocks();
					if (fBlocks == null )
						continue;
					
					//Check if out fb is contained in fb combination
					if (fBlocks.contains(outFB)) {
						//If true check if there is also a binding to an functional profile instance to the in fb 
						if (!checkForConnection(outFB, inFB, fpi)) {
							//No connection fond. '->' Build a new problem item.
							String inName = inFB.getName();
							// The default names keep the tooltip readable when a block has no
							// name.
							if (inName == null)
								inName = Messages.InspectAllDDModelsAction_inNameDefault;
							
							String outName = outFB.getName();
							if (outName == null)
								outName = Messages.InspectAllDDModelsAction_outNameDefault;
							
							TroubleItemBuilder builder = new ProblemItemBuilder();
							builder.createTroubleItem(
									Messages.InspectAllDDModelsAction_MissingConnectionText, 
									MessageFormat.format(Messages.InspectAllDDModelsAction_MissingConnectionToolTip, outName, inName), 
									domain, null);
							// Stops after the first report, even if further profile instances also
							// contain outFB.
							continue connectionloop;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Helper method for checkMissingConnection. Checks if functional profile instances/function blocks are binded
	 * correctly for an particular connection.
	 * @param outFB
	 * @param inFB
	 * @param fpi
	 * @return True if an binding to the correct functional profile instance/function block was found.
	 */
	private boolean checkForConnection(FunctionBlock outFB, FunctionBlock inFB, FunctionalProfileInstance fpi) {
		// Callers pass only an fpi whose FBCombination is non-null and has a non-null block list.
		if(fpi.getFBCombination().getFunctionBlocks().contains(outFB))
		{
			// If both blocks sit in the same combination, they count as connected without any
			// binding.
			if(fpi.getFBCombination().getFunctionBlocks().contains(inFB))
				return true;
			//check binded fb
			for(Binding binding : fpi.getOutgoingBindings())
			{
				// Follows each outgoing binding to the target profile instance. A null link
				// anywhere in that chain skips the binding.
				InputDatapointInstance idi = binding.getInputDatapointInstance();
				if(idi == null)
					continue;
				FunctionalProfileInstance fpInstance = idi.getFunctionalProfileInstance();
				if(fpInstance == null)
					continue;
				FBCombination inCombination = fpInstance.getFBCombination();
				if(inCombination == null)
					continue;
				List<FunctionBlock> fBlocks = inCombination.getFunctionBlocks();
				if(fBlocks == null)
					continue;
				if(fBlocks.contains(inFB))
					return true;
			}
			// No binding reaches a profile instance that contains inFB.
			return false;
		}
		return false;
	}
	
}
