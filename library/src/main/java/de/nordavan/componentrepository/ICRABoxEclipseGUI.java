package de.nordavan.componentrepository;

import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.componentrepository.util.DatatypePropertyValues;
import de.nordavan.componentrepository.util.InteroperabilityLevel;
import de.nordavan.componentrepository.util.InteroperableBindings;
import de.nordavan.componentrepository.util.InteroperableFunctionalProfiles;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.platforms.PlatformEnum;

import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.apache.cxf.annotations.Policies;
import org.apache.cxf.annotations.Policy;

/**
 * This interface describes Web Service from the C-Register
 * 
 */
@WebService(targetNamespace = "http://ga-entwurf.de/craboxeclipsegui", name = "CRABoxEclipseGUI")
@Policies(@Policy(placement = Policy.Placement.BINDING, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Endpoint_SigEnc.xml"))
public interface ICRABoxEclipseGUI {

	/**
	 * Get all devices with a given functional profile.
	 * 
	 * @param functionalProfile
	 *            The functional profile the devices must have.
	 * @return A set of devices with "individual" names.
	 * @throws ComponentRepositoryException
	 * @see {@link #getIndividualConcept(String)}
	 */
	@WebMethod
	@Policies({
			// The service name and target namespace on the interface fix the qualified names in
			// the published WSDL, so changing either stops clients generated from it from
			// matching. Each operation repeats this input/output policy pair on top of the
			// binding-wide Endpoint_SigEnc.xml policy. A new @WebMethod without its own @Policies
			// block carries only the binding-level policy.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getFPDevices(String functionalProfile) throws ComponentRepositoryException;

	/**
	 * Get a hint, which function the functional instance of given operation
	 * mode will offer.
	 * 
	 * @param operationMode
	 *            The operation mode.
	 * @return A string explaing the function briefly.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// The platform:/plugin/ URIs resolve only inside an Eclipse runtime where the named
			// plugin bundle is installed. Outside one, these policy files cannot be found.
			// ComponentRepositoryException is a checked exception on a @WebMethod, so JAX-WS
			// publishes it as a WSDL fault of every operation that declares it.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public String getOpModeFunctionsExplanation(String operationMode) throws ComponentRepositoryException;

	/**
	 * Get all information of any individuals which fullfill the search
	 * specification. To find out which properties are returned for all
	 * individuals call {@link #getIndividualConcept(String)}.
	 * 
	 * @param search
	 *            CRSearch specification
	 * @return All information (primary/datatype/object properties, whatever)
	 *         from the individuals.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// CRSearch and CRResult cross the wire as XML, as does every other parameter and
			// return type here. They must stay bindable by JAXB, and changing their fields changes
			// the published schema for all clients.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public CRResult retrieve(CRSearch search) throws ComponentRepositoryException;

	/**
	 * The concept, an individual instantiates. If you want to know which
	 * predicates belongs to an individual by using the {@link #retrieve} method
	 * you have to search for the concept.
	 * 
	 * @param individual
	 *            The name of the individual to look for (see
	 *            {@link #getAllIndividuals(String)}).
	 * @return The concept name belonging to the individual.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// A single name is returned, so the service reports exactly one concept per
			// individual. Use that concept as the search target when asking retrieve which
			// properties an individual carries.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public String getIndividualConcept(String individual) throws ComponentRepositoryException;

	/**
	 * Get the primary property of an given individual.
	 * 
	 * @param individual
	 *            The name of the individual. See
	 *            {@link #getAllIndividuals(String)}
	 * @param primaryProperty
	 *            The name of the primary property beloning to the individual.
	 * @return A single value as string.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public String getPrimaryPropertyValue(String individual, String primaryProperty)
			throws ComponentRepositoryException;

	/**
	 * Get exactly one value of a datatype property. The language selects the
	 * correct value to anwer.
	 * 
	 * @param individual
	 *            The name of the individual.
	 * @param datatypeProperty
	 *            The datatype property of the individual.
	 * @param language
	 *            ISO 639-2/T code for the languaze desired by the user. If you
	 *            don't need a special language give an empty string. If then
	 *            there's more data some value answer will be returned.
	 * @return One value for the CRSearch-params.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// With an empty language and several stored values, which value comes back is not
			// fixed by this contract. Callers that need every value should use
			// getDatatypePropertyValues or getAllDatatypePropertyValues instead.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public String getDatatypePropertyValue(String individual, String datatypeProperty, String language)
			throws ComponentRepositoryException;

	/**
	 * Get the values of a datatype property. The language selects the correct
	 * values to anwer.
	 * 
	 * @param individual
	 *            The name of the individual.
	 * @param datatypeProperty
	 *            The datatype property of the individual.
	 * @param language
	 *            ISO 639-2/T code for the languaze desired by the user. If you
	 *            don't need a special language give an empty string.
	 * @return A set of values for the CRSearch-params.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// A language here selects only the matching values. getAllDatatypePropertyValues also
			// returns the values stored without a language.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getDatatypePropertyValues(String individual, String datatypeProperty, String language)
			throws ComponentRepositoryException;

	/**
	 * Get the languaged and not-languaged datatype property for an individual.
	 * 
	 * @param individual
	 *            The name of the individual.
	 * @param datatypeProperty
	 *            The datatype property of the individual.
	 * @param language
	 *            ISO 639-2/T code for the languaze desired by the user. If you
	 *            don't need a special language give an empty string.
	 * @return Both the languaged and unlanguaged values.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public DatatypePropertyValues getAllDatatypePropertyValues(String individual, String datatypeProperty,
			String language) throws ComponentRepositoryException;

	/**
	 * Get the values of an object property of an individual.
	 * 
	 * @param individual
	 *            The name of the individual (see
	 *            {@link #getAllIndividuals(String)}).
	 * @param objectProperty
	 *            The object property of the individual.
	 * @return The values of the object property.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getObjectPropertyValues(String individual, String objectProperty)
			throws ComponentRepositoryException;

	/**
	 * Get a set of all named individuals beloning to a concept.
	 * 
	 * @param concept
	 *            The name of the concept to look for.
	 * @return All named individuals beloning to this concept.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// The returned names are the individual names the other lookups take, such as
			// getIndividualConcept, getPrimaryPropertyValue and getObjectPropertyValues.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getAllIndividuals(String concept) throws ComponentRepositoryException;

	/**
	 * Get the mandatory inputs of the functional profile
	 * 
	 * @param functionalProfile
	 *            The name of the functional profile.
	 * @return All mandatory inputs for each operation mode of this functional
	 *         profile.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// Mandatory and optional inputs come from two separate calls. Both return one flat
			// Set<String> for all operation modes of the profile, so which mode needs a given
			// input cannot be read from the result.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getFPMandatoryInputs(String functionalProfile) throws ComponentRepositoryException;

	/**
	 * Get the relevant inputs of a specific operation mode.
	 * 
	 * @param operationMode
	 *            The name of the operation mode.
	 * @return All relevant inputs of one opmode.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// This is keyed by operation mode, not by functional profile. Pass a mode name, such
			// as one returned by getFPOpModesWithFunctions.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getOpModeRelevantInputs(String operationMode) throws ComponentRepositoryException;

	/**
	 * Get the relevant outputs of a specific operation mode.
	 * 
	 * @param operationMode
	 *            The name of the operation mode (see
	 *            {@link #getOpModeRelevantInputs(String)}).
	 * @return All relevant outputs of one opmode.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getOpModeRelevantOutputs(String operationMode) throws ComponentRepositoryException;

	/**
	 * Get the optional inputs of the functional profile.
	 * 
	 * @param functionalProfile
	 *            The name of the functional profile.
	 * @return All optinal inputs for each operation mode of this functional
	 *         profile.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getFPOptionalInputs(String functionalProfile) throws ComponentRepositoryException;

	/**
	 * Get the multiplicity of an input within a functional profile.
	 */
	@WebMethod
	@Policies({
			// The primitive int return cannot express "unknown". A profile or input that does not
			// exist can reach the caller only as a ComponentRepositoryException or as whatever
			// number the implementation returns.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public int getFPMultiplicity(String functionalProfile, String input) throws ComponentRepositoryException;

	/**
	 * Checks if some output fits to some input in function profile context.
	 * 
	 * @param outputFp
	 *            The output side functional profile.
	 * @param output
	 *            The output of the output side functional profile.
	 * @param inputFp
	 *            The input side functional profile.
	 * @param input
	 *            The input of the input side functional profile.
	 * @return An interoperability level: A combination of strings which
	 *         explains the mapping from output to input per operation mode.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// The parameters, key included, form the request message in this order. Adding,
			// removing or reordering one changes the request element, and existing clients stop
			// matching.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public InteroperabilityLevel isFitting(String outputFp, String output, String inputFp, String input, int key)
			throws ComponentRepositoryException;

	/**
	 * Estimate possible bindings of two functional profiles. Without a given
	 * mapping there will only an estimation.
	 * 
	 * @param sourceFp
	 *            This functional profile wants to be bound to...
	 * @param targetFp
	 *            ...this functional profile.
	 * @param maxBindings
	 *            How much bindings you want to retrieve at most.
	 * @return All possible bindings in a tree structure.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public InteroperableBindings estimateBindings(String sourceFp, String targetFp, int maxBindings)
			throws ComponentRepositoryException;

	/**
	 * Get all operation modes for functional profile with matching functions
	 * from {@link #getOpModeFunctionsExplanation}.
	 * 
	 * @param functionalProfile
	 *            The functional profile of operation modes to retrieve.
	 * @param functions
	 *            The functionalities the operation mode must have. See
	 *            {@link #getOpModeFunctionsExplanation}
	 * @return All operation modes, satisfying the functional profile and
	 *         offering the functionalities.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getFPOpModesWithFunctions(String functionalProfile, Set<CRSearch> functions)
			throws ComponentRepositoryException;

	/**
	 * Get all operation modes with minimal functions of functional profile with
	 * matching functions from {@link #getOpModeFunctionsExplanation}.
	 * 
	 * @param functionalProfile
	 *            The functional profile of operation modes to retrieve.
	 * @param functions
	 *            The functionalities these operation modes must have. See
	 *            {@link #getOpModeFunctionsExplanation}
	 * @return All operation modes, satisfying the functional profile and
	 *         offering the functionalities. All Opmodes offering more will not
	 *         be returned.
	 * @throws ComponentRepositoryException
	 */
	@WebMethod
	@Policies({
			// This takes the same arguments as getFPOpModesWithFunctions but drops every mode that
			// offers more than the requested functions. For the same input, its result is
			// therefore contained in that method's result.
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public Set<String> getFPMinimalOpModesWithFunctions(String functionalProfile, Set<CRSearch> functions)
			throws ComponentRepositoryException;

	/**
	 * This takes the same source and target profile pair as estimateBindings, narrowed by one
	 * operation mode name.
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public InteroperableFunctionalProfiles retrieveInteroperableFPs(String sourceFp, String targetFp,
			String operationMode) throws ComponentRepositoryException;

	/**
	 * PlatformEnum is published in the WSDL schema as an enumeration. Server and clients must be
	 * built against the same set of constants, or a value one side knows cannot be read by the
	 * other.
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public PlatformEnum getIndividualPlatform(String individual) throws ComponentRepositoryException;

	/**
	 * This takes only an input name, with no functional profile, unlike getFPMultiplicity. The
	 * same int caveat applies: "not found" cannot be returned as a value.
	 */
	@WebMethod
	@Policies({
			@Policy(placement = Policy.Placement.BINDING_OPERATION_INPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
			@Policy(placement = Policy.Placement.BINDING_OPERATION_OUTPUT, uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml") })
	public int getInputCardinality(String inputName) throws ComponentRepositoryException;

}
