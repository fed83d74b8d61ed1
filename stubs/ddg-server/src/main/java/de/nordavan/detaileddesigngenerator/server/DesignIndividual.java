/*
 * Stand-in for an individual of the detailed-design generator server, which is not in this tree:
 * one device and functional profile for each function block of an abstract design, valued by its
 * costs, manufacturers and how many of the design's connections its profiles can bind.
 */
package de.nordavan.detaileddesigngenerator.server;

import de.nordavan.detaileddesigngenerator.Fitness;
import de.nordavan.detaileddesigngenerator.Individual;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A choice of a device and functional profile for each function block.
 */
public class DesignIndividual implements Individual {

	/** Weights of costs, manufacturers and missing interoperability (in %) in the fitness. */
	private static final List<Double> WEIGHTS = Arrays.asList(1.0, 10.0, 1.0);

	/**
	 * A functional profile of a device, in an operation mode, that realises a function block.
	 */
	public static class Choice {
		final FunctionBlockInstance block;
		final Device device;
		final FunctionalProfile profile;
		final String opMode;

		Choice(FunctionBlockInstance block, Device device, FunctionalProfile profile, String opMode) {
			this.block = block;
			this.device = device;
			this.profile = profile;
			this.opMode = opMode;
		}
	}

	private final List<Choice> choices;
	private final List<AbstractConnection> connections = new ArrayList<AbstractConnection>();
	private final Fitness<Double> fitness = new Fitness<Double>(0);
	private int id;
	private double costs;
	private int manufacturers;
	private int bindings;
	private int bindingPairCandidates;
	private double interop = 100;

	/**
	 * Values the choices.
	 * 
	 * @param choices one choice per function block
	 * @param connections the connections of the abstract design
	 */
	public DesignIndividual(List<Choice> choices, Set<AbstractConnection> connections) {
		this.choices = choices;
		Set<String> names = new HashSet<String>();
		for (Choice choice : choices) {
			costs += choice.device.getPrice();
			names.add(choice.device.getManufacturer());
		}
		manufacturers = names.size();
		for (AbstractConnection connection : connections) {
			Choice from = choiceOf(connection.getOutPort().getFunctionBlock());
			Choice to = choiceOf(connection.getInPort().getFunctionBlock());
			if (from != null && to != null) {
				this.connections.add(connection);
				List<String[]> pairs = fittingPorts(from, to);
				bindingPairCandidates += pairs.size();
				bindings += pairs.isEmpty() ? 0 : 1;
			}
		}
		if (!this.connections.isEmpty()) {
			interop = 100.0 * bindings / this.connections.size();
		}
		fitness.setFitnessVector(new ArrayList<Double>(Arrays.asList(costs, (double) manufacturers, 100 - interop)));
		fitness.setWeightsVector(WEIGHTS);
		fitness.calculateWeightedSum();
	}

	private Choice choiceOf(FunctionBlock block) {
		for (Choice choice : choices) {
			if (choice.block == block) {
				return choice;
			}
		}
		return null;
	}

	/**
	 * @return the URIs of the inputs, mandatory or optional, of an operation mode of a profile
	 */
	static Set<String> inputs(FunctionalProfile profile, String opMode) {
		Set<String> inputs = new TreeSet<String>();
		for (Map<String, Set<String>> modeInputs : Arrays.asList(profile.getMandatoryInputs(), profile.getOptionalInputs())) {
			if (modeInputs != null && modeInputs.get(opMode) != null) {
				inputs.addAll(modeInputs.get(opMode));
			}
		}
		return inputs;
	}

	/**
	 * @return the URIs of the outputs of an operation mode of a profile
	 */
	static Set<String> outputs(FunctionalProfile profile, String opMode) {
		Set<String> outputs = new TreeSet<String>();
		if (profile.getRelevantOutputs() != null && profile.getRelevantOutputs().get(opMode) != null) {
			outputs.addAll(profile.getRelevantOutputs().get(opMode));
		}
		return outputs;
	}

	/**
	 * The output and input pairs, by URI, through which the first profile can send to the second:
	 * outputs of its operation mode and inputs of the other's with the same datatype.
	 */
	private static List<String[]> fittingPorts(Choice from, Choice to) {
		List<String[]> pairs = new ArrayList<String[]>();
		if (from.opMode == null || to.opMode == null) {
			return pairs;
		}
		Map<String, String> outTypes = from.profile.getPortDatatypes().get(from.opMode);
		Map<String, String> inTypes = to.profile.getPortDatatypes().get(to.opMode);
		if (outTypes == null || inTypes == null) {
			return pairs;
		}
		Set<String> inputs = inputs(to.profile, to.opMode);
		Set<String> outputs = outputs(from.profile, from.opMode);
		for (String output : outputs) {
			for (String input : inputs) {
				if (outTypes.get(output) != null && outTypes.get(output).equals(inTypes.get(input))) {
					pairs.add(new String[] { output, input });
				}
			}
		}
		return pairs;
	}

	/**
	 * Builds the detailed design of this individual: a device instance with a functional profile
	 * instance for each function block, mapped to the block, and a binding for each connection
	 * that the profiles can carry.
	 * 
	 * @param name name of the detailed design
	 * @return the detailed design
	 */
	public DetailedDesignTemplate toDetailedDesign(String name) {
		DetailedDesignTemplate design = new DetailedDesignTemplate(name);
		Map<Choice, LocalFunctionalProfileInstance> instances = new HashMap<Choice, LocalFunctionalProfileInstance>();
		for (Choice choice : choices) {
			DeviceInstance device = design.addDeviceInstance(choice.block.getName(), choice.device);
			LocalFunctionalProfileInstance instance = design.addLocalFunctionalProfileInstance(
					choice.block.getName() + " " + choice.profile.getName(), choice.profile, device);
			if (choice.opMode != null) {
				instance.setOperationMode(choice.opMode);
			}
			instance.setFBCombination(new FBCombination(Collections.<FunctionBlock> singleton(choice.block)));
			instances.put(choice, instance);
		}
		for (AbstractConnection connection : connections) {
			Choice from = choiceOf(connection.getOutPort().getFunctionBlock());
			Choice to = choiceOf(connection.getInPort().getFunctionBlock());
			List<String[]> pairs = fittingPorts(from, to);
			if (!pairs.isEmpty()) {
				new Binding(instances.get(from).getOutputDatapointInstanceByURI(pairs.get(0)[0]),
						instances.get(to).getInputDatapointInstanceByURI(pairs.get(0)[1]), connection);
			}
		}
		design.updateAttributes();
		design.setFitnessVector(fitness.getFitnessVector());
		design.setWeightedFitness(fitness.getWeightedSum());
		return design;
	}

	@Override
	public int compareTo(Individual other) {
		return Double.compare(getFitness().getWeightedSum(), other.getFitness().getWeightedSum());
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public void setID(int id) {
		this.id = id;
	}

	@Override
	public Set<DeviceInstance> getDevices() {
		Set<DeviceInstance> devices = new HashSet<DeviceInstance>();
		for (Choice choice : choices) {
			devices.add(new DeviceInstance(choice.block.getName(), choice.device));
		}
		return devices;
	}

	@Override
	public double getCosts() {
		return costs;
	}

	@Override
	public Integer getNumberOfDevices() {
		return choices.size();
	}

	@Override
	public int getNumberOfFPs() {
		return choices.size();
	}

	@Override
	public double getInterOp() {
		return interop;
	}

	@Override
	public double getNoBindings() {
		return bindings;
	}

	@Override
	public int getNoManufacturers() {
		return manufacturers;
	}

	@Override
	public double getNoBindingPairCandidates() {
		return bindingPairCandidates;
	}

	@Override
	public Fitness<?> getFitness() {
		return fitness;
	}
}
