/*
 * Maps each vertex of a detailed model onto a vertex of an abstract model and keeps the
 * best-scoring complete mapping. Construction runs the whole comparison at once. startComparison
 * first filters candidate pairs by pretended mappings, by function-block kind and by an op-mode
 * check against the component repository, then scores each candidate by how well its neighborhood
 * within searchDepth matches. The candidates, once sorted, feed a recursive backtracking search
 * that collects complete one-to-one mappings into finalMappingSet, and findBestMapping rescores
 * each of them using only the pairs inside it. The winner is stored in bestResult and read through
 * getBestResult; intermediate lists are printed to standard output.
 */
package diplom.tud.auteg.compare;

import auteg.componentrepository.ComponentRepositoryImpl;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.constants.URIConstants;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;

import diplom.tud.auteg.graphFramework.model.AbstractModel;
import diplom.tud.auteg.graphFramework.model.AbstractVertex;
import diplom.tud.auteg.graphFramework.model.Dataport;
import diplom.tud.auteg.graphFramework.model.DetailedModel;
import diplom.tud.auteg.graphFramework.model.DetailedVertex;
import diplom.tud.auteg.graphFramework.model.FunctionBlockGroup;
import diplom.tud.auteg.graphFramework.model.InputDataport;
import diplom.tud.auteg.graphFramework.model.MappingSimilarityElement;
import diplom.tud.auteg.graphFramework.model.OutputDataport;
import diplom.tud.auteg.graphFramework.model.PairOfVertexPairs;
import diplom.tud.auteg.graphFramework.model.VertexPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CompareAlgorithm {

	private AbstractModel abstractModel;
	private DetailedModel detailedModel;
	/**
	 * Candidate table built by startComparison: each detailed vertex maps to each admissible
	 * abstract vertex and its local similarity. A detailed vertex with no candidate has no entry,
	 * and findBestMapping reads values back from here for the pairs of a finished mapping.
	 */
	private Map<DetailedVertex, Map<AbstractVertex, Double>> localSimilarityMap;
	/**
	 * Complete one-to-one mappings collected by getBestMappings at the leaves of its recursion;
	 * cleared at the start of each getFinalBestMapping call.
	 */
	private List<Set<VertexPair>> finalMappingSet = new LinkedList<Set<VertexPair>>();
	
	/**
	 * Distances from getDistance equal to this value are treated as unreachable, so such neighbor
	 * pairs contribute nothing to the score.
	 */
	private static int INFINITE = Integer.MAX_VALUE;
	
	private MappingSimilarityElement bestResult;
	
	private ICRABoxEclipseGUI compRep = ComponentRepositoryImpl.getInstance();
	
	/**
	 * Abstract groups already claimed by a pretended mapping. The set is filled during the
	 * candidate loop, so it only excludes groups of pretended vertices visited earlier in the
	 * iteration order of getVertices().
	 */
	private HashSet<FunctionBlockGroup> fixedGroups = new HashSet<FunctionBlockGroup>();
	
	/**
	 * Maximum distance passed to getVerticesByMaxDistances when collecting neighbors in both
	 * models.
	 */
	private int searchDepth = 3;
	
	/**
	 * Konstruktor, startet den Vergleich
	 * 
	 * @param detailedModel
	 * @param abstractModel
	 */
	public CompareAlgorithm(DetailedModel detailedModel, AbstractModel abstractModel) throws ComponentRepositoryException {
		// The comparison runs inside the constructor, so both models must be complete before
		// construction, and the result can be read from getBestResult right afterwards.
		this.abstractModel = abstractModel;
		this.detailedModel = detailedModel;
		startComparison();
	}
	
	/**
	 * Same as the other constructor, but the model arguments come in reversed order and the
	 * neighbor radius is set by the caller.
	 */
	public CompareAlgorithm(AbstractModel abstractModel, DetailedModel detailedModel, int searchDepth) throws ComponentRepositoryException {
		this.abstractModel = abstractModel;
		this.detailedModel = detailedModel;
		this.searchDepth = searchDepth;
		startComparison();
	}
	
	/**
	 * Berechnet die Ähnlichkeit eines detaillierten Vertex, zu einem abstrakten Vertex
	 * 
	 * @param vertex1 Detaillierter Vertex
	 * @param vertex2 abstrakter Vertex
	 * @return double between 0.0 (not similar) and 1.0 (same)
	 */
	public double calculateLocalSimilarity(DetailedVertex vertex1, AbstractVertex vertex2) throws ComponentRepositoryException {
		// Every function block of the abstract group must accept the instance's op mode. The
		// repository returns the op modes of the functional profile that offer the functions
		// required by that block's base-device search, and a single miss yields 0. The result is
		// thus only ever 0 or 1, and a group with no function blocks yields 0 because returnValue
		// is never set.
		FunctionalProfileInstance fpInstance = vertex1.getData();
		double returnValue = 0;		
		for (FunctionBlock fb : vertex2.getData().getFunctionBlockList()) {
			String uri = fpInstance.getFunctionalProfile().getId();
			CRSearch fpSearch = fb.getBaseDeviceSearch();
			
			// The cast assumes the base-device search holds the function property as a
			// multi-valued search property.
			MultipleCRSearchProperty functions = (MultipleCRSearchProperty)fpSearch.findCRSearchProperty(URIConstants.FUNCTIONAL_PROFILE_FUNCTION);
			
			Set<String> opModes = compRep.getFPOpModesWithFunctions(uri, functions.getCRSearches());
			
			// A null answer from the repository counts as no match.
			if (opModes != null) {
				if (opModes.contains(fpInstance.getOpModeURI())) {
					returnValue = 1;
				}
				else {
					return 0;
				}
			}
			else {
				return 0;
			}
		}		
		return returnValue;
	}
	
	/**
	 * Berechnet die Ähnlichkeit
	 */
	private void startComparison() throws ComponentRepositoryException {
		//Local Similarity
		localSimilarityMap = new HashMap<DetailedVertex, Map<AbstractVertex, Double>>();
		
		//Similarity Value
		Map<DetailedVertex, Map<AbstractVertex, Double>> similarityValue = new HashMap<DetailedVertex, Map<AbstractVertex, Double>>();
		Map<PairOfVertexPairs, Double> neighborSimilarityMap = new HashMap<PairOfVertexPairs, Double>();
		
		Map<AbstractVertex, Double> simVertex;
		
		// First pass: build localSimilarityMap.
		for (DetailedVertex vertex1 : detailedModel.getVertices()) {
			//Vertices already fixed, therefore, there can only be one solution for it
			if (vertex1.getPretendedMapping() != null) {
				// A pretended mapping becomes the vertex's only candidate, with similarity 1.0,
				// and its group is blocked for the vertices that come after it.
				simVertex = localSimilarityMap.get(vertex1);
				if (simVertex == null) {
					localSimilarityMap.put(vertex1, simVertex = new HashMap<AbstractVertex, Double>());
				}
				simVertex.put(vertex1.getPretendedMapping(), 1.0);
				fixedGroups.add(vertex1.getPretendedMapping().getData());
			}
			else {
				for (AbstractVertex vertex2 : abstractModel.getVertices()) {
					//Group already mapped
					if (fixedGroups.contains(vertex2.getData())) continue;
					
					//Vertex not pretended to be the mapping for vertex1
					if (vertex2.isPretended() && vertex1 != vertex2.getPretendedMapping()) continue;
					
					// Kind filter: actuator blocks need actuator profiles, application blocks need
					// controller profiles, operating blocks need operating profiles and sensor
					// blocks need sensor profiles; any other block kind passes unfiltered.
					FPType fpType = vertex1.getData().getFunctionalProfile().getType();
					if (vertex2.getData().getFbKind() == FunctionBlockType.FunctionBlockKind.ACTUATOR)
						if (fpType != FPType.ACTUATOR)
							continue;
					if (vertex2.getData().getFbKind() == FunctionBlockType.FunctionBlockKind.APPLICATION)
						if (fpType != FPType.CONTROLLER)
							continue;
					if (vertex2.getData().getFbKind() == FunctionBlockType.FunctionBlockKind.OPERATING)
						if (fpType != FPType.OPERATING)
							continue;
					if (vertex2.getData().getFbKind() == FunctionBlockType.FunctionBlockKind.SENSOR)
						if (fpType != FPType.SENSOR)
							continue;
					
					
					// Since calculateLocalSimilarity only returns 0 or 1, every stored value is
					// 1.0; the repository is queried twice for each accepted pair.
					if (calculateLocalSimilarity(vertex1, vertex2) > 0) {
						simVertex = localSimilarityMap.get(vertex1);
						if (simVertex == null) {
							localSimilarityMap.put(vertex1, simVertex = new HashMap<AbstractVertex, Double>());
						}
						simVertex.put(vertex2, calculateLocalSimilarity(vertex1, vertex2));
					}
				}
			}
		}
		
		// Debug print of the candidate table.
		System.out.println("Candidates: ");
		for (DetailedVertex dVertex : localSimilarityMap.keySet()) {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(dVertex.toString() + " --> ");
			for (Map.Entry<AbstractVertex, Double> e : localSimilarityMap.get(dVertex).entrySet()) {
				strBuffer.append(e.getKey().toString() + "|" + e.getValue() + "; ");
			}
			System.out.println(strBuffer);
		}
		
		double neighborSimilarity;
		double localSimilarityOfNeighbor, localSimilarity, similarity;
		Dataport minVertex1_1, minVertex1_2, minVertex2_1, minVertex2_2;
		
		boolean validOutport1_1, validInport1_1, validOutport1_2, validInport1_2, validOutport2_1, validInport2_1, validOutport2_2, validInport2_2;
		boolean sameSourceDataportKind, sameDestinationDataportKind;
		double sameDataportSimilarity, n, d1, d2, s;
		int count2;
		Set<DetailedVertex> neighborVertices1, unmappedNeighborVertices1;
		Set<AbstractVertex> neighborVertices2, unmappedNeighborVertices2;
		Map<AbstractVertex, Double> subMap;
		Map<AbstractVertex, Double> simN;
		
		List<MappingSimilarityElement> mappingCandidateList = new ArrayList<MappingSimilarityElement>();
		
		// Second pass: score each candidate pair by its neighborhood.
		for (Map.Entry<DetailedVertex, Map<AbstractVertex, Double>> entry1 : localSimilarityMap.entrySet()) {
			DetailedVertex vertex1 = entry1.getKey();
			
			for (Map.Entry<AbstractVertex, Double> entry2 : entry1.getValue().entrySet()) {
				AbstractVertex vertex2 = entry2.getKey();
				neighborSimilarity = 0;
				count2 = 0;
				localSimilarity = entry2.getValue();
				
				//Calculate
				neighborVertices1 = (Set<DetailedVertex>) detailedModel.getVerticesByMaxDistances(vertex1, searchDepth);
				neighborVertices2 = (Set<AbstractVertex>) abstractModel.getVerticesByMaxDistances(vertex2, searchDepth);
				
				unmappedNeighborVertices1 = new HashSet<DetailedVertex>(neighborVertices1);
				unmappedNeighborVertices2 = new HashSet<AbstractVertex>(neighborVertices2);
				
				
				
				// Every candidate neighbor pair within searchDepth on both sides adds n = 0.3*s +
				// 0.5*dataport match + 0.2*local similarity. count2 counts every neighbor
				// combination tried for a detailed neighbor that has candidates, matched or not,
				// so unmatched combinations dilute the average.
				for (DetailedVertex neighborVertex1 : neighborVertices1) {
					subMap = localSimilarityMap.get(neighborVertex1);
					if (subMap == null) continue;
					for (AbstractVertex neighborVertex2 : neighborVertices2) {					
						if (subMap.containsKey(neighborVertex2)) {
							localSimilarityOfNeighbor = subMap.get(neighborVertex2);
							// Looks up the dataport each vertex uses toward its neighbor, in both
							// directions. A pair scores 1 when both directions agree in port kind
							// across the models, 0.5 when only one does and 0 when neither does.
							minVertex1_1 = vertex1.getDataportConnectedToVertex(neighborVertex1);
							minVertex1_2 = vertex2.getDataportConnectedToVertex(neighborVertex2);
							minVertex2_1 = neighborVertex1.getDataportConnectedToVertex(vertex1);
							minVertex2_2 = neighborVertex2.getDataportConnectedToVertex(vertex2);
							
							validOutport1_1 = (minVertex1_1 != null && minVertex1_1 instanceof OutputDataport);
							validInport1_1 = (minVertex1_1 != null && minVertex1_1 instanceof InputDataport);
							validOutport1_2 = (minVertex1_2 != null && minVertex1_2 instanceof OutputDataport);
							validInport1_2 = (minVertex1_2 != null && minVertex1_2 instanceof InputDataport);
							validOutport2_1 = (minVertex2_1 != null && minVertex2_1 instanceof OutputDataport);
							validInport2_1 = (minVertex2_1 != null && minVertex2_1 instanceof InputDataport);
							validOutport2_2 = (minVertex2_2 != null && minVertex2_2 instanceof OutputDataport);
							validInport2_2 = (minVertex2_2 != null && minVertex2_2 instanceof InputDataport);
							
							sameSourceDataportKind = (validOutport1_1 && validOutport1_2) || (validInport1_1 && validInport1_2);
							sameDestinationDataportKind = (validOutport2_1 && validOutport2_2) || (validInport2_1 && validInport2_2);	
			
							if (sameSourceDataportKind && sameDestinationDataportKind) sameDataportSimilarity = 1;
							else if (!sameSourceDataportKind && !sameDestinationDataportKind) sameDataportSimilarity = 0;
							else sameDataportSimilarity = 0.5;
							
							d1 = detailedModel.getDistance(vertex1, neighborVertex1);
							d2 = abstractModel.getDistance(vertex2, neighborVertex2);
							
							n = 0;
							
							if (d1 != INFINITE && d2 != INFINITE) {
								
								//remove vertices from list
								unmappedNeighborVertices1.remove(neighborVertex1);
								unmappedNeighborVertices2.remove(neighborVertex2);
								
								//d1 and d2 must go in the same direction! (e.g.: both positive)
								if (Math.signum(d1) == Math.signum(d2)) {
									d1 = Math.abs(d1);
									d2 = Math.abs(d2);
									// The signs match here, so either both distances are nonzero
									// or both are zero; when both are zero the else branch gives s
									// = 2^0 = 1. Example: d1 = 2 and d2 = 3 give s = 2/3, and with
									// matching ports and local 1, n = 0.2 + 0.5 + 0.2 = 0.9.
									if (d1 > 0 && d2 > 0) {
										if (d1 < d2) s = d1/d2;
										else s = d2/d1;
									}
									else {
										s = Math.pow(2, Math.abs(d1-d2));
									}
									
									n = (0.3*s + 0.5*sameDataportSimilarity + 0.2*localSimilarityOfNeighbor);
									
									neighborSimilarity += n;
								}
							}
							
							
							neighborSimilarityMap.put(new PairOfVertexPairs(new VertexPair(vertex1, vertex2), new VertexPair(neighborVertex1, neighborVertex2)), n);
							
						}
						
						count2++;
						
					}
				}
				
				// When no combination was tried, the neighborhood score stays 0 and only the local
				// part counts.
				if (count2 > 0) {
					neighborSimilarity /= count2;
				}
				
				// Example: an average neighbor score of 0.9 and a local score of 1.0 give 0.72 +
				// 0.2 = 0.92.
				similarity = neighborSimilarity * 0.8 + localSimilarity * 0.2;
				
				simN = similarityValue.get(vertex1);
				if (simN == null) {
					similarityValue.put(vertex1, simN = new HashMap<AbstractVertex, Double>());
				}
				simN.put(vertex2, similarity);
				
				// Each candidate becomes a one-pair element for the mapping search.
				mappingCandidateList.add(new MappingSimilarityElement(Collections.singletonList(new VertexPair(vertex1, vertex2)), similarity));
				
			}
		}
		
		//Sortieren
		Collections.sort(mappingCandidateList);
		
		System.out.println("Lösungen: " + mappingCandidateList.size());
		sysOutRes(mappingCandidateList);
		
		long time = System.currentTimeMillis();
		// The candidate order set by MappingSimilarityElement's natural ordering decides which
		// detailed vertex the search fixes first and which two alternatives it tries.
		bestResult = getFinalBestMapping(mappingCandidateList);
		
		long time2 = System.currentTimeMillis();
		System.out.println("Took " + (time2 - time) + " ms.");
		
		// bestResult stays null when no mapping scored above 0.
		if (bestResult != null) {
			System.out.println("Mapping: " + bestResult.getSimilarity());
			System.out.println(bestResult.getMapping().toString() + "\n");
		}
	}
	
	/**
	 * Prints one line per element: its similarity followed by its vertex pairs; the buffer is
	 * reset for each element.
	 */
	private void sysOutRes(List<MappingSimilarityElement> mappingList) {
		StringBuffer str = new StringBuffer();
		for (MappingSimilarityElement mapping : mappingList) {
			str.setLength(0);
			str.append(mapping.getSimilarity() + " | ");
			for (VertexPair vertexPair : mapping.getMapping()) {
				str.append(vertexPair + "; ");
			}
			System.out.println(str);
		}
	}
	
	/**
	 * Clears earlier results, enumerates complete mappings from an empty start and picks the best
	 * one; returns null when the enumeration reports no success.
	 */
	private MappingSimilarityElement getFinalBestMapping(List<MappingSimilarityElement> mappingList) {
		finalMappingSet.clear();
		Set<VertexPair> finalMapping = new TreeSet<VertexPair>();
		if (getBestMappings(finalMapping, mappingList)) {
			MappingSimilarityElement bestResult = findBestMapping();
			return bestResult;
		}
		return null;
	}
	
	/**
	 * Recursive backtracking: takes the detailed vertex of the first remaining element and tries
	 * each of its candidates in list order. For each candidate it drops every element sharing that
	 * detailed or abstract vertex and recurses on the rest. A branch whose list runs empty stores
	 * its accumulated mapping in finalMappingSet, so a detailed vertex whose candidates were all
	 * taken earlier simply stays unmapped.
	 */
	private boolean getBestMappings(Set<VertexPair> finalMapping, List<MappingSimilarityElement> mappingList) {
		if (mappingList.isEmpty()) {
			finalMappingSet.add(finalMapping);
			return true;
		}
		MappingSimilarityElement currentElement = mappingList.get(0);
		DetailedVertex dVertex = currentElement.getFirstVertexPair().getDetailedVertex();
		
		List<MappingSimilarityElement> currentDDMappingList = new ArrayList<MappingSimilarityElement>();
		
		for (MappingSimilarityElement mse : mappingList) {
			if (mse.getFirstVertexPair().getDetailedVertex().equals(dVertex)) {
				currentDDMappingList.add(mse);
			}
		}
		
		boolean found = false;
		Set<VertexPair> newFinalMapping;
		List<MappingSimilarityElement> newMappingList;
		int validMappingsFound = 0;
		
		for (MappingSimilarityElement mse : currentDDMappingList) {
			VertexPair msePair = mse.getFirstVertexPair();
			// A fresh copy per alternative keeps sibling branches independent of each other.
			newMappingList = new ArrayList<MappingSimilarityElement>(mappingList);
						
			for (MappingSimilarityElement alternativeMse : mappingList) {
				VertexPair alternativePair = alternativeMse.getFirstVertexPair();
				
				//Wenn gleicher Detaileditem oder gleicher abstract item, entferne alternative Mapping
				if (alternativePair.getDetailedVertex() == msePair.getDetailedVertex() || alternativePair.getAbstractVertex() == msePair.getAbstractVertex()) {
					// Removes each conflicting element from the copy, including mse itself.
					newMappingList.remove(alternativeMse);
				}
			}
			
			// Copies the set so the caller's partial mapping stays unchanged; a TreeSet needs
			// VertexPair to be comparable.
			newFinalMapping = new TreeSet<VertexPair>(finalMapping);
			newFinalMapping.add(msePair);
			
			if (getBestMappings(newFinalMapping, newMappingList)) {
				validMappingsFound++;
				found = true;
				// At most two successful alternatives are followed for each detailed vertex, which
				// bounds the number of enumerated mappings to 2 raised to the recursion depth.
				if (validMappingsFound == 2) break;
			}
		}
		
		// Returns false only when no alternative reached a complete mapping.
		return found;
	}
	
	/**
	 * Rescores every collected mapping. For each pair, neighbors within searchDepth that are
	 * mapped to each other inside this mapping score as in startComparison, and unmatched
	 * neighbors are rated by their distance. The mapping's score is the mean over its pairs.
	 */
	private MappingSimilarityElement findBestMapping() {
		double bestSimilarity = 0;
		
		Set<VertexPair> bestFinalMapping = null;
		double finalSimilarity;
		
		double neighborSimilarity, localSimilarity;
		double localSimilarityOfNeighbor, n, d1, d2, s;
		double sameDataportSimilarity;
		int count2;
		
		Dataport minVertex1_1, minVertex1_2, minVertex2_1, minVertex2_2;
		boolean validOutport1_1, validInport1_1, validOutport1_2, validInport1_2, validOutport2_1, validInport2_1, validOutport2_2, validInport2_2;
		boolean sameSourceDataportKind, sameDestinationDataportKind;
		
		Set<DetailedVertex> neighborVertices1, unmappedNeighborVertices1;
		Set<AbstractVertex> neighborVertices2, unmappedNeighborVertices2;
		
		for (Set<VertexPair> finalMapping : finalMappingSet) {
			
			double similarity = 0;
			int count = 0;
			
			for (VertexPair vertexPair : finalMapping) {
				neighborSimilarity = 0;
				count2 = 0;
				
				DetailedVertex vertex1 = vertexPair.getDetailedVertex();
				AbstractVertex vertex2 = vertexPair.getAbstractVertex();
				
				// Local similarity is fixed at 1, which matches every value stored in
				// localSimilarityMap.
				localSimilarity = 1; 
				
				neighborVertices1 = (Set<DetailedVertex>) detailedModel.getVerticesByMaxDistances(vertex1, searchDepth);
				neighborVertices2 = (Set<AbstractVertex>) abstractModel.getVerticesByMaxDistances(vertex2, searchDepth);
				
				unmappedNeighborVertices1 = new HashSet<DetailedVertex>(neighborVertices1);
				unmappedNeighborVertices2 = new HashSet<AbstractVertex>(neighborVertices2);
				
				for (DetailedVertex neighborVertex1 : neighborVertices1) {
					for (AbstractVertex neighborVertex2 : neighborVertices2) {	
						VertexPair neighborPair = new VertexPair(neighborVertex1, neighborVertex2);
						if (finalMapping.contains(neighborPair)) {
							// All pairs in a mapping come from localSimilarityMap, so both lookups
							// find an entry.
							localSimilarityOfNeighbor = localSimilarityMap.get(neighborVertex1).get(neighborVertex2);
							
							minVertex1_1 = vertex1.getDataportConnectedToVertex(neighborVertex1);
							minVertex1_2 = vertex2.getDataportConnectedToVertex(neighborVertex2);
							minVertex2_1 = neighborVertex1.getDataportConnectedToVertex(vertex1);
							minVertex2_2 = neighborVertex2.getDataportConnectedToVertex(vertex2);
									
							validOutport1_1 = (minVertex1_1 != null && minVertex1_1 instanceof OutputDataport);
							validInport1_1 = (minVertex1_1 != null && minVertex1_1 instanceof InputDataport);
							validOutport1_2 = (minVertex1_2 != null && minVertex1_2 instanceof OutputDataport);
							validInport1_2 = (minVertex1_2 != null && minVertex1_2 instanceof InputDataport);
							validOutport2_1 = (minVertex2_1 != null && minVertex2_1 instanceof OutputDataport);
							validInport2_1 = (minVertex2_1 != null && minVertex2_1 instanceof InputDataport);
							validOutport2_2 = (minVertex2_2 != null && minVertex2_2 instanceof OutputDataport);
							validInport2_2 = (minVertex2_2 != null && minVertex2_2 instanceof InputDataport);
									
							sameSourceDataportKind = (validOutport1_1 && validOutport1_2) || (validInport1_1 && validInport1_2);
							sameDestinationDataportKind = (validOutport2_1 && validOutport2_2) || (validInport2_1 && validInport2_2);	
									
							if (sameSourceDataportKind && sameDestinationDataportKind) sameDataportSimilarity = 1;
							else if (!sameSourceDataportKind && !sameDestinationDataportKind) sameDataportSimilarity = 0;
							else sameDataportSimilarity = 0.5;
									
							d1 = detailedModel.getDistance(vertex1, neighborVertex1);
							d2 = abstractModel.getDistance(vertex2, neighborVertex2);
									
							n = 0;
									
							if (d1 != INFINITE && d2 != INFINITE) {
										
										//remove vertices from list
										unmappedNeighborVertices1.remove(neighborVertex1);
										unmappedNeighborVertices2.remove(neighborVertex2);
										
										//d1 and d2 must go in the same direction! (e.g.: both positive)
										if (Math.signum(d1) == Math.signum(d2)) {
											d1 = Math.abs(d1);
											d2 = Math.abs(d2);
											if (d1 > 0 && d2 > 0) {
												if (d1 < d2) s = d1/d2;
												else s = d2/d1;
											}
											else {
												s = Math.pow(2, Math.abs(d1-d2));
											}
											
											n = (0.3*s + 0.5*sameDataportSimilarity + 0.2*localSimilarityOfNeighbor);
											
											neighborSimilarity += n;
										}
									}
							// Unlike in startComparison, count2 here only counts neighbor pairs
							// that belong to the mapping, including those with opposite distance
							// signs that add 0.
							count2 += 1;	
						}
					}
				}
				
				//Neighbors without mapping are rated by their distance
				for (DetailedVertex unmappedNeighborVertex : unmappedNeighborVertices1) {
					// Example: an unmatched neighbor at distance 2 adds 1 - 1/2 = 0.5, one at
					// distance -4 adds 0.75 and one at distance 1 adds 0; leftovers on both sides
					// raise count2.
					neighborSimilarity += (1 - Math.abs(1.0/detailedModel.getDistance(vertex1, unmappedNeighborVertex)));
					count2++;
				}
				for (AbstractVertex unmappedNeighborVertex : unmappedNeighborVertices2) {
					neighborSimilarity += (1 - Math.abs(1.0/abstractModel.getDistance(vertex2, unmappedNeighborVertex)));
					count2++;
				}
				
				if (count2 > 0) {
					neighborSimilarity /= count2;
				}
				
				similarity += neighborSimilarity * 0.8 + localSimilarity * 0.2;
				count++;
			}
			
			// An empty mapping gives 0/0 = NaN, which never passes the comparison below, so a run
			// with no candidates ends with null.
			finalSimilarity = similarity / count;
			
			// The strict comparison starting from 0 keeps the earliest of equal scores and rejects
			// mappings scoring 0 or less.
			if (finalSimilarity > bestSimilarity) {
				bestFinalMapping = finalMapping;
				bestSimilarity = finalSimilarity;
			}
		}
		
		return (bestFinalMapping != null) ? new MappingSimilarityElement(bestFinalMapping, bestSimilarity) : null;
	}

	/**
	 * Returns null when no mapping was found; the value is set once, by the constructor.
	 */
	public MappingSimilarityElement getBestResult() {
		return bestResult;
	}
	
}
