package de.nordavan.eclipsegui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;

/**
 * @modul Global / Application
 * @family Resource Management API
 */
public class AutegResourceManager {

    private static AutegResourceManager instance;

    /**
     * Builds the singleton: reads autegapplication.properties from the class path, then loads the
     * style scheme named by its STYLE_SCHEME entry, so the properties must be read first.
     */
    private AutegResourceManager() {

        // Created before the read so that getApplicationProperty still works, returning null, when
        // the file cannot be loaded.
        applicationProperties = new Properties();

        //Read the Application Properties
        try {
            /*
             * oeffnen des Bundle
             */
            URL bundleURL = this.getClass().getClassLoader().getResource(APPLICATION_PROPERTIES_PATH);
            if (bundleURL == null)
                throw new FileNotFoundException(APPLICATION_PROPERTIES_PATH);

            /*
             * oeffnen des URLStreams
             */
            InputStream in = bundleURL.openStream();
            try {

                /*
                 * Properties fuellen
                 */
                applicationProperties.load(in);
            } finally {

                /*
                 * stream schließen
                 */
                in.close();
            }

            /*
             * absoluten Pfad zur Properties Datei setzen, um Werte an BundleStore schreiben zu koennen
             */
            applicationPropertiesURL = FileLocator.resolve(bundleURL);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        /*
         * Die Programm Farbwerte aus den Properties lesen
         */
        AutegStyleRegistry.getInstance().loadScheme(applicationProperties.getProperty("STYLE_SCHEME"));
    }

    /**
     * Returns the instance of the {@link AutegResourceManager}.
     * 
     * @return AutegResourceManager
     */
    public static final AutegResourceManager getInstance() {
        // The first call also loads the style scheme into AutegStyleRegistry as a side effect of
        // construction.
        if (instance == null)
            instance = new AutegResourceManager();
        return instance;
    }

    /**
     * Returns the value of a Application Property.
     * 
     * @param key
     *            of the property
     * @return value of the property
     */
    public String getApplicationProperty(String key) {
    	return applicationProperties.getProperty(key);
    }
    
	/**
	 * Sets a value to a key in the Application Properties if the key is already
	 * present, it is overwritten. If the storeToFile-Boolean is true, then the
	 * value is written to the propertyfile.
	 * 
	 * @param key
	 * @param value
	 */
	public void setApplicationPropertyValue(String key, String value, boolean storeToFile) {
		// This changes only the in-memory set. Storing writes every property, not just this key.
		applicationProperties.setProperty(key, value);
		if (storeToFile) {
			storeApplicationProperties();
		}
	}

    /**
     * stores the complete application.properties to the filesystem.
     *
     */
    public void storeApplicationProperties() {
        // Writes only when the resolved location is an existing, writable plain file. Otherwise
        // changes stay in memory.
        try{
            
            /*
             * file laden, solange nur in Entwicklungsumgebungen vorhanden
             */
            if (applicationPropertiesURL == null)
                return;
            File propertieFile = new File(applicationPropertiesURL.getFile());
            
            /*
             * nur wenn System Schreibzugriff erlaubt.
             */
            if(propertieFile.isFile() && propertieFile.canWrite()){
                
                // Overwrites the whole file. Properties.store writes its own comment and timestamp
                // lines and does not keep the original comments or key order.
                FileOutputStream out = new FileOutputStream(propertieFile);
                try {
                    applicationProperties.store(out, "");
                } finally {
                    out.close();
                }
                
            }
            
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        
    
    }

    /**
     * The toleranz to compare Databases, -1 if not set
     */
    private int compareDistance = -1;
    
    /**
     * Returns the value of the toleranz to compare Databases
     */
    public int getCompareDistance() {
        // -1 marks "not set" and yields the default tolerance 3, so a stored -1 is never returned.
        if( compareDistance == -1 )
            return 3;
        return compareDistance;
    }
    
    /**
     * Sets the vluae of the toleranz to compare Databases
     * 
     * @param compareDistance
     */
    public void setCompareDistance(int compareDistance) {
        // Passing -1 restores the default of 3.
        this.compareDistance = compareDistance;
    }
    
    /**
     * Represents the path to the property file in which all program properties are defined. 
     */
    private static final String APPLICATION_PROPERTIES_PATH = "autegapplication.properties";
    
    /**
     * The invariant name of the editor properties.
     */
    public static final String AUTEG_EDITOR_PROPERTIES = "AUTEG_EDITOR_PROPERTIES";
    
    /**
     * The key to access the filter state of the {@link AbstractDesignTemplateView}.
     */
    public static final String AD_SHOULD_DISPLAY_IMAGE_COMPONENTS = "AD_SHOULD_DISPLAY_IMAGE_COMPONENTS";
    
    /**
     * The key to access the state of the {@link LayoutEditor}.
     */
    public static final String AD_LAYOUT_STYLE_VDI3813_2 = "AD_LAYOUT_STYLE_VDI3813_2";
    
    /**
     * Represents the application convenient properties.
     * 
     * @see java.util.Properties
     */
    private Properties applicationProperties;
    
    /**
     * Represents the URL path to the property file in which all program properties are defined. 
     */
    private URL applicationPropertiesURL;
    
}
