/*
 * Stand-in for the detailed-design generator web service, which is not in this tree: keeps the
 * orders as sessions by uuid and answers each call from the session's own computation
 * (GenerationSession). Calls for an unknown or cancelled session fail.
 */
package de.nordavan.detaileddesigngenerator.server;

import de.nordavan.componentrepository.server.DeviceRepository;
import de.nordavan.detaileddesigngenerator.DesignCombinations;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.IDetailedDesignGenerator;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.detaileddesigngenerator.OptimizationState;
import de.nordavan.detaileddesigngenerator.Percentages;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplates;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;

/**
 * Implementation of the generator web service.
 */
@WebService(endpointInterface = "de.nordavan.detaileddesigngenerator.IDetailedDesignGenerator", targetNamespace = "http://nordavan.de/detaileddesigngeneration/", serviceName = "DetailedDesignGeneratorService", portName = "DetailedDesignGeneratorPort")
public class DetailedDesignGeneratorService implements IDetailedDesignGenerator {

	private final Map<UUID, GenerationSession> sessions = new ConcurrentHashMap<UUID, GenerationSession>();
	private final DeviceRepository repository;
	private final DeviceLibrary devices;

	/**
	 * @param repository the device data set the choices come from
	 * @param devices the devices of the data set
	 */
	public DetailedDesignGeneratorService(DeviceRepository repository, DeviceLibrary devices) {
		this.repository = repository;
		this.devices = devices;
	}

	private GenerationSession session(UUID uuid) throws DetailedDesignGenerationException {
		GenerationSession session = uuid == null ? null : sessions.get(uuid);
		if (session == null) {
			throw new DetailedDesignGenerationException("Unknown or cancelled session " + uuid);
		}
		return session;
	}

	/** For the operations that declare no checked exception: the failure becomes a SOAP fault. */
	private static IllegalStateException fault(DetailedDesignGenerationException e) {
		return new IllegalStateException(e.getMessage(), e);
	}

	@Override
	public UUID initiateDetailedDesignGeneration(Project project, List<String> abstractDesignTemplates) {
		GenerationSession session = new GenerationSession(project, abstractDesignTemplates, repository, devices);
		sessions.put(session.getUuid(), session);
		return session.getUuid();
	}

	@Override
	public void setupComponents(UUID uuid, String abstractDesignName) throws DetailedDesignGenerationException {
		session(uuid).setupComponents(abstractDesignName);
	}

	@Override
	public Percentages getProcessPercentages(UUID uuid) throws DetailedDesignGenerationException {
		return session(uuid).getPercentages();
	}

	@Override
	public OptimizationState startDetailedDesignGeneration(UUID uuid, String abstractDesignName) throws DetailedDesignGenerationException {
		return session(uuid).start(abstractDesignName);
	}

	@Override
	public OptimizationState getOptimizationState(UUID uuid) throws DetailedDesignGenerationException {
		return session(uuid).getState();
	}

	@Override
	public IndividualsValues getIndividualsValues(UUID uuid, String abstractDesignName) throws DetailedDesignGenerationException {
		GenerationSession session = session(uuid);
		session.getDesign(abstractDesignName);
		IndividualsValues individuals = session.getIndividuals().get(abstractDesignName);
		if (individuals == null) {
			throw new DetailedDesignGenerationException("No individuals generated yet for " + abstractDesignName);
		}
		return individuals;
	}

	@Override
	public boolean isRoomSpanningDesign(UUID uuid, String abstractDesignName) {
		try {
			return session(uuid).isRoomSpanning(abstractDesignName);
		} catch (DetailedDesignGenerationException e) {
			throw fault(e);
		}
	}

	@Override
	public DetailedDesignTemplates getDetailedDesignTemplates(UUID uuid, String abstractDesignName) {
		try {
			return new DetailedDesignTemplates(session(uuid).getPrepared(abstractDesignName));
		} catch (DetailedDesignGenerationException e) {
			throw fault(e);
		}
	}

	@Override
	public String getCurrentLocation(UUID uuid, String abstractDesignName) {
		try {
			return session(uuid).getCurrentLocation(abstractDesignName);
		} catch (DetailedDesignGenerationException e) {
			throw fault(e);
		}
	}

	@Override
	public List<DetailedDesignTemplate> prepareIndividual(UUID uuid, String abstractDesignName, int choosenIndividual) {
		try {
			return new ArrayList<DetailedDesignTemplate>(Collections.singletonList(session(uuid).prepareIndividual(abstractDesignName, choosenIndividual)));
		} catch (DetailedDesignGenerationException e) {
			throw fault(e);
		}
	}

	@Override
	public List<String> getAbstractDesignTemplateInstances(UUID uuid) {
		try {
			return session(uuid).getDesignNames();
		} catch (DetailedDesignGenerationException e) {
			throw fault(e);
		}
	}

	@Override
	public boolean cancelSession(UUID uuid) {
		GenerationSession session = uuid == null ? null : sessions.remove(uuid);
		if (session == null) {
			return false;
		}
		session.cancel();
		return true;
	}

	@Override
	public DesignCombinations getDesignCombinations(UUID uuid) throws DetailedDesignGenerationException {
		DesignCombinations combinations = new DesignCombinations();
		for (Map.Entry<String, IndividualsValues> design : session(uuid).getIndividuals().entrySet()) {
			combinations.getAdtNames().add(design.getKey());
			combinations.getIndividualsValues().add(design.getValue());
		}
		return combinations;
	}
}
