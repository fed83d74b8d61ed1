package de.nordavan.model.common;

import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlTransient;

/**
 * {@link TemplateBase} is the base class of templates. The class implements
 * the base behaviour of a template object.
 *
 * @param <T> Subclass which extends the current {@link TemplateBase}
 * @param <I> Subclass which extends the corresponding {@link TemplateInstance}
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class TemplateBase<T extends TemplateBase<T, I>, I extends TemplateInstance<T, I>> {

    /**
     * The name is the XML ID of the template, so it must be unique among all IDs in one document.
     */
    @XmlAttribute(name = "name")
    @XmlID
    protected String name;
    /**
     * Instances are not written with the template. This set is built up at run time through
     * addTemplateInstance.
     */
    @XmlTransient
    protected Set<I> templateInstanceSet;

    public TemplateBase() {

        this.templateInstanceSet = new HashSet<>();
    }

    public TemplateBase(String name) {

        this();
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    /**
     * Instantiate and return a new {@link TemplateInstance}.
     *
     * @param template The Template to use
     * @param location The location where the template should be placed
     * @return The new instantiated {@link TemplateInstance}
     */
    public abstract I createTemplateInstance(T template, Location location);

    public boolean isTemplateUsed() {

        return !this.templateInstanceSet.isEmpty();
    }

    /**
     * This is a read-only view. Changes go through addTemplateInstance and removeTemplateInstance.
     */
    public Set<I> getTemplateInstances() {

        return Collections.unmodifiableSet(this.templateInstanceSet);
    }

    /**
     * Add a {@link TemplateInstance} to the list of {@link TemplateInstance}.
     *
     * @param templateInstance The {@link TemplateInstance} to add
     */
    public void addTemplateInstance(I templateInstance) {

        this.templateInstanceSet.add(templateInstance);
    }

    /**
     * Removing an instance that is not in the set has no effect.
     */
    public void removeTemplateInstance(I templateInstance) {

        this.templateInstanceSet.remove(templateInstance);
    }

    /**
     * Go through all {@link TemplateInstance}s and gather the locations of them.
     *
     * @return All {@link Location}s which correspond to a {@link TemplateInstance}
     * of the called Template.
     */
    public Set<Location> getLocations() {

        if (!isTemplateUsed()) {

            // The empty result is immutable, while a non-empty result is a new mutable set.
            return Collections.emptySet();
        } else {

            final Set<Location> locationSet = new HashSet<>();

            for (final I templateInstance : this.templateInstanceSet) {

                locationSet.add(templateInstance.getLocation());
            }

            return locationSet;
        }
    }

    /**
     * Search all {@link TemplateInstance}s for the given @param location and
     * return them in a set.
     *
     * @param location the {@link Location} to search for template instances
     * @return The set of {@link TemplateInstance}s for the {@link Location}
     */
    public Set<I> getTemplateInstancesByLocation(final Location location) {

        final Set<I> instSet = new HashSet<>();

        for (final I inst : this.templateInstanceSet) {

            if (inst.getLocation().equals(location)) {

                instSet.add(inst);
            }
        }

        return instSet;
    }

    /**
     * Add this template to the location. This is done by creating a new
     * {@link TemplateInstance}.
     *
     * @param location The location where this template should be added.
     */
    public void addToLocation(final Location location) {

        // Unchecked cast. It holds only when a subclass passes itself as T.
        createTemplateInstance((T) this, location);
    }

    /**
     * Remove all {@link TemplateInstance}s who belong to the {@link Location}
     * in the parameter
     *
     * @param location The location where this template should be removed.
     */
    public void removeFromLocation(final Location location) {

        // The loop runs over a separate set, so it stays valid if dismount removes the instance
        // from templateInstanceSet.
        final Set<I> instSet = getTemplateInstancesByLocation(location);

        for (final I inst : instSet) {

            inst.dismount();
        }
    }

    /**
     * Removes the template from all locations, this is done by removing all
     * {@link TemplateInstance}s.
     *
     * @return The list of locations from which this template was removed
     */
    public Set<Location> removeFromAllLocations() {

        final Set<Location> removedLocations = new HashSet<>();
        // Use a separate list because we will modify the set
        final List<I> templateInstancesToRemove = new ArrayList<>(templateInstanceSet);

        for (final I inst : templateInstancesToRemove) {

            // The location is read before dismount, which removes the instance's references to its
            // template and location.
            removedLocations.add(inst.getLocation());
            inst.dismount();
        }

        return removedLocations;
    }
}
