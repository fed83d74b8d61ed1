/*
 * Loads an OWL device description through the Protégé-OWL Jena project creator, then answers
 * questions about its individuals and turns one individual into a nested CRBrowse tree. A
 * constructor must run the load first; it stores the OWL model and its Jena OntModel, and every
 * query method reads that OntModel. Property rules such as display names, functional, reference,
 * virtual, read-only and multilingual properties come from a shared static component-repository
 * TBox and its cache, not from the loaded file. createCRBrowse walks object property values by
 * calling itself for each referenced individual. The value getters resolve virtual properties by
 * building SPARQL SELECT queries along a cached property path.
 */
package de.nordavan.componentrepository.util;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.sparql.core.ResultBinding;
import com.hp.hpl.jena.update.UpdateAction;
import com.hp.hpl.jena.update.UpdateFactory;
import com.hp.hpl.jena.update.UpdateRequest;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.componentrepository.CRTBoxFactory;
import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryCache;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IndividualCounter;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.ResourceProperty;
import de.nordavan.model.componentrepository.SingleCRSearchProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;
import de.nordavan.platforms.ontologies.OntologyType;

import edu.stanford.smi.protegex.owl.jena.JenaOWLModel;
import edu.stanford.smi.protegex.owl.jena.creator.OwlProjectFromReaderCreator;
import edu.stanford.smi.protegex.owl.repository.Repository;
import edu.stanford.smi.protegex.owl.repository.impl.LocalFolderRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;

import org.pmw.tinylog.Logger;

/**
 * This class implements the connection between the Component Repository and the ontological device description. It allows to
 * recursively load the device description and separate individuals. The creation of the CRBrowse representation is also handled
 * by this class.
 */
public class DeviceDescriptionLoader {
    /**
     * Both models are assigned together at the end of a successful load and stay null if loading
     * failed, because the constructors discard the boolean result; some getters check
     * ontologyModel for null, the other accessors pass it on as is.
     */
    private JenaOWLModel owlModel;
    /**
     * Jena view of owlModel; all reads, SPARQL queries and updates in this class go through it.
     */
    private OntModel ontologyModel;

    /**
     * rdf:type, read by getIndividualConcept to find an individual's class.
     */
    private static final String rdfTypeUri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
    /**
     * Skipped among an individual's types, since it marks every named individual and says nothing
     * about its concept.
     */
    private static final String owlNamedIndividualUri = "http://www.w3.org/2002/07/owl#NamedIndividual";
    /**
     * Classpath folder searched for the component repository ontologies that device descriptions
     * import.
     */
    public static final String repositoryFolder = "ontologies/componentrepository/";

    /**
     * Shared by all instances and created once when the class loads; it supplies display names and
     * the per-concept property rules used below.
     */
    private static CRTBox tboxCR = CRTBoxFactory.getDefaultCRTBox();
    /**
     * Holds the property category sets (enum, multilingual, virtual paths) that decide how values
     * are read.
     */
    private static ComponentRepositoryCache cache = tboxCR.getCache();

    /**
     * Create a new DeviceDescriptionLoader and initialize the ontologies.
     * 
     * @param ontologyFileName
     *            the name and path of the file. MUST NO BE null!
     * @param classLoader
     *            The class loader to load resources, which are imported in the actual ontology. MUST NOT be null!
     */
    public DeviceDescriptionLoader(String ontologyFileName, ClassLoader classLoader) {
        // The load result is not returned, so callers must check getOntologyModel for null to
        // detect a failed load.
        loadDeviceOntology(ontologyFileName, classLoader);
    }

    public DeviceDescriptionLoader(String ontologyFileName, ClassLoader classLoader, boolean readOnly) {
        // readOnly is handed to both repositories registered during loading.
        loadDeviceOntology(ontologyFileName, classLoader, readOnly);
    }

    /**
     * Returns true once the OWL project is created; any exception is logged and turns into false,
     * leaving the fields as they were, which is null when called from a constructor.
     */
    private boolean loadDeviceOntology(String fileName, ClassLoader classLoader) {
        Collection<Object> errors = new ArrayList<>();
        OwlProjectFromReaderCreator creator = new OwlProjectFromReaderCreator();
        InputStream in = null;
        try {
            // An existing file-system path wins; otherwise the name is looked up as a classpath
            // resource, which yields null when absent and is caught by the check below.
            File file = new File(fileName);
            // Handle absolute and relative path
            in = file.exists() ? new FileInputStream(fileName) : classLoader.getResourceAsStream(fileName); //$NON-NLS-1$
            if (in == null) {
                throw new IOException("Could not open an input stream for the given file \"" + fileName //$NON-NLS-1$
                        + "\"! Does it exist, anyway?"); //$NON-NLS-1$
            }
            // Decoded as UTF-8 whatever the platform default is.
            Reader reader = new InputStreamReader(in, "UTF-8"); //$NON-NLS-1$
            creator.setReader(reader);
            // Try to load the Componenten repository from the default folder. If that fails,
            // then maybe the device description itself contains the CR definition
            try {
                Repository ontologyRepository = OntologyUtil.getResourceRepository(repositoryFolder, true, classLoader);
                creator.addRepository(ontologyRepository);
            }
            catch (MissingResourceException e) {
                // do nothing
            }
            // Add a repository for the folder of the file with the ODD
            String ODDfolder = fileName.substring(0, fileName.lastIndexOf(File.separator) + 1);
            // The folder is everything up to and including the last separator, e.g. dir/dev.owl
            // gives dir/ with a / separator; with no separator lastIndexOf is -1 and the folder is
            // the empty path. Registering it lets imports stored beside the description resolve.
            creator.addRepository(new LocalFolderRepository(new File(ODDfolder), true, false));
            // Reads the ontology from the reader, so it must come after setReader and both
            // addRepository calls; getOwlModel then returns the model built here.
            creator.create(errors);
            owlModel = creator.getOwlModel();
            ontologyModel = owlModel.getOntModel();
            return true;
        }
        catch (Exception ex) {
            Logger.error(ex, "Caught the following exception during opening device description"); //$NON-NLS-1$
            return false;
        }
        finally {
            // Runs only after create has consumed the reader that wraps this stream, and also runs
            // when loading failed.
            OntologyUtil.closeQuietly(in);
        }
    }

    /**
     * Same steps as the two-argument load, but a missing input stream or a
     * MissingResourceException for the repository folder is not handled separately; both end in
     * the general catch and return false.
     */
    private boolean loadDeviceOntology(String fileName, ClassLoader classLoader, boolean readOnly) {
        Collection<Object> errors = new ArrayList<>();
        OwlProjectFromReaderCreator creator = new OwlProjectFromReaderCreator();
        InputStream in = null;
        try {
            File file = new File(fileName);
            // Handle absolute and relative path
            in = file.exists() ? new FileInputStream(fileName) : classLoader.getResourceAsStream(fileName);
            Reader reader = new InputStreamReader(in, "UTF-8"); //$NON-NLS-1$
            creator.setReader(reader);
            // The readOnly flag goes to OntologyUtil here and to the local folder repository
            // below.
            Repository ontologyRepository = OntologyUtil.getResourceRepository(repositoryFolder, true, classLoader, readOnly);
            creator.addRepository(ontologyRepository);
            // Add a repository for the folder of the file with the ODD
            String ODDfolder = fileName.substring(0, fileName.lastIndexOf(File.separator) + 1);
            creator.addRepository(new LocalFolderRepository(new File(ODDfolder), readOnly, false));
            creator.create(errors);
            owlModel = creator.getOwlModel();
            ontologyModel = owlModel.getOntModel();
            return true;
        }
        catch (Exception ex) {
            Logger.error(ex, "Caught the following exception during opening device description"); //$NON-NLS-1$
            return false;
        }
        finally {
            OntologyUtil.closeQuietly(in);
        }
    }

    /**
     * Create a recursive CRBrowse representation of the individual with the given ID.
     */
    public CRBrowse createCRBrowse(String individualURI, String guiID, String languageID, IndividualCounter counter) {
        // Returns null when the individual has no concept or the model did not load; a nested call
        // then hands that null to the enclosing search property.
        String conceptURI = getIndividualConcept(individualURI);
        if (conceptURI == null) {
            Logger.error("DeviceDescriptionLoader.createCRBrowse: No concept defined for invididual " + individualURI); //$NON-NLS-1$
            return null;
        }

        // Create CRBrowse with individual URI and concept URI
        String englishConceptDisplayName = tboxCR.getDisplayName(conceptURI, "en"); //$NON-NLS-1$
        // The English display name is fixed at construction whatever languageID is, while the
        // localized name is set separately below.
        CRBrowse crBrowse = new CRBrowse(individualURI, conceptURI, guiID, languageID, counter, englishConceptDisplayName);
        String displayName = tboxCR.getDisplayName(conceptURI, languageID);
        crBrowse.setDisplayName(displayName);

        // Add datatype property values to the CRBrowse
        if (tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID) != null) {
            // Each mask starts from the TBox defaults and is filled only when the individual has
            // values; with propValues null it is added unchanged.
            for (String propURI : tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)) {

                PropertyMask property = tboxCR.createPropertyMask(conceptURI, propURI, languageID, false);
                Set<String> propValues = getDatatypePropertyValues(individualURI, propURI, languageID);

                // Single-valued masks take the first element of the set, which for plain values is
                // the lexically smallest because getDatatypePropertyValues returns a TreeSet
                // there.
                if (property instanceof BooleanProperty) {
                    if (propValues != null) {
                        String value = propValues.iterator().next();
                        // Any text other than exactly true or false leaves the boolean unset.
                        if (value.equals("true")) ((BooleanProperty) property).setValue(true); //$NON-NLS-1$
                        else if (value.equals("false")) ((BooleanProperty) property).setValue(false); //$NON-NLS-1$
                    }
                }
                else if (property instanceof IntProperty) {
                    if (propValues != null) {
                        // The stored text must parse as an int; otherwise NumberFormatException
                        // propagates out of the whole createCRBrowse call.
                        String value = propValues.iterator().next();
                        ((IntProperty) property).setValue(new Integer(value));
                    }
                }
                else if (property instanceof FloatProperty) {
                    if (propValues != null) {
                        String value = propValues.iterator().next();
                        ((FloatProperty) property).setValue(new Float(value));
                    }
                }
                else if (property instanceof SingleStringProperty) {
                    if (propValues != null) {
                        String value = propValues.iterator().next();
                        ((SingleStringProperty) property).setValue(value);
                    }
                }
                else if (property instanceof ResourceProperty) {
                    if (propValues != null) {
                        String value = propValues.iterator().next();
                        ((ResourceProperty) property).setValue(value);
                    }
                }
                else if (property instanceof MultipleStringProperty) {
                    if (propValues != null) {
                        // Every value is added, in the set's iteration order.
                        for (String value : propValues)
                            ((MultipleStringProperty) property).addValue(value);
                    }
                }
                else if (property instanceof SingleEnumStringProperty) {
                    if (propValues != null) {
                        String value = propValues.iterator().next();
                        ((SingleEnumStringProperty) property).setValue(value);
                    }
                }
                else if (property instanceof MultipleEnumStringProperty) {
                    if (propValues != null) {
                        ((MultipleEnumStringProperty) property).addValues(propValues);
                    }
                }
                else if (property instanceof MultilingualSingleStringProperty) {
                    if (propValues != null) {
                        // propValues already holds the requested language; the other of the two
                        // handled languages is fetched separately, and a languageID other than de
                        // or en sets no value at all.
                        if (languageID.equals("de")) { //$NON-NLS-1$
                            // set to german value
                            ((MultilingualSingleStringProperty) property).setValue(propValues.iterator().next(), "de"); //$NON-NLS-1$

                            // set the english value
                            String propValEN = getDatatypePropertyValue(individualURI, propURI, "en"); //$NON-NLS-1$
                            ((MultilingualSingleStringProperty) property).setValue(propValEN, "en"); //$NON-NLS-1$
                        }
                        else if (languageID.equals("en")) { //$NON-NLS-1$
                            // set to english value
                            ((MultilingualSingleStringProperty) property).setValue(propValues.iterator().next(), "en"); //$NON-NLS-1$

                            // set the german value
                            String propValEN = getDatatypePropertyValue(individualURI, propURI, "de"); //$NON-NLS-1$
                            ((MultilingualSingleStringProperty) property).setValue(propValEN, "de"); //$NON-NLS-1$
                        }
                    }
                }
                // Added even when no value was found, so each browse property of the concept
                // appears; read-only status comes from the TBox per concept, property and GUI.
                crBrowse.addProperty(propURI, property);
                if (tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)) property.setReadOnly();
            }
        }
        // Add object properties to the CRBrowse
        if (tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID) != null) {
            for (String propURI : tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)) {

                String propDisplayName = tboxCR.getDisplayName(propURI, languageID);

                // Null when the individual has no values for the property, otherwise sorted.
                Set<String> indivURIs = getObjectPropertyValues(individualURI, propURI);
                // The range concepts are only used by the search properties built below.
                Set<String> range = tboxCR.getPropertyRange(conceptURI, propURI, languageID);

                // Reference properties keep just the local names of the referenced individuals
                // instead of nesting CRBrowse objects.
                if (tboxCR.isReferenceObjectProperty(propURI)) {
                    // this is a reference object property, so we have to get all possible references and which of
                    // these are used in the individual
                    if (tboxCR.isFunctionalProperty(conceptURI, propURI)) {
                        SingleEnumStringReferenceProperty property = new SingleEnumStringReferenceProperty(propURI,
                                propDisplayName, crBrowse);
                        if (indivURIs != null && !indivURIs.isEmpty()) {
                            String refIndURI = indivURIs.iterator().next();
                            // Keeps the part after the first #, e.g. ns#Motor1 gives Motor1; with
                            // no # indexOf is -1, so the whole URI is kept.
                            refIndURI = refIndURI.substring(refIndURI.indexOf("#") + 1);
                            property.setReferencedIndividualURI(refIndURI);
                        }
                        crBrowse.addProperty(propURI, property);
                        if (tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)) property.setReadOnly();
                    }
                    else {
                        MultipleEnumStringReferenceProperty property = new MultipleEnumStringReferenceProperty(propURI,
                                propDisplayName, crBrowse);
                        if (indivURIs != null && !indivURIs.isEmpty()) {
                            // A TreeSet keeps the trimmed names sorted and merges equal local
                            // names coming from different namespaces.
                            Set<String> trimedIndURIs = new TreeSet<>();
                            for (String refIndURI : indivURIs)
                                trimedIndURIs.add(refIndURI.substring(refIndURI.indexOf("#") + 1));
                            property.setReferencedIndividualURIs(trimedIndURIs);
                        }
                        crBrowse.addProperty(propURI, property);
                        if (tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)) property.setReadOnly();

                    }
                }
                else { // Usual object property
                    if (tboxCR.isFunctionalProperty(conceptURI, propURI)) {
                        // May come with a pre-built empty CRBrowse when the range has a single
                        // concept.
                        SingleCRSearchProperty crSearchProp = createSingleCRSearchProperty(propURI, propDisplayName, range, guiID,
                                languageID, false, counter);
                        crBrowse.addCRSearchProperty(propURI, crSearchProp);
                        if (indivURIs != null) {
                            // createCRBrowse recurses once per value, and setCRSearch is called
                            // for each of them in sorted order.
                            for (String indivURI : indivURIs) {
                                CRBrowse crBrowseNew = createCRBrowse(indivURI, guiID, languageID, counter);
                                crSearchProp.setCRSearch(crBrowseNew);
                            }
                        }
                        if (tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)) crSearchProp.setReadOnly();
                    }
                    else {
                        MultipleCRSearchProperty crSearchProp = new MultipleCRSearchProperty(propURI, propDisplayName, range,
                                guiID, languageID,
                                false, counter);
                        crBrowse.addCRSearchProperty(propURI, crSearchProp);
                        if (indivURIs != null) {
                            // Copying into a TreeSet keeps the nested entries in URI order
                            // whatever set type was returned.
                            TreeSet<String> orderedURIs = new TreeSet<>(indivURIs);
                            for (String indivURI : orderedURIs) {
                                CRBrowse crBrowseNew = createCRBrowse(indivURI, guiID, languageID, counter);
                                crSearchProp.addCRSearch(crBrowseNew);
                            }
                        }
                        if (tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)) crSearchProp.setReadOnly();
                    }
                }
            }
        }
        return crBrowse;
    }

    /**
     * With exactly one range concept, a new individual URI is requested from the counter, based on
     * the concept's name in the JVM default locale's language rather than languageID, and an empty
     * CRBrowse of that concept is attached; with zero or several concepts the property starts
     * without one.
     */
    private SingleCRSearchProperty createSingleCRSearchProperty(String propertyURI, String displayName, Set<String> range,
            String guiID, String languageID, boolean searchMode, IndividualCounter counter) {
        if (range.size() == 1) {
            String conceptURI = range.iterator().next();
            String individualURI = counter.createIndividualURI(tboxCR.getDisplayName(conceptURI, Locale.getDefault().getLanguage()));
            CRBrowse crBrowse = CRUtilitiesFactory.createCRBrowse(conceptURI, individualURI, guiID, languageID, counter);
            return new SingleCRSearchProperty(propertyURI, displayName, range, guiID, languageID, searchMode, crBrowse, counter);
        }
        else return new SingleCRSearchProperty(propertyURI, displayName, range, guiID, languageID, searchMode, null, counter);
    }

    /**
     * Returns the IRI defining the concept of the given individual name
     * 
     * @param individualID
     * @return the IRI of the concept / the URI of the class
     */
    public String getIndividualConcept(String individualID) {
        // Null for a null ID or when the ontology did not load.
        if (individualID == null || ontologyModel == null) {
            return null;
        }
        Resource ind = ontologyModel.getResource(individualID);
        Property rdfType = ontologyModel.getProperty(rdfTypeUri);

        // Returns the object of the first rdf:type statement that is not NamedIndividual; with
        // several class types, which one comes first depends on Jena's statement order. For a
        // named class the object's toString is its URI.
        for (StmtIterator statementIt = ind.listProperties(rdfType); statementIt.hasNext();) {
            Statement st = statementIt.next();
            String objectString = st.getObject().toString();
            if (!objectString.equals(owlNamedIndividualUri)) return objectString;
        }
        return null;
    }

    /**
     * For a given data type property and given individualID, this method returns the property value.
     * 
     * @param individualID
     * @param propertyURI
     * @return the value of the given data type property or null if either the individual or the property do not exist
     */
    public String getDatatypePropertyValue(String individualID, String propertyURI, String languageID) {
        Set<String> values = getDatatypePropertyValues(individualID, propertyURI, languageID);
        // The first element is the lexically smallest for TreeSet results and an arbitrary one for
        // enum display names held in a HashSet.
        if (values != null) return values.iterator().next();
        else return null;
    }

    /**
     * Returns values as strings, or null when nothing is found, an argument is null or the model
     * did not load; an empty set is never returned.
     */
    public Set<String> getDatatypePropertyValues(String individualID, String propertyURI, String languageID) {
        if (individualID == null || propertyURI == null || languageID == null) {
            return null;
        }

        if (tboxCR.isVirtualProperty(propertyURI)) {
            // Virtual enum properties resolve to individuals along the path and are reported by
            // their display names in languageID.
            if (cache.enumObjectPropsCache.contains(propertyURI)) {
                // enumeration virtual property
                Set<String> values = getVirtualObjectPropertyValues(individualID, propertyURI);
                Set<String> displayValues = new HashSet<>();
                if (values != null) {
                    for (String individualURI : values) {
                        displayValues.add(tboxCR.getDisplayName(individualURI, languageID));
                    }
                    if (!displayValues.isEmpty()) return displayValues;
                    else return null;
                }
            }
            else {
                // Other virtual properties yield literal values; multilingual ones come back
                // already cut to languageID.
                Set<String> values = getVirtualDatatypePropertyValues(individualID, propertyURI, languageID);
                if (values != null && !values.isEmpty()) return values;
            }
        }
        else if (ontologyModel != null) {
            Set<String> values = new TreeSet<>();
            Resource ind = ontologyModel.getResource(individualID);
            if (ind == null) {
                return null;
            }
            Property prop = ontologyModel.getProperty(propertyURI);
            for (StmtIterator iterator = ind.listProperties(prop); iterator.hasNext();) {
                Statement st = iterator.next();
                String value = st.getObject().toString();
                // Typed literals print as lexical form, ^^ and datatype, so cutting at the first ^
                // keeps the lexical form, e.g. 42 followed by ^^ and the int datatype becomes 42;
                // plain strings pass unchanged.
                if (value.contains("^")) { //$NON-NLS-1$
                    value = value.substring(0, value.indexOf("^")); //$NON-NLS-1$
                }
                values.add(value);
            }
            if (!values.isEmpty()) {
                if (cache.multilingualStringPropsCache.contains(propertyURI)
                        || cache.multilingualLongStringPropsCache.contains(propertyURI)) {
                    // multilingual values are stored as "|<lang>=<value>|..."
                    String multiLanguageValue = values.iterator().next();
                    // Only the first stored value is examined. For |de=Motor|en=Engine| and de,
                    // indexOf gives 0, the offset 4 skips the four characters of |de= to leave
                    // Motor|en=Engine|, and cutting at the next | yields Motor; the offset fits a
                    // two-letter code. Without the marker the stored values are returned raw.
                    if (multiLanguageValue.indexOf("|" + languageID + "=") >= 0) {
                        multiLanguageValue = multiLanguageValue
                                .substring(multiLanguageValue.indexOf("|" + languageID + "=") + 4);
                        multiLanguageValue = multiLanguageValue.substring(0, multiLanguageValue.indexOf("|"));
                        values = new TreeSet<>();
                        values.add(multiLanguageValue);
                    }
                }
                else if (cache.enumObjectPropsCache.contains(propertyURI)) {
                    // Enum values are individual URIs and are replaced by their display names;
                    // values is non-empty here, so displayValues is too.
                    Set<String> displayValues = new HashSet<>();
                    for (String individualURI : values) {
                        displayValues.add(tboxCR.getDisplayName(individualURI, languageID));
                    }
                    if (!displayValues.isEmpty()) return displayValues;
                }

                return values;
            }
            else return null;
        }

        return null;
    }

    /**
     * Walks the cached property path from the individual and returns the literal values of the
     * final property. For a path p1, p2 and target t, the query gets <ind> <p1> ?x1, ?x1 <p2> ?x2
     * and ?x2 <t> ?x3, and i ends at 3, so ?x3 is selected. The path must hold at least one
     * property, since next is called before any check.
     */
    private Set<String> getVirtualDatatypePropertyValues(String individualID, String propertyURI, String languageID) {
        Iterator<String> pathIt = cache.virtualPropsPathCache.get(propertyURI).iterator();
        String queryString = ""; //$NON-NLS-1$
        queryString += "WHERE {\n"; //$NON-NLS-1$
        queryString += "<" + individualID + "> <" + pathIt.next() + "> ?x1.\n"; //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
        int i = 1;
        while (pathIt.hasNext()) {
            // i++ is read before it increments, so each triple links ?xi to the next variable.
            queryString += "?x" + i++ + " <" + pathIt.next() + "> ?x" + i + ".\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$  
        }
        queryString += "?x" + i++ + " <" + cache.virtualPropsToPropCache.get(propertyURI) + "> ?x" + i + ".\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$ 
        // The SELECT head is prepended last because the result variable's number is known only
        // after the loop.
        queryString = "SELECT ?x" + i + "\n" + queryString + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        ResultSet resultSet = executeQuery(queryString);
        Set<String> values = new TreeSet<>();
        Literal lit;
        Object value;
        while (resultSet.hasNext()) {
            ResultBinding resBind = (ResultBinding) resultSet.next();
            // Each binding must be a literal; its Java value is turned into a string.
            lit = resBind.getLiteral("x" + i); //$NON-NLS-1$
            value = lit.getValue();
            String stringValue = value.toString();
            // Unlike the non-virtual path, a value with no entry for languageID is dropped rather
            // than returned raw.
            if (cache.multilingualStringPropsCache.contains(propertyURI)) {
                if (stringValue.indexOf("|" + languageID + "=") >= 0) {
                    stringValue = stringValue
                            .substring(stringValue.indexOf("|" + languageID + "=") + 4);
                    stringValue = stringValue.substring(0, stringValue.indexOf("|"));
                }
                else stringValue = null;
            }
            if (stringValue != null) values.add(stringValue);
        }
        // Null instead of an empty set, matching the other getters.
        if (values.isEmpty()) return null;

        return values;
    }

    /**
     * Builds the same path query as getVirtualDatatypePropertyValues, but the final variable must
     * bind to a resource whose URI is collected; null when nothing matches.
     */
    private Set<String> getVirtualObjectPropertyValues(String individualID, String propertyURI) {
        Iterator<String> pathIt = cache.virtualPropsPathCache.get(propertyURI).iterator();
        String queryString = ""; //$NON-NLS-1$
        queryString += "WHERE {\n"; //$NON-NLS-1$
        queryString += "<" + individualID + "> <" + pathIt.next() + "> ?x1.\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        int i = 1;
        while (pathIt.hasNext()) {
            queryString += "?x" + i++ + " <" + pathIt.next() + "> ?x" + i + ".\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        queryString += "?x" + i++ + " <" + cache.virtualPropsToPropCache.get(propertyURI) + "> ?x" + i + ".\n"; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ //$NON-NLS-4$
        queryString = "SELECT ?x" + i + "\n" + queryString + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        ResultSet resultSet = executeQuery(queryString);
        Set<String> values = new TreeSet<>();
        Resource resource;
        while (resultSet.hasNext()) {
            ResultBinding resBind = (ResultBinding) resultSet.next();
            resource = resBind.getResource("x" + i); //$NON-NLS-1$
            values.add(resource.getURI());
        }
        if (values.isEmpty()) return null;

        return values;
    }

    /**
     * For a given object property and given individualID, this method returns a set of all individuals, which are values of
     * the property.
     * 
     * @param individualID
     * @param propertyURI
     * @return The individualIDs for the given property or null, if individual or property do not exist.
     */
    public Set<String> getObjectPropertyValues(String individualID, String propertyURI) {
        // Virtual properties go through the path query; all others read direct statements of the
        // loaded model.
        if (tboxCR.isVirtualProperty(propertyURI)) {
            return getVirtualObjectPropertyValues(individualID, propertyURI);
        }
        if (ontologyModel != null) {
            Property prop = ontologyModel.getProperty(propertyURI);
            Resource individual = ontologyModel.getResource(individualID);
            Set<String> idSet = new TreeSet<>();

            // For named individuals the object's toString is the URI; the TreeSet sorts the
            // results and merges duplicates.
            for (StmtIterator iterator = individual.listProperties(prop); iterator.hasNext();) {
                Statement st = iterator.next();
                idSet.add(st.getObject().toString());
            }
            // Null rather than an empty set, so callers test only for null.
            if (!idSet.isEmpty()) {
                return idSet;
            }
            return null;
        }
        else return null;
    }

    /**
     * Returns the IRIs of all individuals which are specified to an owner of the given class IRI. If the given class URI is in
     * an imported ontology, then the property URI containing the import has to be used.
     * 
     * @param conceptURI
     *            the URI of the class of which the owner individuals should be defined
     * @return a set of individual URIs.
     */
    public Set<String> getAllIndividuals(String conceptURI) {
        // Delegates with the loaded model, which is null if loading failed.
        return OntologyUtil.getAllIndividuals(ontologyModel, conceptURI);
    }

    /**
     * Executes a Sparql query on the ontology. This can be SELECT or ASK queries. The resultSet then contains the answers for
     * SELECT and a single answer for ASK queries.
     * 
     * @param queryString
     * @return
     */
    public ResultSet executeQuery(String queryString) {
        // Runs against the loaded OntModel; the virtual property lookups above depend on it.
        return OntologyUtil.executeQuery(ontologyModel, queryString);
    }

    public void executeUpdate(String updateString) {
        // Parsed with ARQ syntax and no base URI, then applied in memory to ontologyModel, so
        // later reads through this loader see the change; nothing here writes it back to the file.
        UpdateRequest updateRequest = UpdateFactory.create(updateString, null, Syntax.syntaxARQ);
        UpdateAction.execute(updateRequest, ontologyModel);
    }

    /**
     * Return the URIs of all imported ontologies in the current CR ontology
     */
    public Set<String> getImportedOntologyURIs() {
        return ontologyModel.listImportedOntologyURIs();
    }

    /**
     * 
     * @return the ontologyModel of the current CR ontology
     */
    public OntModel getOntologyModel() {
        return ontologyModel;
    }

    public OntologyType getOntologyType() {
        OntologyType resultOntType = OntologyUtil.getOntologyType(ontologyModel);
        // UNKNOWN is turned into an IllegalStateException, so callers never receive it as a
        // result.
        if (OntologyType.UNKNOWN.equals(resultOntType)) {
            throw new IllegalStateException("Can't detect the type of the loaded ontology!"); //$NON-NLS-1$
        }

        return resultOntType;
    }

    public String getDeviceType() {
        OntologyType resultOntType = getOntologyType();
        // Propagates the IllegalStateException from getOntologyType when the type cannot be
        // detected.
        return resultOntType.getDefiningUriValue();
    }

    public JenaOWLModel getOwlModel() {
        return owlModel;
    }

}
