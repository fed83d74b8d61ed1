package de.nordavan.model.componentrepository;

import de.nordavan.model.util.jaxb.CRBrowseAdapter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A <code>CRBrowse</code> represents a single Component-Repository Object.<br> For this, it
 * contains the <code>param URI</code> of both the concept, which corresponds the class in the
 * Component-Repository, and the individual.<br> The <code>param potentially choosable
 * Properties</code> and <code>param the currently choosen Properties</code> are also
 * remembered.
 *
 */
@XmlRootElement(name = "crbrowse")
@XmlAccessorType(XmlAccessType.NONE)
@XmlJavaTypeAdapter(CRBrowseAdapter.class)
public class CRBrowse extends CRSearch implements Serializable {

    /**
     * The ontology and the individual ID are written together through getIndividualURI as the
     * attribute individualUri.
     */
    @XmlTransient
    private String ontologyURI;
    @XmlTransient
    private String individualID;
    @XmlTransient
    private IndividualCounter individualCounter;

    @XmlAttribute(name = "englishConceptDisplayName")
    private String myEnglishConceptDisplayName = null;

    /**
     * No-Arg constructor for JAXB
     */
    private CRBrowse() {

    }

    /**
     * Create a <code>CRSearch</code> object from the given data.
     *
     * @param individualURI               of the <code>Individual</code> - ends with a
     *                                    larger <code>Integer</code> as "X", for
     *                                    example
     *                                    "&lt;ontology&gt;#BrownBlack_X01422"<br>
     * @param conceptURI                  of the <code>OntClass</code> the Individual
     *                                    belongs to<br>
     * @param guiID                       for the GUI to identify the Entry<br>
     * @param languageID                  of the actual Language in the GUI for the
     *                                    <code>displayName</code><br>
     * @param counter                     counter which reads the given
     *                                    <code>individualURI</code><br>
     * @param englishConceptDisplayName   This attribute is used to create the
     *                                    corresponding IndividualURI, using the given
     *                                    <code>param counter</code>.
     */
    public CRBrowse(final String individualURI, final String conceptURI, final String guiID, final String languageID,
                    final IndividualCounter counter, final String englishConceptDisplayName) {

        // setIndividualURI runs while ontologyURI is still null, so nothing propagates to nested
        // objects here. A null URI or counter throws NullPointerException.
        super(conceptURI, guiID, languageID);
        this.setIndividualURI(individualURI);
        counter.readIndividualURI(individualURI);
        this.individualCounter = counter;
        this.myEnglishConceptDisplayName = englishConceptDisplayName;
    }

    /**
     * Returns the <code>String</code> which marks the <code>Individual</code>
     * in the Component-Repository.
     *
     * @return <code>String</code> which marks individual of this
     * <code>CRBrowse</code> in the Component-Repository(ends with a larger
     * <code>Integer</code> as "X", for example
     * "&lt;ontology&gt;#BrownBlack_X01422")
     */
    @XmlAttribute(name = "individualUri")
    public String getIndividualURI() {

        // Example: ontologyURI "onto" and individualID "BrownBlack_X01422" give
        // "onto#BrownBlack_X01422".
        if (this.ontologyURI != null) {

            return this.ontologyURI + "#" + individualID;
        } else {

            return individualID;
        }
    }

    /**
     * Returns the <code>String</code> which is the individual ID. For example:
     * BrownBlack_X01622
     *
     * @return <code>String</code> which is the individual ID.
     */
    public String getIndividualID() {

        return individualID;
    }

    /**
     * Returns the <code>String</code> which is the ontology of the
     * individual.
     *
     * @return <code>String</code> which is the ontology of the
     * individual.
     */
    public String getOntologyURI() {

        return ontologyURI;
    }

    /**
     * Sets the <code>String</code> which marks the individual in the
     * Component-Repository, normalizes the <code>String</code>.
     *
     * @param individualURI <code>String</code> which marks individual of this
     *                      <code>CRBrowse</code> in the Component-Repository(ends with a
     *                      larger <code>Integer</code> as "X", for example
     *                      "&lt;ontology&gt;#BrownBlack_X01422")
     */
    public void setIndividualURI(final String individualURI) {

        // The URI is split at the first "#". Any later "#" stays part of the individual ID.
        if (individualURI.contains("#")) {
            final String oldOntologyURI = this.ontologyURI;
            this.ontologyURI = individualURI.substring(0, individualURI.indexOf("#"));
            this.individualID = individualURI.substring(individualURI.indexOf("#") + 1);

            // Nested objects are rebased only when this object already had an ontology. Only
            // children that were in the old ontology are changed, keeping their IDs. Each child's
            // own setIndividualURI then carries the change further down.
            if (oldOntologyURI != null) {

                for (final CRSearchProperty crSearchProp : this.getCRSearchProperties()) {

                    if (!crSearchProp.isInitialized()) {

                        continue;
                    } else if (crSearchProp instanceof SingleCRSearchProperty) {

                        if ((((SingleCRSearchProperty) crSearchProp).getCRSearch() instanceof CRBrowse) &&
                                oldOntologyURI.equals(((CRBrowse) ((SingleCRSearchProperty) crSearchProp).getCRSearch()).getOntologyURI())) {

                            ((CRBrowse) ((SingleCRSearchProperty) crSearchProp).getCRSearch()).setIndividualURI(
                                    this.ontologyURI + "#" + ((CRBrowse) ((SingleCRSearchProperty) crSearchProp).getCRSearch()).getIndividualID());
                        }
                    }

                    // This is a separate check rather than an else branch, so a property reaches
                    // it after the single-property check.
                    if (crSearchProp instanceof MultipleCRSearchProperty) {

                        for (final CRSearch crSearch : ((MultipleCRSearchProperty) crSearchProp).getCRSearches()) {

                            if ((crSearch instanceof CRBrowse) &&
                                    oldOntologyURI.equals(((CRBrowse) crSearch).getOntologyURI())) {

                                ((CRBrowse) crSearch).setIndividualURI(
                                        this.ontologyURI + "#" + ((CRBrowse) crSearch).getIndividualID());
                            }
                        }

                    }
                }
            }
        } else {

            // A URI without "#" clears the ontology. In that case nested objects are not touched.
            this.ontologyURI = null;
            this.individualID = individualURI;
        }
    }

    /**
     * Returns a <code>Set</code> which contains all the <code>CRBrowse</code> objects in
     * this <code>CRBrowse</code> and all subordinate <code>CRBrowse</code>.
     *
     * @return a <code>Set</code> which contains all the <code>CRBrowse</code>
     * objects in this <code>CRBrowse</code> and all subordinate
     * <code>CRBrowse</code>...
     */
    public Set<CRBrowse> getAllCRBrowseObjects() {

        final Set<CRBrowse> resultSet = new HashSet<>();

        for (final CRSearchProperty crSearchProp : this.getCRSearchProperties()) {

            if (crSearchProp instanceof SingleCRSearchProperty) {

                final CRBrowse crBrowse = (CRBrowse) (((SingleCRSearchProperty) crSearchProp).getCRSearch());

                if (crBrowse != null) {

                    resultSet.add(crBrowse);
                    resultSet.addAll(crBrowse.getAllCRBrowseObjects());
                }
            } else {

                final Set<CRSearch> crBrowses = ((MultipleCRSearchProperty) crSearchProp).getCRSearches();

                if (crBrowses != null) {

                    for (final CRSearch crSearch : crBrowses) {

                        resultSet.add((CRBrowse) crSearch);
                        resultSet.addAll(((CRBrowse) crSearch).getAllCRBrowseObjects());
                    }
                }
            }
        }

        return resultSet;
    }

    /**
     * Returns the <code>CRBrowse</code> object which corresponds the given
     * <code>param individualID</code>. Searches from this <code>CRBrowse</code>
     * on down.
     *
     * @param individualID of the CRBrowse object
     * @return the searched <code>CRBrowse</code> object
     */
    public CRBrowse getCRBrowseObjectForIndividual(final String individualID) {

        final Set<CRBrowse> allCRBrowse = this.getAllCRBrowseObjects();

        for (final CRBrowse crBrowse : allCRBrowse) {

            if (crBrowse.individualID.equals(individualID)) {

                return crBrowse;
            }
        }

        return null;
    }

    /**
     * A clone keeps the individual ID, so it stands for the same individual. Reference properties
     * are re-parented to the clone, and nested searches share cloneCounter.
     */
    public CRSearch deepClone(final IndividualCounter cloneCounter) {

        final CRBrowse clone = new CRBrowse();
        clone.conceptURI = this.conceptURI;
        clone.displayName = this.displayName;
        clone.guiID = this.guiID;
        clone.isReadOnly = this.isReadOnly;
        clone.isInherited = this.isInherited;
        clone.languageID = this.languageID;
        clone.ontologyURI = this.ontologyURI;
        clone.individualID = this.individualID;
        clone.myEnglishConceptDisplayName = this.myEnglishConceptDisplayName;
        clone.individualCounter = cloneCounter;

        for (final String propertyName : properties.keySet()) {

            final PropertyMask propClone = this.properties.get(propertyName).deepClone();
            clone.properties.put(propertyName, propClone);

            if (propClone instanceof MultipleEnumStringReferenceProperty) {
                ((MultipleEnumStringReferenceProperty) propClone).setParentCRBrowse(clone);
            } else if (propClone instanceof SingleEnumStringReferenceProperty) {
                ((SingleEnumStringReferenceProperty) propClone).setParentCRBrowse(clone);
            }
        }

        for (final String propertyName : superiorProperties.keySet()) {

            final PropertyMask propClone = this.superiorProperties.get(propertyName).deepClone();
            clone.superiorProperties.put(propertyName, propClone);

            if (propClone instanceof MultipleEnumStringReferenceProperty) {
                ((MultipleEnumStringReferenceProperty) propClone).setParentCRBrowse(clone);
            } else if (propClone instanceof SingleEnumStringReferenceProperty) {
                ((SingleEnumStringReferenceProperty) propClone).setParentCRBrowse(clone);
            }
        }

        for (final String propertyName : crSearchProps.keySet()) {

            clone.crSearchProps.put(propertyName, crSearchProps.get(propertyName).deepClone(cloneCounter));
        }

        return clone;
    }

    @Override
    public CRSearch deepClone() {

        // Uses the shared counter instance.
        final IndividualCounter counter = IndividualCounter.getInstance();
        return this.deepClone(counter);
    }

    /**
     * A copy gets a new individual ID from the counter. The mapping from old ID to new ID is
     * recorded in referencesMapping so that refreshReferenceProperties can redirect references
     * afterwards.
     */
    public CRBrowse deepCopy(final IndividualCounter counter, final Map<String, String> referencesMapping) {

        final CRBrowse copy = new CRBrowse();
        copy.conceptURI = this.conceptURI;
        copy.displayName = this.displayName;
        copy.guiID = this.guiID;
        copy.isReadOnly = this.isReadOnly;
        copy.isInherited = this.isInherited;
        copy.languageID = this.languageID;
        copy.ontologyURI = this.ontologyURI;
        copy.myEnglishConceptDisplayName = this.myEnglishConceptDisplayName;
        copy.individualID = counter.createIndividualURI(this.myEnglishConceptDisplayName);
        referencesMapping.put(this.individualID, copy.individualID);
        copy.individualCounter = counter;

        for (final String propertyName : this.properties.keySet()) {

            final PropertyMask propClone = this.properties.get(propertyName).deepClone();
            copy.properties.put(propertyName, propClone);

            if (propClone instanceof MultipleEnumStringReferenceProperty) {
                ((MultipleEnumStringReferenceProperty) propClone).setParentCRBrowse(copy);
            } else if (propClone instanceof SingleEnumStringReferenceProperty) {
                ((SingleEnumStringReferenceProperty) propClone).setParentCRBrowse(copy);
            }
        }

        for (final String propertyName : this.superiorProperties.keySet()) {

            final PropertyMask propClone = this.superiorProperties.get(propertyName).deepClone();
            copy.superiorProperties.put(propertyName, propClone);

            if (propClone instanceof MultipleEnumStringReferenceProperty) {
                ((MultipleEnumStringReferenceProperty) propClone).setParentCRBrowse(copy);
            } else if (propClone instanceof SingleEnumStringReferenceProperty) {
                ((SingleEnumStringReferenceProperty) propClone).setParentCRBrowse(copy);
            }
        }

        for (final String propertyName : crSearchProps.keySet()) {

            copy.crSearchProps.put(propertyName, this.crSearchProps.get(propertyName).deepCopy(counter, referencesMapping));
        }

        return copy;
    }

    /**
     * Second pass after deepCopy. References to copied individuals are switched to the new IDs,
     * and IDs not in the mapping stay as they are. Example: the mapping {"A_X1" -> "A_X7"} turns
     * the reference set {"A_X1", "B_X2"} into {"A_X7", "B_X2"}.
     */
    public void refreshReferenceProperties(final Map<String, String> referencesMapping) {

        for (final PropertyMask propertyMask : this.properties.values()) {

            if (propertyMask instanceof SingleEnumStringReferenceProperty) {

                final String originalID = ((SingleEnumStringReferenceProperty) propertyMask).getReferencedIndividualURI();

                if (referencesMapping.containsKey(originalID)) {

                    ((SingleEnumStringReferenceProperty) propertyMask).setReferencedIndividualURI(referencesMapping.get(originalID));
                }
            } else if (propertyMask instanceof MultipleEnumStringReferenceProperty) {

                final Set<String> originalIDsSet = ((MultipleEnumStringReferenceProperty) propertyMask).getReferencedIndividualURIs();

                if (originalIDsSet != null) {
                    // A new set is built and set on the property. The returned set is not changed
                    // in place.
                    final Set<String> copiedIDsSet = new HashSet<>();

                    for (final String originalID : originalIDsSet) {

                        if (referencesMapping.containsKey(originalID)) {

                            copiedIDsSet.add(referencesMapping.get(originalID));
                        } else {

                            copiedIDsSet.add(originalID);
                        }
                    }

                    ((MultipleEnumStringReferenceProperty) propertyMask).setReferencedIndividualURIs(copiedIDsSet);
                }
            }
        }

        for (final CRSearchProperty crSearchProperty : this.crSearchProps.values()) {

            if (crSearchProperty instanceof SingleCRSearchProperty) {

                final CRBrowse crBrowse = (CRBrowse) ((SingleCRSearchProperty) crSearchProperty).getCRSearch();

                if (crBrowse != null) {
                    crBrowse.refreshReferenceProperties(referencesMapping);
                }
            } else if (crSearchProperty instanceof MultipleCRSearchProperty) {

                final Set<CRSearch> crSearches = ((MultipleCRSearchProperty) crSearchProperty).getCRSearches();

                if (crSearches != null) {
                    for (final CRSearch crBrowse : crSearches) {
                        ((CRBrowse) crBrowse).refreshReferenceProperties(referencesMapping);
                    }
                }
            }
        }
    }

    /**
     * Fills in what this object lacks from a backup. Keys already present here are kept, and
     * shared nested searches are merged recursively. Nested searches found only in the backup are
     * cloned with this object's counter. A cloned child that was in oldOntologyURI is moved to
     * this object's ontology.
     */
    public void mergeWithBackupCRBrowse(final CRBrowse backupCRBrowse, String oldOntologyURI) {

        for (final String propertyKey : backupCRBrowse.properties.keySet()) {

            if (!this.properties.containsKey(propertyKey)) {

                final PropertyMask propMask = backupCRBrowse.properties.get(propertyKey);
                final PropertyMask clone = propMask.deepClone();
                this.properties.put(propertyKey, clone);
            }
        }

        for (final String crSearchPropKey : backupCRBrowse.crSearchProps.keySet()) {

            final CRSearchProperty crSearchProp = backupCRBrowse.crSearchProps.get(crSearchPropKey);

            if (crSearchProp instanceof SingleCRSearchProperty) {

                final SingleCRSearchProperty tempProp = (SingleCRSearchProperty) crSearchProp;

                if (tempProp.getCRSearch() != null && this.crSearchProps.containsKey(crSearchPropKey)) {

                    // The cast expects the same key to hold a single property here as it does in
                    // the backup.
                    final SingleCRSearchProperty tempProp2 = (SingleCRSearchProperty) this.crSearchProps.get(crSearchPropKey);
                    final CRBrowse crBrowse = (CRBrowse) tempProp.getCRSearch();
                    final CRBrowse crBrowse2 = (CRBrowse) tempProp2.getCRSearch();

                    if (crBrowse2 != null) {

                        crBrowse2.mergeWithBackupCRBrowse(crBrowse, oldOntologyURI);
                    }
                } else if (tempProp.getCRSearch() != null && !this.crSearchProps.containsKey(crSearchPropKey)) {

                    final SingleCRSearchProperty tempPropClone = (SingleCRSearchProperty) tempProp.deepClone(individualCounter);

                    if (oldOntologyURI != null) {

                        final CRSearch crSearch = tempPropClone.getCRSearch();

                        if (crSearch instanceof CRBrowse) {

                            final CRBrowse crBrowse = (CRBrowse) crSearch;

                            if (oldOntologyURI.equals(crBrowse.getOntologyURI())) {

                                crBrowse.setIndividualURI(this.getOntologyURI() + '#' + crBrowse.getIndividualID());
                            }
                        }
                    }
                    this.crSearchProps.put(crSearchPropKey, tempPropClone);
                }
            } else {

                final MultipleCRSearchProperty tempProp = (MultipleCRSearchProperty) crSearchProp;

                if (tempProp.getCRSearches() != null && this.crSearchProps.containsKey(crSearchPropKey)) {

                    // The cast expects the same key to hold a multiple property here as it does in
                    // the backup.
                    final MultipleCRSearchProperty tempProp2 = (MultipleCRSearchProperty) this.crSearchProps.get(crSearchPropKey);

                    for (final String crBrowseKey : tempProp.getCRSearchNames()) {

                        final CRBrowse crBrowse = (CRBrowse) tempProp.getCRSearch(crBrowseKey);
                        final CRBrowse crBrowse2 = (CRBrowse) tempProp2.getCRSearch(crBrowseKey);

                        if (crBrowse != null && crBrowse2 != null) {

                            crBrowse2.mergeWithBackupCRBrowse(crBrowse, oldOntologyURI);
                        }
                    }
                } else if (tempProp.getCRSearches() != null && !this.crSearchProps.containsKey(crSearchPropKey)) {

                    final MultipleCRSearchProperty tempPropClone = tempProp.deepClone(individualCounter);

                    if (oldOntologyURI != null) {

                        for (final CRSearch crSearch : tempPropClone.getCRSearches()) {

                            if (crSearch instanceof CRBrowse) {

                                final CRBrowse crBrowse = (CRBrowse) crSearch;

                                if (oldOntologyURI.equals(crBrowse.getOntologyURI())) {

                                    crBrowse.setIndividualURI(this.getOntologyURI() + '#' + crBrowse.getIndividualID());
                                }
                            }
                        }
                    }
                    this.crSearchProps.put(crSearchPropKey, tempPropClone);
                }
            }
        }
    }

    /**
     * Returns a <code>String</code> which corresponds a textual display of
     * this <code>CRBrowse</code> object.<br> Adds all initialized <code>PropertyMasks</code>
     * to the <code>displayName</code>, the first after a colon, the others separated by commas.
     */
    @Override
    public String toString() {

        String returnString = this.getDisplayName();

        if (this.getProperties() != null) {

            boolean isFirstProp = true;

            for (final PropertyMask mask : this.getProperties()) {

                if (mask.hasInitializedValue()) {
                    if (isFirstProp) {

                        returnString += ":" + mask.toString();
                        isFirstProp = false;
                    } else {
                        returnString += ("," + mask.toString());
                    }
                }
            }
        }
        return returnString;
    }

    /**
     * Compares two <code>CRSearch</code> objects in a way, that an ascending order will
     * place the <code>CRSearch</code> objects in the order in which they were created in the
     * Component Repository
     *
     * @param other the other object to be compared with this one
     */
    @Override
    public int compareTo(final CRSearch other) {

        if (other instanceof CRBrowse) {

            int thisNumber = 0;

            try {

                // The number after the last "_X" is read; an ID without "_X" starts parsing at
                // index 1 (-1 + 2). A value that fails to parse, including one out of int range,
                // counts as 0.
                thisNumber = Integer.parseInt(this.individualID.substring(this.individualID.lastIndexOf
                        ("_X") + 2));
            } catch (NumberFormatException e) {

                // Ignore
            }

            int otherNumber = 0;

            try {

                otherNumber = Integer.parseInt(((CRBrowse) other).individualID.substring((
                        (CRBrowse) other).individualID.lastIndexOf("_X") + 2));
            } catch (NumberFormatException e) {

                // Ignore
            }

            return (thisNumber - otherNumber);
        }

        return super.compareTo(other);
    }

    /**
     * Is called automatically via JAXB after unmarshalling.
     * This means we could initialize the counter.
     *
     * @param um Unmarshaller for unmarshalling
     */
    void afterUnmarshal(final Unmarshaller um, final Object parent) {

        individualCounter = IndividualCounter.getInstance();
        individualCounter.readIndividualURI(individualID);
    }
}
