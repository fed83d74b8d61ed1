/*
 * Stand-in for a generation session of the detailed-design generator server, which is not in this
 * tree: for each function block of an ordered abstract design it finds the functional profiles of
 * the component repository stand-in's devices that realise the block's function and, like the
 * block, receive or send, of the devices that meet the requirements on the block (the project's,
 * its design's and its own); then it values the combinations of these choices (at most
 * MAX_INDIVIDUALS, cheapest profiles first) as individuals.
 */
package de.nordavan.detaileddesigngenerator.server;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.server.CRABoxEclipseGUIService;
import de.nordavan.componentrepository.server.DeviceRepository;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.Individual;
import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.detaileddesigngenerator.OptimizationState;
import de.nordavan.detaileddesigngenerator.Percentages;
import de.nordavan.detaileddesigngenerator.Population;
import de.nordavan.detaileddesigngenerator.server.DesignIndividual.Choice;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.hp.hpl.jena.query.QuerySolution;

/**
 * One order: the project, the ordered abstract designs and, per design, the choices, the
 * individuals and the last prepared detailed design.
 */
public class GenerationSession {

	/** Most individuals one design gets. */
	public static final int MAX_INDIVIDUALS = 64;

	private static final String PROFILES_OF_FUNCTION = "SELECT ?d ?fp ?om WHERE { ?d ba:deviceFunctionalProfile ?fp . "
			+ "?fp ba:functionalProfileFunction ?f . ?f rdf:type/rdfs:subClassOf* ?c . "
			+ "OPTIONAL { ?fp ba:functionalProfileOperationMode ?om . ?om ba:operationModeFunction ?f } } ORDER BY ?d ?fp ?om";

	private final UUID uuid = UUID.randomUUID();
	private final DeviceRepository repository;
	private final DeviceLibrary devices;
	private final Map<String, AbstractDesignTemplateBase> designs = new LinkedHashMap<String, AbstractDesignTemplateBase>();
	private final Percentages percentages = new Percentages();
	private final Map<String, List<List<Choice>>> choices = new HashMap<String, List<List<Choice>>>();
	private final Map<String, IndividualsValues> individuals = new HashMap<String, IndividualsValues>();
	private final Map<String, Set<DetailedDesignTemplate>> prepared = new HashMap<String, Set<DetailedDesignTemplate>>();
	private volatile OptimizationState state = OptimizationState.CREATED;
	private volatile boolean cancelled = false;

	/**
	 * Takes an order.
	 * 
	 * @param project the project of the order
	 * @param names names of the ordered abstract designs; those the project does not hold are left out
	 * @param repository the device data set
	 * @param devices the devices of the data set
	 */
	public GenerationSession(Project project, List<String> names, DeviceRepository repository, DeviceLibrary devices) {
		this.repository = repository;
		this.devices = devices;
		for (String name : names) {
			for (AbstractDesignTemplateBase design : project.getAvailableAbstractDesignTemplates()) {
				if (design.getName().equals(name)) {
					designs.put(name, design);
					percentages.addPercentage(name);
				}
			}
		}
	}

	public UUID getUuid() {
		return uuid;
	}

	public OptimizationState getState() {
		return state;
	}

	public Percentages getPercentages() {
		return percentages;
	}

	/**
	 * @return names of the ordered abstract designs the project holds
	 */
	public List<String> getDesignNames() {
		return new ArrayList<String>(designs.keySet());
	}

	/**
	 * @return the individuals of each design that has them
	 */
	public Map<String, IndividualsValues> getIndividuals() {
		return individuals;
	}

	/**
	 * Stops a running setup or generation.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * @param name name of an ordered abstract design
	 * @return the design
	 * @throws DetailedDesignGenerationException if the order holds no design of that name
	 */
	public AbstractDesignTemplateBase getDesign(String name) throws DetailedDesignGenerationException {
		AbstractDesignTemplateBase design = designs.get(name);
		if (design == null) {
			throw new DetailedDesignGenerationException("The order holds no abstract design " + name);
		}
		return design;
	}

	/**
	 * Finds the choices for each function block instance of a design.
	 * 
	 * @param name name of the design
	 * @throws DetailedDesignGenerationException if a block has no choice or the setup is cancelled
	 */
	public synchronized void setupComponents(String name) throws DetailedDesignGenerationException {
		List<FunctionBlockInstance> blocks = new ArrayList<FunctionBlockInstance>(getDesign(name).getFunctionBlockInstances());
		Collections.sort(blocks, Comparator.comparing(FunctionBlockInstance::getName));
		state = OptimizationState.PREPARE;
		percentages.setSetupComponentsPercentage(name, 0);
		List<List<Choice>> perBlock = new ArrayList<List<Choice>>();
		for (FunctionBlockInstance block : blocks) {
			List<Choice> blockChoices = choicesFor(block);
			if (cancelled || blockChoices.isEmpty()) {
				state = OptimizationState.ERROR;
				throw new DetailedDesignGenerationException(cancelled ? "The order was cancelled"
						: "No device of the component repository realises the function block " + block.getName());
			}
			perBlock.add(blockChoices);
			percentages.setSetupComponentsPercentage(name, 100 * perBlock.size() / blocks.size());
		}
		percentages.setSetupComponentsPercentage(name, 100);
		choices.put(name, perBlock);
		state = OptimizationState.PREPARED;
	}

	/**
	 * The profiles (with an operation mode having the function, if any) of the devices whose
	 * profile has a function of the block's function class, cheapest device first; only those
	 * that the repository finds for the block's requirements.
	 */
	private List<Choice> choicesFor(FunctionBlockInstance block) throws DetailedDesignGenerationException {
		List<Choice> result = new ArrayList<Choice>();
		CRSearch function = block.getType() == null ? null : block.getType().getBaseConceptMask();
		if (function == null) {
			return result;
		}
		// the block's search within its design's and the project's, as the feasibility check asks
		CRResult found;
		try {
			found = new CRABoxEclipseGUIService(repository).retrieve(CRUtilitiesFactory.getInheritedDeviceSearchForFunctionBlock(block));
		} catch (ComponentRepositoryException e) {
			throw new DetailedDesignGenerationException(e);
		}
		// a found row holds a device and the individuals (its profile among them) it is found with
		Map<String, Set<String>> meeting = new HashMap<String, Set<String>>();
		for (int row = 0; found != null && row < found.getNumberOfRows(); row++) {
			List<String> individuals = found.getRow(row);
			meeting.computeIfAbsent(individuals.get(0), d -> new HashSet<String>()).addAll(individuals);
		}
		Map<String, Device> byUri = new HashMap<String, Device>();
		List<String> profiles = new ArrayList<String>();
		for (QuerySolution qs : repository.select(PROFILES_OF_FUNCTION, "c", function.getURI())) {
			String profile = qs.getResource("fp").getURI();
			String deviceUri = qs.getResource("d").getURI();
			if (profiles.contains(profile) || !meeting.containsKey(deviceUri) || !meeting.get(deviceUri).contains(profile)) {
				continue;
			}
			profiles.add(profile);
			try {
				if (!byUri.containsKey(deviceUri)) {
					byUri.put(deviceUri, devices.getDevice(deviceUri));
				}
			} catch (DeviceLibraryException e) {
				throw new DetailedDesignGenerationException(e);
			}
			Device device = byUri.get(deviceUri);
			String opMode = qs.getResource("om") == null ? null : qs.getResource("om").getURI();
			FunctionalProfile fp = device.getFunctionalProfileByURI(profile);
			// the block's kind shows in its ports: a block with inputs (actuators) needs a profile
			// that receives, one with outputs (sensors, operating) a profile that sends
			if ((block.getInPorts().isEmpty() || !DesignIndividual.inputs(fp, opMode).isEmpty())
					&& (block.getOutPorts().isEmpty() || !DesignIndividual.outputs(fp, opMode).isEmpty())) {
				result.add(new Choice(block, device, fp, opMode));
			}
		}
		Collections.sort(result, Comparator.comparingDouble((Choice c) -> c.device.getPrice()));
		return result;
	}

	/**
	 * Values the combinations of the design's choices; sets the components up first if that was
	 * not done.
	 * 
	 * @param name name of the design
	 * @return FINISHED, or ERROR if the setup fails or the order is cancelled
	 * @throws DetailedDesignGenerationException if the order holds no design of that name
	 */
	public synchronized OptimizationState start(String name) throws DetailedDesignGenerationException {
		AbstractDesignTemplateBase design = getDesign(name);
		try {
			if (!choices.containsKey(name)) {
				setupComponents(name);
			}
		} catch (DetailedDesignGenerationException e) {
			return state;
		}
		state = OptimizationState.STARTED;
		List<List<Choice>> perBlock = choices.get(name);
		long total = 1;
		for (List<Choice> blockChoices : perBlock) {
			total = Math.min(total * blockChoices.size(), MAX_INDIVIDUALS);
		}
		int[] digits = new int[perBlock.size()];
		List<Individual> result = new ArrayList<Individual>();
		for (int n = 0; n < total; n++) {
			if (cancelled) {
				state = OptimizationState.ERROR;
				return state;
			}
			List<Choice> chosen = new ArrayList<Choice>();
			for (int i = 0; i < digits.length; i++) {
				chosen.add(perBlock.get(i).get(digits[i]));
			}
			result.add(new DesignIndividual(chosen, design.getAbstractConnections()));
			// next combination: the last block's choice turns fastest
			for (int i = digits.length - 1; i >= 0 && ++digits[i] == perBlock.get(i).size(); i--) {
				digits[i] = 0;
			}
			percentages.setDeviceSelectionPercentage(name, (int) (100 * (n + 1) / total));
		}
		// numbers the individuals from 1, which prepareIndividual is then asked for
		individuals.put(name, new IndividualsValues(new Population(result)));
		state = OptimizationState.FINISHED;
		return state;
	}

	/**
	 * Builds the detailed design of an individual; it becomes the design's detailed design.
	 * 
	 * @param name name of the design
	 * @param id number of the individual
	 * @return the detailed design
	 * @throws DetailedDesignGenerationException if the design has no such individual
	 */
	public DetailedDesignTemplate prepareIndividual(String name, int id) throws DetailedDesignGenerationException {
		AbstractDesignTemplateBase design = getDesign(name);
		if (individuals.containsKey(name)) {
			for (IndividualValues values : individuals.get(name).getIndividualValues()) {
				if (values.getId() == id) {
					DetailedDesignTemplate detailedDesign = ((DesignIndividual) values.getIndividual())
							.toDetailedDesign(name + " DD" + id + " " + uuid.toString().substring(0, 8));
					if (design instanceof AbstractDesignTemplate) {
						detailedDesign.setAbstractDesignTemplate((AbstractDesignTemplate) design);
					}
					prepared.put(name, Collections.singleton(detailedDesign));
					return detailedDesign;
				}
			}
		}
		throw new DetailedDesignGenerationException("The abstract design " + name + " has no individual " + id);
	}

	/**
	 * @param name name of the design
	 * @return the detailed designs prepared last for the design (empty if none)
	 */
	public Set<DetailedDesignTemplate> getPrepared(String name) {
		return prepared.containsKey(name) ? prepared.get(name) : Collections.<DetailedDesignTemplate> emptySet();
	}

	/**
	 * A design spans rooms if it refers to function blocks of other designs.
	 * 
	 * @param name name of the design
	 * @return whether the design spans rooms
	 * @throws DetailedDesignGenerationException if the order holds no design of that name
	 */
	public boolean isRoomSpanning(String name) throws DetailedDesignGenerationException {
		return !getDesign(name).getFunctionBlockReferences().isEmpty();
	}

	/**
	 * @param name name of the design
	 * @return name of the first location the design is used at, or null
	 * @throws DetailedDesignGenerationException if the order holds no design of that name
	 */
	public String getCurrentLocation(String name) throws DetailedDesignGenerationException {
		for (Location location : getDesign(name).getLocations()) {
			return location.getName();
		}
		return null;
	}
}
