/*
 * Collects the objects JAXB reports while unmarshalling into one HashMap per model type, keyed by
 * their XML id, and answers id references from those maps. bind files each object under the first
 * type it matches and tells listeners when an id replaces an earlier object of the same kind.
 * resolve does no lookup itself; it returns a CustomCallable that searches the maps only when it
 * is called. startDocument and endDocument empty every map, so bindings never carry over from one
 * document to the next. The listener list is the only state that outlives a document.
 */
package de.nordavan.model.util.jaxb;

import com.sun.xml.bind.IDResolver;

import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.deviceplacement.RealDeviceBindingInstance;
import de.nordavan.model.deviceplacement.RealDeviceFunctionalProfileInstance;
import de.nordavan.model.deviceplacement.RealDeviceInputDatapointInstance;
import de.nordavan.model.deviceplacement.RealDeviceInstance;
import de.nordavan.model.deviceplacement.RealDeviceOutputDatapointInstance;
import de.nordavan.model.extensions.topology.Channel;
import de.nordavan.model.floor.Anchor;
import de.nordavan.model.floor.Area;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.floor.FloorTemplateInstance;
import de.nordavan.model.location.Door;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.location.Window;
import de.nordavan.model.requirement.FeatureConfiguration;
import de.nordavan.model.requirement.RequiredFeature;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.bind.ValidationEventHandler;

import org.xml.sax.SAXException;

public class CustomIDResolver extends IDResolver {
    /**
     * One map per type, keyed by XML id. bind writes to them and CustomCallable.call reads them.
     * All of them are shared by everything the resolver reads.
     */
    private final Map<String, Window> windowMap = new HashMap<String, Window>();
    private final Map<String, Door> doorMap = new HashMap<String, Door>();
    /**
     * This map holds every RequirementTemplateBase subtype, because call matches this target with
     * isAssignableFrom rather than class equality.
     */
    private final Map<String, RequirementTemplateBase> requirementTemplateMap = new HashMap<String, RequirementTemplateBase>();
    private final Map<String, RequirementTemplateInstance> requirementTemplateInstanceMap = new HashMap<String, RequirementTemplateInstance>();
    private final Map<String, FeatureConfiguration> featureConfigurationMap = new HashMap<String, FeatureConfiguration>();
    private final Map<String, RequiredFeature> requiredFeatureMap = new HashMap<String, RequiredFeature>();
    private final Map<String, FloorTemplate> floorTemplateMap = new HashMap<String, FloorTemplate>();
    private final Map<String, FloorTemplateInstance> floorTemplateInstanceMap = new HashMap<String, FloorTemplateInstance>();
    private final Map<String, Area> areaMap = new HashMap<String, Area>();
    private final Map<String, Anchor> anchorMap = new HashMap<String, Anchor>();
    private final Map<String, AbstractDesignTemplateBase> abstractDesignTemplateMap = new HashMap<String, AbstractDesignTemplateBase>();
    private final Map<String, AbstractDesignTemplateInstance> abstractDesignTemplateInstanceMap = new HashMap<String, AbstractDesignTemplateInstance>();
    private final Map<String, FunctionBlock> functionBlockMap = new HashMap<String, FunctionBlock>();
    private final Map<String, AbstractConnection> abstractConnectionMap = new HashMap<String, AbstractConnection>();
    private final Map<String, DetailedDesignTemplate> detailedDesignTemplateMap = new HashMap<String, DetailedDesignTemplate>();
    private final Map<String, DetailedDesignTemplateInstance> detailedDesignTemplateInstanceMap = new HashMap<String, DetailedDesignTemplateInstance>();
    /**
     * This map holds only LocalFunctionalProfileInstance objects; references go to
     * functionalProfileInstRefMap. A FunctionalProfileInstance target consults both maps.
     */
    private final Map<String, LocalFunctionalProfileInstance> functionalProfileInstMap = new HashMap<String, LocalFunctionalProfileInstance>();
    private final Map<String, FunctionalProfileInstanceReference> functionalProfileInstRefMap = new HashMap<String, FunctionalProfileInstanceReference>();
    private final Map<String, FunctionalProfile> functionalProfileMap = new HashMap<String, FunctionalProfile>();
    private final Map<String, Binding> bindingMap = new HashMap<String, Binding>();
    private final Map<String, DeviceInstance> deviceInstanceMap = new HashMap<String, DeviceInstance>();
    private final Map<String, Device> deviceMap = new HashMap<String, Device>();
    private final Map<String, RealDeviceInstance> realDeviceInstanceMap = new HashMap<String, RealDeviceInstance>();
    private final Map<String, Location> locationMap = new HashMap<String, Location>();
    private final Map<String, PhysicalObject> physicalObjectMap = new HashMap<String, PhysicalObject>();
    /**
     * The wildcard lets placeholders of any type argument share one map; bind stores them through
     * a raw cast.
     */
    private final Map<String, PhysicalObjectPlaceholder<?>> placeholderMap = new HashMap<String, PhysicalObjectPlaceholder<?>>();
    private final Map<String, RealDeviceFunctionalProfileInstance> realDeviceFunctionalProfileInstanceMap = new HashMap<String, RealDeviceFunctionalProfileInstance>();
    private final Map<String, RealDeviceOutputDatapointInstance> realDeviceOutputDatapointInstanceMap = new HashMap<String, RealDeviceOutputDatapointInstance>();
    private final Map<String, RealDeviceInputDatapointInstance> realDeviceInputDatapointInstanceMap = new HashMap<String, RealDeviceInputDatapointInstance>();
    private final Map<String, RealDeviceBindingInstance> realDeviceBindingInstanceMap = new HashMap<String, RealDeviceBindingInstance>();
    /**
     * No target type selects this map directly, so channels are found only by the fallback search
     * at the end of call.
     */
    private final Map<String, Channel> channelMap = new HashMap<String, Channel>();

    /**
     * clearMaps does not touch this list, so listeners stay registered from one document to the
     * next.
     */
    private List<CustomIDResolverErrorListener> errorListenerList = new ArrayList<CustomIDResolverErrorListener>();

    

    /**
     * The maps start empty and startDocument empties them again, so a new instance needs no
     * further setup.
     */
    public CustomIDResolver() {
        super();
        System.out.println();

    }

    /**
     * As an inner class, it reads the enclosing resolver's maps at the moment call runs, not when
     * resolve created it. An object bound after the reference was read is still found.
     */
    public class CustomCallable implements Callable<Object> {
        protected String id;
        /**
         * The raw Class is compared by identity and with isAssignableFrom; it is never cast.
         */
        protected final Class targetType;

        public CustomCallable(String id, Class targetType) {
            this.id = id;
            this.targetType = targetType;
        }

        /**
         * The tests run in order, and the first one that matches decides the map. Its value is
         * returned as is, even when it is null. For example, a Window target with an id missing
         * from windowMap returns null at once, with no fallback search, no message and no listener
         * call. Only a type that matches none of the tests reaches the search below.
         */
        public Object call() throws Exception {
            if (targetType == Window.class)
                return windowMap.get(id);
            if (targetType == Door.class)
                return doorMap.get(id);
            // isAssignableFrom accepts the base class and every subclass. The == tests elsewhere
            // accept only the exact class, so a subclass of Door as target skips the Door test and
            // ends in the fallback search.
            if (RequirementTemplateBase.class.isAssignableFrom(targetType))
                return requirementTemplateMap.get(id);
            if (targetType == RequirementTemplateInstance.class)
                return requirementTemplateInstanceMap.get(id);
            if (targetType == FeatureConfiguration.class)
                return featureConfigurationMap.get(id);
            if (targetType == RequiredFeature.class)
                return requiredFeatureMap.get(id);

            if (targetType == FloorTemplate.class)
                return floorTemplateMap.get(id);
            if (targetType == FloorTemplateInstance.class)
                return floorTemplateInstanceMap.get(id);
            if (targetType == Area.class)
                return areaMap.get(id);
            if (targetType == Anchor.class)
                return anchorMap.get(id);

            if (AbstractDesignTemplateBase.class.isAssignableFrom(targetType))
                return abstractDesignTemplateMap.get(id);
            if (targetType == AbstractDesignTemplateInstance.class)
                return abstractDesignTemplateInstanceMap.get(id);
            // An id with this prefix gets a new FunctionBlockInstance on every call, and that
            // object is not stored. Two references to the same such id therefore receive two
            // distinct objects. The prefix is tested before the map, so a bound block with such an
            // id is never returned here.
            if (FunctionBlock.class.isAssignableFrom(targetType)) {
                if (id.startsWith("adapter_block"))
                    return new FunctionBlockInstance(id);
                return functionBlockMap.get(id);
            }
            if (targetType == AbstractConnection.class)
                return abstractConnectionMap.get(id);

            if (targetType == DetailedDesignTemplate.class)
                return detailedDesignTemplateMap.get(id);
            if (targetType == DetailedDesignTemplateInstance.class)
                return detailedDesignTemplateInstanceMap.get(id);
            // The local instance wins when an id is in both maps. The reference map is tried only
            // when the local lookup gives null.
            if (targetType == FunctionalProfileInstance.class) { 
                LocalFunctionalProfileInstance instance = functionalProfileInstMap.get(id); 
                if( instance == null ) {
                    return functionalProfileInstRefMap.get(id);
                } else {
                    return instance;
                }
            }
            // The two narrower types look only in their own map, with no fallback to the other.
            if (targetType == LocalFunctionalProfileInstance.class)
                return functionalProfileInstMap.get(id);
            if( targetType == FunctionalProfileInstanceReference.class)
                return functionalProfileInstRefMap.get(id);
            if (targetType == FunctionalProfile.class)
                return functionalProfileMap.get(id);
            if (targetType == Binding.class)
                return bindingMap.get(id);

            if (targetType == DeviceInstance.class)
                return deviceInstanceMap.get(id);
            if (targetType == Device.class)
                return deviceMap.get(id);

            // Both tests use isAssignableFrom, so subclass targets of RealDeviceInstance or
            // Location land here instead of falling through.
            if (RealDeviceInstance.class.isAssignableFrom(targetType))
                return realDeviceInstanceMap.get(id);
            if (Location.class.isAssignableFrom(targetType))
                return locationMap.get(id);
            if (targetType == PhysicalObject.class)
                return physicalObjectMap.get(id);
            // This is an identity test against the raw class object, so any declared type argument
            // makes no difference.
            if (targetType == PhysicalObjectPlaceholder.class)
                return placeholderMap.get(id);

            if (targetType == RealDeviceFunctionalProfileInstance.class)
                return realDeviceFunctionalProfileInstanceMap.get(id);
            if (targetType == RealDeviceOutputDatapointInstance.class)
                return realDeviceOutputDatapointInstanceMap.get(id);
            if (targetType == RealDeviceInputDatapointInstance.class)
                return realDeviceInputDatapointInstanceMap.get(id);
            if (targetType == RealDeviceBindingInstance.class)
                return realDeviceBindingInstanceMap.get(id);

            // look for the object in every known store -> only returns the object not the boolean if it is already in

            if (functionBlockMap.containsKey(id))
                return functionBlockMap.get(id);
            // Reached only for a target type none of the checks above matched, for example Object.
            // Only these six maps are searched, in this order, so an id present in two of them
            // resolves to the first.
            if (abstractConnectionMap.containsKey(id))
                return abstractConnectionMap.get(id);
            if (functionalProfileInstMap.containsKey(id))
                return functionalProfileInstMap.get(id);
            if (bindingMap.containsKey(id))
                return bindingMap.get(id);
            if (realDeviceBindingInstanceMap.containsKey(id))
                return realDeviceBindingInstanceMap.get(id);
            if (channelMap.containsKey(id))
                return channelMap.get(id);

            // The id is in no map this method searched. The null goes back to JAXB, and it is
            // reported on standard output and to the registered listeners.
            System.out.println("CustomIDResolver cannot resolve " + id + " to class " + targetType.getName() + " within the OOM");
            // Listeners are called in registration order, after the message is printed and before
            // null is returned.
            fireUnresolvedReference(id, targetType);
            return null;
        }

    }

    /**
     * Empties every id map. The listener list is kept, so listeners added before startDocument
     * are notified while the document is read.
     */
    protected void clearMaps() {
        windowMap.clear();
        doorMap.clear();
        requirementTemplateMap.clear();
        requirementTemplateInstanceMap.clear();
        featureConfigurationMap.clear();
        requiredFeatureMap.clear();
        floorTemplateMap.clear();
        floorTemplateInstanceMap.clear();
        areaMap.clear();
        anchorMap.clear();
        abstractDesignTemplateMap.clear();
        abstractDesignTemplateInstanceMap.clear();
        functionBlockMap.clear();
        abstractConnectionMap.clear();
        detailedDesignTemplateMap.clear();
        detailedDesignTemplateInstanceMap.clear();
        functionalProfileInstMap.clear();
        functionalProfileInstRefMap.clear();
        functionalProfileMap.clear();
        bindingMap.clear();
        deviceInstanceMap.clear();
        deviceMap.clear();
        realDeviceInstanceMap.clear();
        locationMap.clear();
        physicalObjectMap.clear();
        placeholderMap.clear();
        realDeviceFunctionalProfileInstanceMap.clear();
        realDeviceOutputDatapointInstanceMap.clear();
        realDeviceInputDatapointInstanceMap.clear();
        realDeviceBindingInstanceMap.clear();
        channelMap.clear();
    }

    @Override
    public void startDocument(ValidationEventHandler eventHandler) throws SAXException {
        // Clearing first keeps objects from an earlier document from answering references in this
        // one.
        clearMaps();
    }

    @Override
    public void endDocument() throws SAXException {
        // Any CustomCallable that runs after this point finds every map empty, and its lookups
        // give null.
        clearMaps();
    }

    /**
     * Each branch stores the object under the first type it matches in this order. An object that
     * is, for example, both a Location and a PhysicalObject is stored only in locationMap. A
     * PhysicalObject target then searches physicalObjectMap and does not find it.
     */
    @Override
    public void bind(String id, Object obj) throws SAXException {
        // This holds the value that put displaced, or null if the id was new to that map; the
        // finally block reads it.
        Object oldObject = null;

        try {
            if (obj instanceof Window) {
                oldObject = windowMap.put(id, (Window) obj);
                // Each return still passes through the finally block, which reports any displaced
                // object.
                return;
            }
            if (obj instanceof Door) {
                oldObject = doorMap.put(id, (Door) obj);
                return;
            }
            if (obj instanceof RequirementTemplateBase) {
                oldObject = requirementTemplateMap.put(id, (RequirementTemplateBase) obj);
                return;
            }
            if (obj instanceof RequirementTemplateInstance) {
                oldObject = requirementTemplateInstanceMap.put(id, (RequirementTemplateInstance) obj);
                return;
            }
            if (obj instanceof FeatureConfiguration) {
                oldObject = featureConfigurationMap.put(id, (FeatureConfiguration) obj);
                return;
            }
            if (obj instanceof RequiredFeature) {
                oldObject = requiredFeatureMap.put(id, (RequiredFeature) obj);
                return;
            }

            if (obj instanceof FloorTemplate) {
                oldObject = floorTemplateMap.put(id, (FloorTemplate) obj);
                return;
            }
            if (obj instanceof FloorTemplateInstance) {
                oldObject = floorTemplateInstanceMap.put(id, (FloorTemplateInstance) obj);
                return;
            }
            if (obj instanceof Area) {
                oldObject = areaMap.put(id, (Area) obj);
                return;
            }
            if (obj instanceof Anchor) {
                oldObject = anchorMap.put(id, (Anchor) obj);
                return;
            }

            if (obj instanceof AbstractDesignTemplateBase) {
                oldObject = abstractDesignTemplateMap.put(id, (AbstractDesignTemplateBase) obj);
                return;
            }
            if (obj instanceof AbstractDesignTemplateInstance) {
                oldObject = abstractDesignTemplateInstanceMap.put(id, (AbstractDesignTemplateInstance) obj);
                return;
            }
            if (obj instanceof FunctionBlock) {
                oldObject = functionBlockMap.put(id, (FunctionBlock) obj);
                return;
            }
            if (obj instanceof AbstractConnection) {
                oldObject = abstractConnectionMap.put(id, (AbstractConnection) obj);
                return;
            }

            if (obj instanceof DetailedDesignTemplate) {
                oldObject = detailedDesignTemplateMap.put(id, (DetailedDesignTemplate) obj);
                return;
            }
            if (obj instanceof DetailedDesignTemplateInstance) {
                oldObject = detailedDesignTemplateInstanceMap.put(id, (DetailedDesignTemplateInstance) obj);
                return;
            }
            // Local instances and references are kept apart here; call merges them only for the
            // FunctionalProfileInstance target.
            if (obj instanceof LocalFunctionalProfileInstance) {
                oldObject = functionalProfileInstMap.put(id, (LocalFunctionalProfileInstance) obj);
                return;
            }
            if( obj instanceof FunctionalProfileInstanceReference ) {
                oldObject = functionalProfileInstRefMap.put(id, (FunctionalProfileInstanceReference) obj);
                return;
            }
            if (obj instanceof FunctionalProfile) {
                oldObject = functionalProfileMap.put(id, (FunctionalProfile) obj);
                return;
            }
            if (obj instanceof Binding) {
                oldObject = bindingMap.put(id, (Binding) obj);
                return;
            }

            // DeviceInstance is tested before Device. A class that is both is stored only as a
            // DeviceInstance.
            if (obj instanceof DeviceInstance) {
                oldObject = deviceInstanceMap.put(id, (DeviceInstance) obj);
                return;
            }
            if (obj instanceof Device) {
                oldObject = deviceMap.put(id, (Device) obj);
                return;
            }

            if (obj instanceof RealDeviceInstance) {
                oldObject = realDeviceInstanceMap.put(id, (RealDeviceInstance) obj);
                return;
            }

            if (obj instanceof Location) {
                oldObject = locationMap.put(id, (Location) obj);
                return;
            }
            if (obj instanceof PhysicalObject) {
                oldObject = physicalObjectMap.put(id, (PhysicalObject) obj);
                return;
            }
            if (obj instanceof PhysicalObjectPlaceholder) {
                oldObject = placeholderMap.put(id, (PhysicalObjectPlaceholder) obj);
                return;
            }

            if (obj instanceof RealDeviceFunctionalProfileInstance) {
                oldObject = realDeviceFunctionalProfileInstanceMap.put(id, (RealDeviceFunctionalProfileInstance) obj);
                return;
            }
            if (obj instanceof RealDeviceOutputDatapointInstance) {
                oldObject = realDeviceOutputDatapointInstanceMap.put(id, (RealDeviceOutputDatapointInstance) obj);
                return;
            }
            if (obj instanceof RealDeviceInputDatapointInstance) {
                oldObject = realDeviceInputDatapointInstanceMap.put(id, (RealDeviceInputDatapointInstance) obj);
                return;
            }
            if (obj instanceof RealDeviceBindingInstance) {
                oldObject = realDeviceBindingInstanceMap.put(id, (RealDeviceBindingInstance) obj);
                return;
            }
            if (obj instanceof Channel) {
                oldObject = channelMap.put(id, (Channel) obj);
                return;
            }

            // An object of no known type is not stored, so no later reference can find it. The
            // message appears only when the runtime class is exactly CustomIDResolver; subclasses
            // calling this through super print nothing.
            if (this.getClass() == CustomIDResolver.class)
                System.out.println("bind id " + id + " to unknown class " + obj.getClass().getName());
        }
        finally {
            // Only a repeat id within the same map counts. The same id bound in two different maps
            // is not reported. The listener runs after put, so the new object has already replaced
            // oldObject.
            if (oldObject != null) {
                fireMultiBinding(id, oldObject, obj);
            }
        }
    }

    /**
     * The raw Class parameter comes from the overridden IDResolver signature, hence the
     * suppression.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Callable<?> resolve(String id, Class targetType) throws SAXException {
        // A new callable is created on every call, and each holds only the id and target type
        // until JAXB invokes it.
        return new CustomCallable(id, targetType);

    }

    /**
     * Register a CustomIDResolverErrorListener to listen to errors of the CustomIDResolver
     * 
     * @param errorListener
     */
    public void addCustomIDResolverErrorListener(CustomIDResolverErrorListener errorListener) {
        // Null listeners are ignored, and so is a listener already present by equals, so each is
        // notified at most once per event.
        if (errorListener != null && !this.errorListenerList.contains(errorListener)) {
            this.errorListenerList.add(errorListener);
        }
    }

    /**
     * Removing a null listener or one that was never added does nothing.
     */
    public void removeCustomIDResolverErrorListener(CustomIDResolverErrorListener errorListener) {
        if (errorListener != null) {
            this.errorListenerList.remove(errorListener);
        }
    }

    /**
     * This is protected, so subclasses can report their own duplicate bindings to the same
     * listeners.
     */
    protected void fireMultiBinding(String id, Object oldObject, Object newObject) {
        for (CustomIDResolverErrorListener errorListener : this.errorListenerList) {
            errorListener.multiBinding(id, oldObject, newObject);
        }
    }

    /**
     * Listeners receive the same id and target type that the callable was created with.
     */
    private void fireUnresolvedReference(String id, Class targetType) {
        for (CustomIDResolverErrorListener errorListener : this.errorListenerList) {
            errorListener.unresolvedReference(id, targetType);
        }
    }

}
