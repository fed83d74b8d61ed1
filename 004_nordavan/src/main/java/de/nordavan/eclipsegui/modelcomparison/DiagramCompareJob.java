package de.nordavan.eclipsegui.modelcomparison;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.builder.TroubleItemBuilder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Display;

import unnamed.AbstractVertex;
import unnamed.MappingSimilarityElement;

public class DiagramCompareJob extends Job {
	
	public static final String JOB_FAMILY = "compareJob";
	private DDDiagramDomain detailedDomain;
	private Display currentDisplay;
	private EditPartViewer viewer;
	private TroubleItemBuilder builder;

	public DiagramCompareJob(String name) {
		
		super(name);
		throw new Error("Unresolved compilation problems: \n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tModelComparer cannot be resolved to a type\n\tModelComparer cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tVertexPair cannot be resolved to a type\n\tAbstractVertex cannot be resolved to a type\n");
	}

	public DiagramCompareJob( String name, DDDiagramDomain domain){
		super(name);
		throw new Error("Unresolved compilation problems: \n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tModelComparer cannot be resolved to a type\n\tModelComparer cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tVertexPair cannot be resolved to a type\n\tAbstractVertex cannot be resolved to a type\n");
	}
	
	public DiagramCompareJob(String name, DDDiagramDomain domain, Display display){
		
		super(name);
		throw new Error("Unresolved compilation problems: \n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tModelComparer cannot be resolved to a type\n\tModelComparer cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tVertexPair cannot be resolved to a type\n\tAbstractVertex cannot be resolved to a type\n");
	}

	public DiagramCompareJob(String name, DDDiagramDomain domain, Display display, EditPartViewer viewer) {
		
		super(name);
		throw new Error("Unresolved compilation problems: \n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tThe import diplom cannot be resolved\n\tModelComparer cannot be resolved to a type\n\tModelComparer cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n\tVertexPair cannot be resolved to a type\n\tAbstractVertex cannot be resolved to a type\n");
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		throw new Error("Unresolved compilation problems: \n\tModelComparer cannot be resolved to a type\n\tModelComparer cannot be resolved to a type\n\tMappingSimilarityElement cannot be resolved to a type\n");
	}
	
	void visualizeMapping( MappingSimilarityElement bestMapping ) {
		throw new Error("Unresolved compilation problems: \n\tMappingSimilarityElement cannot be resolved to a type\n\tVertexPair cannot be resolved to a type\n");
	}
	
	void assignFBCToFPI(AbstractVertex vertexA, DDComponentBase vertexB) {
		throw new Error("Unresolved compilation problem: \n\tAbstractVertex cannot be resolved to a type\n");
	}

	@Override
	public boolean belongsTo(Object family) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	@Override
	 protected void canceling() {
		throw new Error("Unresolved compilation problem: \n");
	  }

}
