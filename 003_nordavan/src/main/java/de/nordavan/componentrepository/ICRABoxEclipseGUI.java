/*
 * Declares a JAX-WS web service contract: each @WebMethod becomes a remote operation that takes
 * URI strings, plus CRSearch settings or an int where needed. Answers come back as strings, ints,
 * sets of strings, a PlatformEnum, or holder types from the util package whose JAXB annotations
 * decide what crosses the wire. Every operation declares ComponentRepositoryException, so clients
 * must handle it on each call.
 */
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

/**
 * The name and targetNamespace set the WSDL port type name and XML namespace, which generated
 * clients must match.
 */
@WebService(name = "CRABoxEclipseGUI", targetNamespace = "http://crabox.example/craboxeclipsegui")
public interface ICRABoxEclipseGUI {

    @WebMethod
    public Set<String> getFPDevices(String fpURI) throws ComponentRepositoryException;

    @WebMethod
    public String getOpModeFunctionsExplanation(String opModeURI) throws ComponentRepositoryException;

    @WebMethod
    public CRResult retrieve(CRSearch searchSettings) throws ComponentRepositoryException;

    @WebMethod
    public String getIndividualConcept(String individualURI) throws ComponentRepositoryException;

    @WebMethod
    public String getPrimaryPropertyValue(String individualURI, String propertyURI) throws ComponentRepositoryException;

    @WebMethod
    public String getDatatypePropertyValue(String individualURI, String propertyURI, String datatypeURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getDatatypePropertyValues(String individualURI, String propertyURI, String datatypeURI) throws ComponentRepositoryException;

    /**
     * Unlike the two operations above, which answer with one string or a flat set, this wraps a
     * map from string keys to string sets in DatatypePropertyValues.
     */
    @WebMethod
    public DatatypePropertyValues getAllDatatypePropertyValues(String individualURI, String propertyURI, String datatypeURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getObjectPropertyValues(String individualURI, String propertyURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getAllIndividuals(String rootClassURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getFPMandatoryInputs(String fpURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getOpModeRelevantInputs(String opModeURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getOpModeRelevantOutputs(String opModeURI) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getFPOptionalInputs(String fpURI) throws ComponentRepositoryException;

    @WebMethod
    public int getFPMultiplicity(String fpURI, String outputURI) throws ComponentRepositoryException;

    /**
     * The answer is one of the four InteroperabilityLevel constants.
     */
    @WebMethod
    public InteroperabilityLevel isFitting(String outputFPURI, String inputFPURI, String outputInterfaceURI, String inputInterfaceClassURI,int multiplicity) throws ComponentRepositoryException;

    /**
     * The returned InteroperableBindings can be checked per output/input pair with
     * containsBinding, and reports no bindings when its map is null.
     */
    @WebMethod
    public InteroperableBindings estimateBindings(String outputFPURI, String inputFPURI, int multiplicity) throws ComponentRepositoryException;

    /**
     * The second parameter is a set of CRSearch objects, not of URI strings.
     */
    @WebMethod
    public Set<String> getFPOpModesWithFunctions(String outputFPURI, Set<CRSearch> findablePlatformURIs) throws ComponentRepositoryException;

    @WebMethod
    public Set<String> getFPMinimalOpModesWithFunctions(String outputFPURI, Set<CRSearch> findablePlatformURIs) throws ComponentRepositoryException;

    /**
     * The answer wraps a two-level map: an outer string key, then an inner string key, then a set
     * of strings.
     */
    @WebMethod
    public InteroperableFunctionalProfiles retrieveInteroperableFPs(String appFPURI, String dataFPURI, String actuatorFPURI)  throws ComponentRepositoryException;

    @WebMethod
    public PlatformEnum getIndividualPlatform(String individualURI) throws ComponentRepositoryException;

    @WebMethod
    public int getInputCardinality(String inputURI) throws ComponentRepositoryException;

}
