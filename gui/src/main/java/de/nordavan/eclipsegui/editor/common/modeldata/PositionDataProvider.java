package de.nordavan.eclipsegui.editor.common.modeldata;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.pmw.tinylog.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps one in-memory DOM of diagram positions per project and writes it to a file named after the
 * project file. Abstract design templates are keyed by name plus layout style; detailed design
 * templates are keyed by name only.
 */
public class PositionDataProvider
{
	/*
	 * XML keywords (tags, attributes, etc.) for the XML file containing position x/y and size information
	 * for detailed designs as well as information about connections.
	 */

	private static final String POSITIONS_ELEMENT = "Positions";
	private static final String ABSTRACT_DESIGN_LAYOUT = "AbstractDesignLayout";
	private static final String ABSTRACT_DESIGNS_ELEMENT = "AbstractDesigns";
	private static final String DETAILED_DESIGNS_ELEMENT = "DetailedDesigns";
	private static final String ABSTRACT_DESIGN_ELEMENT = "AbstractDesignTemplate";
	private static final String DETAILED_DESIGN_ELEMENT = "DetailedDesignTemplate";
	private static final String COMPONENTS_ELEMENT = "Components";
	private static final String COMPONENT_ELEMENT = "Component";
	private static final String POS_SIZE_ELEMENT = "posSize";
	private static final String LOCATION_ELEMENT = "Location";
	private static final String X_POS_ELEMENT = "xPos";
	private static final String Y_POS_ELEMENT = "yPos";
	private static final String SIZE_ELEMENT = "Size";
	private static final String HEIGHT_ELEMENT = "Height";
	private static final String WIDTH_ELEMENT = "Width";
	private static final String CONNECTIONS_ELEMENT = "Connections";
	private static final String CONNECTION_ELEMENT = "Connection";
	private static final String SOURCE_COMPONENT_ELEMENT = "sourceComponent";
	private static final String SOURCE_CONNECTOR_ELEMENT = "sourceConnector";
	private static final String TARGET_COMPONENT_ELEMENT = "targetComponent";
	private static final String TARGET_CONNECTOR_ELEMENT = "targetConnector";
	private static final String BENDPOINTS_ELEMENT = "Bendpoints";
	private static final String BENDPOINT_ELEMENT = "Bendpoint";

	private static final String PROJECT_FILE_ATTRIBUTE = "projectfile";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String TYPE_ATTRIBUTE = "type";

	/*
	 * Static Strings needed for validation of XML file (loading/saving)
	 */
	private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
	private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	private static final String TARGET_NAMESPACE = "http://schemas.example/DiagramsContent";

	private static final String VDI_3813_2 = "VDI 3813-2";
	private static final String NOVDI_3813_2 = "NoVDI 3813-2";

	/**
	 * Created lazily by getInstance(); every later call returns this same object, so the loaded
	 * document is shared by all callers.
	 */
	private static PositionDataProvider instance;

	private static final String XML_FILE_BASE_NAME = "Positions.xml";
	private static final String schemaFileName = "resources/DiagramContent.xsd";

	public enum ResultCode
	{
		SUCCESSFUL, ERROR_NO_DOCUMENT
	};

	private Validator documentValidator;
	private Transformer transformer;
	private DocumentBuilder docBuilder;

	private File diagramContentFile;

	private Document diagramContentsDoc;

	/**
	 * Checked exceptions are printed and swallowed here, so any of the three parser, validator and
	 * transformer fields may stay null when setup fails.
	 */
	private PositionDataProvider()
	{
		try
		{
			/* Obtain the schema file as a stream */
			InputStream schemaStream = this.getClass().getClassLoader()
					.getResourceAsStream(schemaFileName);
			/* Build the parser */
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
			factory.setAttribute(JAXP_SCHEMA_SOURCE, schemaStream);
			factory.setValidating(false);
			// Namespace awareness is off, so the xmlns value written by createDocument is a plain
			// attribute and lookups by unprefixed tag name still match after a reload.
			factory.setNamespaceAware(false);
			// Reject DOCTYPE declarations so loaded files cannot pull in external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			this.docBuilder = factory.newDocumentBuilder();

			/* Create a validator using the schema */
			SchemaFactory schemaFactory = SchemaFactory.newInstance(W3C_XML_SCHEMA);
			Source schemaSource = new StreamSource(schemaStream);
			Schema diagramContentSchema = schemaFactory.newSchema(schemaSource);
			this.documentValidator = diagramContentSchema.newValidator();

			/* Create a transformer for saving the diagramc contents XML DOM model to disk */
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// Not every TransformerFactory accepts "indent-number". When it is rejected, output is
			// still indented through OutputKeys.INDENT, just with the factory's default width.
			try
			{
				// Pretty print, set indentation of 4 characters.
				tFactory.setAttribute("indent-number", new Integer(4));
			}
			catch (IllegalArgumentException e)
			{
				Logger.error("Tranformer factory do not support indenting.");
			}

			this.transformer = tFactory.newTransformer();
			this.transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			this.transformer.setOutputProperty(OutputKeys.METHOD, "xml");

		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Static factory method which guarantees uniqueness of the instance of this class as well as instantiation if
	 * getInstance() is called the first time.
	 * 
	 * @return the PositionDataProvider
	 */
	public static PositionDataProvider getInstance()
	{
		if (instance == null)
		{
			instance = new PositionDataProvider();
		}
		return instance;
	}

	/**
	 * Loads the positions file belonging to the given project file, or creates a new document if no such file exists.
	 * 
	 * @param projectFile
	 *            the project file
	 */
	public void loadDiagramContentsFile(File projectFile)
	{
		// The target file is switched before parsing, so later saves go to the new project's file
		// even if parsing fails.
		this.diagramContentFile = getOutputFile(projectFile);
		this.diagramContentsDoc = null;

		try
		{
			// A missing file only yields an in-memory document; nothing is written until a save.
			if (!this.diagramContentFile.exists())
			{
				this.diagramContentsDoc = this.createDocument(projectFile.getName());
			}
			else
			{
				this.diagramContentsDoc = docBuilder.parse(this.diagramContentFile);
				// This is not schema validation: it drops template entries whose names the
				// workbench model no longer knows.
				this.validateDocument();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the Positions.xml-File next to the given project file
	 * 
	 * @param projectFile
	 *            the project file
	 */
	private File getOutputFile(File projectFile)
	{
		String fileName = projectFile.getName();
		File parentFile = projectFile.getParentFile();
		// Only the last dot counts: "plant.v2.prj" gives "plant.v2-Positions.xml", and "plant"
		// with no dot gives "plant-Positions.xml".
		int dotIndex = fileName.lastIndexOf(".");

		if (dotIndex == -1)
		{
			dotIndex = fileName.length();
		}
		String targetFileName = new String(fileName.substring(0, dotIndex) + "-" + XML_FILE_BASE_NAME);
		// A project file without a parent directory makes the result relative to the working
		// directory.
		return new File(parentFile, targetFileName);
	}

	/**
	 * Create an new document and initiate it
	 * 
	 * @param projectFileName
	 *            the project file
	 */
	private Document createDocument(String projectFileName)
	{
		Document returnDoc = this.docBuilder.newDocument();

		Element rootElement = returnDoc.createElement(POSITIONS_ELEMENT);
		// The root records only the project file's name, without its path.
		rootElement.setAttribute("xmlns", TARGET_NAMESPACE);
		rootElement.setAttribute(PROJECT_FILE_ATTRIBUTE, projectFileName);
		returnDoc.appendChild(rootElement);

		return returnDoc;
	}

	/*
	 * API functions for retrieving saved component positions/sizes for detailed design and abstract design objects.
	 */

	public boolean existsComponentPositionsForAbstractDesignTemplate(String templateName)
	{
		return this.existsComponentPositions(templateName, ABSTRACT_DESIGN_ELEMENT);
	}

	public boolean existsComponentPositionsForDetailedDesignTemplate(String templateName)
	{
		return this.existsComponentPositions(templateName, DETAILED_DESIGN_ELEMENT);
	}

	/**
	 * Matches on the name attribute only. For abstract templates it does not check the layout
	 * style that getComponentPositionsForTemplate also requires. Returns false when no document is
	 * loaded.
	 */
	public boolean existsComponentPositions(String templateName, String templateElementName)
	{
		if (this.diagramContentsDoc == null)
		{
			return false;
		}

		// getElementsByTagName searches all descendants, not just direct children.
		NodeList allTemplates = this.diagramContentsDoc.getDocumentElement().getElementsByTagName(
				templateElementName);

		for (int i = 0; i < allTemplates.getLength(); i++)
		{
			Element currentTemplateElement = (Element) allTemplates.item(i);
			String currentTemplateName = currentTemplateElement.getAttribute(NAME_ATTRIBUTE);

			if (currentTemplateName.equals(templateName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Getter method for the location/size set of the given abstract design.
	 * 
	 * @param abstractTemplateName
	 *            the name (key) of the requested abstract design.
	 * @return the associated location/size set for illustrating the abstract design, or null if no such set exists or
	 *         the underlying XML document is invalid.
	 */
	public Map<String, Rectangle> getComponentPositionsForAbstractDesignTemplate(String abstractTemplateName)
	{
		return this.getComponentPositionsForTemplate(ABSTRACT_DESIGN_ELEMENT, abstractTemplateName);
	}

	/**
	 * Getter method for the location/size set of the given detailed design.
	 * 
	 * @param detailedTemplateName
	 *            the name (key) of the requested detailed design.
	 * @return the associated location/size set for illustrating the detailed design, or null if no such set exists or
	 *         the underlying XML document is invalid.
	 */
	public Map<String, Rectangle> getComponentPositionsForDetailedDesignTemplate(String detailedTemplateName)
	{
		return this.getComponentPositionsForTemplate(DETAILED_DESIGN_ELEMENT, detailedTemplateName);
	}

	public String getAssociatedProjectFileName()
	{
		return (this.diagramContentsDoc != null) ? this.diagramContentsDoc.getDocumentElement().getAttribute(
				PROJECT_FILE_ATTRIBUTE) : null;
	}

	private Map<String, Rectangle> getComponentPositionsForTemplate(String templateElementName, String templateName)
	{
		if (this.diagramContentsDoc == null)
		{
			return null;
		}

		NodeList allTemplates = this.diagramContentsDoc.getDocumentElement().getElementsByTagName(templateElementName);

		Element searchedTemplateEle = null;
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		// Integer.parseInt throws NumberFormatException if the property is missing or not numeric.
		// Only the value 1 selects the VDI 3813-2 layout; any other integer selects the NoVDI
		// layout.
		int styleValue = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		String layoutStyle = null;
		if (styleValue == 1)
		{
			// "VDI 3813-2" style
			layoutStyle = VDI_3813_2;
		}
		else
		{
			// "NoVDI 3813-2" style
			layoutStyle = NOVDI_3813_2;
		}

		// Differ between Abstract and Detailed Design
		if (templateElementName.equals(ABSTRACT_DESIGN_ELEMENT))
		{
			for (int i = 0; i < allTemplates.getLength(); i++)
			{
				Element currentTemplateElement = (Element) allTemplates.item(i);
				String currentTemplateName = currentTemplateElement.getAttribute(NAME_ATTRIBUTE);

				// The same abstract template name can have one entry per layout style, and only
				// the entry for the current style is returned.
				if (currentTemplateName.equals(templateName)
						&& currentTemplateElement.getAttribute(ABSTRACT_DESIGN_LAYOUT).equals(layoutStyle))
				{
					searchedTemplateEle = currentTemplateElement;
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < allTemplates.getLength(); i++)
			{
				Element currentTemplateElement = (Element) allTemplates.item(i);
				String currentTemplateName = currentTemplateElement.getAttribute(NAME_ATTRIBUTE);

				if (currentTemplateName.equals(templateName))
				{
					searchedTemplateEle = currentTemplateElement;
					break;
				}
			}
		}

		if (searchedTemplateEle != null)
		{

			Element searchedContainerEle = searchedTemplateEle;

			if (searchedContainerEle != null)
			{
				// Only the first Components element under the matched template is read.
				return this
						.getComponentPositionsForComponentElement((Element) searchedContainerEle.getElementsByTagName(
								COMPONENTS_ELEMENT).item(0));
			}

		}

		return null;
	}

	private Map<String, Rectangle> getComponentPositionsForComponentElement(Element componentsElement)
	{
		Map<String, Rectangle> returnMap = new HashMap<String, Rectangle>();

		NodeList componentList = componentsElement.getElementsByTagName(COMPONENT_ELEMENT);

		for (int i = 0; i < componentList.getLength(); i++)
		{
			Element componentElement = (Element) componentList.item(i);
			String compName = componentElement.getAttribute(NAME_ATTRIBUTE);

			// Location and Size sit inside posSize, and the descendant search finds them without
			// naming that wrapper.
			Point compLocation = this
					.getLocationForLocationElement((Element) componentElement.getElementsByTagName(LOCATION_ELEMENT)
							.item(0));
			Dimension compDimension = this.getSizeForSizeElement((Element) componentElement.getElementsByTagName(
					SIZE_ELEMENT).item(0));

			// If two components share a name, the later one in document order overwrites the
			// earlier one in the map.
			returnMap.put(compName, new Rectangle(compLocation, compDimension));
		}

		return returnMap;
	}

	/**
	 * Text content must be a plain integer, or Integer.parseInt throws NumberFormatException.
	 */
	private Point getLocationForLocationElement(Element locationElement)
	{
		String xPosString = locationElement.getElementsByTagName(X_POS_ELEMENT).item(0).getTextContent();
		int xPos = Integer.parseInt(xPosString);
		String yPosString = locationElement.getElementsByTagName(Y_POS_ELEMENT).item(0).getTextContent();
		int yPos = Integer.parseInt(yPosString);

		return new Point(xPos, yPos);
	}

	private Dimension getSizeForSizeElement(Element sizeElement)
	{
		String heightString = sizeElement.getElementsByTagName(HEIGHT_ELEMENT).item(0).getTextContent();
		int height = Integer.parseInt(heightString);
		String widthString = sizeElement.getElementsByTagName(WIDTH_ELEMENT).item(0).getTextContent();
		int width = Integer.parseInt(widthString);

		// Height is read first, but Dimension takes width first.
		return new Dimension(width, height);
	}

	/**
	 * Checks the given model element for the existence of a child element, which must exist exactly once.
	 * 
	 * @param parentElement
	 *            the parent element to be checked for a child element.
	 * @param elementName
	 *            the name (tagname) of the child element to be searched.
	 * @return null if the element was not found exactly once, or otherwise the requested element.
	 */
	private Element checkForElement(Element parentElement, String elementName)
	{
		// Because the search covers all descendants, a match nested deeper also counts. If zero or
		// several are found, null is returned and the caller appends a fresh element.
		NodeList nl = parentElement.getElementsByTagName(elementName);

		if (nl.getLength() == 1)
		{
			return (Element) nl.item(0);
		}
		else
		{
			return null;
		}
	}

	/*
	 * API functions for saving detailed design and abstract design objects with their associated component
	 * positions/sizes.
	 */
	public ResultCode saveComponentsForAbstractDesignTemplate(String templateName, Map<String, Rectangle> componentsMap)
	{
		if (this.diagramContentsDoc == null)
		{
			return ResultCode.ERROR_NO_DOCUMENT;
		}

		// The whole document is written to disk inside this call. SUCCESSFUL reports only that a
		// document was loaded; write errors are printed and not returned.
		this.saveComponentsForTemplate(ABSTRACT_DESIGNS_ELEMENT, ABSTRACT_DESIGN_ELEMENT, templateName, componentsMap);

		return ResultCode.SUCCESSFUL;
	}

	public ResultCode saveComponentsForDetailedDesignTemplate(String templateName, Map<String, Rectangle> componentsMap)
	{
		if (this.diagramContentsDoc == null)
		{
			return ResultCode.ERROR_NO_DOCUMENT;
		}

		this.saveComponentsForTemplate(DETAILED_DESIGNS_ELEMENT, DETAILED_DESIGN_ELEMENT, templateName, componentsMap);

		return ResultCode.SUCCESSFUL;
	}

	/**
	 * Merges componentsMap into the template's Components element. Names in the map replace their
	 * old entries, and other existing components are kept.
	 */
	private void saveComponentsForTemplate(String xmlTemplateRootElementName, String xmlTemplateElementName,
			String templateName, Map<String, Rectangle> componentsMap)
	{
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();
		int styleValue = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		String layoutStyle = null;
		if (styleValue == 1)
		{
			// "VDI 3813-2" style
			layoutStyle = VDI_3813_2;
		}
		else
		{
			// "NoVDI 3813-2" style
			layoutStyle = NOVDI_3813_2;
		}

		/*
		 * Help variables
		 */
		Element correctTemplateElement;
		Element docElement = this.diagramContentsDoc.getDocumentElement();

		/*
		 * Get or create the root element (<AbstractDesigns> or <DetailedDesigns>)
		 */
		Element designsElement = this.checkForElement(docElement, xmlTemplateRootElementName);

		if (designsElement == null)
		{
			// Element <AbstractDesigns> or <DetailedDesigns> not found, create and append to Root
			designsElement = this.diagramContentsDoc.createElement(xmlTemplateRootElementName);

			docElement.appendChild(designsElement);
		}

		// Search for correct xmlTemplateElementName and DDTemplate or ADTemplate
		correctTemplateElement = null;
		// The search is limited to this designs element, so a template of the same name elsewhere
		// is ignored.
		NodeList templateElements = designsElement.getElementsByTagName(xmlTemplateElementName);
		if (xmlTemplateElementName.equals(ABSTRACT_DESIGN_ELEMENT))
		{
			for (int i = 0; i < templateElements.getLength(); i++)
			{
				Element templateEle = (Element) templateElements.item(i);
				if (templateEle.getAttribute(NAME_ATTRIBUTE).equals(templateName)
						&& templateEle.getAttribute(ABSTRACT_DESIGN_LAYOUT).equals(layoutStyle))
				{
					correctTemplateElement = templateEle;
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < templateElements.getLength(); i++)
			{
				Element templateEle = (Element) templateElements.item(i);
				if (templateEle.getAttribute(NAME_ATTRIBUTE).equals(templateName))
				{
					correctTemplateElement = templateEle;
					break;
				}
			}
		}

		// A new abstract template is tagged with the current layout style, so it is only found
		// again while that style is active.
		if (correctTemplateElement == null)
		{
			correctTemplateElement = this.diagramContentsDoc.createElement(xmlTemplateElementName);
			correctTemplateElement.setAttribute(NAME_ATTRIBUTE, templateName);
			if (xmlTemplateElementName.equals(ABSTRACT_DESIGN_ELEMENT))
			{
				if (styleValue == 1)
				{
					// "VDI 3813-2" style
					correctTemplateElement.setAttribute(ABSTRACT_DESIGN_LAYOUT, VDI_3813_2);
				}
				else
				{
					// "NoVDI 3813-2" style
					correctTemplateElement.setAttribute(ABSTRACT_DESIGN_LAYOUT, NOVDI_3813_2);
				}
			}
			designsElement.appendChild(correctTemplateElement);
		}

		Element correctContainerElement = correctTemplateElement;
		Element componentsElement = this.checkForElement(correctContainerElement, COMPONENTS_ELEMENT);

		if (componentsElement != null)
		{
			// There is an components element, this document
			// has been saved before: Check existing Componentnodes for new components
			NodeList componentNodes = componentsElement.getChildNodes();

			int componentNodesLength = componentNodes.getLength();

			Set<Element> elementSet = new HashSet<Element>();
			Set<Node> removedNodes = new HashSet<Node>();

			// Whitespace-only text nodes are also removed, so the indenting transformer alone
			// decides the layout. Text with content is kept.
			for (int i = 0; i < componentNodesLength; i++)
			{
				Node n = componentNodes.item(i);

				if (n instanceof Element)
				{
					elementSet.add((Element) n);
				}
				else if (n.getTextContent().trim().equals(""))
				{
					removedNodes.add(n);
				}
			}

			/*
			 * Now we have a Set of all existing component elements. Check them against the names of the components
			 * to be saved.
			 */
			Set<String> componentSet = componentsMap.keySet();

			/* Mark existing component elements which are saved again for removal */
			for (Element e : elementSet)
			{
				String name = e.getAttribute(NAME_ATTRIBUTE);

				// Every existing element whose name is saved again is removed, including
				// duplicates, so each name ends up written once.
				if (componentSet.contains(name))
				{
					removedNodes.add(e);
				}
			}

			/* Now, we truly remove every element/node, which is marked to be deleted */
			for (Node n : removedNodes)
			{
				componentsElement.removeChild(n);
			}
		}
		else
		{
			// No components element yet, create and append one
			componentsElement = this.diagramContentsDoc.createElement(COMPONENTS_ELEMENT);

			correctContainerElement.appendChild(componentsElement);
		}

		// New elements go after the kept ones, in HashMap key order, which is unspecified.
		this.saveComponentsForTemplate(componentsElement, componentsMap);
		this.saveDocumentToDisk();
	}

	private void saveComponentsForTemplate(Element componentsElement, Map<String, Rectangle> componentsMap)
	{
		for (String compName : componentsMap.keySet())
		{
			Element compElement = this.createComponentElement(compName, componentsMap.get(compName));

			componentsElement.appendChild(compElement);
		}
	}

	/**
	 * Builds <Component
	 * name="..."><posSize><Location><xPos/><yPos/></Location><Size><Width/><Height/></Size></posSize></Component>.
	 * A rectangle at 10,20 sized 100x50 gives xPos 10, yPos 20, Width 100 and Height 50.
	 */
	private Element createComponentElement(String componentName, Rectangle posSize)
	{
		Element locationElement = this.diagramContentsDoc.createElement(LOCATION_ELEMENT);

		Element xPosElement = this.diagramContentsDoc.createElement(X_POS_ELEMENT);
		xPosElement.setTextContent(String.valueOf(posSize.x));
		locationElement.appendChild(xPosElement);
		Element yPosElement = this.diagramContentsDoc.createElement(Y_POS_ELEMENT);
		yPosElement.setTextContent(String.valueOf(posSize.y));
		locationElement.appendChild(yPosElement);

		Element sizeElement = this.diagramContentsDoc.createElement(SIZE_ELEMENT);

		Element widthElement = this.diagramContentsDoc.createElement(WIDTH_ELEMENT);
		widthElement.setTextContent(String.valueOf(posSize.width));
		sizeElement.appendChild(widthElement);
		Element heightElement = this.diagramContentsDoc.createElement(HEIGHT_ELEMENT);
		heightElement.setTextContent(String.valueOf(posSize.height));
		sizeElement.appendChild(heightElement);

		Element posSizeElement = this.diagramContentsDoc.createElement(POS_SIZE_ELEMENT);

		posSizeElement.appendChild(locationElement);
		posSizeElement.appendChild(sizeElement);

		Element componentElement = this.diagramContentsDoc.createElement(COMPONENT_ELEMENT);

		componentElement.setAttribute(NAME_ATTRIBUTE, componentName);
		componentElement.appendChild(posSizeElement);

		return componentElement;
	}

	private void saveDocumentToDisk()
	{
		// Pruning runs before every write, so entries for templates the workbench no longer lists
		// are never persisted.
		this.validateDocument();

		// Merges adjacent text nodes left behind by the removals before serializing.
		this.diagramContentsDoc.normalize();

		try
		{
			/* First transform the document into a normalized flow */
			DOMSource source = new DOMSource(this.diagramContentsDoc);
			// FileOutputStream truncates an existing file. The writer is closed even when the
			// transform fails, which can leave a partly written file.
			try (OutputStream out = new FileOutputStream(this.diagramContentFile);
					OutputStreamWriter writer = new OutputStreamWriter(out, "utf-8"))
			{
				StreamResult result = new StreamResult(writer);

				/* Now transform it to disk */
				this.transformer.transform(source, result);
			}
		}
		catch (FileNotFoundException e)
		{
			// Errors are only printed; callers get no indication of a failed write.
			e.printStackTrace();
		}
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Discards the current document. The new empty one exists only in memory until a save.
	 */
	public void changeOutputFile(File newProjectFile)
	{
		this.diagramContentFile = this.getOutputFile(newProjectFile);
		this.diagramContentsDoc = this.createDocument(newProjectFile.getName());
	}

	/**
	 * Afterwards the save methods return ERROR_NO_DOCUMENT, getters return null and existence
	 * checks return false.
	 */
	public void closePositionFile()
	{
		this.diagramContentFile = null;
		this.diagramContentsDoc = null;
	}

	/**
	 * With a different target file, the current content is kept and only the root's projectfile
	 * attribute is updated, so positions carry over to the new project.
	 */
	public void save(File newProjectFile)
	{
		File fileName;
		boolean fileNameChanged = false;

		fileName = this.getOutputFile(newProjectFile);
		if (this.diagramContentFile == null)
		{
			this.diagramContentFile = fileName;
		}
		else
		{
			// File.equals compares abstract paths, so two different spellings of the same file
			// count as a change.
			if (!this.diagramContentFile.equals(fileName))
			{
				fileNameChanged = true;
				this.diagramContentFile = fileName;
			}
		}
		if (this.diagramContentsDoc == null)
		{
			this.diagramContentsDoc = this.createDocument(newProjectFile.getName());
		}
		else
		{
			if (fileNameChanged)
			{
				// The Positions element is the document root, so item(0) is that root.
				NodeList positionElements = this.diagramContentsDoc.getElementsByTagName(POSITIONS_ELEMENT);
				((Element) positionElements.item(0)).setAttribute(PROJECT_FILE_ATTRIBUTE, newProjectFile.getName());
			}
		}
		this.saveDocumentToDisk();
	}

	/**
	 * Name sets that are null skip pruning for that kind, so nothing is removed while the model
	 * has no templates.
	 */
	private void validateDocument()
	{
		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();

		// Validate the structure of the DD-XML file
		Set<ViewDDTemplateObject> ddTemplateSet = modelProvider.getWorkbenchDDTemplates();

		if (ddTemplateSet != null)
		{
			// Save all DD-Template names in a set
			Set<String> ddTemplateName = new HashSet<String>();
			for (ViewDDTemplateObject ddTemplate : ddTemplateSet)
			{
				ddTemplateName.add(ddTemplate.getName());
			}

			// Remove all DDTemplates from the XML whose names are not in the set
			NodeList allTemplates = this.diagramContentsDoc.getDocumentElement().getElementsByTagName(
					DETAILED_DESIGN_ELEMENT);
			// getElementsByTagName returns a live list; iterating from the end keeps the remaining
			// indices valid while elements are removed.
			for (int i = allTemplates.getLength() - 1; i >= 0; i--)
			{
				Element currentTemplateElement = (Element) allTemplates.item(i);
				String currentTemplateName = currentTemplateElement.getAttribute(NAME_ATTRIBUTE);

				if (!ddTemplateName.contains(currentTemplateName))
				{
					// Design was not found => resource cluster of the design was removed
					currentTemplateElement.getParentNode().removeChild(currentTemplateElement);
				}
			}
		}

		// Validate the structure of the AD-XML file
		Set<ViewADTemplateBaseObject> adTemplateSet = modelProvider.getWorkbenchADTemplates();

		if (adTemplateSet != null)
		{
			// Save all AD-Template names in a set
			Set<String> adTemplateName = new HashSet<String>();
			for (ViewADTemplateBaseObject adTemplate : adTemplateSet)
			{
				adTemplateName.add(adTemplate.getName());
			}

			// Remove all ADTemplates from the XML whose names are not in the set
			NodeList allTemplates = this.diagramContentsDoc.getDocumentElement().getElementsByTagName(
					ABSTRACT_DESIGN_ELEMENT);
			for (int i = allTemplates.getLength() - 1; i >= 0; i--)
			{
				Element currentTemplateElement = (Element) allTemplates.item(i);
				String currentTemplateName = currentTemplateElement.getAttribute(NAME_ATTRIBUTE);

				if (!adTemplateName.contains(currentTemplateName))
				{
					// Design was not found! resource cluster of the design was removed
					currentTemplateElement.getParentNode().removeChild(currentTemplateElement);
				}
			}
		}

	}

}
