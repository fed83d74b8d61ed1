/*
 * Converts design templates into graph models built from vertices and dataport bindings. For the
 * abstract design, every function block instance and reference becomes a vertex wrapping a
 * function block group, and each connection becomes a binding between the vertices whose first
 * function block is its out- and in-port block. For the detailed design, profile instances of
 * every type and profile references become vertices, and every binding on an output datapoint
 * becomes an edge. Both methods print each binding and summary counts to standard output and build
 * a fresh model on every call.
 */
package diplom.tud.auteg.compare.helper;

import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.OutputDatapointInstance;

import diplom.tud.auteg.graphFramework.model.AbstractModel;
import diplom.tud.auteg.graphFramework.model.AbstractVertex;
import diplom.tud.auteg.graphFramework.model.DataportBinding;
import diplom.tud.auteg.graphFramework.model.DetailedModel;
import diplom.tud.auteg.graphFramework.model.DetailedVertex;
import diplom.tud.auteg.graphFramework.model.FunctionBlockGroup;

import java.util.List;
import java.util.Map;

/**
 * This class provides conversion to 
 * AbstractModel and DetailedModel.
 *
 */
public class ModelConverter {

	/**
	 * Shared single instance; the class keeps no other state, so calls do not affect each other.
	 */
	private static final ModelConverter INSTANCE = new ModelConverter();
	
	public static ModelConverter getInstance() {
		return INSTANCE;
	}
	/**
	 * Converts an abstraction design to an AbstractModel.
	 * @param abstractTemplate The abstraction, which has to be converted.
	 * @return The converted abstract model.
	 */
	public AbstractModel convertToAbstractModel(AbstractDesignTemplate abstractTemplate) {
		AbstractModel model = new AbstractModel();

		// Vertices are created before any connection is read, because the connection loop below
		// can only match blocks to vertices already in the model.
		for(FunctionBlockInstance funcBlockIns : abstractTemplate.getFunctionBlockInstances()) {
			AbstractVertex abstractVertex = 
				new AbstractVertex(new FunctionBlockGroup(funcBlockIns));
			model.addAbstractVertex(abstractVertex);
		}
		for(FunctionBlockReference fblock : abstractTemplate.getFunctionBlockReferences()) {
			AbstractVertex abstractVertex = 
			new AbstractVertex(new FunctionBlockGroup(fblock));
			model.addAbstractVertex(abstractVertex);
		}

		for(AbstractConnection aConnection : abstractTemplate.getAbstractConnections()) {
			AbstractVertex sourceVertex = null, targetVertex = null;
			// The port's block is compared by reference (==), not equals, against each vertex's
			// first function block.
			FunctionBlock fbSource = aConnection.getOutPort().getFunctionBlock();
			FunctionBlock fbTarget = aConnection.getInPort().getFunctionBlock();
			// Linear scan per connection, so the cost is connections times vertices; if several
			// vertices share the same first block, the one seen last in set order is used.
			for(AbstractVertex aVertex : model.getVertices()) {
				if(fbSource == aVertex.getData().getFirstFunctionBlock())
					sourceVertex = aVertex;
				if(fbTarget == aVertex.getData().getFirstFunctionBlock())
					targetVertex = aVertex;
			}
			// A connection whose source or target block matches no vertex is dropped, so the
			// binding count printed below can be lower than the connection count.
			if(sourceVertex == null || targetVertex == null)
				continue;
			System.out.println("Binding: " + sourceVertex + " --> " + targetVertex);
			DataportBinding binding = 
				new DataportBinding(sourceVertex, targetVertex);
			model.addDataportBinding(binding);
		}

		System.out.println("Number of AbstractVertices: " + model.getVertices().size());
		System.out.println("Number of Bindings: " + abstractTemplate.getAbstractConnections().size());
		System.out.println("Number of AbstractBindings: " + model.getEdges().size() + "\n");

		return model;
	}
	/**
	 * Converts an detailed design to an DetailedModel.
	 * @param detailedTemplate The detailed design, which has to be converted.
	 * @return The converted detailed model.
	 */
	public DetailedModel convertToDetailedModel(DetailedDesignTemplate detailedTemplate) {
		DetailedModel model = new DetailedModel();

		Map<FunctionalProfile.FPType, List<FunctionalProfileInstance>> allFuncProfiles = 
			detailedTemplate.getAllFunctionalProfileInstances();

		// Each list of instances is read per profile type, so every instance of every type becomes
		// its own vertex.
		for(FunctionalProfile.FPType fpType : allFuncProfiles.keySet()) {
			for(FunctionalProfileInstance funcProfileIns 
					: allFuncProfiles.get(fpType)) {
				DetailedVertex dVertex = new DetailedVertex(funcProfileIns);			
				model.addDetailedVertex(dVertex);
			}
		}

		for(FunctionalProfileInstanceReference fpi 
				: detailedTemplate.getFunctionalProfileInstanceReferences()) {
			DetailedVertex dVertex = new DetailedVertex(fpi);
			model.addDetailedVertex(dVertex);
		}

		// Covers vertices from both instances and references, reading the outgoing bindings from
		// the profile instance each vertex wraps.
		for(DetailedVertex dVertex : model.getVertices()) {
			FunctionalProfileInstance fpi1 = dVertex.getData();
			for(OutputDatapointInstance odi : fpi1.getOutputDatapointInstanceList()) {
				for(Binding b : odi.getBindings()) {
					FunctionalProfileInstance fpi2 = 
						b.getInputDatapointInstance().getFunctionalProfileInstance();
					// One edge is added per datapoint binding, with the target found by the
					// profile instance that owns the bound input datapoint.
					DataportBinding dB = 
						new DataportBinding(dVertex, model.getVertexOfProfile(fpi2));
					System.out.println("Binding: " + dB.toString());
					model.addDataportBinding(dB);
				}			
			}
		}

		System.out.println("Number of DetailedVertices: " + model.getVertices().size());
		// Prints the template's own binding count next to the model's edge count so the two can be
		// compared.
		System.out.println("Number of ModelBindings: " + detailedTemplate.getNrOfBindings());
		System.out.println("Number of DetailedBindings: " + model.getEdges().size() + "\n");		
		return model;
	}
}
