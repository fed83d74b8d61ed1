package de.nordavan.model.detaileddesign;

import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.basont.OwlTransient;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;
import de.nordavan.model.util.jaxb.FunctionalProfileInstanceMapAdapter;
import de.nordavan.model.variants.FeatureMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class represents a detailed design that fulfills an abstract design.
 * Comparative attributes like fitness, costs and number of manufacturers can
 * be compiled by this model. It is possible to persist a detailed design with
 * a marshaller. It can be loaded again with an unmarshaller.
 */
@XmlRootElement(name = "detaileddesigntemplate")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignTemplate")
public class DetailedDesignTemplate
        extends
        TemplateBase<DetailedDesignTemplate, DetailedDesignTemplateInstance>
        implements Serializable {

    private static final long serialVersionUID = -3429741285765346095L;

    /**
     * Written as the ID of the abstract design template. With XmlIDREF, JAXB expects that
     * template, carrying its XmlID, in the same document.
     */
    @XmlAttribute(name = "usedabstractdesigntemplate")
    @XmlIDREF
    @OwlProperty("bodd:isInstanceOf")
    private AbstractDesignTemplate abstractDesignTemplate;

    /**
     * Feature mapping of this design.
     */
    @XmlElement(name = "featuremapping")
    @OwlTransient
    private FeatureMapping featureMapping = new FeatureMapping();

    /**
     * Set of all the physical Object Placeholders
     */
    @XmlElementWrapper(name = "containedphysicalobjectplaceholders")
    @XmlElement(name = "physicalobjectplaceholder")
    @OwlProperty("bodd:containedPhysicalObjectPlaceholder")
    private Set<PhysicalObjectPlaceholder<DetailedDesignTemplate>> containedPhysicalObjectPlaceholders = new HashSet<PhysicalObjectPlaceholder<DetailedDesignTemplate>>();

    /**
     * Written through FunctionalProfileInstanceMapAdapter. After reading, references may sit under
     * UNDEFINED until afterCompleteUnmarshal sorts them.
     */
    @XmlElement(name = "functionalprofileinstances")
    @XmlJavaTypeAdapter(FunctionalProfileInstanceMapAdapter.class)
    @OwlProperty("bodd:usesBlock")
    private Map<FPType, List<FunctionalProfileInstance>> allFunctionalProfileInstances = new HashMap<FPType, List<FunctionalProfileInstance>>();

    @XmlElementWrapper(name = "deviceinstances")
    @XmlElement(name = "deviceinstance")
    @OwlProperty("bodd:usesElement")
    private Set<DeviceInstance> deviceInstances = new HashSet<DeviceInstance>();

    /**
     * Costs of this detailed design. External device instances are not
     * counted.
     */
    @XmlTransient
    private double costs;

    /**
     * Stores the number of bindings which connect FunctionalProfileInstances.
     */
    @XmlTransient
    private int nrOfBindings;

    /**
     * Stores the number of DeviceInstances.
     */
    @XmlTransient
    private int nrOfDevices;

    /**
     * Stores the number of bindings which are device internal.
     */
    @XmlTransient
    private int nrOfDeviceInternalBindings;

    /**
     * Number of different manufacturers of devices.
     */
    @XmlTransient
    private int nrOfDifferentManufacturers;

    /**
     * Weighted fitness of this design.
     */
    @XmlAttribute(name = "weightedfitness")
    private double weightedFitness;

    /**
     * Fitness values of this design.
     */
    @XmlElement(name = "fitnessvector")
    @XmlList
    private List<Double> fitnessVector;

    /**
     * Whether this DetailedDesignTemplate is mandatory.
     */
    @XmlAttribute(name = "mandatory")
    @OwlProperty("bodd:mandatory")
    private boolean isMandatory = true;

    /**
     * Temporary ID which is used to identify this DTT if it is temporary. It
     * is zero for non-temporary DTTs.
     */
    private int temporaryID = 0;

    /**
     * Bindings are not stored in a field. They are collected from each instance's outgoing
     * bindings whenever this getter runs, and the getter is what JAXB uses to write them out. Each
     * call builds a new set, so adding to the returned set changes nothing in the design.
     */
    @XmlElementWrapper(name = "bindings")
    @XmlElement(name = "binding")
    public Set<Binding> getBindings() {
        Set<Binding> bindingList = new HashSet<Binding>();
        for (List<FunctionalProfileInstance> fpiList : allFunctionalProfileInstances.values()) {
            for (FunctionalProfileInstance fpi : fpiList) {
                bindingList.addAll(fpi.getOutgoingBindings());
            }
        }
        return bindingList;
    }

    /**
     * Every FPType gets its own empty list. The add and remove methods call get(type) without a
     * null check, so the map must hold a list for every type.
     */
    public DetailedDesignTemplate() {
        /*
         * Create an empty list for every fp type and insert it into
         * allFunctionalProfileInstances.
         */
        for (FunctionalProfile.FPType type : FunctionalProfile.FPType.values()) {
            List<FunctionalProfileInstance> typedSet = new ArrayList<FunctionalProfileInstance>();
            allFunctionalProfileInstances.put(type, typedSet);
        }
    }

    /**
     * Constructor.
     *
     * @param name
     *            Name of the detailed design.
     *
     */
    public DetailedDesignTemplate(final String name) {
        // Same setup as the no-argument constructor: one empty list for every FPType.
        super(name);
        /*
         * Create an empty list for every fp type and insert it into
         * allFunctionalProfileInstances.
         */
        for (FunctionalProfile.FPType type : FunctionalProfile.FPType.values()) {
            List<FunctionalProfileInstance> typedSet = new ArrayList<FunctionalProfileInstance>();
            allFunctionalProfileInstances.put(type, typedSet);
        }
    }

    @Override
    public DetailedDesignTemplateInstance createTemplateInstance(
            final DetailedDesignTemplate template, final Location location) {
        return DetailedDesignTemplateInstance.createTemplateInstance(template,
                location);
    }

    /**
     * This method generates a new instance of the given device and adds it to
     * this detailed design.
     *
     * @param name
     *            The name of the DeviceInstance.
     * @param device
     *            The device which should be added.
     * @return A reference to the new instance of device.
     */
    public DeviceInstance addDeviceInstance(final String name,
            final Device device) {
        DeviceInstance deviceInstance = new DeviceInstance(name, device);
        // The new instance is linked to this design before the counters are recomputed.
        deviceInstance.setDetailedDesignTemplate(this);
        deviceInstances.add(deviceInstance);
        updateAttributes();
        return deviceInstance;
    }

    /**
     * This method adds an existing DeviceInstance to this detailed design.
     *
     * @param deviceInstance
     *            The device which should be added.
     * @return True if the device instance was added otherwise false.
     */
    public boolean addDeviceInstance(final DeviceInstance deviceInstance) {
        if (deviceInstance == null) {
            return false;
        }
        deviceInstance.setDetailedDesignTemplate(this);
        deviceInstances.add(deviceInstance);
        // Only local instances that have no design yet are adopted. Instances already bound to a
        // design stay with that design.
        for (LocalFunctionalProfileInstance fpInstance : deviceInstance.getLocalFunctionalProfileInstances()) {
            if (fpInstance.getDetailedDesignTemplate() == null) {
                this.addFunctionalProfileInstance(fpInstance);
            }
        }
        updateAttributes();
        return true;
    }

    public void removeDeviceInstance(final DeviceInstance deviceInstance) {
        this.deviceInstances.remove(deviceInstance);

        // remove the fp instances of the removed device from their design
        for (LocalFunctionalProfileInstance fp : deviceInstance.getLocalFunctionalProfileInstances()) {
            // The design is taken from each instance, not assumed to be this one. Every local
            // instance of the device is expected to have a design set here.
            DetailedDesignTemplate fpTemplate = fp.getDetailedDesignTemplate();
            fpTemplate.removeFunctionalProfileInstance(fp);
        }

        // Unlinked only after its functional profile instances have been removed from their
        // designs.
        deviceInstance.setDetailedDesignTemplate(null);

        this.updateAttributes();
    }

    /**
     * Updates the overall costs of the detailed design
     */
    public void updateCosts() {
        // External devices add nothing. Example: prices 100 and 50, with the 50 device external,
        // give costs 100.
        this.costs = 0;
        for (DeviceInstance deviceInstance : deviceInstances) {
            if (!deviceInstance.isExternal()) {
                this.costs += deviceInstance.getDevice().getPrice();
            }
        }
    }

    /**
     * Updates the number of devices which are regarded in this detailed design.
     */
    public void updateNrOfDevices() {
        this.nrOfDevices = deviceInstances.size();
    }

    /**
     * Updates the number of different manufacturers of devices.
     */
    public void updateNrOfDifferentManufacturers() {
        // Counts distinct manufacturer strings by equals. Example: A, A, B gives 2. An empty
        // design gives 0.
        Set<String> names = new HashSet<String>();
        for (DeviceInstance deviceInstance : deviceInstances) {
            names.add(deviceInstance.getDevice().getManufacturer());
        }
        this.nrOfDifferentManufacturers = names.size();
    }

    /**
     * Updates the number of bindings which are regarded in this model.
     */
    public void updateNrOfBindings() {
        Set<Binding> bindings = getBindings();
        this.nrOfBindings = bindings.size();
    }

    /**
     * Updates the number of bindings between functional profile instances which
     * are on the same device.
     */
    public void updateNrOfDeviceInternalBindings() {
        Set<Binding> bindings = getBindings();
        int count = 0;
        for (Binding binding : bindings) {
            // Only bindings that report themselves as device internal are counted, so this count
            // is at most nrOfBindings.
            if (binding.isDeviceInternal()) {
                count++;
            }
        }
        this.nrOfDeviceInternalBindings = count;
    }

    /**
     * Updates all attributes of the object which have to be updated when
     * something is changed.
     */
    public void updateAttributes() {
        // Each update recomputes its value from scratch, so the order of these calls does not
        // matter. Adding or removing functional profile instances does not call this method, so
        // binding counts stay as they were until the next call.
        this.updateCosts();
        this.updateNrOfDevices();
        this.updateNrOfDifferentManufacturers();
        this.updateNrOfBindings();
        this.updateNrOfDeviceInternalBindings();
    }

    /**
     * This method generates a new local functional profile instance and adds it
     * to the detailed design
     *
     * @param globalName
     *            The name of the LocalFunctionalProfileInstance
     * @param functionalProfile
     *            The functional profile which should be instantiated.
     * @param deviceInstance
     *            Device where the local functional profile should be located.
     * @return A reference to the new functional profile, or null if the
     *         device instance did not accept it.
     */
    public LocalFunctionalProfileInstance addLocalFunctionalProfileInstance(final String globalName,
            final FunctionalProfile functionalProfile,
            final DeviceInstance deviceInstance) {

        // The device must accept the instance first. If it refuses, null is returned, and the
        // design's lists and the instance's design link stay untouched.
        LocalFunctionalProfileInstance localFunctionalProfileInstance = new LocalFunctionalProfileInstance(
                globalName, functionalProfile);
        boolean ret = deviceInstance
                .addLocalFunctionalProfileInstance(localFunctionalProfileInstance);
        if (ret) {
            localFunctionalProfileInstance.setDetailedDesignTemplate(this);
            FPType type = localFunctionalProfileInstance
                    .getFunctionalProfile().getType();
            List<FunctionalProfileInstance> typedSet = allFunctionalProfileInstances
                    .get(type);
            typedSet.add(localFunctionalProfileInstance);
            return localFunctionalProfileInstance;
        }
        return null;
    }

    /**
     * This method generates a new FunctionalProfileInstance references. They
     * are similar to a local functional profile instances but the related
     * behavior is based on another local functional profile instance.
     *
     * @param referenceName
     *            The name of the FunctionalProfileInstanceReference
     * @param localFunctionalProfileInstance
     *            The local functional profile instance which should be
     *            referenced.
     * @return A reference to the new functional profile instance reference.
     */
    public FunctionalProfileInstanceReference addFunctionalProfileInstanceReference(
            final String referenceName,
            final LocalFunctionalProfileInstance localFunctionalProfileInstance) {

        FunctionalProfileInstanceReference functionalProfileInstanceReference = new FunctionalProfileInstanceReference(
                referenceName, localFunctionalProfileInstance);
        functionalProfileInstanceReference.setDetailedDesignTemplate(this);
        // The list is chosen by the type of the referenced local instance's profile, so a
        // reference sits next to the instances of the profile it points to.
        FPType type = functionalProfileInstanceReference
                .getLocalFunctionalProfileInstance().getFunctionalProfile()
                .getType();
        List<FunctionalProfileInstance> typedSet = this.allFunctionalProfileInstances
                .get(type);
        typedSet.add(functionalProfileInstanceReference);
        return functionalProfileInstanceReference;

    }

    /**
     * This method adds a functionalProfileInstanceReference to the detailed
     * design.
     *
     * @param functionalProfileInstanceReference
     *            The functional profile instance reference, which should be
     *            added.
     * @return true if the functional profile instance reference was added
     *         otherwise false.
     */
    public boolean addFunctionalProfileInstanceReference(final FunctionalProfileInstanceReference functionalProfileInstanceReference) {
        if (functionalProfileInstanceReference == null) {
            return false;
        }
        FPType type = functionalProfileInstanceReference
                .getLocalFunctionalProfileInstance().getFunctionalProfile()
                .getType();
        // Duplicates are not checked, and ArrayList.add always returns true, so any non-null
        // argument yields true.
        List<FunctionalProfileInstance> typedSet = allFunctionalProfileInstances
                .get(type);
        functionalProfileInstanceReference.setDetailedDesignTemplate(this);
        return typedSet.add(functionalProfileInstanceReference);
    }

    /**
     * This method adds a LocalFunctionalProfileInstance or
     * functionalProfileInstanceReference to the detailed design, unless it is
     * already contained.
     *
     * @param functionalProfileInstance
     *            The functional profile instance which should be added.
     */
    public void addFunctionalProfileInstance(
            final FunctionalProfileInstance functionalProfileInstance) {

        FPType type = functionalProfileInstance.getFunctionalProfile()
                .getType();
        List<FunctionalProfileInstance> typedList = allFunctionalProfileInstances
                .get(type);
        // contains uses equals. The design link is set only when the instance is actually added,
        // so an existing entry keeps its current link.
        if (!typedList.contains(functionalProfileInstance)) {
            typedList.add(functionalProfileInstance);
            functionalProfileInstance.setDetailedDesignTemplate(this);
        }
    }

    /**
     * This method removes a LocalFunctionalProfileInstance or
     * functionalProfileInstanceReference from the detailed design. If the
     * functional profile instance is local it is also removed from the
     * corresponding device instance.
     *
     * @param functionalProfileInstance
     *            The functional profile instance which should be removed.
     */
    public void removeFunctionalProfileInstance(final FunctionalProfileInstance functionalProfileInstance) {

        FPType type = functionalProfileInstance.getFunctionalProfile()
                .getType();
        List<FunctionalProfileInstance> typedSet = this.allFunctionalProfileInstances
                .get(type);
        // An instance that is not in the list for its type is ignored. It then keeps its design
        // and device links.
        if (!typedSet.contains(functionalProfileInstance)) {
            return;
        }
        typedSet.remove(functionalProfileInstance);

        // A local instance is also detached from its device. A reference only loses its design
        // link.
        if (functionalProfileInstance instanceof LocalFunctionalProfileInstance) {
            functionalProfileInstance
                    .getDeviceInstance()
                    .removeFunctionalProfileInstance(
                            (LocalFunctionalProfileInstance) functionalProfileInstance);
            ((LocalFunctionalProfileInstance) functionalProfileInstance)
                    .setDetailedDesignTemplate(null);
        }
        functionalProfileInstance.setDetailedDesignTemplate(null);
    }

    /**
     * Get weighted fitness.
     *
     * @return The weighted fitness.
     */
    public double getWeightedFitness() {
        return this.weightedFitness;
    }

    /**
     * Get fitness vector.
     *
     * @return The fitness vector
     */
    public List<Double> getFitnessVector() {
        return this.fitnessVector;
    }

    /**
     * Get the costs.
     *
     * @return the costs of this design.
     */
    public double getCosts() {
        return costs;
    }

    /**
     * Get all functional profile instances.
     *
     * @return all functional profile instances.
     */
    public Map<FunctionalProfile.FPType, List<FunctionalProfileInstance>> getAllFunctionalProfileInstances() {
        // Returns the live map. Changes made by callers bypass the design links that the add
        // methods set.
        return this.allFunctionalProfileInstances;
    }

    /**
     * Get the number of bindings.
     *
     * @return the number of bindings.
     */
    public int getNrOfBindings() {
        return nrOfBindings;
    }

    /**
     * Get the number of device internal bindings.
     *
     * @return the number of device internal bindings.
     */
    public int getNrOfDeviceInternalBindings() {
        return nrOfDeviceInternalBindings;
    }

    /**
     * Get the number of devices.
     *
     * @return the number of devices.
     */
    public int getNumberOfDevices() {
        // Reads the live set size. getNrOfDevices returns the stored count, which can differ until
        // updateAttributes runs, for example after setDeviceInstances.
        return deviceInstances.size();
    }

    /**
     * Get the number of different manufacturers.
     *
     * @return the number of different manufacturers.
     */
    public int getNumberOfDifferentManufacturers() {
        return nrOfDifferentManufacturers;
    }

    /**
     * Sets weighted fitness.
     *
     * @param weightedFitness
     *            Value of weighted fitness.
     */
    public void setWeightedFitness(final double weightedFitness) {
        this.weightedFitness = weightedFitness;
    }

    /**
     * Sets fitness vector.
     *
     * @param fitnessVector
     *            Fitness vector.
     */
    public void setFitnessVector(final List<Double> fitnessVector) {
        this.fitnessVector = fitnessVector;
    }

    /**
     * Overwrites the existing instances of FunctionalProfiles.
     *
     * @param allFunctionalProfileInstances
     *            PoJo which maps FPType to lists with corresponding instances.
     */
    public void setAllFunctionalProfileInstances(
            final Map<FPType, List<FunctionalProfileInstance>> allFunctionalProfileInstances) {
        // Stores the given map itself, not a copy. It must hold a list for every FPType that
        // instances may have, or later adds and removes fail on a missing list.
        this.allFunctionalProfileInstances = allFunctionalProfileInstances;
    }

    /**
     * This method returns all device instances.
     *
     * @return device instances.
     */
    public Set<DeviceInstance> getDeviceInstances() {
        // Returns the live set. Changes made by callers bypass setDetailedDesignTemplate and the
        // counters.
        return deviceInstances;
    }

    /**
     * This method sets an existing set of device instances.
     *
     * @param deviceInstances
     *            A set of device instances.
     */
    public void setDeviceInstances(final Set<DeviceInstance> deviceInstances) {
        this.deviceInstances = deviceInstances;
    }

    /**
     * This method sets the costs for the design.
     *
     * @param costs
     *            Costs of the design.
     */
    public void setCosts(final double costs) {
        this.costs = costs;
    }

    /**
     * This method return the number of different manufacturers.
     *
     * @return Number of different manufacturers.
     */
    public int getNrOfDifferentManufacturers() {
        return nrOfDifferentManufacturers;
    }

    /**
     * This method returns the number of device instances.
     *
     * @return Number of device instances.
     */
    public int getNrOfDevices() {
        // Stored count from the last updateAttributes call. It is not the live size.
        return nrOfDevices;
    }

    /**
     * This method returns the abstract design template of this DTT.
     * @return AbstractDesignTemplate which is realized herewith
     */
    public AbstractDesignTemplate getAbstractDesignTemplate() {
        return abstractDesignTemplate;
    }

    /**
     * Set the AbstractDesignTemplate which is realized by this DTT.
     *
     * @param abstractDesignTemplate
     *            Abstract DesignTemplate which is realized herewith
     */
    public void setAbstractDesignTemplate(
            final AbstractDesignTemplate abstractDesignTemplate) {
        this.abstractDesignTemplate = abstractDesignTemplate;
    }

    /**
     * Get all functional profile instance references.
     *
     * @return The functional profile instance references.
     */
    public Set<FunctionalProfileInstanceReference> getFunctionalProfileInstanceReferences() {
        Set<FunctionalProfileInstanceReference> fpRefSet = new HashSet<FunctionalProfileInstanceReference>();
        for (FPType type : allFunctionalProfileInstances.keySet()) {
            for (FunctionalProfileInstance fpInstance : allFunctionalProfileInstances
                    .get(type)) {
                // Relies on isReference() being true only for FunctionalProfileInstanceReference
                // objects. Otherwise the cast fails.
                if (fpInstance.isReference()) {
                    fpRefSet.add((FunctionalProfileInstanceReference) fpInstance);
                }
            }
        }
        return fpRefSet;
    }

    /**
     * Returns all functional profile instance references of the given
     * (LocalFunctionalProfileInstance) profile.
     *
     * @return Functional profile Instance references of profile
     */
    public Set<FunctionalProfileInstanceReference> getFunctionalProfileInstanceReferences(final LocalFunctionalProfileInstance profile) {
        Set<FunctionalProfileInstanceReference> fpRefSet = getFunctionalProfileInstanceReferences();
        Set<FunctionalProfileInstanceReference> referencedFPs = new HashSet<FunctionalProfileInstanceReference>();

        for (FunctionalProfileInstanceReference fpReference : fpRefSet) {
            // Compares by identity, so only references to this very instance match, not to an
            // equal one.
            if (fpReference.getLocalFunctionalProfileInstance() == profile) {
                referencedFPs.add(fpReference);
            }
        }
        return referencedFPs;
    }

    /**
     * Get all external functional profile.
     *
     * @return The external local functional profile instances.
     */
    public Set<LocalFunctionalProfileInstance> getExternalFunctionalProfiles() {
        Set<LocalFunctionalProfileInstance> fpExternalSet = new HashSet<LocalFunctionalProfileInstance>();
        for (FPType type : allFunctionalProfileInstances.keySet()) {
            for (FunctionalProfileInstance fpInstance : allFunctionalProfileInstances
                    .get(type)) {
                // References are skipped. Every other instance is cast to
                // LocalFunctionalProfileInstance.
                if (fpInstance.isReference()) {
                    continue;
                } else {
                    LocalFunctionalProfileInstance lfpi = (LocalFunctionalProfileInstance) fpInstance;
                    if (lfpi.isExternal()) {
                        fpExternalSet.add(lfpi);
                    }
                }

            }
        }
        return fpExternalSet;
    }

    /**
     * Get all functional profile which are no references to other
     * functionalProfileInstances.
     *
     * @return The local functional profile instances.
     */
    public Set<LocalFunctionalProfileInstance> getLocalFunctionalProfileInstances() {
        Set<LocalFunctionalProfileInstance> fpLocalSet = new HashSet<LocalFunctionalProfileInstance>();
        for (FPType type : allFunctionalProfileInstances.keySet()) {
            for (FunctionalProfileInstance fpInstance : allFunctionalProfileInstances
                    .get(type)) {
                if (fpInstance.isReference()) {
                    continue;
                } else {
                    fpLocalSet.add((LocalFunctionalProfileInstance) fpInstance);
                }
            }
        }
        return fpLocalSet;
    }

    /**
     * Returns a set of all containedPhysicalObjectPlaceholders . They are
     * represented as immutable set.
     *
     * @return set of physical object placeholders
     */
    public Set<PhysicalObjectPlaceholder<DetailedDesignTemplate>> getPhysicalObjectPlaceholders() {
        // A read-only view. Later changes through add and remove still show in it.
        return Collections.unmodifiableSet(containedPhysicalObjectPlaceholders);
    }

    /**
     * Inserts a new physical Object Placeholder to the set of
     * containedPhysicalObjectPlaceholders.
     *
     * @param newPhyObj
     *            a new PhysicalObject Placeholder
     */
    public void addPhysicalObjectPlaceholder(final PhysicalObjectPlaceholder<DetailedDesignTemplate> newPhyObj) {
        containedPhysicalObjectPlaceholders.add(newPhyObj);
    }

    public void removePhysicalObjectPlaceholder(final PhysicalObjectPlaceholder<DetailedDesignTemplate> phyObj) {
        containedPhysicalObjectPlaceholders.remove(phyObj);
    }

    public void removeAllPhysicalObjectPlaceholders() {
        containedPhysicalObjectPlaceholders.clear();
    }

    /**
     * @return if this DetailedDesignTemplate is mandatory
     */
    public boolean isMandatory() {
        return isMandatory;
    }

    /**
     *
     * @return if the detailed design is a temporary
     */
    public boolean isTemporary() {
        // Any non-zero ID, including a negative one, marks the design as temporary.
        if (temporaryID != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set temporary id for this detailed design.
     *
     * @param tempID
     *            a id which is used to identify this (temporary) design
     */
    public void setTemporaryID(final int tempID) {
        temporaryID = tempID;
    }

    /**
     *
     * @return temporary id
     */
    public int getTemporaryID() {
        return temporaryID;
    }

    /**
     * We have to overwrite this method because we want to have a different name
     * for temp detaileddesign templates.
     *
     * @return the name of this detaileddesigntemplate
     */
    @Override
    public String getName() {
        String name = super.getName();
        // Example: temporaryID 3 and name "Kitchen" give "TEMP 3 Kitchen". toString shows the same
        // prefix.
        if (temporaryID != 0) {
            return new StringBuilder("TEMP ").append(temporaryID).append(" ".concat(name)).toString();
        }
        return name;
    }

    /**
     * Set if this DesignTemplate is mandatory.
     *
     * @param isMandatory
     *            true if this DetailedDesignTemplate is mandatory
     */
    public void setMandatory(final boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public Set<String> getFeatures() {
        return featureMapping.getFeatures();
    }

    public FeatureMapping getFeatureMapping() {
        return featureMapping;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * JAXB calls afterUnmarshal by its signature, through reflection, which is why it is private
     * and marked unused. It only registers this object so that afterCompleteUnmarshal is called
     * later.
     */
    @SuppressWarnings("unused")
    private void afterUnmarshal(final Unmarshaller unmarshaller,
            final Object parent) {
        AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(
                unmarshaller, this, parent);
    }

    @SuppressWarnings("unused")
    private void afterCompleteUnmarshal(final Unmarshaller unmarshaller,
            final Object parent) {
        // Runs once the whole document has been read. A reference that was filed under UNDEFINED
        // is moved to the list for its profile's type, as soon as that type is defined. Local
        // instances, and references whose type is still UNDEFINED, stay where they are.
        List<FunctionalProfileInstance> undefinedFPIs = this.allFunctionalProfileInstances
                .get(FPType.UNDEFINED);
        // Moves are collected and removed after the loop, because removing from undefinedFPIs
        // while iterating it would throw ConcurrentModificationException.
        Set<FunctionalProfileInstance> removeSet = new HashSet<FunctionalProfileInstance>();

        for (FunctionalProfileInstance fpi : undefinedFPIs) {
            if (fpi.isReference()) {
                FPType fpType = fpi.getFunctionalProfile().getType();
                if (fpType != FPType.UNDEFINED) {
                    this.allFunctionalProfileInstances.get(fpType).add(fpi);
                    removeSet.add(fpi);
                }
            }
        }

        undefinedFPIs.removeAll(removeSet);

        // The counters and costs are XmlTransient and are not read back, so they are rebuilt here
        // from the loaded devices and bindings.
        this.updateAttributes();
    }

    public DetailedDesignTemplate deepCopy() {
        // The no-argument constructor is used, so the name is set separately.
        DetailedDesignTemplate copy = new DetailedDesignTemplate();
        copy.setName(this.name);

        for (DeviceInstance devInst : deviceInstances) {
            copy.addDeviceInstance(devInst.getDeviceName(), devInst.getDevice());
        }
        // The copy gets lists of its own; the instances in them are shared with this design.
        for (Map.Entry<FPType, List<FunctionalProfileInstance>> entry : this.allFunctionalProfileInstances.entrySet()) {
            copy.allFunctionalProfileInstances.put(entry.getKey(), new ArrayList<FunctionalProfileInstance>(entry.getValue()));
        }
        for (DetailedDesignTemplateInstance templateInstance : this.getTemplateInstances()) {
            Location loc = templateInstance.getLocation();
            copy.addToLocation(loc);
        }
        copy.setWeightedFitness(this.weightedFitness);

        // The same list object is passed, so later changes to it show in both designs.
        copy.setFitnessVector(this.fitnessVector);
        copy.setCosts(costs);
        // Requires an abstract design template to be set. Unlike the fields around it, this one is
        // copied deeply.
        copy.setAbstractDesignTemplate(abstractDesignTemplate.deepCopy());
        copy.setMandatory(this.isMandatory);

        for (PhysicalObjectPlaceholder<DetailedDesignTemplate> placeholder : this.containedPhysicalObjectPlaceholders) {
            // The copy gets its own placeholder set, but the placeholder objects are shared with
            // this design.
            copy.addPhysicalObjectPlaceholder(placeholder);
        }

        // Recomputes all derived values, which overwrites the costs set above with the value from
        // the copy's devices.
        copy.updateAttributes();

        return copy;
    }
}
