package de.nordavan.model.abstractdesign;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.basont.OwlTransient;
import de.nordavan.model.variants.FeatureMapping;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Common base of {@link AbstractDesignTemplate} and {@link AbstractDesignSegmentTemplate}.
 */
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignTemplateBase")
public abstract class AbstractDesignTemplateBase extends TemplateBase<AbstractDesignTemplateBase, AbstractDesignTemplateInstance>
        implements Serializable
{

    private static final long serialVersionUID = 486436656255829628L;

    /**
     * Initialised non-null. getFeatures() throws NullPointerException if setFeatureMapping(null)
     * is ever called.
     */
    @XmlElement(name = "featuremapping")
    @OwlTransient
    protected FeatureMapping featureMapping = new FeatureMapping();

    @XmlElementWrapper(name = "containedphysicalobjectplaceholders")
    @XmlElement(name = "physicalobjectplaceholder")
    @OwlProperty("bodd:containedPhysicalObjectPlaceholder")
    protected Set<PhysicalObjectPlaceholder<AbstractDesignTemplateBase>> containedPhysicalObjectPlaceholders =
            new HashSet<PhysicalObjectPlaceholder<AbstractDesignTemplateBase>>();

    /**
     * All {@link FunctionBlock}s assigned to this {@link AbstractDesignTemplate}
     */
    @XmlElementWrapper(name = "functionblocks")
    @XmlElementRefs(
            {
                // The XML element written for each block is chosen by its runtime class. Only
                // these two subclasses can be marshalled here.
                @XmlElementRef(name = "functionblock", type = FunctionBlockInstance.class),
                @XmlElementRef(name = "functionblockref", type = FunctionBlockReference.class)
            }
        )
    @OwlProperty("boad:usesBlock")
    protected Set<FunctionBlock> functionblockSet = new HashSet<FunctionBlock>();

    /**
     * All {@link AbstractConnection}s assigned to this {@link AbstractDesignTemplate}
     */
    @XmlElementWrapper(name = "connections")
    @XmlElement(name = "connection")
    @OwlProperty("bodd:definesLink")
    protected Set<AbstractConnection> abstractConnectionSet = new HashSet<AbstractConnection>();

    @XmlAttribute(name = "usedrequirementtemplate")
    @OwlTransient
    protected String usedRequirementTemplate;

    /**
     * The Component Repository search for base device of this AbstractDesignTemplate
     */
    @XmlElement(name = "crsearch")
    @OwlTransient
    protected CRSearch deviceSearch = null;

    /**
     * Empty constructor for JAXB.
     */
    @SuppressWarnings("unused")
    public AbstractDesignTemplateBase() {
    }

    /**
     * Normal constructor for {@code AbstractDesignTemplateBase}.
     *
     * @param name The unique name for a new {@code AbstractDesignTemplateBase}.
     */
    public AbstractDesignTemplateBase(String name) {
        super(name);
    }

    @Override
    public AbstractDesignTemplateInstance createTemplateInstance(AbstractDesignTemplateBase template, Location location) {
        return AbstractDesignTemplateInstance.createTemplateInstance(template, location);
    }

    /**
     * Get all {@link FunctionBlock} instances belonging to the current {@link AbstractDesignTemplateBase}.
     *
     * @return All {@link FunctionBlock} instances belonging to the current {@link AbstractDesignTemplateBase}.
     */
    public Set<FunctionBlock> getFunctionBlocks() {
        return Collections.unmodifiableSet(functionblockSet);
    }

    /**
     * Add a {@link FunctionBlock} to the current {@link AbstractDesignTemplateBase}.
     *
     * @param block {@link FunctionBlock} that will be added to the current {@link AbstractDesignTemplateBase}.
     */
    public void addFunctionBlock(FunctionBlock block) {
        // Adding keeps the set, the block's back-reference and, for instances, the placeholder's
        // membership and owner in step. Re-adding the same block leaves the set unchanged but
        // repeats these updates.
        functionblockSet.add(block);
        block.setAbstractDesignTemplate(this);
        if (block instanceof FunctionBlockInstance) {
            FunctionBlockInstance fbi = (FunctionBlockInstance) block;
            PhysicalObjectPlaceholder<AbstractDesignTemplateBase> poph = fbi.getPhysicalObjectPlaceholder();
            if (poph != null) {
                this.addPhysicalObjectPlaceholder(poph);
                poph.setOwner(this);
            }
        }
    }

    /**
     * Remove a {@link FunctionBlock} from the current {@link AbstractDesignTemplateBase}.
     *
     * @param block {@link FunctionBlock} that will be removed from the current {@link AbstractDesignTemplateBase}.
     */
    public void removeFunctionBlock(FunctionBlock block) {

        //Remove dependent connections
        for (AbstractConnection con : block.getConnectionsIn()) {
            // Only connections in this template's set are removed and unconnected.
            // removeAbstractConnection ignores the others, so they stay attached to the block.
            removeAbstractConnection(con);
        }

        for (AbstractConnection con : block.getConnectionsOut()) {
            removeAbstractConnection(con);
        }

        // Remove the contained {@link FunctionBlock}
        functionblockSet.remove(block);

        // References keep their base device search; only other blocks lose it. The block's
        // template back-reference is left as it was.
        if (!(block instanceof FunctionBlockReference)) {
            block.setBaseDeviceSearch(null);
        }

        if (block instanceof FunctionBlockInstance) {
            FunctionBlockInstance fbi = (FunctionBlockInstance) block;
            PhysicalObjectPlaceholder<AbstractDesignTemplateBase> poph = fbi.getPhysicalObjectPlaceholder();
            if (poph != null) {
                // The placeholder leaves the set, but its owner is not reset.
                this.removePhysicalObjectPlaceholder(poph);
            }
        }
    }

    /**
     * Hides the {@link FunctionBlock} from the nested view of this {@link AbstractDesignTemplateBase}. All
     * outgoing and incoming connections are preserved.
     *
     * @param block
     *            {@link FunctionBlock} that will be removed from the current {@link AbstractDesignTemplateBase}.
     */
    public void hideFunctionBlock(FunctionBlock block) {

        // Remove the contained {@link FunctionBlock}
        functionblockSet.remove(block);
    }

    /**
     * Moves a {@link FunctionBlock} nested underneath this {@link AbstractDesignTemplateBase} to another
     * {@link AbstractDesignTemplateBase}.
     *
     * @param block
     *            {@link FunctionBlock} nested underneath this {@link AbstractDesignTemplateBase}
     * @param target
     *            Other {@link AbstractDesignTemplateBase}, to which the {@link FunctionBlock} will be moved
     */
    public void moveFunctionBlock(FunctionBlock block, AbstractDesignTemplateBase target) {

        // Remove the contained {@link FunctionBlock}
        functionblockSet.remove(block);

        // Add the contained {@link FunctionBlock}
        target.functionblockSet.add(block);
        // The target's set is filled directly, so addFunctionBlock is bypassed. Connections stay
        // in this template and must be moved with moveAbstractConnection.
        block.setAbstractDesignTemplate(target);

        if (block instanceof FunctionBlockInstance) {
            FunctionBlockInstance fbi = (FunctionBlockInstance) block;
            PhysicalObjectPlaceholder<AbstractDesignTemplateBase> poph = fbi.getPhysicalObjectPlaceholder();
            if (poph != null) {
                this.removePhysicalObjectPlaceholder(poph);
                target.addPhysicalObjectPlaceholder(poph);
                poph.setOwner(target);
            }
        }
    }

    /**
     * Moves a {@link AbstractConnection} nested underneath this {@link AbstractDesignTemplateBase} to another
     * {@link AbstractDesignTemplateBase}.
     *
     * @param connection
     *            {@link AbstractConnection} nested underneath this {@link AbstractDesignTemplateBase}
     * @param target
     *            Other {@link AbstractDesignTemplateBase}, to which the {@link AbstractConnection} will be moved
     */
    public void moveAbstractConnection(AbstractConnection connection, AbstractDesignTemplateBase target) {

        // Remove the contained {@link AbstractConnection}
        this.abstractConnectionSet.remove(connection);

        // Add the contained {@link AbstractConnection}
        target.abstractConnectionSet.add(connection);
        // No membership check: a connection not in this set is still added to the target. Its
        // ports and their back-references are not changed.
        connection.setAbstractDesignTemplate(target);
    }

    /**
     * Get all {@link FunctionBlockReference} instances belonging to the current {@link AbstractDesignTemplate}.
     *
     * @return All {@link FunctionBlockReference} instances belonging to the current {@link AbstractDesignTemplate}.
     */
    public Set<FunctionBlockReference> getFunctionBlockReferences() {
        Set<FunctionBlockReference> fbRefSet = new HashSet<FunctionBlockReference>();

        for (FunctionBlock fb : functionblockSet) {
            // The cast relies on isReference() being true only for FunctionBlockReference objects.
            // The returned set is a new snapshot, so later changes to the template do not show in
            // it.
            if (fb.isReference()) {

                fbRefSet.add((FunctionBlockReference) fb);
            }
        }
        return Collections.unmodifiableSet(fbRefSet);
    }

    /**
     * Get all {@link FunctionBlockInstance} instances belonging to the current {@link AbstractDesignTemplate}.
     *
     * @return All {@link FunctionBlockInstance} instances belonging to the current {@link AbstractDesignTemplate}.
     */
    public Set<FunctionBlockInstance> getFunctionBlockInstances() {
        Set<FunctionBlockInstance> fbInstSet = new HashSet<FunctionBlockInstance>();

        for (FunctionBlock fb : functionblockSet) {
            if (!fb.isReference()) {
                // Every block that is not a reference is cast to FunctionBlockInstance. Any other
                // subclass would raise ClassCastException.
                fbInstSet.add((FunctionBlockInstance) fb);
            }
        }
        return Collections.unmodifiableSet(fbInstSet);
    }

    /**
     * Get all {@link AbstractConnection}s belonging to the current {@link AbstractDesignTemplate}.
     *
     * @return All {@link AbstractConnection}s belonging to the current {@link AbstractDesignTemplate}.
     */
    public Set<AbstractConnection> getAbstractConnections() {
        return Collections.unmodifiableSet(abstractConnectionSet);
    }

    /**
     * Add a {@link AbstractConnection} to the current {@link AbstractDesignTemplate}.
     *
     * @param connection
     *            {@link AbstractConnection} that will be added to the current {@link AbstractDesignTemplate}.
     */
    public void addAbstractConnection(AbstractConnection connection) {
        // Only membership and the back-reference are set. The connection registered itself with
        // its ports when it was constructed.
        this.abstractConnectionSet.add(connection);
        connection.setAbstractDesignTemplate(this);
    }

    /**
     * Remove a {@link AbstractConnection} from the current {@link AbstractDesignTemplate}.
     *
     * @param connection
     *            {@link AbstractConnection} that will be removed from the current {@link AbstractDesignTemplate}.
     */
    public void removeAbstractConnection(AbstractConnection connection) {
        // Removing from the set before unconnect() matters. unconnect() calls
        // removeAbstractConnection on the template it finds via the function blocks, and the
        // failed contains check stops the recursion when that is this template.
        if (this.abstractConnectionSet.contains(connection)) {
            this.abstractConnectionSet.remove(connection);
            connection.unconnect();
        }
    }

    public String getUsedRequirementTemplate() {
        return usedRequirementTemplate;
    }

    public void setUsedRequirementTemplate(String usedRequirementTemplate) {
        this.usedRequirementTemplate = usedRequirementTemplate;
    }

    /**
     * Shows the AbstractDesignTemplate for debugging
     */
    public void dumpContent() {
        // Blocks touched by at least one connection are struck off. What remains is printed as
        // unconnected.
        Set<FunctionBlock> unprocessedFBIs = new HashSet<FunctionBlock>(functionblockSet);

        String conDump = "";
        // Order: source block name, then non-feedback before feedback, then source port, target
        // block and target port names.
        SortedSet<AbstractConnection> sortedConnectionSet = new TreeSet<AbstractConnection>(new Comparator<AbstractConnection>() {

            @Override
            public int compare(AbstractConnection o1, AbstractConnection o2) {
                int c;
                if (o1.equals(o2)) {
                    return 0;
                }
                c = o1.getOutPort().getFunctionBlock().getName().compareTo(o2.getOutPort().getFunctionBlock().getName());
                if (c != 0) {
                    return c;
                }
                c = o1.isFeedback() == o2.isFeedback() ? 0 : o1.isFeedback() ? +1 : -1;
                if (c != 0) {
                    return c;
                }
                c = o1.getOutPort().getPortName().compareTo(o2.getOutPort().getPortName());
                if (c != 0) {
                    return c;
                }
                c = o1.getInPort().getFunctionBlock().getName().compareTo(o2.getInPort().getFunctionBlock().getName());
                if (c != 0) {
                    return c;
                }
                c = o1.getInPort().getPortName().compareTo(o2.getInPort().getPortName());
                return c;
            }
        });

        sortedConnectionSet.addAll(abstractConnectionSet);
        for (AbstractConnection con : sortedConnectionSet) {
            OutPortInstance out = con.getOutPort();
            InPortInstance in = con.getInPort();

            FunctionBlock outFbi = out.getFunctionBlock();
            FunctionBlock inFbi = in.getFunctionBlock();

            // Feedback lines are printed mirrored, with the target on the left and the arrow
            // pointing back. Block names are padded to 30 characters and port names to 9.
            if (con.isFeedback()) {
                conDump += String.format("%30s", inFbi.toString()) + " - " + String.format("%9s", in.getPortName());
                conDump += " <-FB-- ";
                conDump += String.format("%-9s", out.getPortName()) + " - " + String.format("%-30s", outFbi.toString()) + "\n";
            } else {
                conDump += String.format("%30s", outFbi.toString()) + " - " + String.format("%9s", out.getPortName());
                conDump += " -----> ";
                conDump += String.format("%-9s", in.getPortName()) + " - " + String.format("%-30s", inFbi.toString()) + "\n";
            }

            if (unprocessedFBIs.contains(outFbi)) {
                unprocessedFBIs.remove(outFbi);
            }

            if (unprocessedFBIs.contains(inFbi)) {
                unprocessedFBIs.remove(inFbi);
            }

        }

        // The unconnected list is printed immediately. The connection lines are collected in
        // conDump and printed after it.
        if (!unprocessedFBIs.isEmpty()) {
            System.out.println("Unconnected function blocks:");
            for (FunctionBlock fbi : unprocessedFBIs) {
                System.out.println(fbi.getName());
            }
            System.out.println();
        }

        System.out.println(conDump);
    }

    /**
     * Creates a unique function block name based on a given blue print name.
     *
     * @param baseName
     *            blue print string for the unique string.
     * @return string containing a number at the end of the base name string.
     */
    public String createUniqueFunctionBlockName(String baseName) {
        String newName;

        // A suffix is always appended, starting at 1, even if baseName itself is free; e.g. with
        // Pump_1 and Pump_2 present, Pump_3 is returned. The name is not reserved, so two calls
        // before adding a block return the same name.
        int i = 1;
        do {
            newName = baseName + "_" + i++;

        } while (getFunctionBlockByName(newName) != null);

        return newName;
    }

    /**
     * Get from a given name a function block instance.
     *
     * @param name
     *            String of function block to get.
     * @return the corresponding function block.
     */
    private FunctionBlock getFunctionBlockByName(String name) {

        for (FunctionBlock fbi : functionblockSet) {
            // Linear scan in which the first block with this name wins. A block with a null name
            // causes NullPointerException.
            if (fbi.getName().equals(name)) {
                return fbi;
            }
        }
        return null;
    }

    /**
     * Creates for a given {@link FunctionBlockInstance} a {@link FunctionBlockReference} in this
     * {@link AbstractDesignTemplateBase}. The new reference gets the name of the original instance and points to the
     * given target instance. The original instance will be
     * deleted. All connections of the template instance will be moved to the new reference handle.
     *
     * @param origFbInst
     *            Function block instance to replace by {@link FunctionBlockReference}.
     * @param newRefTargetFbInst
     *            Function block instance which will be the future target of the {@link FunctionBlockReference}.
     * @return The created function block reference as a replacement of the instance.
     */
    public FunctionBlockReference replaceFunctionBlockInstanceByReference(FunctionBlockInstance origFbInst,
            FunctionBlockInstance newRefTargetFbInst) {
        if ((origFbInst == null) || (newRefTargetFbInst == null)) {
            throw new NullPointerException();
        }

        // The instance must belong to this template, and its type must be the identical object
        // (==) as the target's type.
        if (!functionblockSet.contains(origFbInst)) {
            throw new IllegalArgumentException();
        }

        if (origFbInst.getType() != newRefTargetFbInst.getType()) {
            throw new IllegalArgumentException();
        }

        // Create reference
        FunctionBlockReference newFbRef = new FunctionBlockReference(origFbInst.getName(), newRefTargetFbInst);
        // The reference takes the original's name and is added before the original is removed, so
        // both share that name until the end of this method.
        addFunctionBlock(newFbRef);

        // Connect all old connections to the new reference
        for (AbstractConnection con : origFbInst.getConnectionsIn()) {
            // Ports are read before removal because removeAbstractConnection calls unconnect(),
            // which nulls them. The feedback flag is not touched by unconnect() and is still
            // readable afterwards.
            OutPortInstance out = con.getOutPort();
            InPortInstance in = con.getInPort();
            // The matching port on the reference is found by name.
            InPortInstance newIn = newFbRef.getInPort(in.getPortName());

            out.removeAbstractConnection(con);
            in.removeAbstractConnection(con);
            this.removeAbstractConnection(con);

            // The replacement keeps the source port and the feedback flag; only the target side
            // moves to the reference.
            AbstractConnection newCon = new AbstractConnection(out, newIn, con.isFeedback());
            addAbstractConnection(newCon);
        }

        for (AbstractConnection con : origFbInst.getConnectionsOut()) {
            OutPortInstance out = con.getOutPort();
            InPortInstance in = con.getInPort();
            OutPortInstance newOut = newFbRef.getOutPort(out.getPortName());

            out.removeAbstractConnection(con);
            in.removeAbstractConnection(con);
            this.removeAbstractConnection(con);

            // Mirror of the loop above: the target port is kept and the source side moves to the
            // reference.
            AbstractConnection newCon = new AbstractConnection(newOut, in, con.isFeedback());
            addAbstractConnection(newCon);
        }

        // Remove the original function block instance.
        this.removeFunctionBlock(origFbInst);

        return newFbRef;
    }

    /**
     * @return the componentsearch
     */
    public CRSearch getDeviceSearch() {
        return this.deviceSearch;
    }

    /**
     * @param restrictedDeviceSearch
     *            the componentsearch to set
     */
    public void setDeviceSearch(CRSearch restrictedDeviceSearch) {
        this.deviceSearch = restrictedDeviceSearch;
    }

    public Set<PhysicalObjectPlaceholder<AbstractDesignTemplateBase>> getPhysicalObjectPlaceholders() {
        return Collections.unmodifiableSet(containedPhysicalObjectPlaceholders);
    }

    public void addPhysicalObjectPlaceholder(PhysicalObjectPlaceholder<AbstractDesignTemplateBase> newPhyObj) {
        // The placeholder's owner is not set here. addFunctionBlock does that for instance
        // placeholders.
        containedPhysicalObjectPlaceholders.add(newPhyObj);
    }

    public void removePhysicalObjectPlaceholder(PhysicalObjectPlaceholder<AbstractDesignTemplateBase> phyObj) {
        containedPhysicalObjectPlaceholders.remove(phyObj);
    }

    /**
     * Retrieves the set of configured features of this {@link AbstractDesignTemplate}.
     *
     * @return The Set of configured features.
     */
    public Set<String> getFeatures() {
        return featureMapping.getFeatures();
    }

    public FeatureMapping getFeatureMapping() {
        return featureMapping;
    }

    public void setFeatureMapping(FeatureMapping newFeaMap) {
        this.featureMapping = newFeaMap;
    }

    @Override
    public String toString() {
        return this.getName();
    }

}
