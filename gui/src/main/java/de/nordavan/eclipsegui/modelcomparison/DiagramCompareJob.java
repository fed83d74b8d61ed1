package de.nordavan.eclipsegui.modelcomparison;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleshootingMessages;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.builder.MessageItemBuilder;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.builder.ProblemItemBuilder;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.builder.TroubleItemBuilder;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;

import diplom.tud.auteg.compare.ModelComparer;
import diplom.tud.auteg.graphFramework.model.AbstractVertex;
import diplom.tud.auteg.graphFramework.model.MappingSimilarityElement;
import diplom.tud.auteg.graphFramework.model.VertexPair;

import java.util.LinkedHashSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Compares the detailed design of a diagram with the abstract design it realizes, shows the best
 * mapping in the diagram and assigns the mapped function blocks to the functional profile
 * instances. The result is reported in the troubleshooting view.
 */
public class DiagramCompareJob extends Job {
	
	/** The family of all compare jobs. */
	public static final String JOB_FAMILY = "compareJob";
	private DDDiagramDomain detailedDomain;
	private Display currentDisplay;
	private EditPartViewer viewer;
	private TroubleItemBuilder builder;

	/**
	 * @param name
	 *            the name of the job
	 */
	public DiagramCompareJob(String name) {
		
		super(name);
	}

	/**
	 * @param name
	 *            the name of the job
	 * @param domain
	 *            the domain of the detailed design diagram
	 */
	public DiagramCompareJob( String name, DDDiagramDomain domain){
		this(name);
		this.detailedDomain = domain;
	}
	
	/**
	 * @param name
	 *            the name of the job
	 * @param domain
	 *            the domain of the detailed design diagram
	 * @param display
	 *            the display whose thread changes the diagram
	 */
	public DiagramCompareJob(String name, DDDiagramDomain domain, Display display){
		
		this(name, domain);
		this.currentDisplay = display;
	}

	/**
	 * @param name
	 *            the name of the job
	 * @param domain
	 *            the domain of the detailed design diagram
	 * @param display
	 *            the display whose thread changes the diagram
	 * @param viewer
	 *            the viewer of the diagram, in which the mapped components are selected; may be
	 *            null
	 */
	public DiagramCompareJob(String name, DDDiagramDomain domain, Display display, EditPartViewer viewer) {
		
		this(name, domain, display);
		this.viewer = viewer;
	}

	/**
	 * Runs the comparison; a cancelled job discards its result.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(Messages.DiagramCompareJob_ComparingTaskName, IProgressMonitor.UNKNOWN);
		DetailedDesignTemplate detailedTemplate = detailedDomain.getRefDetailTemplate();
		MappingSimilarityElement bestMapping = null;
		String failure = null;
		if (detailedTemplate.getAbstractDesignTemplate() != null) {
			try {
				ModelComparer comparer = new ModelComparer(detailedTemplate.getAbstractDesignTemplate(), detailedTemplate);
				bestMapping = comparer.getFinalBestMapping();
			} catch (ComponentRepositoryException e) {
				Logger.error(e);
				failure = e.getMessage();
			}
		}
		if (monitor.isCanceled()) {
			monitor.done();
			return Status.CANCEL_STATUS;
		}
		final MappingSimilarityElement mapping = bestMapping;
		final String tooltip = (failure != null) ? failure : detailedDomain.getName();
		if (mapping != null) {
			Logger.info(Messages.DiagramCompareJob_FinalMappingSysOutMessage + mapping.getMapping());
			monitor.subTask(Messages.DiagramCompareJob_VisualizeTaskName);
		}
		Display display = (currentDisplay != null) ? currentDisplay : Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				if (mapping != null) {
					visualizeMapping(mapping);
					builder = new MessageItemBuilder();
					builder.createTroubleItem(TroubleshootingMessages.SUCCESSFULLY_COMPARED, tooltip, detailedDomain, null);
				} else {
					builder = new ProblemItemBuilder();
					builder.createTroubleItem(TroubleshootingMessages.ERROR_COMPARED, tooltip, detailedDomain, null);
				}
			}
		});
		monitor.done();
		return Status.OK_STATUS;
	}
	
	/**
	 * Assigns the function blocks of each mapped abstract vertex to the component of its profile
	 * instance and selects these components in the viewer. Runs in the display thread.
	 */
	void visualizeMapping( MappingSimilarityElement bestMapping ) {
		if (viewer != null) {
			viewer.deselectAll();
		}
		for (VertexPair pair : bestMapping.getMapping()) {
			for (AbstractComponent component : detailedDomain.getAllComponents()) {
				if (component instanceof DDComponentBase
						&& ((DDComponentBase) component).getFuncProfileIns() == pair.getDetailedVertex().getData()) {
					assignFBCToFPI(pair.getAbstractVertex(), (DDComponentBase) component);
					EditPart editPart = (viewer != null) ? (EditPart) viewer.getEditPartRegistry().get(component) : null;
					if (editPart != null) {
						viewer.appendSelection(editPart);
					}
				}
			}
		}
	}
	
	/**
	 * Gives the profile instance of the component the function blocks of the abstract vertex as an
	 * assigned combination. A combination assigned definitely beforehand stays as it is.
	 */
	void assignFBCToFPI(AbstractVertex vertexA, DDComponentBase vertexB) {
		FunctionalProfileInstance profile = vertexB.getFuncProfileIns();
		if (profile.getFBCombination() != null
				&& profile.getFBCombination().getFPMappingState() == FBCombination.FPMappingState.FP_Definite_Assignment) {
			return;
		}
		profile.setFBCombination(new FBCombination(new LinkedHashSet<FunctionBlock>(vertexA.getData().getFunctionBlockList())));
		vertexB.setPropertyValue(DDComponentBase.FP_STATUS_PROPERTY, FBCombination.FPMappingState.FP_Assigned);
	}

	/**
	 * @return true for {@link #JOB_FAMILY}
	 */
	@Override
	public boolean belongsTo(Object family) {
		return JOB_FAMILY.equals(family);
	}
	
	/**
	 * The comparison does not stop in the middle; the job discards its result once it ends.
	 */
	@Override
	 protected void canceling() {
		Logger.info("Comparison of " + detailedDomain.getName() + " cancelled; its result is discarded.");
	  }

}
