/*
 * Models one node of a location tree whose subtypes include project, site, building, storey and
 * space, and which JAXB reads from and writes to XML. Each node holds its own sets of template
 * instances, devices, device bindings, physical objects, network settings and address spaces, plus
 * free-form attributes. Children sit in an ordered list and each keeps a pointer to its parent;
 * addChildLocation sets both sides, and after unmarshalling afterUnmarshal restores the parent
 * pointer, which is not written to XML. getAncestors, getProject and getBuilding walk those parent
 * pointers until they reach null. The add...Template methods hand creation to the instance
 * classes, while the add/remove...Instance methods only edit the local sets.
 */
package de.nordavan.model.location;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.deviceplacement.RealDeviceBindingInstance;
import de.nordavan.model.deviceplacement.RealDeviceInstance;
import de.nordavan.model.extensions.addressing.AddressSpace;
import de.nordavan.model.extensions.topology.ChannelType;
import de.nordavan.model.extensions.topology.Network;
import de.nordavan.model.extensions.topology.NetworkType;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.floor.FloorTemplateInstance;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AttributeMapAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * With XmlAccessType.NONE only members that carry a JAXB annotation are bound, so a new field
 * needs its own annotation to appear in the XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Location")
public abstract class Location implements Serializable {

    private static final long serialVersionUID = 5016907765143047460L;

    /**
     * The name is this location's XML ID, so it must be unique among the IDs of one document for
     * installlocation references to resolve; it starts as an empty string rather than null.
     */
    @XmlID
    @XmlAttribute(name = "name")
    @OwlProperty("bodt:name")
    private String name = "";

    /**
     * Written as the referenced location's name rather than as a nested element; on reading, JAXB
     * resolves it against the XML IDs in the same document.
     */
    @XmlIDREF
    @XmlAttribute(name = "installlocation")
    private Location installLocation = null;

    @XmlElementWrapper(name = "requirementinstances")
    @XmlElement(name = "requirementinstance")
    private Set<RequirementTemplateInstance> requirementTemplateInstanceSet = new HashSet<RequirementTemplateInstance>();

    @XmlElementWrapper(name = "floorinstances")
    @XmlElement(name = "floorinstance")
    private Set<FloorTemplateInstance> floorTemplateInstanceSet = new HashSet<FloorTemplateInstance>();

    @XmlElementWrapper(name = "abstractdesigninstances")
    @XmlElement(name = "abstractdesigninstance")
    private Set<AbstractDesignTemplateInstance> abstractDesignTemplateInstanceSet =
        new HashSet<AbstractDesignTemplateInstance>();

    @XmlElementWrapper(name = "detaileddesigntemplateinstances")
    @XmlElement(name = "detaileddesigntemplateinstance")
    private Set<DetailedDesignTemplateInstance> detailedDesignTemplateInstanceSet =
        new HashSet<DetailedDesignTemplateInstance>();

    /**
     * Bound through AttributeMapAdapter under one attributes element; keys are attribute names,
     * and adding an existing name again overwrites its value.
     */
    @XmlJavaTypeAdapter(AttributeMapAdapter.class)
    @XmlElement(name = "attributes")
    private Map<String, String> attributeMap = new HashMap<String, String>();

    @XmlElementWrapper(name = "channeltypes")
    @XmlElement(name = "channeltype")
    private Set<ChannelType> channelTypesSet = new HashSet<ChannelType>();

    @XmlElementWrapper(name = "networktypes")
    @XmlElement(name = "networktype")
    private Set<NetworkType> netWorkTypesSet = new HashSet<NetworkType>();

    @XmlElementWrapper(name = "networks")
    @XmlElement(name = "network")
    private Set<Network> netWorkSet = new HashSet<Network>();

    /**
     * Kept out of the XML because the nesting of elements already expresses it; addChildLocation
     * sets it in memory and afterUnmarshal rebuilds it on reading.
     */
    @XmlTransient
    @OwlProperty("bodi:isSubLocationOf")
    private Location parentLocation;

    @XmlElementWrapper(name = "realdevices")
    @XmlElement(name = "realdevice")
    @OwlProperty("bodi:isInstallLocationOf")
    private Set<RealDeviceInstance> realDeviceInstances = new HashSet<RealDeviceInstance>();

    @XmlElementWrapper(name = "realdevicebindings")
    @XmlElement(name = "realdevicebinding")
    private Set<RealDeviceBindingInstance> realDeviceBindingInstances = new HashSet<RealDeviceBindingInstance>();

    /**
     * Each child is written as an element matching its concrete subtype, so unmarshalling can
     * build the right subclass, and a new Location subtype needs its own entry here to be bound; a
     * list rather than a set keeps children in insertion order.
     */
    @XmlElementRefs({
            @XmlElementRef(name = "project", type = Project.class),
            @XmlElementRef(name = "site", type = Site.class),
            @XmlElementRef(name = "building", type = Building.class),
            @XmlElementRef(name = "facade", type = Facade.class),
            @XmlElementRef(name = "buildingsection", type = BuildingSection.class),
            @XmlElementRef(name = "buildingstorey", type = BuildingStorey.class),
            @XmlElementRef(name = "area", type = Area.class),
            @XmlElementRef(name = "space", type = Space.class),
            @XmlElementRef(name = "segment", type = Segment.class) })
    @OwlProperty("bodi:hasSubLocation")
    private List<Location> childLocationSet = new LinkedList<Location>();

    @XmlElementWrapper(name = "containedphysicalobjects")
    @XmlElement(name = "physicalobject")
    private Set<PhysicalObject> containedPhysicalObjects = new HashSet<PhysicalObject>();

    @XmlElementWrapper(name = "addressspaces")
    @XmlElement(name = "addressspace")
	private Set<AddressSpace> addressSpaceList = new HashSet<AddressSpace>();
    
    /**
     * No-argument constructor for JAXB and subclasses; the name stays "" until it is set or
     * unmarshalled.
     */
    protected Location() {

    }

    protected Location(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    /**
     * Renaming also changes the XML ID that other locations' installlocation references are
     * written against.
     */
    public void setName(String name){
    	this.name=name;
    }


    public void setInstallLocation(Location installLocation) {
        this.installLocation = installLocation;
    }

    public Location getInstallLocation() {
        return installLocation;
    }

	/**
	 * Returns a read-only view backed by the live set, so callers see later additions but must use
	 * add/removeRealDeviceInstance, which also update the device's own location.
	 */
	public Set<RealDeviceInstance> getRealDeviceInstances() {
        return Collections.unmodifiableSet(realDeviceInstances);
    }

    /**
     * Keeps both sides in step: the device joins this set and gets this location as its own;
     * adding it to a second location does not remove it from the first location's set.
     */
    public void addRealDeviceInstance(final RealDeviceInstance realDeviceInstance) {
        realDeviceInstances.add(realDeviceInstance);
        realDeviceInstance.setLocation(this);
    }

    public void addRealDeviceBindingInstance(final RealDeviceBindingInstance realDeviceBindingInstance) {
        realDeviceBindingInstances.add(realDeviceBindingInstance);
        realDeviceBindingInstance.setLocation(this);
    }

    /**
     * The binding's location is cleared to null even if the binding was not in this set.
     */
    public void removeRealDeviceBindingInstance(final RealDeviceBindingInstance realDeviceBindingInstance) {
        realDeviceBindingInstances.remove(realDeviceBindingInstance);
        realDeviceBindingInstance.setLocation(null);
    }

    /**
     * Unlike the device getter, this returns the live set itself, so changes made through it
     * bypass the location update done by add/removeRealDeviceBindingInstance.
     */
    public Set<RealDeviceBindingInstance> getRealDeviceBindingInstances() {
        return realDeviceBindingInstances;
    }

    public void removeRealDeviceInstance(final RealDeviceInstance realDeviceInstance) {
        realDeviceInstances.remove(realDeviceInstance);
        realDeviceInstance.setLocation(null);
    }

    /**
     * Empties the set only; the devices' own location references are left as they were.
     */
    public void removeAllRealDeviceInstance() {
        realDeviceInstances.clear();
    }

    /**
     * Delegates to RequirementTemplateInstance.createTemplateInstance with this location and
     * returns the instance it builds; add/removeRequirementTemplateInstance below only edit the
     * local set.
     */
    public RequirementTemplateInstance addRequirementTemplate(final RequirementTemplateBase reqTempl) {
        return RequirementTemplateInstance.createTemplateInstance(reqTempl, this);
    }

    /**
     * Removal goes through the template, which receives this location.
     */
    public void removeRequirementTemplate(final RequirementTemplateBase reqTempl) {
        reqTempl.removeFromLocation(this);
    }

    /**
     * A plain set insert with no back reference; an instance equal to one already present is
     * ignored.
     */
    public void addRequirementTemplateInstance(RequirementTemplateInstance rtInst) {
        requirementTemplateInstanceSet.add(rtInst);
    }

    public void removeRequirementTemplateInstance(RequirementTemplateInstance rtInst) {
        requirementTemplateInstanceSet.remove(rtInst);
    }

    public Set<RequirementTemplateInstance> getRequirementTemplateInstances() {
        return Collections.unmodifiableSet(requirementTemplateInstanceSet);
    }

    /**
     * Scans every instance and keeps those whose template equals the given one; the result is a
     * new set, empty when nothing matches, so changing it leaves this location untouched.
     */
    public Set<RequirementTemplateInstance> getRequirementTemplateInstancesByTemplate(RequirementTemplateBase template) {
        Set<RequirementTemplateInstance> rtInstSet = new HashSet<RequirementTemplateInstance>();

        for (RequirementTemplateInstance adInst : requirementTemplateInstanceSet) {
            if (adInst.getTemplate().equals(template)) {
                rtInstSet.add(adInst);
            }
        }

        return rtInstSet;
    }

    /**
     * Same creation pattern as the requirement methods: the instance class builds the instance for
     * this location.
     */
    public FloorTemplateInstance addFloorTemplate(final FloorTemplate template) {
        return FloorTemplateInstance.createTemplateInstance(template, this);
    }

    public void removeFloorTemplate(final FloorTemplate template) {
        template.removeFromLocation(this);
    }

    public void addFloorTemplateInstance(final FloorTemplateInstance instance) {
        floorTemplateInstanceSet.add(instance);
    }

    public void removeFloorTemplateInstance(final FloorTemplateInstance instance) {
        floorTemplateInstanceSet.remove(instance);
    }

    public Set<FloorTemplateInstance> getFloorTemplateInstances() {
        return Collections.unmodifiableSet(floorTemplateInstanceSet);
    }

    /**
     * Same scan as for requirement instances, returning a new, possibly empty set.
     */
    public Set<FloorTemplateInstance> getFloorTemplateInstancesByTemplate(final FloorTemplate template) {
        Set<FloorTemplateInstance> instances = new HashSet<FloorTemplateInstance>();

        for (FloorTemplateInstance instance : floorTemplateInstanceSet) {
            if (instance.getTemplate().equals(template)) {
                instances.add(instance);
            }
        }

        return instances;
    }

    /**
     * Creation is handed to AbstractDesignTemplateInstance with this location as target.
     */
    public AbstractDesignTemplateInstance addAbstractDesignTemplate(AbstractDesignTemplateBase ad) {
        return AbstractDesignTemplateInstance.createTemplateInstance(ad, this);
    }

    public void removeAbstractDesignTemplate(AbstractDesignTemplateBase ad) {
        ad.removeFromLocation(this);
    }

    public void addAbstractDesignTemplateInstance(AbstractDesignTemplateInstance adInst) {
        abstractDesignTemplateInstanceSet.add(adInst);
    }

    public void removeAbstractDesignTemplateInstance(AbstractDesignTemplateInstance adInst) {
        abstractDesignTemplateInstanceSet.remove(adInst);
    }

    public Set<AbstractDesignTemplateInstance> getAbstractDesignTemplateInstances() {
        return Collections.unmodifiableSet(abstractDesignTemplateInstanceSet);
    }

    /**
     * Same template-matching scan, returning a fresh set.
     */
    public Set<AbstractDesignTemplateInstance> getAbstractDesignTemplateInstancesByTemplate(AbstractDesignTemplateBase template) {
        Set<AbstractDesignTemplateInstance> adInstSet = new HashSet<AbstractDesignTemplateInstance>();

        for (AbstractDesignTemplateInstance adInst : abstractDesignTemplateInstanceSet) {
            if (adInst.getTemplate().equals(template)) {
                adInstSet.add(adInst);
            }
        }

        return adInstSet;
    }

    /**
     * Creation is handed to DetailedDesignTemplateInstance with this location as target.
     */
    public DetailedDesignTemplateInstance addDetailedDesignTemplate(DetailedDesignTemplate ddtemplate) {
        return DetailedDesignTemplateInstance.createTemplateInstance(ddtemplate, this);
    }

    public void removeDetailedDesignTemplate(DetailedDesignTemplate dd) {
        dd.removeFromLocation(this);
    }

    public void addDetailedDesignTemplateInstance(DetailedDesignTemplateInstance detailedDesignTemplateInstance) {
        detailedDesignTemplateInstanceSet.add(detailedDesignTemplateInstance);
    }

    public void removeDetailedDesignTemplateInstance(DetailedDesignTemplateInstance detailedDesignTemplateInstance) {
        detailedDesignTemplateInstanceSet.remove(detailedDesignTemplateInstance);
    }

    public Set<DetailedDesignTemplateInstance> getDetailedDesignTemplateInstances() {
        return Collections.unmodifiableSet(detailedDesignTemplateInstanceSet);
    }

    /**
     * Same template-matching scan, returning a fresh set.
     */
    public Set<DetailedDesignTemplateInstance> getDetailedDesignTemplateInstancesByTemplate(DetailedDesignTemplate dd) {
        Set<DetailedDesignTemplateInstance> ddInstSet = new HashSet<DetailedDesignTemplateInstance>();
        
        for (DetailedDesignTemplateInstance ddInst : detailedDesignTemplateInstanceSet) {
            if (ddInst.getTemplate().equals(dd)) {
                ddInstSet.add(ddInst);
            }
        }

        return ddInstSet;
    }

    public Location getParentLocation() {
        return parentLocation;
    }

    public void setParentLocation(final Location parentLocation) {
        this.parentLocation = parentLocation;
    }

    /**
     * Returns the live list, so a child added through it gets no parent pointer, unlike
     * addChildLocation.
     */
    public List<Location> getChildLocationSet() {
        return childLocationSet;
    }

    /**
     * Appends and points the child at this location; a child already present is appended again,
     * because a list allows duplicates.
     */
    public void addChildLocation(final Location location) {
        childLocationSet.add(location);
        location.setParentLocation(this);
    }

    /**
     * Removes only the first occurrence, and the child's parent pointer is left unchanged.
     */
    public void removeChildLocation(final Location location) {
        childLocationSet.remove(location);
    }

    /**
     * Walks parent pointers upward from this location and inserts each at the front, so the list
     * runs root first and ends with this one; a space under a storey, under a building, under a
     * project gives [project, building, storey, space]. The chain must end at a null parent, or
     * the loop never stops.
     */
    public List<Location> getAncestors() {
        LinkedList<Location> list = new LinkedList<Location>();
        Location l = this;

        while (l != null) {
            list.addFirst(l);
            l = l.getParentLocation();
        }

        return list;
    }

    /**
     * Returns the nearest Project, checking this location first and then each ancestor, or null if
     * the chain contains none.
     */
    public Project getProject() {
        Location l = this;

        while (l != null) {
            if (l instanceof Project) {
                return (Project) l;
            }
            l = l.getParentLocation();
        }

        return null;
    }

    /**
     * Same walk as getProject, but for Building: called on a storey inside a building it returns
     * that building, and called on a site above any building it returns null.
     */
    public Building getBuilding() {
        Location l = this;

        while (l != null) {
            if (l instanceof Building) {
                return (Building) l;
            }
            l = l.getParentLocation();
        }

        return null;
    }

    public abstract Set<Window> getWindows();

    public abstract Set<Door> getDoors();

    /**
     * Returns the map's live key view, so removing a name from it also removes that attribute.
     */
    public Set<String> getAttributeNames() {
        return attributeMap.keySet();
    }

    /**
     * Returns null both for absent names and for names stored with a null value.
     */
    public String getAttributeValue(String name) {
        if (attributeMap.containsKey(name)) {
            return attributeMap.get(name);
        }

        return null;
    }

    public void addAttribute(String name, String value) {
        attributeMap.put(name, value);
    }

    public Set<PhysicalObject> getPhysicalObjects() {
        return Collections.unmodifiableSet(containedPhysicalObjects);
    }

    public void addPhysicalObject(PhysicalObject newPhyObj) {
        containedPhysicalObjects.add(newPhyObj);
    }

    public void removePhysicalObject(PhysicalObject phyObj) {
        containedPhysicalObjects.remove(phyObj);
    }

    /**
     * Prints this subtree to standard output in pre-order, with two spaces of indent per depth
     * level; at depth 2 each line starts with four spaces.
     */
    public void dump(int depth) {
        String intent = "";

        for (int i = 0; i < depth; i++) {
            intent += "  ";
        }

        System.out.println(intent + toString());

        // Facades and spaces also list their windows one space further in than their own line,
        // before any children.
        if (this instanceof Facade) {
            for (Window w : ((Facade) this).getWindows()) {
                System.out.println(intent + " " + w.toString());
            }
        }

        if (this instanceof Space) {
            for (Window w : ((Space) this).getWindows()) {
                System.out.println(intent + " " + w.toString());
            }
        }

        // Children recurse at depth + 1 in list order.
        for (Location child : childLocationSet) {
            child.dump(depth + 1);
        }
    }

    public void addChannelType(ChannelType channelType) {
        channelTypesSet.add(channelType);
    }

    public void addChannelTypeSet(Set<ChannelType> channelTypeSet) {
        channelTypesSet.addAll(channelTypeSet);
    }

    /**
     * Stores the caller's set object itself, so later changes made by either side are shared;
     * passing null makes later addChannelType calls throw.
     */
    public void setChannelTypeSet(Set<ChannelType> channelTypeSet) {
        this.channelTypesSet = channelTypeSet;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<ChannelType> getChannelTypesSet() {
        return channelTypesSet;
    }

    public void addNetworkType(NetworkType netWorkType) {
        netWorkTypesSet.add(netWorkType);
    }

    public void addNetworkTypeSet(Set<NetworkType> netWorkTypeSet) {
        netWorkTypesSet.addAll(netWorkTypeSet);
    }

    /**
     * Stores the caller's set itself, as with channel types.
     */
    public void setNetworkTypeSet(Set<NetworkType> netWorkTypeSet) {
        this.netWorkTypesSet = netWorkTypeSet;
    }

    public Set<NetworkType> getNetworkTypesSet() {
        return netWorkTypesSet;
    }

    public void addNetwork(Network netWork) {
        netWorkSet.add(netWork);
    }

    public void addNetworkSet(Set<Network> netWorkSet) {
        this.netWorkSet.addAll(netWorkSet);
    }

    /**
     * Stores the caller's set itself; addNetwork then writes into the caller's object.
     */
    public void setNetworkSet(Set<Network> netWorkSet) {
        this.netWorkSet = netWorkSet;
    }

    public Set<Network> getNetworkSet() {
        return netWorkSet;
    }

    public void addAddressSpace(AddressSpace addressSpace) {
        addressSpaceList.add(addressSpace);
    }

    public Set<AddressSpace> getAddressSpaceList() {
        return addressSpaceList;
    }

    /**
     * Returns true only if the address space was in the set.
     */
    public boolean removeAddressSpace(AddressSpace addresSpace) {
    	return addressSpaceList.remove(addresSpace);
    }
    
    /**
     * JAXB calls this class-defined callback after filling the object and passes the enclosing
     * object; a nested child gets its parent location here, while a root element or a location
     * held by a non-Location keeps a null parent.
     */
    protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        if (parent instanceof Location) {
            parentLocation = (Location) parent;
        }
    }
}
