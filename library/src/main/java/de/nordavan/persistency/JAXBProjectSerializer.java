package de.nordavan.persistency;

import com.sun.xml.bind.IDResolver;

import de.nordavan.componentrepository.DatabaseConfiguration;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplates;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.deviceplacement.DevicePositionZone;
import de.nordavan.model.deviceplacement.Position;
import de.nordavan.model.deviceplacement.RealDeviceBindingInstance;
import de.nordavan.model.deviceplacement.RealDeviceInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.util.jaxb.ADInstanceReferentMapAdapter;
import de.nordavan.model.util.jaxb.ADPhysicalLocationMapAdapter;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;
import de.nordavan.model.util.jaxb.CRSearchAdapter;
import de.nordavan.model.util.jaxb.CustomIDResolver;
import de.nordavan.model.util.jaxb.CustomIDResolverErrorListener;
import de.nordavan.model.util.jaxb.DDInstanceExternalFunctionalProfileInstancesMapAdapter;
import de.nordavan.model.util.jaxb.DDInstanceReferentMapAdapter;
import de.nordavan.model.util.jaxb.DDPhysicalLocationMapAdapter;
import de.nordavan.model.util.jaxb.DeviceAdapter;
import de.nordavan.model.util.jaxb.FunctionBlockTypeAdapter;
import de.nordavan.model.util.jaxb.FunctionalProfileAdapter;
import de.nordavan.model.util.jaxb.PlaceholderMapAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.codec.binary.Base64;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.pmw.tinylog.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class JAXBProjectSerializer {

	/**
	 * The context is static: it is built by the first constructor call and shared by every later
	 * instance. Each instance still creates its own marshaller and unmarshaller.
	 */
	private static JAXBContext	context;
	private Unmarshaller		unmarshaller;
	private Marshaller			marshaller;
	private CustomIDResolver	idResolver;

	/**
	 * This is a colon-separated JAXB context path. Each listed package must provide an
	 * ObjectFactory or jaxb.index for context creation to succeed.
	 */
	private static final String	JAXB_CONTEXT_PACKAGES	= "de.nordavan.model.location:de.nordavan.model.requirement:de.nordavan.model.floor:de.nordavan.model.floor.lang:"
																+ "de.nordavan.model.abstractdesign:de.nordavan.model.detaileddesign:de.nordavan.model.deviceplacement:"
																+ "de.nordavan.componentrepository.util";
	private static final boolean isEncode=true;

	/**
	 * Create a new JAXBProjectSerializer that has every JAXB adapter configured
	 * and is ready for use.
	 *
	 * @param fbLib
	 *            The input function block library repository
	 * @throws JAXBException
	 *             a JAXBException, if the JAXB context or its (un)marshaller
	 *             cannot be created
	 */
	public JAXBProjectSerializer(final FunctionBlockLibrary fbLib) throws JAXBException {
		// This passes a null DeviceLibrary, so construction needs the OSGi service lookup to
		// succeed.
		this(fbLib, null);
	}

	/**
	 * fbLib must not be null. devLib may be null and is then looked up as an OSGi service. The
	 * given resolver is used for IDREF resolution while unmarshalling.
	 */
	public JAXBProjectSerializer(final FunctionBlockLibrary fbLib, DeviceLibrary devLib, CustomIDResolver idResolver) throws JAXBException {
		if (fbLib == null) {
			throw new IllegalArgumentException("fbLib must not be null.");
		}
		// With no library passed in, the DeviceLibrary is taken from the OSGi service registry.
		// This needs the class to be loaded inside a running bundle.
		if (devLib == null) {
			// Get the DeviceLibrary service.
			BundleContext context = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			ServiceReference<DeviceLibrary> serviceRef = context.getServiceReference(DeviceLibrary.class);
			devLib = context.getService(serviceRef);
		}
		if (context == null) {
			// The class loader of Project is passed so the model packages are found from this
			// bundle's class space under OSGi.
			context = JAXBContext.newInstance(JAXB_CONTEXT_PACKAGES, Project.class.getClassLoader());
		}

		this.idResolver = idResolver;

		unmarshaller = context.createUnmarshaller();
		// This is the JAXB reference implementation's property name for a custom IDREF resolver.
		unmarshaller.setProperty(IDResolver.class.getName(), this.idResolver);

		marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		// Create an adapter called FunctionBlock
		final FunctionBlockTypeAdapter fbTypeAdapter = new FunctionBlockTypeAdapter(fbLib);
		// Every adapter is set on both the unmarshaller and the marshaller so that reading and
		// writing use the same library lookups.
		this.unmarshaller.setAdapter(fbTypeAdapter);
		this.marshaller.setAdapter(fbTypeAdapter);

		// Create an adapter called CRSearch
		final CRSearchAdapter crSearchAdapter = new CRSearchAdapter(fbLib);
		this.unmarshaller.setAdapter(crSearchAdapter);
		this.marshaller.setAdapter(crSearchAdapter);

		// Create an adapter called Device
		final DeviceAdapter deviceAdapter = new DeviceAdapter(devLib);
		this.unmarshaller.setAdapter(deviceAdapter);
		this.marshaller.setAdapter(deviceAdapter);

		// Create an adapter called Functional Profile
		final FunctionalProfileAdapter fpAdapter = new FunctionalProfileAdapter(devLib);
		this.unmarshaller.setAdapter(fpAdapter);
		this.marshaller.setAdapter(fpAdapter);

		// Create an adapter for a map' re-resolver AD instances
		final ADInstanceReferentMapAdapter adInstRefMapAdapter = new ADInstanceReferentMapAdapter();
		this.unmarshaller.setAdapter(adInstRefMapAdapter);
		this.marshaller.setAdapter(adInstRefMapAdapter);

		// Create an adapter for a map' re-resolver DD instances
		final DDInstanceReferentMapAdapter ddInstRefMapAdapter = new DDInstanceReferentMapAdapter();
		this.unmarshaller.setAdapter(ddInstRefMapAdapter);
		this.marshaller.setAdapter(ddInstRefMapAdapter);

		// Returning false stops the unmarshal. Only a DeviceLibraryException found as the cause of
		// the linked exception stops it; every other validation event is accepted and reading goes
		// on.
		this.unmarshaller.setEventHandler(new ValidationEventHandler() {

			@Override
			public boolean handleEvent(final ValidationEvent event) {

				boolean cancelUnMarshalling = false;

				final Throwable throwable = event.getLinkedException();
				if (throwable != null) {
					final Throwable cause = throwable.getCause();
					if (cause != null && cause instanceof DeviceLibraryException) {
						cancelUnMarshalling = true;
					}
				}
				return !cancelUnMarshalling;
			}
		});

		// register the unmarshaller for the after-unmarshal callbacks
		AfterCompleteUnmarshalCallbackLister.getInstance().registerUnmarshaller(this.unmarshaller);
	}

	/**
	 * Create a new JAXBProjectSerializer that has every JAXB adapter configured
	 * and is ready for use.
	 *
	 * @param fbLib
	 *            The input function block library repository
	 * @throws JAXBException
	 *             a JAXBException, if the JAXB context or its (un)marshaller
	 *             cannot be created
	 */
	public JAXBProjectSerializer(final FunctionBlockLibrary fbLib, final DeviceLibrary devLib) throws JAXBException {
		// Each instance gets its own resolver, so error listeners are not shared between
		// serializers.
		this(fbLib, devLib, new CustomIDResolver());
	}

	/**
	 * Updates the {@link FunctionBlockLibrary} used by the
	 * {@link JAXBProjectSerializer}.
	 *
	 * @param fbLib
	 *            The {@link FunctionBlockLibrary} instance.
	 */
	public void updateFunctionBlockLibrary(FunctionBlockLibrary fbLib) {
		// Create an adapter called FunctionBlock
		final FunctionBlockTypeAdapter fbTypeAdapter = new FunctionBlockTypeAdapter(fbLib);
		// setAdapter keys adapters by their class, so these replace the ones set in the
		// constructor. The device-library based adapters are left unchanged.
		unmarshaller.setAdapter(fbTypeAdapter);
		marshaller.setAdapter(fbTypeAdapter);

		// Create an adapter called CRSearch
		final CRSearchAdapter crSearchAdapter = new CRSearchAdapter(fbLib);
		unmarshaller.setAdapter(crSearchAdapter);
		marshaller.setAdapter(crSearchAdapter);
	}

	/**
	 * Listeners go to the resolver current at call time. After setIdResolver they stay on the
	 * previous resolver.
	 */
	public void addCustomIDResolverErrorListener(final CustomIDResolverErrorListener errorListener) {
		this.idResolver.addCustomIDResolverErrorListener(errorListener);
	}

	public void removeCustomIDResolverErrorListener(final CustomIDResolverErrorListener errorListener) {
		this.idResolver.removeCustomIDResolverErrorListener(errorListener);
	}

	/**
	 * Gets the {@link CustomIDResolver} instance for resolving IDs.
	 *
	 * @return a {@link CustomIDResolver} instance for resolving IDs.
	 */
	public CustomIDResolver getIdResolver() {
		return this.idResolver;
	}

	/**
	 * Sets the {@link CustomIDResolver} instance for resolving IDs. Note that
	 * the instance will be set for the next deserialization process.
	 *
	 * @param idResolver
	 *            The {@link CustomIDResolver} instance for resolving IDs.
	 */
	public void setIdResolver(final CustomIDResolver idResolver) {
		// A PropertyException is only logged, not rethrown, so callers get no failure signal.
		this.idResolver = idResolver;
		try {
			this.unmarshaller.setProperty(IDResolver.class.getName(), idResolver);
		} catch (final PropertyException e) {
			Logger.error(e);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// unregister this serializer's unmarshaller
			AfterCompleteUnmarshalCallbackLister.getInstance().unregisterUnmarshaller(this.unmarshaller);
		} finally {
			super.finalize();
		}
	}

	/**
	 * Creates a new JAXB context for the model packages.
	 *
	 * @return a new JAXB context.
	 * @throws JAXBException
	 */
	@Deprecated
	private static JAXBContext getJAXBContext() throws JAXBException {
		// This builds a fresh context on every call with the default class loader, separate from
		// the shared static context.
		return JAXBContext.newInstance(JAXB_CONTEXT_PACKAGES);
	}

	/**
	 * Serializes a given project as Base64-encoded XML into the destination File.
	 *
	 * @param project
	 *            Project as a {@link Project} instance.
	 * @param file
	 *            Path to output file
	 * @return Success flag
	 */
	public boolean serializeProject(final Project project, final File file) {
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			final Writer writer = new OutputStreamWriter(baos,"UTF-8");
			marshaller.marshal(project, writer);

			final StringBuilder fileCommentBuilder = new StringBuilder(256);
			// The trailer is an XML comment after the root element, which XML allows, so readers
			// still parse the file. With "X" as the default database ID it reads "\n<!--\nUsed
			// component repository databases:\n X\n-->\n".
			fileCommentBuilder.append("\n<!--\n");
			fileCommentBuilder.append("Used component repository databases:");

			String dbURI = DatabaseConfiguration.getDefaultDBID();
			if (dbURI == null) {
				// When no default database is configured, "N/A" is written in its place.
				dbURI = "N/A";
			}
			fileCommentBuilder.append(new StringBuilder("\n ").append(dbURI).toString());

			fileCommentBuilder.append("\n-->\n");
			writer.write(fileCommentBuilder.toString());
			// The writer must be closed (and so flushed) before toByteArray is read. Otherwise
			// characters still buffered in the OutputStreamWriter, usually the tail of the
			// document and the trailer comment, are missing.
			writer.close();

			// The whole document, trailer included, is encoded as one unchunked Base64 block, 4
			// output bytes per 3 input bytes (300 bytes of XML become 400). The file is opened
			// only after encoding, so a failed marshal leaves an existing file untouched.
			byte[] encodedData = Base64.encodeBase64(baos.toByteArray());
			try (FileOutputStream fos = new FileOutputStream(file, false)) {
				fos.write(encodedData);
			}

			return true;
		} catch (final JAXBException ex) {
			Logger.error(ex);
		} catch (final IOException ex) {
			Logger.error(ex);
		}
		return false;
	}

	/**
	 * Serializes a given requirement template as Base64-encoded XML into the
	 * destination File.
	 *
	 * @param rtb
	 *            RequirementTemplate as a {@link RequirementTemplateBase}
	 *            instance.
	 * @param file
	 *            Path to output file
	 * @return Success flag
	 */
	public boolean serializeRequirementTemplate(final RequirementTemplateBase rtb, final File file) {
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			final Writer writer = new OutputStreamWriter(baos,"UTF-8");
			marshaller.marshal(rtb, writer);

			final StringBuilder fileCommentBuilder = new StringBuilder(256);
			fileCommentBuilder.append("\n<!--\n");
			fileCommentBuilder.append("Used component repository databases:");

			String dbURI = DatabaseConfiguration.getDefaultDBID();
			if (dbURI == null) {
				dbURI = "N/A";
			}
			fileCommentBuilder.append(new StringBuilder("\n ").append(dbURI).toString());

			fileCommentBuilder.append("\n-->\n");
			writer.write(fileCommentBuilder.toString());
			writer.close();

			byte[] encodedData = Base64.encodeBase64(baos.toByteArray());
			try (FileOutputStream fos = new FileOutputStream(file, false)) {
				fos.write(encodedData);
			}

			return true;
		} catch (final JAXBException ex) {
			Logger.error(ex);
		} catch (final IOException ex) {
			Logger.error(ex);
		}
		return false;
	}

	/**
	 * Parse a given project into a String
	 *
	 * @param project
	 *            Project as a {@link Project} instance.
	 * @return String from XML Parsing
	 */
	private String serializeProject(final Project project) {
		try {
			// The in-memory project form gets the same database trailer but is not Base64-encoded.
			final Writer writer = new StringWriter();
			marshaller.marshal(project, writer);

			final StringBuilder fileCommentBuilder = new StringBuilder(256);
			fileCommentBuilder.append("\n<!--\n");
			fileCommentBuilder.append("Used component repository databases:");

			String dbURI = DatabaseConfiguration.getDefaultDBID();
			if (dbURI == null) {
				dbURI = "N/A";
			}
			fileCommentBuilder.append(new StringBuilder("\n ").append(dbURI).toString());

			fileCommentBuilder.append("\n-->\n");
			writer.write(fileCommentBuilder.toString());

			return writer.toString();
		} catch (final JAXBException ex) {
			Logger.error(ex);
		} catch (final IOException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse all child objects of a BindingInstance into a String
	 *
	 * @param rdbi
	 *            BindingInstance
	 * @return String from XML Parsing
	 */
	private String serializeProject(final RealDeviceBindingInstance rdbi) {
		try {
			final Writer writer = new StringWriter();
			// The fragment forms carry no database trailer.
			marshaller.marshal(rdbi, writer);
			return writer.toString();
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse all child objects of a PositionZone into a String
	 *
	 * @param dpz
	 *            PositionZone
	 * @return String from XML Parsing
	 */
	private String serializeProject(final DevicePositionZone dpz) {
		try {
			final Writer writer = new StringWriter();
			marshaller.marshal(dpz, writer);
			return writer.toString();
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse all child objects of a DeviceInstance into a String
	 *
	 * @param rdi
	 *            {@link RealDeviceInstance}
	 * @return String from XML Parsing
	 */
	private String serializeProject(final RealDeviceInstance rdi) {
		try {
			final Writer writer = new StringWriter();
			marshaller.marshal(rdi, writer);
			return writer.toString();
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse all child objects of a Position into a String
	 *
	 * @param position
	 *            {@link Position}
	 * @return String from XML Parsing
	 */
	private String serializeProject(final Position position) {
		try {
			final Writer writer = new StringWriter();
			marshaller.marshal(position, writer);
			return writer.toString();
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse a given project into a String
	 *
	 * @param object
	 *            Project as a {@link Object}.
	 * @return String from XML Parsing
	 */
	public String serializeProject(final Object object) {
		// The casts pick the typed private overloads; without them the call would resolve to this
		// Object overload again. The first matching check wins. Null or any other type returns
		// null.
		if (object instanceof Project) {
			return serializeProject((Project) object);
		}

		if (object instanceof RealDeviceBindingInstance) {
			return serializeProject((RealDeviceBindingInstance) object);
		}

		if (object instanceof Position) {
			return serializeProject((Position) object);
		}

		if (object instanceof DevicePositionZone) {
			return serializeProject((DevicePositionZone) object);
		}

		if (object instanceof RealDeviceInstance) {
			return serializeProject((RealDeviceInstance) object);
		}

		return null;
	}

	/**
	 * Parse a given detailed design template into a String
	 *
	 * @param ddt
	 *            Template as a {@link DetailedDesignTemplate} instance.
	 * @return String from XML Parsing
	 */
	public String serializeDetailedDesignTemplate(final DetailedDesignTemplate ddt) {
		// On success the empty initial value is always overwritten; on any error null is returned,
		// never "".
		String xml = "";
		try {
			final StringWriter writer = new StringWriter();
			marshaller.marshal(ddt, writer);
			xml = writer.toString();
			writer.close();
		} catch (final JAXBException ex) {
			Logger.error(ex);
			return null;
		} catch (final IOException ex) {
			Logger.error(ex);
			return null;
		}
		return xml;
	}

	/**
	 * Parse given detailed design templates into a String
	 *
	 * @param ddts
	 *            Templates as a {@link DetailedDesignTemplates} instance.
	 * @return String from XML Parsing
	 */
	public String serializeDetailedDesignTemplates(final DetailedDesignTemplates ddts) {
		String xml = "";
		try {
			final StringWriter writer = new StringWriter();
			marshaller.marshal(ddts, writer);
			xml = writer.toString();
			writer.close();
		} catch (final JAXBException ex) {
			Logger.error(ex);
			return null;
		} catch (final IOException ex) {
			Logger.error(ex);
			return null;
		}
		return xml;
	}

	/**
	 * Parse a given location into a String
	 *
	 * @param location
	 *            Location as a {@link Location} instance.
	 * @return String from XML Parsing
	 */
	public String serializeLocation(final Location location) {
		String xml = "";
		try {
			final StringWriter writer = new StringWriter();
			marshaller.marshal(location, writer);
			xml = writer.toString();
			writer.close();
		} catch (final JAXBException ex) {
			Logger.error(ex);
			return null;
		} catch (final IOException ex) {
			Logger.error(ex);
			return null;
		}
		return xml;
	}

	/**
	 * Parse a given String into a location.
	 *
	 * @param xml
	 *            Location as a {@link String} instance.
	 * @return deserialized {@link Location} from XML Parsing
	 */
	public Location deserializeLocation(final String xml) {
		Location location = null;
		final StringReader reader = new StringReader(xml);
		try {
			// No map replay or after-unmarshal callbacks run for a location.
			location = (Location) unmarshaller.unmarshal(reader);

			return location;
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse a given String into a Detailed Design Template
	 *
	 * @param xml
	 *            Template as a {@link String} instance.
	 * @return deserialized {@link DetailedDesignTemplate} from XML Parsing
	 */
	public DetailedDesignTemplate deserializeDetailedDesignTemplate(final String xml) {
		DetailedDesignTemplate ddt = null;
		final StringReader reader = new StringReader(xml);
		try {
			ddt = (DetailedDesignTemplate) unmarshaller.unmarshal(reader);

			 // Only the callbacks run here; the map adapters' deferred calls are replayed solely
			 // by postProcess.
			 AfterCompleteUnmarshalCallbackLister.getInstance().doCallbacks(this.unmarshaller);

			return ddt;
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * Parse a given String into a Detailed Design Templates
	 *
	 * @param xml
	 *            Templates as a {@link String} instance.
	 * @return deserialized {@link DetailedDesignTemplates} from XML Parsing
	 */
	public DetailedDesignTemplates deserializeDetailedDesignTemplates(final String xml) {
		DetailedDesignTemplates ddts = null;
		final StringReader reader = new StringReader(xml);
		try {
			ddts = (DetailedDesignTemplates) unmarshaller.unmarshal(reader);

			 AfterCompleteUnmarshalCallbackLister.getInstance().doCallbacks(this.unmarshaller);

			return ddts;
		} catch (final JAXBException ex) {
			Logger.error(ex);
		}
		return null;
	}

	/**
	 * With addNamespace false, the used URI is "" and unqualified elements pass through unchanged.
	 */
	public class NamespaceFilter extends XMLFilterImpl {

		private String usedNamespaceUri;
		private boolean addNamespace;
		private boolean addedNamespace = false;

		public NamespaceFilter(final String namespaceUri, final boolean addNamespace) {
			super();

			if (addNamespace) {
				this.usedNamespaceUri = namespaceUri;
			} else {
				this.usedNamespaceUri = "";
			}
			this.addNamespace = addNamespace;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			if (addNamespace) {
				startControlledPrefixMapping();
			}
		}

		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes atts) throws SAXException {

			// Only elements with an empty URI are rewritten; elements already in a namespace keep
			// it.
			if (uri.isEmpty()) {
				super.startElement(this.usedNamespaceUri, localName, qName, atts);
			} else {
				super.startElement(uri, localName, qName, atts);
			}
		}

		@Override
		public void endElement(final String uri, final String localName, final String qName) throws SAXException {

			if (uri.isEmpty()) {
				super.endElement(this.usedNamespaceUri, localName, qName);
			} else {
				super.endElement(uri, localName, qName);
			}
		}

		@Override
		public void startPrefixMapping(final String prefix, final String url) throws SAXException {
			if (addNamespace) {
				startControlledPrefixMapping();
			}
		}

		private void startControlledPrefixMapping() throws SAXException {
			// We always use the default namespace, no matter what the XML has.
			if (addNamespace) {
				// addedNamespace is never reset, so the default mapping is declared at most once
				// per filter instance.
				if (!this.addedNamespace) {
					super.startPrefixMapping("", this.usedNamespaceUri);
					this.addedNamespace = true;
				}
			}
		}
	}

	/**
	 * Reads a project from a file, which may be Base64-encoded or plain XML.
	 *
	 * @param file
	 *            A {@link File} instance containing the data to parse.
	 * @throws DeviceLibraryException
	 *             if something is wrong with the given data.
	 * @throws JAXBException
	 */
	public Project deserializeProject(final File file) throws DeviceLibraryException, JAXBException {
		Project p = null;
		try {

			byte[] originalData = Files.readAllBytes(file.toPath());

			String decodedString="";

			// isBase64 is true only when every byte is Base64 alphabet or whitespace. Plain XML
			// contains '<', so it takes the else branch. An empty file counts as Base64, decodes
			// to an empty string, and unmarshalling it logs an error and yields null.
			if (Base64.isBase64(originalData)) {
				byte[] decodedData = Base64.decodeBase64(originalData);
				decodedString = new String(decodedData, StandardCharsets.UTF_8);
			}else{
				decodedString = new String(originalData, StandardCharsets.UTF_8);
			}

			// An IOException is printed and null is returned rather than thrown.
			p = deserializeProjectByString(decodedString);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return p;
	}

	/**
	 * Reads a requirement template from a file, which may be Base64-encoded or
	 * plain XML.
	 *
	 * @param file
	 *            A {@link File} instance containing the data to parse.
	 * @throws DeviceLibraryException
	 *             if something is wrong with the given data.
	 * @throws JAXBException
	 */
	public RequirementTemplateBase deserializeRequirementTemplate(final File file) throws DeviceLibraryException, JAXBException {
		RequirementTemplateBase rtb = null;
		try {

			byte[] originalData = Files.readAllBytes(file.toPath());

			String decodedString="";

			if (Base64.isBase64(originalData)) {
				byte[] decodedData = Base64.decodeBase64(originalData);
				decodedString = new String(decodedData, StandardCharsets.UTF_8);
			}else{
				decodedString = new String(originalData, StandardCharsets.UTF_8);
			}

			rtb = deserializeRequirementTemplateByString(decodedString);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return rtb;
	}

	/**
	 * Parse a given XML file into a project.
	 *
	 * @param file
	 *            A {@link File} instance containing the data to parse.
	 * @throws DeviceLibraryException
	 *             if something is wrong with the given data.
	 * @throws JAXBException
	 */
	private Project deserializeProjectByFile(final File file) throws DeviceLibraryException, JAXBException {
		Project project = null;
		try {

			// The filter moves elements without a namespace into this model namespace before JAXB
			// sees them, so files written without a namespace still match the bound classes.
			final NamespaceFilter inFilter = new NamespaceFilter("http://model-namespace.example/model", true);
			try {
				final XMLReader xmlReader = XMLReaderFactory.createXMLReader();
				// External general and parameter entities are switched off, so the parser does not
				// load entity content from outside the file.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				inFilter.setParent(xmlReader);
				final SAXSource source = new SAXSource(inFilter, new InputSource(new FileInputStream(file)));
				project = (Project) unmarshaller.unmarshal(source);
			} catch (final FileNotFoundException e) {
				Logger.error(e);
			} catch (final SAXException e) {
				Logger.error(e);
			}

			// This also runs when the file could not be opened or parsed; in that case project is
			// still null and null is returned.
			postProcess();

			return project;
		} catch (final JAXBException ex) {
			/*
			 * We need this, because of custom error handling. ValidationEvents throw { javax.xml.bind.UnmarshalException: A
			 * problem was encountered with the XML data being read. } Inside it is the original Exception, which we try to
			 * recover at this point.
			 */
			final Throwable cause = ex.getCause();
			// This unwraps two levels: the UnmarshalException, its linked exception, then that
			// one's cause. This matches the nesting the event handler checks, so a
			// DeviceLibraryException reaches the caller as itself rather than wrapped.
			if (cause != null) {
				final Throwable cause2 = cause.getCause();
				if (cause2 != null) {
					if (cause2 instanceof DeviceLibraryException) {
						throw (DeviceLibraryException) cause2;
					}
				}
			}
			Logger.error(ex, "Project file not found or cannot be opened!\n");
			throw ex;
		}

	}

	/**
	 * Parse a given String into a project.
	 *
	 * @param pXML
	 *            A {@link String} instance containing the data to parse.
	 * @throws DeviceLibraryException
	 *             if the device library fails for a device of the project.
	 */
	public Project deserializeProjectByString(final String pXML) throws DeviceLibraryException {
		Project project = null;
		final StringReader reader = new StringReader(pXML);
		try {
			// postProcess runs after every successful project unmarshal so that deferred map
			// entries are filled in once all IDs in the document are known.
			project = (Project) unmarshaller.unmarshal(reader);
			postProcess();
			return project;
		} catch (final JAXBException ex) {
			// A DeviceLibraryException cancels the unmarshal (see the event handler) and reaches
			// the caller as itself, as in deserializeProjectByFile.
			if (ex.getCause() != null && ex.getCause().getCause() instanceof DeviceLibraryException) {
				throw (DeviceLibraryException) ex.getCause().getCause();
			}
			Logger.error(ex);
			return null;
		}
	}

	/**
	 * Parse a given String into a requirement template.
	 *
	 * @param pXML
	 *            A {@link String} instance containing the data to parse.
	 */
	private RequirementTemplateBase deserializeRequirementTemplateByString(final String pXML) {
		RequirementTemplateBase rtb = null;
		final StringReader reader = new StringReader(pXML);
		try {
			rtb = (RequirementTemplateBase) unmarshaller.unmarshal(reader);
			postProcess();
			return rtb;
		} catch (final JAXBException ex) {
			Logger.error(ex);
			return null;
		}
	}

	/**
	 * Parse a given String into a PositionInstance.
	 *
	 * @param pXML
	 *            A {@link String} instance containing the data to parse.
	 */
	public Position deserializePosition(final String pXML) {
		Position pos = null;
		final StringReader reader = new StringReader(pXML);
		try {
			// No postProcess runs here, so deferred map entries inside a position are not
			// replayed.
			pos = (Position) unmarshaller.unmarshal(reader);
			return pos;
		} catch (final JAXBException e) {
			Logger.error(e);
			return null;
		}
	}

	/**
	 * Repeats the deferred unmarshal calls of the map adapters and then runs
	 * the after-unmarshal callbacks.
	 *
	 */
	public void postProcess() {
		// getAdapter returns null when no adapter of that type is registered with the
		// unmarshaller, so each lookup is checked. All deferred map calls are replayed before the
		// callbacks below, so the callbacks see completed maps.
		final ADInstanceReferentMapAdapter adInstRefMapAdapter = this.unmarshaller.getAdapter(ADInstanceReferentMapAdapter.class);
		if (adInstRefMapAdapter != null) {
			adInstRefMapAdapter.repeatUnmarshalCalls();
		}
		final ADPhysicalLocationMapAdapter adPhysLocMapAdapter = this.unmarshaller.getAdapter(ADPhysicalLocationMapAdapter.class);
		if (adPhysLocMapAdapter != null) {
			adPhysLocMapAdapter.repeatUnmarshalCalls();
		}
		final DDInstanceReferentMapAdapter ddInstRefMapAdapter = this.unmarshaller.getAdapter(DDInstanceReferentMapAdapter.class);
		if (ddInstRefMapAdapter != null) {
			ddInstRefMapAdapter.repeatUnmarshalCalls();
		}
		final DDPhysicalLocationMapAdapter ddPhysLocMapAdapter = this.unmarshaller.getAdapter(DDPhysicalLocationMapAdapter.class);
		if (ddPhysLocMapAdapter != null) {
			ddPhysLocMapAdapter.repeatUnmarshalCalls();
		}
		final DDInstanceExternalFunctionalProfileInstancesMapAdapter ddExternalFPAdapter = this.unmarshaller.getAdapter(DDInstanceExternalFunctionalProfileInstancesMapAdapter.class);
		if (ddExternalFPAdapter != null) {
			ddExternalFPAdapter.repeatUnmarshalCalls();
		}

		//PlaceholderMapAdapter:
		final PlaceholderMapAdapter placeholderMapAdapter = this.unmarshaller.getAdapter(PlaceholderMapAdapter.class);
		if (placeholderMapAdapter != null) {
			placeholderMapAdapter.repeatUnmarshalCalls();
		}

		 AfterCompleteUnmarshalCallbackLister.getInstance().doCallbacks(this.unmarshaller);
	}

}
