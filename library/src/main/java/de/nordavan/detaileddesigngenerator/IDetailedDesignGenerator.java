package de.nordavan.detaileddesigngenerator;

import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplates;
import de.nordavan.model.location.Project;

import java.util.List;
import java.util.UUID;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.apache.cxf.annotations.Policies;
import org.apache.cxf.annotations.Policy;
import org.apache.cxf.annotations.Policy.Placement;

/**
 * Detailed design generation web service interface.
 */
@WebService(targetNamespace = "http://nordavan.de/detaileddesigngeneration/", name = "detaileddesigngenerator")
@Policies({
		// CXF attaches this WS-Policy to the whole binding. The file is loaded through the
		// platform:/plugin scheme from the named bundle, so that bundle must be present at
		// runtime.
		@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Endpoint_SigEnc.xml", placement = Placement.BINDING) })
public interface IDetailedDesignGenerator {

	// ----------------------------------------------------------------------------
	// Logic
	// ----------------------------------------------------------------------------

	/**
	 * Initiates detailed design generation
	 * 
	 * @param project
	 *            The project to generate individuals from.
	 * @param abstractDesignTemplates
	 *            A list of available abstract design templates.
	 * @return The uuid of the new session.
	 */
	@Policies({
			// Each operation has its own policy for the request and for the response, and every
			// operation below repeats this pair. The project parameter is qualified with the
			// location model namespace. The other parameters set no namespace of their own.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	@WebResult(name = "uuid")
	@WebMethod(operationName = "initiateDetailedDesignGeneration")
	UUID initiateDetailedDesignGeneration(
			@WebParam(name = "project", targetNamespace = "http://nordavan.de/model/location") Project project,
			@WebParam(name = "abstractdesigntemplateslist") List<String> abstractDesignTemplates);

	/**
	 * Set up the components for the given abstract design.
	 * 
	 * @param uuid               The uuid of the corresponding session.
	 * @param abstractDesignName The name of the chosen abstract design.
	 * @throws DetailedDesignGenerationException
	 */
	@WebMethod
	@Policies({
			// Every operation from here on finds its session by the uuid that
			// initiateDetailedDesignGeneration returns. Where operationName is not set, the Java
			// method name becomes the operation name, so renaming a method changes the published
			// contract.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	void setupComponents(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName) throws DetailedDesignGenerationException;

	/**
	 * Getting the percentage of the current generation run.
	 * 
	 * @return The current progress percentages of the process.
	 * @throws DetailedDesignGenerationException
	 */
	@WebResult(name = "percentages")
	@WebMethod
	@Policies({
			// The names in WebParam and WebResult are the element names on the wire. Changing them
			// breaks existing clients even when the Java signature stays the same.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	Percentages getProcessPercentages(@WebParam(name = "uuid") UUID uuid) throws DetailedDesignGenerationException;

	/**
	 * Starting detailed design generation for the given abstract design template.
	 * 
	 * @param abstractDesignName
	 *            The name of the abstract design to generate the individuals from.
	 * @return The state of the performed optimization (process).
	 * @throws DetailedDesignGenerationException
	 */
	@WebResult(name = "optimizationstate")
	@WebMethod
	@Policies({
			// Unlike setupComponents, this operation returns the resulting optimization state,
			// which getOptimizationState can read again later with the same uuid.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	OptimizationState startDetailedDesignGeneration(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName) throws DetailedDesignGenerationException;

	/**
	 * Getting the state of the performed optimization.
	 * 
	 * @return The state of the performed optimization (process).
	 * @throws DetailedDesignGenerationException
	 */
	@WebResult(name = "optimizationstate")
	@WebMethod
	@Policies({
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	OptimizationState getOptimizationState(@WebParam(name = "uuid") UUID uuid) throws DetailedDesignGenerationException;

	/**
	 * Get the individuals values for the chosen parameters.
	 * 
	 * @param abstractDesignName The name of the chosen abstract design.
	 * @return The individuals values.
	 * @throws DetailedDesignGenerationException
	 */
	@WebResult(name = "individualsvalues")
	@WebMethod
	@Policies({
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	IndividualsValues getIndividualsValues(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName) throws DetailedDesignGenerationException;

	/**
	 * Is the abstract design room spanning.
	 * 
	 * @param uuid               The uuid of the corresponding session.
	 * @param abstractDesignName The name of the chosen abstract design.
	 * @return Is the abstract design room spanning or not?
	 */
	@WebMethod
	@Policies({
			// This operation and the ones below it, except getDesignCombinations, declare no
			// checked exception, so DetailedDesignGenerationException cannot reach the client from
			// them.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	boolean isRoomSpanningDesign(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName);

	/**
	 * Get the detailed design templates for the chosen parameters.
	 * 
	 * @param abstractDesignName The name of the chosen abstract design.
	 * @return The detailed design templates.
	 */
	@WebResult(name = "detaileddesigntemplates")
	@WebMethod
	@Policies({
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	DetailedDesignTemplates getDetailedDesignTemplates(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName);

	/**
	 * Get the current location for the chosen abstract design.
	 * 
	 * @param uuid               The uuid of the corresponding session.
	 * @param abstractDesignName The name of the chosen abstract design.
	 * @return The current location.
	 */
	@WebResult(name = "location")
	@WebMethod
	@Policies({
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	String getCurrentLocation(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName);

	/**
	 * Get the detailed design templates for the chosen parameters.
	 * 
	 * @param abstractDesignName The name of the chosen abstract design.
	 * @param choosenIndividual  The number of the chosen individual.
	 * @return The detailed design templates.
	 */
	@WebResult(name = "detaileddesigntemplate")
	@WebMethod
	@Policies({
			// Clients must send the index under the wire name "choosedindividual", spelled exactly
			// as given.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	List<DetailedDesignTemplate> prepareIndividual(@WebParam(name = "uuid") UUID uuid,
			@WebParam(name = "abstractdesignname") String abstractDesignName,
			@WebParam(name = "choosedindividual") int choosenIndividual);

	/**
	 * Get the abstract design template instances (names) for the respective session uuid.
	 * 
	 * @param uuid The uuid of the corresponding session.
	 * @return The list of abstract design template instances (names).
	 */
	@WebResult(name = "abstractdesigntemplateinstances")
	@WebMethod
	@Policies({
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	List<String> getAbstractDesignTemplateInstances(@WebParam(name = "uuid") UUID uuid);

	/**
	 * Cancels the detailed design generation of the session with the given uuid.
	 * 
	 * @param uuid The uuid of the session to cancel.
	 * @return Whether the session was canceled.
	 */
	@WebResult(name = "sessioncanceled")
	@WebMethod
	@Policies({
			// Returns false when the session was not canceled.
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	boolean cancelSession(@WebParam(name = "uuid") UUID uuid);

	// Returns the design names and their individuals values for the session as a combinations
	// element. The parent of the result is not serialized.
	@WebResult(name = "combinations")
	@WebMethod
	@Policies({
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
			@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT) })
	DesignCombinations getDesignCombinations(@WebParam(name = "uuid") UUID uuid)
			throws DetailedDesignGenerationException;
}
