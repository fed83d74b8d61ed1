package de.nordavan.eclipsegui.editor.abstractdesign.modeldata;

import de.nordavan.eclipsegui.Messages;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Diese Klasse ist Model der XML Datei mit den zum Funktionsblock-Typ zugehoerigen Bildern.
 * Zudem stellt sie diese auch zur Benutzung bereit.
 */
public class ComponentImageProvider {
	
	//Fester Wert, definiert den Namen des ComponentTypeImage XML Elements
	private static final String COMPONENT_TYPE_IMAGE_ELEMENT = "componentTypeImage";
	
	//Fester Wert, definiert den Namen des ComponentTypeName XML Elements
	private static final String COMPONENT_TYPE_NAME_ELEMENT = "componentTypeName";
	
	//Fester Wert, definiert den Namen des Image XML Elements
	private static final String IMAGE_ELEMENT = "image";
	
	//Fester Wert, definiert den Namen des PathName XML Elements
	private static final String PATH_NAME_ELEMENT = "pathName";
	
	//Fester Wert, definiert den Namen des OutputAnchor XML Elements
	private static final String OUTPUT_ANCHOR_ELEMENT = "outputAnchor";
	
	//Fester Wert, definiert den Namen des InputAnchor XML Elements
	private static final String INPUT_ANCHOR_ELEMENT = "inputAnchor";
	
	//Fester Wert, definiert den Namen des xPos XML Elements
	private static final String XPOS_ELEMENT = "xPos";
	
	//Fester Wert, definiert den Namen des yPos XML Elements
	private static final String YPOS_ELEMENT = "yPos";
	
	//Fester Wert, definiert die Fehlermeldung wenn die XML nicht gefunden wurde
	//Platzhalter: {0} XML Dateiname
	private static final String COMPONENT_IMAGES_XML_NOT_FOUND_MSG = Messages.ComponentImageProvider_COMPONENT_IMAGES_XML_NOT_FOUND_MSG;
	
	//Fester Wert, definiert die Fehlermeldung wenn ein Bild nicht gefunden wurde
	//Platzhalter: {0} Bild Dateiname {1} Komponenten Name
	private static final String IMAGE_FILE_NOT_FOUND = Messages.ComponentImageProvider_IMAGE_FILE_NOT_FOUND;
	
	//Lookup Table der Bilder des Funktionsblocktyp, entweder Referenz oder nicht, Bild
	private Map<String, Image> imageTable = new Hashtable<String, Image>();
	
	//Singleton-Instanz dieser Klasse
	private static ComponentImageProvider myInstance;
	
	//Map ueber die dem Funktionsblocktyp zugehoerige Information
	private HashMap<String, ComponentTypeImage> componentImagesMap=new HashMap<String, ComponentTypeImage>();
		
	/**
	 * Privater Konstruktor zur Realisation eines Singleton, initialisiert die Klasse mit den Bildern
	 * @throws FileNotFoundException 
	 */
	private ComponentImageProvider() throws FileNotFoundException{
		// The path is resolved from the class loader's root, so it has no leading slash.
		InputStream fileStream=this.getClass().getClassLoader().getResourceAsStream("resources/componentImages.xml");		//$NON-NLS-1$
		
		if(fileStream != null){
			parseXMLFile(fileStream);
		} else {
			// Because the constructor throws, myInstance stays null and the next getInstance call
			// tries loading again.
			throw new FileNotFoundException(MessageFormat.format(COMPONENT_IMAGES_XML_NOT_FOUND_MSG, "resources/componentImages.xml")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Diese Methode realisiert ein Singleton dieser Klasse
	 * @return das Singleton der Klasse
	 * @throws FileNotFoundException 
	 */
	public static ComponentImageProvider getInstance() throws FileNotFoundException{
		// The instance is created on first use and then reused for every later call.
		if(myInstance==null){
			myInstance=new ComponentImageProvider();
		}
		return myInstance;
	}
		
	/**
	 * Diese Methode liefert das Bild fuer einen FB-Typ zurueck
	 * @param typeName der Name des FB-Typ
	 * @param isReference true wenn Referenz, sonst false
	 * @return das Bild
	 * @throws FileNotFoundException 
	 */
	public Image getImageForComponent(String typeName, Boolean isReference) throws FileNotFoundException{
		
		// isReference is unboxed here, so it must not be null.
		if(isReference){
			// The suffixes keep a type's reference and plain images apart in one cache; type "T"
			// uses keys "T_REFERENCE" and "T_ORIGINAL".
			String name = typeName + "_REFERENCE"; //$NON-NLS-1$
			
			// The image is rebuilt when it is missing or disposed, because dispose() frees all
			// cached images and a disposed SWT image cannot be drawn.
			if(!imageTable.containsKey(name) || imageTable.get(name).isDisposed()){
				try {
					URL imageURL = new URL("platform:/plugin/auteg/resources/images/reference.png"); //$NON-NLS-1$
					ImageDescriptor componentImage = ImageDescriptor.createFromURL(imageURL);
					
					// All reference images share one entry under the name "reference". Its anchor
					// lookups give output (0,0) and input (2,2).
					ComponentTypeImage mapEle = new ComponentTypeImage();
					mapEle.name = "reference"; //$NON-NLS-1$
					mapEle.imageFileURL = imageURL;
					mapEle.output = new Point(0,0);
					mapEle.input = new Point(2,2);
					componentImagesMap.put(mapEle.name, mapEle);
					imageTable.put(name, componentImage.createImage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return imageTable.get(name);
			
		} else {
			return getImageForComponent(typeName);
		}
	}
	
	/**
	 * Diese Methode liefert das Bild fuer einen FB-Typ zurueck
	 * @param typeName der Name des FB-Typ
	 * @return das Bild
	 * @throws FileNotFoundException 
	 */
	public Image getImageForComponent(String typeName) throws FileNotFoundException{
		// A null or empty type name is rejected before any cache lookup.
		if(typeName==null || typeName.equals("")){ //$NON-NLS-1$
			throw new IllegalArgumentException();
		}		
		
		String name = typeName + "_ORIGINAL"; //$NON-NLS-1$
		
		if(!imageTable.containsKey(name) || imageTable.get(name).isDisposed()){
			ComponentTypeImage componentTypeImage=componentImagesMap.get(typeName);
			// For a type missing from the XML nothing is cached, so the method returns null.
			if(componentTypeImage != null){
				URL imageURL = componentTypeImage.imageFileURL;
				try{
					ImageDescriptor componentImage = ImageDescriptor.createFromURL(imageURL);
					imageTable.put(name, componentImage.createImage());
				} catch(Exception e) {
					// The component-name placeholder {1} is filled with an empty string.
					String errorMsg = MessageFormat.format(IMAGE_FILE_NOT_FOUND, imageURL, ""); //$NON-NLS-1$
					throw new FileNotFoundException(errorMsg);
				}
			}
		}
		
		return imageTable.get(name);
	}
	
	/**
	 * Diese Methode gibt alle von dieser Klasse gehaltenen Bild-Ressourcen frei
	 */
	public void dispose(){
		// After clearing, the next getImageForComponent call reloads the images. Anchor data in
		// componentImagesMap is kept.
		for(Image img : imageTable.values()){
			img.dispose();
		}
		imageTable.clear();
	}
	
	/**
	 * Diese Methode liefert den Eingang fuer einen FB-Typ
	 * @param typeName der Name des FB-Typ
	 * @return der Eingang
	 */
	public Point getInputAnchorForComponent(String typeName){

		ComponentTypeImage componentTypeImage=componentImagesMap.get(typeName);
		// A negative x or y counts as no anchor and yields null, the same as an unknown type.
		if(componentTypeImage != null && componentTypeImage.input.x >= 0 && componentTypeImage.input.y >= 0){
			return componentTypeImage.input;
		}
		return null;
	}
	
	/**
	 * Diese Methode liefert den Ausgang fuer einen FB-Typ
	 * @param typeName der Name des FB-Typ
	 * @return der Ausgang
	 */
	public Point getOutputAnchorForComponent(String typeName){
		ComponentTypeImage componentTypeImage=componentImagesMap.get(typeName);
		if(componentTypeImage != null && componentTypeImage.output.x >= 0 && componentTypeImage.output.y >= 0){
			return componentTypeImage.output;
		}
		
		return null;
	}
	
	/**
	 * Diese Methode parsed die uebergebene InputStream
	 * @param fileStream der zu parsende InputStream zum XML Konfigurationsfile
	 */
	private void parseXMLFile(InputStream fileStream){
		Document componentImagesDoc;
		try {
	
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//Externe Entities nicht aufloesen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			componentImagesDoc = factory.newDocumentBuilder().parse(fileStream);
	
			// The map is replaced, so entries from any earlier parse are dropped.
			componentImagesMap=new HashMap<String, ComponentTypeImage>();
	
			NodeList compTypeImageNL=componentImagesDoc.getElementsByTagName(COMPONENT_TYPE_IMAGE_ELEMENT);
			// Exceptions inside the loop keep the entries already added. Missing child elements
			// cause a NullPointerException and bad numbers cause a NumberFormatException; neither
			// is caught here, so both escape the constructor.
			for(int i=0; i<compTypeImageNL.getLength(); i++){
				Element compTypeImageEle=(Element)compTypeImageNL.item(i);
				ComponentTypeImage mapEle=new ComponentTypeImage();
	
				mapEle.name=getNameForTypeImageEle(compTypeImageEle);
				// pathName is taken relative to the plugin's resources folder, so "images/a.png"
				// becomes ".../resources/images/a.png".
				mapEle.imageFileURL=new URL("platform:/plugin/auteg/resources/" + getImagePathForTypeImageEle(compTypeImageEle)); //$NON-NLS-1$
				mapEle.output = getConnectorPointForTypeImageEle(compTypeImageEle, OUTPUT_ANCHOR_ELEMENT);
				mapEle.input = getConnectorPointForTypeImageEle(compTypeImageEle, INPUT_ANCHOR_ELEMENT);
				// A duplicate componentTypeName overwrites the earlier entry.
				componentImagesMap.put(mapEle.name, mapEle);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Diese Methode liefert den Namen fuer einen Eintrag des uebergebenen Elements
	 * @param typeImageEle das uebergebene Element
	 * @return der Name
	 */
	private String getNameForTypeImageEle(Element typeImageEle){
		// getElementsByTagName searches all descendants, and only the first match is used. If the
		// element is missing, item(0) is null.
		Element nameEle=(Element)typeImageEle.getElementsByTagName(COMPONENT_TYPE_NAME_ELEMENT).item(0);
		return nameEle.getTextContent();
	}
	
	/**
	 * Diese Methode liefert den Pfad zum Bild fuer einen Eintrag des uebergebenen Elements
	 * @param typeImageEle das uebergebene Element
	 * @return der Pfad zum Bild
	 */
	private String getImagePathForTypeImageEle(Element typeImageEle){
		Element imageEle=(Element)typeImageEle.getElementsByTagName(IMAGE_ELEMENT).item(0);
		Element pathNameEle=(Element)imageEle.getElementsByTagName(PATH_NAME_ELEMENT).item(0);
		return pathNameEle.getTextContent();
	}
	
	/**
	 * Diese Methode liefert den Anschlusspunkt fuer einen Eintrag des uebergebenen Elements
	 * @param typeImageEle das uebergebene Element
	 * @param connectorElementName der Name des Elements dazu
	 * @return der Anschlusspunkt
	 */
	private Point getConnectorPointForTypeImageEle(Element typeImageEle, String connectorElementName){
		Element connectorEle=(Element)typeImageEle.getElementsByTagName(connectorElementName).item(0);
		Point returnPoint=new Point();
		String xPosString=((Element)connectorEle.getElementsByTagName(XPOS_ELEMENT).item(0)).getTextContent();
		String yPosString=((Element)connectorEle.getElementsByTagName(YPOS_ELEMENT).item(0)).getTextContent();
		// parseInt does not trim, so "<xPos> 5 </xPos>" throws a NumberFormatException.
		returnPoint.x=Integer.parseInt(xPosString);
		returnPoint.y=Integer.parseInt(yPosString);
	
		return returnPoint;
	}
	
	/**
	 * Diese Klasse ist ein Model der XML Datei. Sie haelt den Namen, den Pfad zum Bild, den Eingang sowie 
	 * Ausgang fuer einen FB-Typ
	 */
	private class ComponentTypeImage implements Serializable{
		/**
		 * id der serialisierbaren Klasse
		 */
		private static final long serialVersionUID = -4936488799175493773L;
		
		/**
		 * Name
		 */
		public String name;
		/**
		 * URL zum Bild des FB-Typ
		 */
		public URL imageFileURL;
		/**
		 * Eingang
		 */
		public Point input;
		/**
		 * Ausgang
		 */
		public Point output;
	}
}
