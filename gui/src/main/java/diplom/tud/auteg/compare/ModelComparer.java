/*
 * Finds the best mapping between an abstract design's function blocks and a detailed design's
 * functional profile instances, and does all of the work inside the constructor. The repository
 * first decides which blocks may serve each profile instance, and definite assignments from the
 * detailed template are then merged into the abstract model as preset vertices. For each instance
 * with several candidates, groups of blocks are enumerated, and each combination of disjoint
 * groups yields a variant abstract model in which each chosen group collapses into one vertex.
 * Each variant, plus the preset model, is scored by CompareAlgorithm against the detailed model,
 * and the top result after sorting is kept for getFinalBestMapping.
 */
package diplom.tud.auteg.compare;

import auteg.componentrepository.ComponentRepositoryImpl;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.constants.URIConstants;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;

import diplom.tud.auteg.compare.helper.ModelConverter;
import diplom.tud.auteg.graphFramework.model.AbstractModel;
import diplom.tud.auteg.graphFramework.model.AbstractVertex;
import diplom.tud.auteg.graphFramework.model.DataportBinding;
import diplom.tud.auteg.graphFramework.model.DetailedModel;
import diplom.tud.auteg.graphFramework.model.DetailedVertex;
import diplom.tud.auteg.graphFramework.model.FunctionBlockGroup;
import diplom.tud.auteg.graphFramework.model.MappingSimilarityElement;
import diplom.tud.auteg.graphFramework.model.OperatingGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This should build a ModelComparer for an AbstractTemplate and an DetailedTemplate
 */
public class ModelComparer {
    private AbstractDesignTemplate abstractTemplate;
    private DetailedDesignTemplate detailedTemplate;

    /**
     * Maps each profile instance to the blocks the repository accepts for it. It is filled once by
     * buildUpCandidateMap and read by buildUpComplexMap.
     */
    private Map<FunctionalProfileInstance, HashSet<FunctionBlock>> candidateMap = new HashMap<FunctionalProfileInstance, HashSet<FunctionBlock>>();
    /**
     * Maps each profile instance to its alternative block groups. Instances with a definite
     * assignment or with a single candidate get no entry.
     */
    private HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> complexCandidateMap;
    private AbstractModel abstractModel;
    private DetailedModel detailedModel;
    private HashSet<AbstractModel> abstractModelList;
    private ICRABoxEclipseGUI compRepImpl;
    private ModelConverter converter;
    /**
     * Scratch set shared by the group builders. buildUpComplexMap resets it for each instance, and
     * recursiveBuildOperatorGroup and checkForGroup add to it while recursing.
     */
    private HashSet<FunctionBlockGroup> complexGroupList;
    private List<MappingSimilarityElement> finalAllBestMappings;
    private MappingSimilarityElement finalBestMapping;
    /**
     * Collects the blocks named by definite assignments, from both insertPresetVertices and
     * buildUpComplexMap.
     */
    private HashSet<FunctionBlock> finalAssignedFBs;
    /**
     * Passed to every CompareAlgorithm run. The three-argument constructor overrides it.
     */
    private int searchDepth = 3;

    /**
     * Runs the whole comparison before returning, so it throws when a repository lookup fails. The
     * result is then read through getFinalBestMapping.
     */
    public ModelComparer(AbstractDesignTemplate abstractTemplate, DetailedDesignTemplate detailedTemplate) throws ComponentRepositoryException {
        finalAllBestMappings = new ArrayList<MappingSimilarityElement>();
        finalAssignedFBs = new HashSet<FunctionBlock>();
        this.compRepImpl = ComponentRepositoryImpl.getInstance();
        this.converter = ModelConverter.getInstance();
        this.abstractTemplate = abstractTemplate;
        this.detailedTemplate = detailedTemplate;
        initializeModels();
    }

    /**
     * Works like the two-argument constructor, but sets the search depth before initializeModels
     * runs, so every CompareAlgorithm run uses the caller's value.
     */
    public ModelComparer(AbstractDesignTemplate abstractTemplate, DetailedDesignTemplate detailedTemplate, int depth) throws ComponentRepositoryException {
        finalAllBestMappings = new ArrayList<MappingSimilarityElement>();
        finalAssignedFBs = new HashSet<FunctionBlock>();
        this.compRepImpl = ComponentRepositoryImpl.getInstance();
        this.converter = ModelConverter.getInstance();
        this.abstractTemplate = abstractTemplate;
        this.detailedTemplate = detailedTemplate;
        this.searchDepth = depth;
        initializeModels();
    }

    /**
     * Order matters here. The candidates need both templates, the complex map reads the candidate
     * map, and the variants are copied from the abstract model only after the preset vertices have
     * been merged into it.
     */
    private void initializeModels() throws ComponentRepositoryException {
        this.candidateMap = buildUpCandidateMap();

        this.detailedModel = converter.convertToDetailedModel(detailedTemplate);
        this.abstractModel = converter.convertToAbstractModel(abstractTemplate);
        this.abstractModel = insertPresetVertices(abstractModel, detailedModel);
        this.complexCandidateMap = buildUpComplexMap();
        {
            System.out.println("Complex CandidatesMap: " + complexCandidateMap.entrySet().size() + "\n");

            // Map löschen wenn nur ein FB in einer FBG
            for (Map.Entry<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> entry : complexCandidateMap.entrySet()) {
                // Only groups of two or more blocks remain as merge options. The loop changes only
                // the value sets, never the map's keys, so iterating the entry set is unaffected.
                ArrayList<FunctionBlockGroup> deleteGroup = new ArrayList<FunctionBlockGroup>();
                deleteGroup.clear();
                for (FunctionBlockGroup fbg : entry.getValue()) {
                    if (fbg.getFunctionBlockList().size() == 1) {
                        deleteGroup.add(fbg);
                    }
                }
                complexCandidateMap.get(entry.getKey()).removeAll(deleteGroup);
            }
            System.out.println("Complex CandidatesMap: " + complexCandidateMap.entrySet().size() + "\n");
        }
        this.buildUpAbstractModelList();

        // The preset model itself joins the set, so at least one model is compared and the list
        // sorted below is never empty.
        abstractModelList.add(abstractModel);
        {
            for (AbstractModel model : abstractModelList) {
                System.out.println("Abstract Model: " + model);
                for (DataportBinding binding : model.getEdges()) {
                    System.out.println("Binding: " + binding.getSource() + " --> " + binding.getTarget());
                }
                for (AbstractVertex vertex : model.getVertices()) {
                    System.out.println("AbstractVertex: " + vertex);
                }
                System.out.println("End Abstract Model!\n");
            }
        }
        System.out.println("# HashSet AbstractModels: " + abstractModelList.size() + "\n");

        for (AbstractModel aModel : abstractModelList) {
            CompareAlgorithm compare = new CompareAlgorithm(aModel, detailedModel, this.searchDepth);
            finalAllBestMappings.add(compare.getBestResult());
        }
        // Sorting uses MappingSimilarityElement's natural ordering, and the first element after
        // sorting is taken as the best mapping.
        Collections.sort(finalAllBestMappings);
        finalBestMapping = finalAllBestMappings.get(0);
    }

    /**
     * Works on a new AbstractModel built from the given one and returns it. For each detailed
     * vertex whose profile has a definite assignment, the assigned blocks become one group, which
     * is an OperatingGroup for OPERATING profiles. That group's vertex and the detailed vertex are
     * then linked to each other as pretended mappings.
     */
    private AbstractModel insertPresetVertices(AbstractModel abstractModel, DetailedModel detailedModel) {
        AbstractModel newAbstractModel = new AbstractModel(abstractModel);

        for (DetailedVertex dv : detailedModel.getVertices()) {
            FunctionalProfileInstance profile = dv.getData();

            // Profiles without an FB combination carry no assignment and are skipped.
            if (profile.getFBCombination() == null)
                continue;

            if (profile.getFBCombination().getFPMappingState()
                    .equals(FBCombination.FPMappingState.FP_Definite_Assignment)) {
                FunctionBlockGroup group = null;
                if (profile.getFunctionalProfile().getType() == FunctionalProfile.FPType.OPERATING) {
                    group = new OperatingGroup(profile.getFBCombination().getFunctionBlocks());
                } else {
                    group = new FunctionBlockGroup(profile.getFBCombination().getFunctionBlocks());
                }
                finalAssignedFBs.addAll(profile.getFBCombination().getFunctionBlocks());
                // If the model already has a vertex for exactly this group, that vertex is only
                // marked and linked, and no merging is done.
                if (newAbstractModel.getVertexOfGroup(group) != null) {
                    newAbstractModel.getVertexOfGroup(group).setPretended(true);
                    newAbstractModel.getVertexOfGroup(group).setPretendedMapping(dv);
                    dv.setPretendedMapping(newAbstractModel.getVertexOfGroup(group));
                    continue;
                }

                AbstractVertex av = new AbstractVertex(group);
                newAbstractModel.addAbstractVertex(av);
                ArrayList<AbstractVertex> deleteVertices = new ArrayList<AbstractVertex>();
                ArrayList<DataportBinding> deleteBindings = new ArrayList<DataportBinding>();

                // In the merge step, each block's own vertex is replaced by the new vertex in
                // every binding, and bindings that now start and end at the new vertex are
                // dropped. Example: with bindings a→b and b→c and group {a,b}, a→b becomes av→av
                // and is removed, while b→c becomes av→c.
                for (FunctionBlock fbi : group.getFunctionBlockList()) {
                    FunctionBlockGroup oldGroup = new FunctionBlockGroup(fbi);
                    AbstractVertex removeVertex = newAbstractModel
                            .getVertexOfGroup(oldGroup);

                    for (DataportBinding binding : newAbstractModel.getEdges()) {
                        if (binding.getSource().equals(removeVertex)) {
                            binding.setSource(av);
                        }

                        if (binding.getTarget().equals(removeVertex)) {
                            binding.setTarget(av);
                        }

                        if (binding.getSource().equals(binding.getTarget())) {
                            deleteBindings.add(binding);
                        }
                    }

                    deleteVertices.add(removeVertex);
                }
                // Bindings and vertices are removed only after the loops, so the edge collection
                // is not changed while it is being iterated.
                newAbstractModel.removeBindings(deleteBindings);
                newAbstractModel.removeVertices(deleteVertices);

                dv.setPretendedMapping(av);
                av.setPretendedMapping(dv);

                av.setPretended(true);
            }
        }

        return newAbstractModel;
    }


    /**
     * Iterates throw complexCandidate Map and creates new AbstractModels for
     * different Possibilites
     */
    private void buildUpAbstractModelList() {
        // Starts from an empty set on each call. The set is filled here and by the recursion, and
        // models that are equal under AbstractModel's equality are kept once.
        abstractModelList = new HashSet<AbstractModel>();

        for (FunctionalProfileInstance fpi : complexCandidateMap.keySet()) {
            for (FunctionBlockGroup firstGroup : complexCandidateMap.get(fpi)) {
                AbstractVertex newVertex = new AbstractVertex(firstGroup);
                AbstractModel newModel = new AbstractModel(abstractModel);
                ArrayList<AbstractVertex> deleteVertices = new ArrayList<AbstractVertex>();

                // When the model does not accept the new vertex, this group and every combination
                // that would extend it are skipped.
                if (!newModel.addAbstractVertex(newVertex)) {
                    continue;
                }

                ArrayList<DataportBinding> deleteBindings = new ArrayList<DataportBinding>();

                for (FunctionBlock fbi : firstGroup.getFunctionBlockList()) {
                    FunctionBlockGroup oldGroup = new FunctionBlockGroup(fbi);
                    AbstractVertex removeVertex = newModel
                            .getVertexOfGroup(oldGroup);

                    for (DataportBinding binding : newModel.getEdges()) {
                        if (binding.getSource().equals(removeVertex)) {
                            binding.setSource(newVertex);
                        }

                        if (binding.getTarget().equals(removeVertex)) {
                            binding.setTarget(newVertex);
                        }

                        if (binding.getSource().equals(binding.getTarget())) {
                            deleteBindings.add(binding);
                        }
                    }
                    deleteVertices.add(removeVertex);
                }

                newModel.removeBindings(deleteBindings);
                newModel.removeVertices(deleteVertices);
                abstractModelList.add(newModel);

                // The recursion gets a copy without this instance, so one instance gets at most
                // one group per model. Groups sharing a block with firstGroup are also removed, so
                // the chosen groups never overlap.
                HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> newMap = new HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>>(
                        complexCandidateMap);
                newMap.remove(fpi);

                newMap = cleanUpMap(firstGroup, newMap);

                // Example: instance A has groups g1 and g2, instance B has g3, and g1 and g3 share
                // a block. Picking g1 leaves B with an empty set and yields only the g1 model.
                // Picking g2 also yields the g2+g3 model. Starting from g3 yields g3 and g3+g2
                // again, and the set's equality decides whether these collapse.
                recursivAbstractModelList(newModel, newMap);
            }
        }
    }


    /**
     * As the Method above, but recursiv
     *
     * @param model Model which has to be extended
     * @param map   checked FPI mappings for this particular Model
     */
    private void recursivAbstractModelList(AbstractModel model,
                                           HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> map) {

        // Every model built at each level is kept, not only the leaves. The given model is never
        // changed, because each group works on its own copy. The recursion stops when the map has
        // no keys or all of its remaining sets are empty, since nothing is built then.
        for (FunctionalProfileInstance fpi : map.keySet()) {
            for (FunctionBlockGroup group : map.get(fpi)) {
                AbstractVertex newVertex = new AbstractVertex(group);
                AbstractModel newModel = new AbstractModel(model);

                ArrayList<AbstractVertex> deleteVertices = new ArrayList<AbstractVertex>();

                if (!newModel.addAbstractVertex(newVertex)) {
                    continue;
                }

                ArrayList<DataportBinding> deleteBindings = new ArrayList<DataportBinding>();

                for (FunctionBlock fbi : group.getFunctionBlockList()) {
                    FunctionBlockGroup oldGroup = new FunctionBlockGroup(fbi);
                    AbstractVertex removeVertex = newModel
                            .getVertexOfGroup(oldGroup);

                    for (DataportBinding binding : newModel.getEdges()) {
                        if (binding.getSource().equals(removeVertex)) {
                            binding.setSource(newVertex);
                        }

                        if (binding.getTarget().equals(removeVertex)) {
                            binding.setTarget(newVertex);
                        }

                        if (binding.getSource().equals(binding.getTarget())) {
                            deleteBindings.add(binding);
                        }
                    }
                    deleteVertices.add(removeVertex);
                }

                newModel.removeBindings(deleteBindings);
                newModel.removeVertices(deleteVertices);
                abstractModelList.add(newModel);

                HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> newMap = new HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>>(
                        map);
                newMap.remove(fpi);
                newMap = cleanUpMap(group, newMap);

                recursivAbstractModelList(newModel, newMap);
            }
        }
    }


    /**
     * Iterates through group and removes FBs from the mappingPossibilities
     * which already where mapped
     *
     * @param group FBGroup of all Chosen FBs
     * @param map   represents all mapping Possibilitys for the FBs
     * @return map without already "used" FBs
     */
    private HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> cleanUpMap(FunctionBlockGroup group,
                                                                                       HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> map) {

        // The map and each value set are copied, so the sets of the given map stay as they are.
        HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> cleanedMap = new HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>>(
                map);

        // Any group that contains at least one of the chosen blocks is dropped. Entries stay even
        // when their set becomes empty, and the next level simply skips them. Example: with chosen
        // {a,b} and groups {b,c} and {c,d} for an instance, only {c,d} remains.
        for (Map.Entry<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> entry : cleanedMap
                .entrySet()) {
            HashSet<FunctionBlockGroup> deleteSet = new HashSet<FunctionBlockGroup>();

            for (FunctionBlockGroup valueGroup : entry.getValue()) {
                for (FunctionBlock block : group.getFunctionBlockList()) {
                    if (valueGroup.containFunctionBlock(block)) {
                        deleteSet.add(valueGroup);
                    }
                }
            }
            entry.setValue(new HashSet<FunctionBlockGroup>(entry.getValue()));
            entry.getValue().removeAll(deleteSet);
        }
        return cleanedMap;
    }

    /**
     * Returns HashMap of FPI with (possible) mappings to diffrent FBGs
     *
     * @return all Possible FBG for FPI
     */
    private HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> buildUpComplexMap() {
        // Each instance falls into one of three cases. A definite assignment only records its
        // blocks. Several candidates of an OPERATING profile give operating groups of any
        // combination of those candidates. Several other candidates give connected groups that are
        // checked by validateGroup. An instance with exactly one candidate gets no entry.
        HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>> complex = new HashMap<FunctionalProfileInstance, HashSet<FunctionBlockGroup>>();

        for (FunctionalProfileInstance fpi : candidateMap.keySet()) {
            // Reset for each instance, so the groups of one instance do not leak into another
            // instance's set.
            complexGroupList = new HashSet<FunctionBlockGroup>();
            complexGroupList.clear();

            if (fpi.getFBCombination() != null
                    && fpi.getFBCombination().getFPMappingState()
                    .equals(FBCombination.FPMappingState.FP_Definite_Assignment)) {
                FunctionBlockGroup group = null;
                if (fpi.getFunctionalProfile().getType() == FunctionalProfile.FPType.OPERATING) {
                    group = new OperatingGroup(
                            fpi.getFBCombination().getFunctionBlocks());
                } else {
                    group = new FunctionBlockGroup(fpi.getFBCombination().getFunctionBlocks());
                }
                finalAssignedFBs.addAll(fpi.getFBCombination()
                        .getFunctionBlocks());
                // Definite assignments are merged as preset vertices by insertPresetVertices, so
                // they get no alternatives here.
                continue;
            }

            if (candidateMap.get(fpi).size() > 1
                    && fpi.getFunctionalProfile().getType() == FunctionalProfile.FPType.OPERATING) {

                // Each candidate seeds a one-block group that is extended with the remaining
                // candidates. The shared set keeps growing across seeds, so adding it after each
                // seed re-adds earlier groups, which the value set absorbs.
                for (FunctionBlock fbi : candidateMap.get(fpi)) {
                    OperatingGroup oGroup = new OperatingGroup(fbi);
                    HashSet<FunctionBlock> restList = new HashSet<FunctionBlock>(
                            candidateMap.get(fpi));
                    restList.remove(fbi);

                    complexGroupList.add(oGroup);
                    recursiveBuildOperatorGroup(restList, oGroup);

                    HashSet<FunctionBlockGroup> cGroups = complex
                            .get(fpi);
                    if (cGroups == null) {
                        complex.put(fpi, cGroups = new HashSet<FunctionBlockGroup>());
                    }
                    cGroups.addAll(complexGroupList);
                }
                continue;
            }

            if (candidateMap.get(fpi).size() > 1) {
                for (FunctionBlock fbi : candidateMap.get(fpi)) {
                    FunctionBlockGroup group = new FunctionBlockGroup(fbi);
                    // restList holds only the other candidates of this instance, so a group always
                    // combines candidates of a single instance.
                    ArrayList<FunctionBlock> restList = new ArrayList<FunctionBlock>(candidateMap.get(fpi));
                    restList.remove(fbi);

                    complexGroupList.add(group);
                    checkForGroup(group, restList);
                }

                HashSet<FunctionBlockGroup> cGroups = complex.get(fpi);
                if (cGroups == null) {
                    complex.put(fpi, cGroups = new HashSet<FunctionBlockGroup>());
                }
                cGroups.addAll(complexGroupList);
            }
        }
        return complex;
    }

    private void recursiveBuildOperatorGroup(HashSet<FunctionBlock> restList,
                                             FunctionBlockGroup group) {
        // There is no connection check, so every block the group accepts forms a new group.
        // Example: with candidates x, y and z, the seed x produces {x,y}, {x,y,z}, {x,z} and
        // {x,z,y}, and each extension recurses on the rest without the added block.
        for (FunctionBlock fbi : restList) {

            // Copies the group so that each branch extends its own instance. A block the group
            // refuses ends that branch.
            OperatingGroup newOGroup = new OperatingGroup(group);
            if (newOGroup.addFunctionBlockToGroup(fbi)) {
                complexGroupList.add(newOGroup);
                HashSet<FunctionBlock> newRestList = new HashSet<FunctionBlock>(
                        restList);
                newRestList.remove(fbi);
                recursiveBuildOperatorGroup(newRestList, newOGroup);
            }
        }
    }

    private void checkForGroup(FunctionBlockGroup group,
                               ArrayList<FunctionBlock> restList) {

        // Grows the group one neighbour at a time. A candidate fed by a member joins as the new
        // outgoing block, a candidate feeding a member joins without changing the outgoing block,
        // and each valid result is recorded and grown further. Example: with chain a→b→c and seed
        // {a}, b joins through a's outputs and becomes outgoing, and the group is valid because
        // a's only output is inside. c then joins through b and becomes outgoing, and {a,b,c}
        // passes as well.
        for (FunctionBlock fbi : group.getFunctionBlockList()) {
            for (FunctionBlock fbi2 : restList) {
                if (fbi.getFunctionBlocksOut().contains(fbi2)) {
                    FunctionBlockGroup newGroup = new FunctionBlockGroup(group);
                    if (newGroup.addFunctionBlockToGroup(fbi2)) {

                        newGroup.setOutgoingFunctionBlock(fbi2);

                        if (validateGroup(newGroup)) {
                            complexGroupList.add(newGroup);
                            ArrayList<FunctionBlock> newRestList = new ArrayList<FunctionBlock>(restList);
                            newRestList.remove(fbi2);
                            checkForGroup(newGroup, newRestList);
                        }
                    }
                } else if (fbi.getFunctionBlocksIn().contains(fbi2)) {
                    FunctionBlockGroup newGroup = new FunctionBlockGroup(group);
                    if (newGroup.addFunctionBlockToGroup(fbi2)) {
                        if (validateGroup(newGroup)) {
                            complexGroupList.add(newGroup);
                            ArrayList<FunctionBlock> newRestList = new ArrayList<FunctionBlock>(restList);
                            newRestList.remove(fbi2);
                            checkForGroup(newGroup, newRestList);
                        }
                    }
                }
            }
        }
    }

    /**
     * checks whether there exists any FB in the its FBG where the outputs are
     * exiting the same FBG and are not the outgoing FB.
     *
     * @param group FBGroup that should be validated
     * @return wrong FBGroup return false, correct FB Groups return true
     */
    private boolean validateGroup(FunctionBlockGroup group) {
        // Only the outgoing block may send outputs out of the group, and blocks without outputs
        // always pass. Example: in {a,b} with outgoing b, an extra output from a to some d outside
        // the group makes the group invalid, while an output from b to d is allowed.
        for (FunctionBlock fbi : group.getFunctionBlockList()) {
            for (FunctionBlock fbi2 : fbi.getFunctionBlocksOut()) {
                if (fbi != group.getOutgoingFunctionBlock()) {
                    if (!group.containFunctionBlock(fbi2)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds up Hashmap for Candidates for Functional Profile Instances
     *
     * @return HashMap mapping candidates to functional Profile Instances
     */
    private Map<FunctionalProfileInstance, HashSet<FunctionBlock>> buildUpCandidateMap() throws ComponentRepositoryException {
        // A block is a candidate for a profile instance when the op modes that the repository
        // returns for the profile and the block's function masks include the instance's op
        // mode.
        HashMap<FunctionalProfileInstance, HashSet<FunctionBlock>> map = new HashMap<FunctionalProfileInstance, HashSet<FunctionBlock>>();

        // Every profile instance of every type is tested against every function block instance, so
        // the repository is queried once for each pair.
        Map<FunctionalProfile.FPType, List<FunctionalProfileInstance>> allFuncProfiles = detailedTemplate
                .getAllFunctionalProfileInstances();

        for (FunctionalProfile.FPType type : allFuncProfiles.keySet()) {
            for (FunctionalProfileInstance fpi : allFuncProfiles.get(type)) {
                for (FunctionBlockInstance fbi : abstractTemplate
                        .getFunctionBlockInstances()) {
                    String uri = fpi.getFunctionalProfile().getId();
                    CRSearch fpSearch = fbi.getBaseDeviceSearch();
                    // Assumes every searched block carries a functional profile function property
                    // of type MultipleCRSearchProperty. The cast fails otherwise.
                    MultipleCRSearchProperty functions = (MultipleCRSearchProperty) fpSearch.findCRSearchProperty(URIConstants.FUNCTIONAL_PROFILE_FUNCTION);
                    Set<String> opModes = compRepImpl.getFPOpModesWithFunctions(
                            uri, functions.getCRSearches());

                    // A null result from the repository is treated like a result without the
                    // instance's op mode, so the pair does not match.
                    if (opModes != null && opModes.contains(fpi.getOpModeURI())) {
                        HashSet<FunctionBlock> candidate = map.get(fpi);
                        // Instances without any matching block never get a key, so later code sees
                        // only instances with at least one candidate.
                        if (candidate == null) {
                            map.put(fpi, candidate = new HashSet<FunctionBlock>());
                        }
                        candidate.add(fbi);
                    }
                }
            }
        }
        // References on both sides are matched the same way and added to the same map, keyed by
        // the profile instance reference.
        for (FunctionalProfileInstanceReference fpi : detailedTemplate
                .getFunctionalProfileInstanceReferences()) {
            for (FunctionBlockReference fb : abstractTemplate.getFunctionBlockReferences()) {
                String uri = fpi.getFunctionalProfile().getId();
                CRSearch fpSearch = fb.getBaseDeviceSearch();
                MultipleCRSearchProperty functions = (MultipleCRSearchProperty) fpSearch.findCRSearchProperty(URIConstants.FUNCTIONAL_PROFILE_FUNCTION);
                Set<String> opModes = compRepImpl.getFPOpModesWithFunctions(
                        uri, functions.getCRSearches());

                if (opModes != null && opModes.contains(fpi.getOpModeURI())) {
                    HashSet<FunctionBlock> candidate = map.get(fpi);
                    if (candidate == null) {
                        map.put(fpi, candidate = new HashSet<FunctionBlock>());
                    }
                    candidate.add(fb);
                }
            }
        }

        return map;
    }


    /**
     * Returns the first element of the sorted results, which is fixed once the constructor has
     * finished.
     */
    public MappingSimilarityElement getFinalBestMapping() {
        return finalBestMapping;
    }

}
