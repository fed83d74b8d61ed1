package de.nordavan.persistency;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.componentrepository.CRTBoxFactory;
import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.util.OntologyUtil;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockIndustry;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.model.abstractdesign.InPort;
import de.nordavan.model.abstractdesign.OutPort;
import de.nordavan.model.abstractdesign.Port;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;

import edu.stanford.smi.protege.exception.OntologyLoadException;
import edu.stanford.smi.protegex.owl.jena.JenaOWLModel;
import edu.stanford.smi.protegex.owl.jena.creator.OwlProjectFromReaderCreator;
import edu.stanford.smi.protegex.owl.model.OWLClass;
import edu.stanford.smi.protegex.owl.model.OWLIndividual;
import edu.stanford.smi.protegex.owl.model.OWLModel;
import edu.stanford.smi.protegex.owl.model.OWLNamedClass;
import edu.stanford.smi.protegex.owl.model.OWLProperty;
import edu.stanford.smi.protegex.owl.model.RDFResource;
import edu.stanford.smi.protegex.owl.model.RDFSClass;
import edu.stanford.smi.protegex.owl.model.RDFSLiteral;
import edu.stanford.smi.protegex.owl.model.RDFSNamedClass;
import edu.stanford.smi.protegex.owl.repository.Repository;
import edu.stanford.smi.protegex.owl.repository.impl.LocalFolderRepository;
import edu.stanford.smi.protegex.owl.swrl.exceptions.SWRLOWLUtilException;
import edu.stanford.smi.protegex.owl.swrl.util.SWRLOWLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This function block library loads the function blocks from a given owl model and provides methods for retrieving
 * available function block types. Additionally, it has some methods for handling special aspects of function blocks.
 * The owl model to load the function blocks from OR a file name/resource name of an owl file can be passed in the
 * constructor.
 */
public class OWLFunctionBlockLibrary implements FunctionBlockLibrary {

	private static final long serialVersionUID = 2347354941307508393L;

	/** Prefix for the developer base model */
	private static final String PREFIX_BASE_MODEL = "bm";
	/** Prefix for the developer base model including the colon */
	private static final String PREFIX_BASE_MODEL_COLON = "bm:";

	/** URI for the common super class of function block types */
	private static final String CLS_FUNCTIONBLOCK = PREFIX_BASE_MODEL_COLON + "FunctionBlock";

	/** URI for the atomic function block types */
	private static final String CLS_FUNCTIONBLOCK_ATOMIC = PREFIX_BASE_MODEL_COLON + "FunctionBlockAtomic";

	/** URI for the composite function block types */
	private static final String CLS_FUNCTIONBLOCK_COMPOSITE = "bm:FunctionBlockComposite";

	/** URIs for the four function block kinds */
	private static final String CLS_FUNCTIONBLOCK_SENSOR = PREFIX_BASE_MODEL_COLON + "FunctionBlockSensor";
	private static final String CLS_FUNCTIONBLOCK_OPERATING = PREFIX_BASE_MODEL_COLON + "FunctionBlockOperating";
	private static final String CLS_FUNCTIONBLOCK_APPLICATION = PREFIX_BASE_MODEL_COLON + "FunctionBlockApplication";
	private static final String CLS_FUNCTIONBLOCK_ACTUATOR = PREFIX_BASE_MODEL_COLON + "FunctionBlockActuator";

	/** URIs for the four function block industries */
	private static final String CLS_FUNCTIONBLOCK_COMMON = PREFIX_BASE_MODEL_COLON + "FunctionBlockCommon";
	private static final String CLS_FUNCTIONBLOCK_LIGHT = PREFIX_BASE_MODEL_COLON + "FunctionBlockLight";
	private static final String CLS_FUNCTIONBLOCK_SUNBLIND = PREFIX_BASE_MODEL_COLON + "FunctionBlockSunblind";
	private static final String CLS_FUNCTIONBLOCK_HVAC = PREFIX_BASE_MODEL_COLON + "FunctionBlockHVAC";

	/** Property URI for input port */
	private static final String PROP_HAS_INPORT = PREFIX_BASE_MODEL_COLON + "hasInport";

	/** Property URI for output port */
	private static final String PROP_HAS_OUTPORT = PREFIX_BASE_MODEL_COLON + "hasOutport";
	
	/** Property URI for corresponding port */
	private static final String PROP_CORRESPONDING_PORT = PREFIX_BASE_MODEL_COLON + "correspondingPort";
	
	/** Property URI for port type */
	private static final String PROP_HAS_PORT_TYPE = PREFIX_BASE_MODEL_COLON + "hasPortType";
	
	/** Property URI for port order number */
	private static final String PROP_HAS_ORDER_NUMBER = PREFIX_BASE_MODEL_COLON + "hasOrderNumber";
	
	/** Property URI for boolean isHidden */
	private static final String PROP_IS_HIDDEN = PREFIX_BASE_MODEL_COLON + "isHidden";

	/** Property URI for boolean isOutdoor */
	private static final String PROP_IS_OUTDOOR = PREFIX_BASE_MODEL_COLON + "isOutdoor";

	/** Property URI for boolean isMandatory of a port */
	private static final String PROP_IS_MANDATORY = PREFIX_BASE_MODEL_COLON + "isMandatory";

	/** Property URI to retrieve the needed physical object type of a function block */
	private static final String PROP_NEEDS_PHYSICAL_OBJECT_TYPE = PREFIX_BASE_MODEL_COLON + "needsPhysicalObjectType";
	
	/** Namespace comparator for the common semantics namespace */
	private static final String URI_COMMON_SEMANTICS = "http://www.ga-entwurf.de/repository/commonSemantics#";

	/** Resource path from which the owl-files will be imported into the OWLModel */
	private static final String OWL_REPOSITORY_PATH = "ontologies";

	private static final String CRSEARCH_GUIID = "SHOW_ALL";
	
	// variables for handling the different constructors
	private OWLModel owlModel = null;
	private CRTBox tboxCR = null;
	private String currentLanguage;
	
	/** All function block types of kind sensor loaded from owlModel */
	private Map<String, FunctionBlockType> fbSensorMap = new HashMap<String, FunctionBlockType>();

	/** All function block types of kind actuator loaded from owlModel */
	private Map<String, FunctionBlockType> fbActuatorMap = new HashMap<String, FunctionBlockType>();

	/** All function block types of kind application loaded from owlModel */
	private Map<String, FunctionBlockType> fbApplicationMap = new HashMap<String, FunctionBlockType>();

	/** All function block types of kind operating loaded from owlModel */
	private Map<String, FunctionBlockType> fbOperatingMap = new HashMap<String, FunctionBlockType>();

	/** All physical object types which are needed by each function block type in order to run */
	private Map<FunctionBlockType, String> neededPhysicalObjectTypeMap = new HashMap<FunctionBlockType, String>();

	/** Indicator of already loaded function blocks */
	private boolean loaded = false;

	/** Name of the owl resource, which is loaded when it is needed */
	private String lazyLoadingResourceName;
	
	/**
	 * Constructor for a function block library from an existing OWLModel.
	 */
	public OWLFunctionBlockLibrary(OWLModel owlModel) {
		if (owlModel == null) {
			throw new IllegalArgumentException();
		}
		this.currentLanguage = Locale.getDefault().getLanguage();
		this.owlModel = owlModel;
		// The TBox is not fetched here; it is set on the first call to ensureLoadedFunctionBlocks.
		// If loading failed, the next lookup runs loadFunctionBlocks again on the same model, and
		// its puts overwrite entries of the same name.
		this.loaded = loadFunctionBlocks();
	}
	
	/**
	 * Constructor for a function block library from an existing owl file. The owl file must contain all
	 * function blocks (i.e. all individuals).
	 *
	 * @param fbOwlFile
	 *            file which contains all function blocks
	 * @throws OWLFbLibLoadException
	 *             Exception is thrown if the function block owl file could not be loaded. This might be caused by an
	 *             undiscovered import.
	 */
	public OWLFunctionBlockLibrary(File fbOwlFile) throws OWLFbLibLoadException {
		if (fbOwlFile == null) {
			throw new IllegalArgumentException();
		}
		this.currentLanguage = Locale.getDefault().getLanguage();
		this.owlModel = loadOWLFile(fbOwlFile);
		this.loaded = loadFunctionBlocks();
	}

	/**
	 * Constructor for a function block library from an existing owl file realized as resource. The owl file must contain
	 * all function blocks (i.e. all individuals). The resource is loaded lazily on first use.
	 *
	 * @param fbOwlRessourceName
	 *            resource which contains all function blocks
	 * @throws OWLFbLibLoadException
	 *             Exception is thrown if the function block owl file could not be loaded. This might be caused by an
	 *             undiscovered import.
	 */
	public OWLFunctionBlockLibrary(String fbOwlRessourceName) throws OWLFbLibLoadException {
		if (fbOwlRessourceName == null) {
			throw new IllegalArgumentException();
		}
		this.currentLanguage = Locale.getDefault().getLanguage();
		// Nothing is loaded here. The model is read on the first lookup, so a bad resource name
		// does not cause this constructor to throw.
		this.lazyLoadingResourceName = fbOwlRessourceName;
	}


	/**
	 * Every public lookup calls this first. While loading has not succeeded it is retried on each
	 * call, and the TBox is fetched again each time. A failed resource load is only printed, which
	 * leaves the maps empty, so lookups return null or empty sets.
	 */
	private void ensureLoadedFunctionBlocks() {
		if (!this.loaded) {
			this.tboxCR = CRTBoxFactory.getDefaultCRTBox();
			// An empty or missing resource name leaves the library unloaded for good.
			if ((this.owlModel == null) && (this.lazyLoadingResourceName != null) && (!this.lazyLoadingResourceName.isEmpty())) {
				try {
					this.owlModel = loadOWLResource(this.lazyLoadingResourceName);
				} catch (OWLFbLibLoadException e) {
					e.printStackTrace();
				}
			}

			if (this.owlModel != null) {
				this.loaded = loadFunctionBlocks();
			}
		} else if (this.tboxCR == null) {
			// libraries loaded in the constructor still need the TBox
			this.tboxCR = CRTBoxFactory.getDefaultCRTBox();
		}
	}

	/**
	 * Load all function blocks from owlModel.
	 * @return boolean indication they are loaded or not
	 */
	@SuppressWarnings("hiding")
	private boolean loadFunctionBlocks() {
		try {
			/* Load the class structure */

     		// load common super classes
     		@SuppressWarnings("unused")
			OWLClass fbClass = SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK, true);
     		OWLClass fbAtomicClass = SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_ATOMIC, true);
     		OWLClass fbCompositeClass = SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_COMPOSITE, true);

 			// load function block kinds
 			Map<OWLNamedClass, FunctionBlockKind> fbKindClassMap = null;
 			// Each kind and industry class must resolve to a named class, or the cast throws
 			// ClassCastException.
 			OWLNamedClass fbSensorClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_SENSOR, true);
 			OWLNamedClass fbOperatingClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_OPERATING, true);
 			OWLNamedClass fbApplicationClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_APPLICATION, true);
 			OWLNamedClass fbActuatorClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_ACTUATOR, true);
 			fbKindClassMap = new HashMap<OWLNamedClass, FunctionBlockKind>();
 			fbKindClassMap.put(fbSensorClass, FunctionBlockKind.SENSOR);
 			fbKindClassMap.put(fbOperatingClass, FunctionBlockKind.OPERATING);
 			fbKindClassMap.put(fbApplicationClass, FunctionBlockKind.APPLICATION);
 			fbKindClassMap.put(fbActuatorClass, FunctionBlockKind.ACTUATOR);
 			// setBrowserName changes the shared enum constants, so the labels from the most
 			// recently loaded library apply to every user of FunctionBlockKind and
 			// FunctionBlockIndustry.
 			FunctionBlockKind.SENSOR.setBrowserName(getLabelOrDefault(fbSensorClass, this.currentLanguage, fbSensorClass.getLocalName()));
 			FunctionBlockKind.OPERATING.setBrowserName(getLabelOrDefault(fbOperatingClass, this.currentLanguage, fbOperatingClass.getLocalName()));
 			FunctionBlockKind.APPLICATION.setBrowserName(getLabelOrDefault(fbApplicationClass, this.currentLanguage, fbApplicationClass.getLocalName()));
 			FunctionBlockKind.ACTUATOR.setBrowserName(getLabelOrDefault(fbActuatorClass, this.currentLanguage, fbActuatorClass.getLocalName()));

 			// load function block industries
 			Map<OWLNamedClass, FunctionBlockIndustry> fbIndustryClassMap = null;
 			OWLNamedClass fbCommonClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_COMMON, true);
 			OWLNamedClass fbLightClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_LIGHT, true);
 			OWLNamedClass fbSunblindClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_SUNBLIND, true);
 			OWLNamedClass fbHVACClass = (OWLNamedClass) SWRLOWLUtil.getClass(this.owlModel, CLS_FUNCTIONBLOCK_HVAC, true);
 			fbIndustryClassMap = new HashMap<OWLNamedClass, FunctionBlockIndustry>();
 			fbIndustryClassMap.put(fbCommonClass, FunctionBlockIndustry.COMMON);
 			fbIndustryClassMap.put(fbLightClass, FunctionBlockIndustry.LIGHT);
 			fbIndustryClassMap.put(fbSunblindClass, FunctionBlockIndustry.SUNBLIND);
 			fbIndustryClassMap.put(fbHVACClass, FunctionBlockIndustry.HVAC);
 			FunctionBlockIndustry.COMMON.setBrowserName(getLabelOrDefault(fbCommonClass, this.currentLanguage, fbCommonClass.getLocalName()));
 			FunctionBlockIndustry.LIGHT.setBrowserName(getLabelOrDefault(fbLightClass, this.currentLanguage, fbLightClass.getLocalName()));
 			FunctionBlockIndustry.SUNBLIND.setBrowserName(getLabelOrDefault(fbSunblindClass, this.currentLanguage, fbSunblindClass.getLocalName()));
 			FunctionBlockIndustry.HVAC.setBrowserName(getLabelOrDefault(fbHVACClass, this.currentLanguage, fbHVACClass.getLocalName()));

  			// read composite function blocks; they are not created yet
 			for (Object instObj : fbCompositeClass.getInstances(true)) {
 				// Instances that are not individuals are skipped.
 				if (!(instObj instanceof OWLIndividual)) {
 					continue;
 				}
 				OWLIndividual fbIndividual = (OWLIndividual) instObj;
 				String fbName = fbIndividual.getLocalName();
 				String fbBrowserName = getLabel(fbIndividual, this.currentLanguage);
 				if (fbBrowserName == null) {
 					fbBrowserName = fbName;
 				}
 			}

 			// load and create atomic function blocks
 			for (Object instObj : fbAtomicClass.getInstances(true)) {
 				if (!(instObj instanceof OWLIndividual)) {
 					continue;
 				}
 				// A block whose properties could not be resolved comes back as null and is left
 				// out of every map.
 				FunctionBlockType fbType = loadSingleFunctionBlock((OWLIndividual) instObj, fbKindClassMap, fbIndustryClassMap);
 				if (fbType == null) {
 					continue;
 				}
 				switch (fbType.getKind()) {
					case SENSOR:
						this.fbSensorMap.put(fbType.getName(), fbType);
						break;
					case OPERATING:
						this.fbOperatingMap.put(fbType.getName(), fbType);
						break;
					case APPLICATION:
						this.fbApplicationMap.put(fbType.getName(), fbType);
						break;
					case ACTUATOR:
						this.fbActuatorMap.put(fbType.getName(), fbType);
						break;
					default:
						break;
 				}
 			}

 			// Success here means the class and property lookups did not throw. It does not mean
 			// any function blocks were found.
 			return true;
		} catch (SWRLOWLUtilException e) {
			e.printStackTrace();
			return false;
		}
	}

	private FunctionBlockType loadSingleFunctionBlock(OWLIndividual fbIndividual,
			Map<OWLNamedClass, FunctionBlockKind> fbKindClassMap,
			Map<OWLNamedClass, FunctionBlockIndustry> fbIndustryClassMap) {
		String fbName = fbIndividual.getLocalName();
		String fbBrowserName = getLabel(fbIndividual, this.currentLanguage);
		if (fbBrowserName == null) {
			fbBrowserName = fbName;
		}
		FunctionBlockKind fbKind = null;
		FunctionBlockIndustry fbIndustry = null;
		for (Object rdfsClassObj : fbIndividual.getRDFTypes()) {
			if (!(rdfsClassObj instanceof RDFSClass)) {
				continue;
			}
			RDFSClass rdfsClass = (RDFSClass) rdfsClassObj;
			// The first type found in each map decides the kind or industry. Because of the
			// else-if, one type is checked against the industry map only when it was not taken as
			// a kind.
			if ((fbKind == null) && (fbKindClassMap.containsKey(rdfsClass))) {
				fbKind = fbKindClassMap.get(rdfsClass);
			} else if ((fbIndustry == null) && (fbIndustryClassMap.containsKey(rdfsClass))) {
				fbIndustry = fbIndustryClassMap.get(rdfsClass);
			}
		}
		FunctionBlockType fbType = new FunctionBlockType(fbName, fbBrowserName, fbKind, fbIndustry);
		fbType.setFunctionBlockLibrary(this);
		String description = getComment(fbIndividual, this.currentLanguage);
		fbType.setDescription(description);

		try {
			// load hidden and outdoor flag of function block from Model
 			OWLProperty isHiddenProp = SWRLOWLUtil.getProperty(this.owlModel, PROP_IS_HIDDEN, true);
 			RDFSLiteral isHiddenLiteral = fbIndividual.getPropertyValueLiteral(isHiddenProp);
 			// An individual without an isHidden literal is treated as visible, and one without an
 			// isOutdoor literal as not outdoor.
 			fbType.setHidden((isHiddenLiteral != null) ? isHiddenLiteral.getBoolean() : false);
 			OWLProperty isOutdoor = SWRLOWLUtil.getProperty(this.owlModel, PROP_IS_OUTDOOR, true);
 			RDFSLiteral outdoorLiteral = fbIndividual.getPropertyValueLiteral(isOutdoor);
 			fbType.setOutdoor((outdoorLiteral != null) ? outdoorLiteral.getBoolean() : false);

 			/* Load the ports for the current function block from the owl model. Input and output ports with possible
 			 * corresponding ports.
 			 */

 			// 1. Pass: Get input and output ports with individuals, if some corresponding ports have to be set later on
 			OWLProperty hasInport = SWRLOWLUtil.getProperty(this.owlModel, PROP_HAS_INPORT, true);
 			OWLProperty hasOutport = SWRLOWLUtil.getProperty(this.owlModel, PROP_HAS_OUTPORT, true);
 			OWLProperty hasPortType = SWRLOWLUtil.getProperty(this.owlModel, PROP_HAS_PORT_TYPE, true);
 			OWLProperty isMandatory = SWRLOWLUtil.getProperty(this.owlModel, PROP_IS_MANDATORY, true);
 			OWLProperty correspondingPort = SWRLOWLUtil.getProperty(this.owlModel, PROP_CORRESPONDING_PORT, true);
 			OWLProperty needsPhysicalObjectType = SWRLOWLUtil.getProperty(this.owlModel,
 					PROP_NEEDS_PHYSICAL_OBJECT_TYPE, true);
 			OWLProperty hasOrderNumber = SWRLOWLUtil.getProperty(this.owlModel, PROP_HAS_ORDER_NUMBER, true);

 			// The needsPhysicalObjectType value must be an individual, or the cast fails.
 			OWLIndividual pot = (OWLIndividual) fbIndividual.getPropertyValue(needsPhysicalObjectType);
 			if (pot != null) {
 				String typeName = pot.getLocalName();
 				// The map is keyed by the FunctionBlockType created in this call, so lookups
 				// depend on how FunctionBlockType compares instances.
 				this.neededPhysicalObjectTypeMap.put(fbType, typeName);
 			}

 			Set<OWLIndividual> portsToProcessLater = new HashSet<OWLIndividual>();
 			Map<OWLIndividual, Port> createdPortMap = new HashMap<OWLIndividual, Port>();
 			Map<Port, Integer> orderNumberMap = new HashMap<Port, Integer>();
 			PortComparator portComparator = new PortComparator(orderNumberMap);
			List<InPort> createdInPorts = new ArrayList<InPort>();

 			for (Object propValue : fbIndividual.getPropertyValues(hasInport)) {
 				if (!(propValue instanceof OWLIndividual)) {
 					continue;
 				}
 				OWLIndividual portIndividual = (OWLIndividual) propValue;
 				String portName = portIndividual.getLocalName();
 				// Only the part after the last dot becomes the port name. Example:
 				// "Dimmer.SwitchIn" gives "SwitchIn". Without a dot, lastIndexOf returns -1 and
 				// substring(0) keeps the whole name.
 				int idx = portName.lastIndexOf('.');
 				portName = portName.substring(idx + 1);
 				RDFSLiteral portTypeLiteral = portIndividual.getPropertyValueLiteral(hasPortType);
 				// A port without a port type gets 0, a missing mandatory flag means false, and a
 				// missing order number means 0.
 				int portType = (portTypeLiteral != null) ? portTypeLiteral.getInt() : 0;
 				String portDescription = getComment(portIndividual, this.currentLanguage);
 				RDFSLiteral mandatoryLiteral = portIndividual.getPropertyValueLiteral(isMandatory);
 				boolean mandatory = (mandatoryLiteral != null) ? mandatoryLiteral.getBoolean() : false;
 				if (portIndividual.hasPropertyValue(correspondingPort)) {
 					portsToProcessLater.add(portIndividual);
 				}
				RDFSLiteral orderNumberLiteral = portIndividual.getPropertyValueLiteral(hasOrderNumber);
				int orderNumber = (orderNumberLiteral != null) ? orderNumberLiteral.getInt() : 0;

				InPort port = new InPort(portName, portType);
 				port.setDescription(portDescription);
 				port.setMandatory(mandatory);
 				createdInPorts.add(port);
 				orderNumberMap.put(port, Integer.valueOf(orderNumber));
 				createdPortMap.put(portIndividual, port);
 			}

 			// Collections.sort is stable, so inports with equal order numbers keep the order in
 			// which the model returned them. Example: order numbers 2, 0, 1 come out as 0, 1, 2.
 			Collections.sort(createdInPorts, portComparator);

 			for (InPort inport : createdInPorts) {
				fbType.addInPort(inport);
 			}

			List<OutPort> createdOutPorts = new ArrayList<OutPort>();
 			for (Object propValue : fbIndividual.getPropertyValues(hasOutport)) {
 				if (!(propValue instanceof OWLIndividual)) {
 					continue;
 				}
 				OWLIndividual portIndividual = (OWLIndividual) propValue;
 				String portName = portIndividual.getLocalName();
 				int idx = portName.lastIndexOf('.');
 				portName = portName.substring(idx + 1);
 				RDFSLiteral portTypeLiteral = portIndividual.getPropertyValueLiteral(hasPortType);
 				int portType = (portTypeLiteral != null) ? portTypeLiteral.getInt() : 0;
 				String portDescription = getComment(portIndividual, this.currentLanguage);
 				// Outports read no mandatory flag. Otherwise they follow the same rules as
 				// inports.
 				if (portIndividual.hasPropertyValue(correspondingPort)) {
 					portsToProcessLater.add(portIndividual);
 				}
				RDFSLiteral orderNumberLiteral = portIndividual.getPropertyValueLiteral(hasOrderNumber);
				int orderNumber = (orderNumberLiteral != null) ? orderNumberLiteral.getInt() : 0;

				OutPort port = new OutPort(portName, portType);
 				port.setDescription(portDescription);
				createdOutPorts.add(port);
				orderNumberMap.put(port, Integer.valueOf(orderNumber));
 				createdPortMap.put(portIndividual, port);
 			}

 			Collections.sort(createdOutPorts, portComparator);

 			for (OutPort outport : createdOutPorts) {
				fbType.addOutPort(outport);
 			}

 			// 2. Pass: Set the corresponding ports for inport and outports of the function block type
 			for (OWLIndividual portIndividual : portsToProcessLater) {
 				Port port = createdPortMap.get(portIndividual);
 				if (port == null) {
 					continue;
 				}
 				for (Object corPortObj : portIndividual.getPropertyValues(correspondingPort)) {
 					if (!(corPortObj instanceof OWLIndividual)) {
 						continue;
 					}
 					// createdPortMap holds only this block's ports, so a counterpart belonging to
 					// another function block is skipped.
 					Port corPort = createdPortMap.get(corPortObj);
 					if (corPort == null) {
 						continue;
 					}
 					// The link is added in both directions. If both port individuals name each
 					// other, addCorrespondingPort is called twice for the same pair.
 					port.addCorrespondingPort(corPort);
 					corPort.addCorrespondingPort(port);
 				}
 			}

 			// load and create base concept mask, i.e. the corresponding class from the common semantics model
 			RDFSNamedClass fbFunctionClass = null;
 			// The base concept mask comes from the first RDF type in the common semantics
 			// namespace. With no such type, the block has no base mask, and
 			// initBaseDeviceAndFPSearch then builds a gateway search.
 			for (Object obj : fbIndividual.getRDFTypes()) {
 				if (!(obj instanceof RDFSNamedClass)) {
 					continue;
 				}
 				RDFSNamedClass fbClass = (RDFSNamedClass) obj;
 				String namespace = fbClass.getNamespace();
 				if (URI_COMMON_SEMANTICS.equals(namespace)) {
 					fbFunctionClass = fbClass;
 					break;
 				}
 			}
 			if (fbFunctionClass != null) {
 				CRSearch cm = getConceptMaskByClass(fbFunctionClass, fbIndividual);
 				fbType.setBaseConceptMask(cm);
 			}

 			return fbType;
		} catch (SWRLOWLUtilException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get the browser label for given resource in desired language; if resource does not have a label return a default
	 * name
	 *
	 * @param resource
	 *            RDFResource
	 * @param lang
	 *            java.lang.String
	 * @param defaultName
	 *            java.lang.String
	 * @return java.lang.String
	 */
	private String getLabelOrDefault(RDFResource resource, String lang, String defaultName) {
		String label = getLabel(resource, lang);
		return (label != null) ? label : defaultName;
	}

	/**
	 * Get the browser label for given resource in given language. If resource does not have a label return null.
	 *
	 * @param resource
	 *            RDFResource
	 * @return java.lang.String
	 */
	private String getLabel(RDFResource resource, String lang) {
		return getLocalizedStringOfLiteralCollection(resource.getLabels(), lang);
	}

	/**
	 * Get the browser comment for given resource in given language. If resource does not have a comment return null.
	 *
	 * @param resource
	 *            RDFResource
	 * @return java.lang.String
	 */
	private String getComment(RDFResource resource, String lang) {
		return getLocalizedStringOfLiteralCollection(resource.getComments(), lang);
	}

	/**
	 * Get the value of a RDFSLiteral collection in desired language
	 *
	 * @param literalCollection
	 *            Collection<?>
	 * @return java.lang.String
	 */
	private String getLocalizedStringOfLiteralCollection(Collection<?> literalCollection, String lang) {
		for (Object litObj : literalCollection) {
			if (!(litObj instanceof RDFSLiteral)) {
				continue;
			}
			RDFSLiteral lit = (RDFSLiteral) litObj;
			String litLang = lit.getLanguage();
			// The literal's language must equal lang exactly. Literals without a language never
			// match, and the first matching literal wins. Null tells callers to fall back to the
			// local name.
			if ((litLang != null) && (lit.getLanguage().equals(lang))) {
				return lit.getString();
			}
		}
		return null;
	}
	
	private OWLModel loadOWLFile(File fbOwlFile) throws OWLFbLibLoadException {
		JenaOWLModel owlModel = null;
        try (FileInputStream in = new FileInputStream(fbOwlFile)) {
			OwlProjectFromReaderCreator projectCreator = new OwlProjectFromReaderCreator();
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			projectCreator.setReader(new BufferedReader(reader));
			// Set repository to search for imports. The repository is always at ontologies
			projectCreator.addRepository(new LocalFolderRepository(new File(OWL_REPOSITORY_PATH), true, true));
    		Collection<Object> errors = new ArrayList<Object>();
			projectCreator.create(errors);
			owlModel = projectCreator.getOwlModel();
			return owlModel;
		} catch (FileNotFoundException e) {
			throw new OWLFbLibLoadException(e);
		} catch (OntologyLoadException e) {
			throw new OWLFbLibLoadException(e);
		} catch (UnsupportedEncodingException e) {
			throw new OWLFbLibLoadException(e);
		} catch (IOException e) {
			throw new OWLFbLibLoadException(e);
		}
	}
	
	/**
	 * Load the owl model from a file of the given name or, if that is not available, from the class path resource.
	 */
	private OWLModel loadOWLResource(String fbOwlRessourceName) throws OWLFbLibLoadException {

		File ressourceFile = new File(fbOwlRessourceName);
		File repositoryPath = new File(OWL_REPOSITORY_PATH);
		// The file path is used only if both the file and the ontologies folder exist relative to
		// the working directory. Otherwise the name is resolved as a class path resource.
		if (ressourceFile.exists() && repositoryPath.exists()) {
			return loadOWLFile(ressourceFile);
		}

        JenaOWLModel owlModel = null;
		URL ressourceURL = getClass().getClassLoader().getResource(fbOwlRessourceName);
		if (ressourceURL != null) {
	        try (InputStream in = ressourceURL.openStream()) {
	    		OwlProjectFromReaderCreator projectCreator = new OwlProjectFromReaderCreator();
	    		projectCreator.setReader(new BufferedReader(new InputStreamReader(in, "UTF-8")));
				// The repository is always at ontologies

	    		Repository resourcesToAdd = OntologyUtil.getResourceRepository(OWL_REPOSITORY_PATH, true);
	    		if (resourcesToAdd != null) {
	    			projectCreator.addRepository(resourcesToAdd);
	    		}
	    		Collection<Object> errors = new ArrayList<Object>();
				projectCreator.create(errors);
				owlModel = projectCreator.getOwlModel();
			} catch (FileNotFoundException e) {
				throw new OWLFbLibLoadException(e);
			} catch (OntologyLoadException e) {
				throw new OWLFbLibLoadException(e);
			} catch (IOException e) {
				throw new OWLFbLibLoadException(e);
			}
	    }
	    // If neither a file nor a class path resource is found, this returns null and the library
	    // stays unloaded.
	    return owlModel;
	}
	
	@Override
	public FunctionBlockType getFunctionBlockType(int realizedFunctionType) {

		ensureLoadedFunctionBlocks();

		// Maps are searched in the order sensor, actuator, application, operating. Within one map
		// the iteration order of the HashMap is unspecified, so if two types realize the same
		// function type, either one may be returned.
		FunctionBlockType fbType = getFunctionBlockType(this.fbSensorMap, realizedFunctionType);
		if (fbType != null) {
			return fbType;
		}
		fbType = getFunctionBlockType(this.fbActuatorMap, realizedFunctionType);
		if (fbType != null) {
			return fbType;
		}
		fbType = getFunctionBlockType(this.fbApplicationMap, realizedFunctionType);
		if (fbType != null) {
			return fbType;
		}
		fbType = getFunctionBlockType(this.fbOperatingMap, realizedFunctionType);
		if (fbType != null) {
			return fbType;
		}
		return null;
	}

	private FunctionBlockType getFunctionBlockType(Map<String, FunctionBlockType> fbMap, int realizedFunctionType) {
    	for (FunctionBlockType fbType : fbMap.values()) {
    		if (fbType.getRealizedFunctionType() == realizedFunctionType) {
    			return fbType;
    		}
    	}
    	return null;
	}
	
	@Override
	public FunctionBlockType getFunctionBlockType(String typeName) {
		ensureLoadedFunctionBlocks();

		// A name defined under several kinds resolves to the sensor first, then actuator,
		// application and operating.
		FunctionBlockType fbType = this.fbSensorMap.get(typeName);
		if (fbType != null) {
			return fbType;
		}
		fbType = this.fbActuatorMap.get(typeName);
		if (fbType != null) {
			return fbType;
		}
		fbType = this.fbApplicationMap.get(typeName);
		if (fbType != null) {
			return fbType;
		}
		fbType = this.fbOperatingMap.get(typeName);
		if (fbType != null) {
			return fbType;
		}
		return null;
	}

	@Override
	public FunctionBlockType getFunctionBlockType(String typeName, FunctionBlockKind kind) {

		ensureLoadedFunctionBlocks();

		// kind must not be null, because a switch on a null enum throws NullPointerException.
		switch (kind) {
    		case SENSOR:
    			return this.fbSensorMap.get(typeName);
    		case OPERATING:
    			return this.fbOperatingMap.get(typeName);
    		case APPLICATION:
    			return this.fbApplicationMap.get(typeName);
    		case ACTUATOR:
    			return this.fbActuatorMap.get(typeName);
			default:
				return null;
		}
	}

	@Override
	public SortedSet<String> getFunctionBlockTypeNames(FunctionBlockKind kind) {
		ensureLoadedFunctionBlocks();
		// The null check runs after loading, so a null kind still triggers a load attempt before
		// IllegalArgumentException is thrown.
		if (kind == null) {
			throw new IllegalArgumentException("kind should not be null");
		}
		// A new sorted set is returned, so callers can modify it without affecting the library's
		// maps.
		SortedSet<String> result = new TreeSet<>();
		switch (kind) {
    		case SENSOR:
    			result.addAll(this.fbSensorMap.keySet());
    			break;
    		case OPERATING:
    			result.addAll(this.fbOperatingMap.keySet());
    			break;
    		case APPLICATION:
    			result.addAll(this.fbApplicationMap.keySet());
    			break;
    		case ACTUATOR:
    			result.addAll(this.fbActuatorMap.keySet());
    			break;
			default:
				break;
		}
		return result;
	}

	@Override
	public SortedSet<String> getAllFunctionBlockTypeNames() {
		ensureLoadedFunctionBlocks();
		// Names that appear under several kinds appear only once in the sorted result.
		SortedSet<String> result = new TreeSet<>();
		result.addAll(this.fbSensorMap.keySet());
		result.addAll(this.fbActuatorMap.keySet());
		result.addAll(this.fbApplicationMap.keySet());
		result.addAll(this.fbOperatingMap.keySet());
		return result;
	}

	// Utility methods for loading and manipulation of the Concept Masks
	
    /**
     * Retrieves the CRSearch which belongs to the given OWL class. 
     * In the same time it sets all the default values to the object properties of this CRSearch
     * from fbTypeIndividual
     * 
     * @param owlClass - class for which the CRSearch is created
     * @param fbTypeIndividual - individual which holds the default values
     * @return CRSearch
     */
    private CRSearch getConceptMaskByClass(RDFSNamedClass owlClass, OWLIndividual fbTypeIndividual) {
    	// A null class gives no concept mask.
    	if (owlClass == null) {
    		return null;
    	}
        String conceptURI = owlClass.getURI();

        CRSearch owlConceptMask = CRUtilitiesFactory.createCRSearch(conceptURI, CRSEARCH_GUIID, this.currentLanguage);

        // Every literal of the property is applied. Single-valued setters end up with the last
        // literal, while the multiple-enum branch collects all of them.
        for (PropertyMask propMask : owlConceptMask.getProperties()) {
            OWLProperty owlProp = SWRLOWLUtil.getOWLProperty(this.owlModel,
                    propMask.getURI());
            Iterator<?> rdfsLiteralsIter = fbTypeIndividual.getPropertyValueLiterals(owlProp).iterator();
            while (rdfsLiteralsIter.hasNext()) {
				Object litObj = rdfsLiteralsIter.next();
				if (!(litObj instanceof RDFSLiteral)) {
					continue;
				}
				RDFSLiteral lit = (RDFSLiteral) litObj;
                // The instanceof checks run in this order, and the first matching type takes the
                // literal.
                if (propMask instanceof BooleanProperty) {
                    ((BooleanProperty) propMask).setValue(lit.getBoolean());
                } else if (propMask instanceof IntProperty) {
                    ((IntProperty) propMask).setValue(lit.getInt());
                } else if (propMask instanceof FloatProperty) {
                    ((FloatProperty) propMask).setValue(lit.getFloat());
                } else if (propMask instanceof SingleStringProperty) {
                    ((SingleStringProperty) propMask).setValue(lit.getString());
                } else if (propMask instanceof MultipleEnumStringProperty) {
                    ((MultipleEnumStringProperty) propMask).addValue(lit.getString());
                } else if (propMask instanceof SingleEnumStringProperty) {
                    ((SingleEnumStringProperty) propMask).setValue(lit.getString());
                }
            }
            // Properties that received a default from the function block individual are locked so
            // users cannot change them.
            if (propMask.hasInitializedValue()) {
                propMask.setReadOnly(); // Initialized Properties should not be changed
            }
        }

        return owlConceptMask;
    }

 	@Override
	public String getNeededPhysicalObjectType(FunctionBlockType fbType) {
		ensureLoadedFunctionBlocks();
		return this.neededPhysicalObjectTypeMap.get(fbType);
	}

	@Override
	public void initBaseDeviceAndFPSearch(FunctionBlockInstance fbInstance) {
		ensureLoadedFunctionBlocks();
		// An instance that already has a base device search keeps it, so repeated calls do
		// nothing.
		if (fbInstance.getBaseDeviceSearch() != null) {
			return;
		}
    	CRSearch baseConceptMask = fbInstance.getType().getBaseConceptMask();
    	
    	if (baseConceptMask != null) {

	        // The mask is cloned so that marking it read-only and attaching it to this instance's
	        // search leaves the type's shared base mask unchanged.
	        CRSearch conceptMask = baseConceptMask.deepClone();
	        
    		CRSearch fbCRSearch = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/baDevices#AutomationDevice", "DefaultDeviceSearch", currentLanguage);

        	MultipleCRSearchProperty fpProp = (MultipleCRSearchProperty) fbCRSearch.getCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#deviceFunctionalProfile");
            CRSearch fp = fpProp.getCRSearch(CRUtilitiesFactory.addCRSearchToMultipleCRSearchProperty(fpProp));
            MultipleCRSearchProperty fpFunc = (MultipleCRSearchProperty) fp.getCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#functionalProfileFunction");
            // When adding the cloned mask returns null, the device price is pinned to -1.0 as a
            // read-only equality constraint.
            if (fpFunc.addCRSearch(conceptMask) == null) {
                // Sensors und Aktoren, also alles bis auf Gateways
                FloatProperty ip = (FloatProperty) fbCRSearch.getProperty("http://www.ga-entwurf.de/repository/baDevices#devicePrice");
                ip.setValue(-1.0F);
                ip.setEqualProperty();
                ip.setReadOnly();
            }

            // Everything attached to the search is marked read-only, from the innermost mask out
            // to the functional profile property.
            conceptMask.setReadOnly();
            fpFunc.setReadOnly();
            fp.setReadOnly();
            fpProp.setReadOnly();
            
            // set base device search for function block instance
            fbInstance.setBaseDeviceSearch(fbCRSearch);

    	} else {
    		
    		// Without a base concept mask, a gateway search is built with one functional profile
    		// entry that is read-only and has no function mask.
    		CRSearch fbCRSearch = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/baDevices#Gateway", "DefaultDeviceSearch", currentLanguage);
    		
			MultipleCRSearchProperty fpProp = (MultipleCRSearchProperty) fbCRSearch.getCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#deviceFunctionalProfile");
            String fpID = CRUtilitiesFactory.addCRSearchToMultipleCRSearchProperty(fpProp);
            fpProp.getCRSearch(fpID).setReadOnly();
			
            fbInstance.setBaseDeviceSearch(fbCRSearch);
    	}
	}

	@Override
	public synchronized void reconstructCRSearchAllowedValuesAndRanges(CRSearch crSearch) {
		ensureLoadedFunctionBlocks();
		String conceptURI = crSearch.getURI();
		// This uses the default locale at call time, not currentLanguage taken at construction, so
		// display names follow later locale changes.
		String languageID = Locale.getDefault().getLanguage();

		crSearch.setDisplayName(this.tboxCR.getDisplayName(conceptURI, languageID));
		for (PropertyMask prop : crSearch.getLocalProperties()) {
			prop.setDisplayName(this.tboxCR.getDisplayName(prop.getURI(), languageID));
			reconstructPropertyMaskAllowedValues(prop, conceptURI, languageID);
		}
		for (PropertyMask prop : crSearch.getSuperiorProperties()) {
			prop.setDisplayName(this.tboxCR.getDisplayName(prop.getURI(), languageID));
			reconstructPropertyMaskAllowedValues(prop, conceptURI, languageID);
		}
		for (CRSearchProperty crsProp : crSearch.getCRSearchProperties()) {
			crsProp.setDisplayName(this.tboxCR.getDisplayName(crsProp.getURI(), languageID));
			reconstructCRSearchPropertyRange(crsProp, conceptURI, languageID);
		}
	}

	private void reconstructCRSearchPropertyRange(CRSearchProperty crsProp, String conceptURI, String languageID) {
		Set<String> range = this.tboxCR.getPropertyRange(conceptURI, crsProp.getURI(), languageID);
		crsProp.setRange(range);
	}

	private void reconstructPropertyMaskAllowedValues(PropertyMask prop, String conceptURI, String languageID) {

		// Only multiple-enum properties get their allowed values rebuilt from the TBox. Other
		// property masks get only a display name.
		if (prop instanceof MultipleEnumStringProperty) {
			MultipleEnumStringProperty tempProp = (MultipleEnumStringProperty) this.tboxCR.createPropertyMask(conceptURI, prop.getURI(), languageID, true);
			MultipleEnumStringProperty enumProp = (MultipleEnumStringProperty) prop;
			enumProp.setAllowedValues(tempProp.getAllowedValues());
			enumProp.setAllowedValuesToIndividualURIs(tempProp.getAllowedValuesToIndividualURIs());
		}
	}

	// Exception classes for class OWLFbLib
	
	public class OWLFbLibLoadException extends Exception {
		private static final long serialVersionUID = -3446297649128425468L;

		public OWLFbLibLoadException() {}

		public OWLFbLibLoadException(Throwable t) {
			super(t);
		}
	}

	// Internal classes for class OwlFbLib
	
	private class PortComparator implements Comparator<Port> {

		private final Map<Port, Integer> orderNumberMap;

		public PortComparator(Map<Port, Integer> orderNumberMap) {
			this.orderNumberMap = orderNumberMap;
		}

		@Override
		public int compare(Port o1, Port o2) {
			Integer n1 = this.orderNumberMap.get(o1);
			Integer n2 = this.orderNumberMap.get(o2);
			// Every port passed to the sort was put into orderNumberMap just before, so both
			// lookups are non-null here. The ternaries return the value unchanged, so ports
			// without an order number (stored as 0) sort ahead of numbered ones.
			return Integer.compare((n1.intValue() != 0) ? n1.intValue() : 0, (n2.intValue() != 0) ? n2.intValue() : 0);
		}
	}
	
	public static void main(String[] args) {
		
		try {
			// Only the resource name is recorded; no lookup follows, so nothing is loaded.
			OWLFunctionBlockLibrary fbLib = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
			fbLib.getClass();
		} catch (OWLFbLibLoadException e) {
			e.printStackTrace();
		}
	}
}
