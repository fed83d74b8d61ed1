/*
 * Writes Device objects to XML files and reads them back with JAXB, with a main method that
 * round-trips three devices taken from the DeviceLibrary OSGi service. One JAXBContext is shared
 * by every instance, while each instance gets its own marshaller and unmarshaller in init(), which
 * must run before any serialize or deserialize call. Failures are logged, not thrown: the
 * serialize methods report success as a boolean and deserializeDevice returns null.
 */
package de.nordavan.persistency.test;

import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.WirelessDevice;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.pmw.tinylog.Logger;

public class TestJAXBDeviceSerializer {

    /**
     * Static, so the context built by the first init() is reused by every later instance; only the
     * marshaller and unmarshaller are per instance.
     */
    private static JAXBContext context;
    
    private Unmarshaller unmarshaller;
    private Marshaller marshaller;
    
    /**
     * Creates a new serializer; init() must be called before use.
     */
    public TestJAXBDeviceSerializer() {
        
    }

    public void init() throws JAXBException {
        if (context == null) {
            // The context path joins four packages with colons, the separator
            // JAXBContext.newInstance(String) expects.
            context = JAXBContext.newInstance(
            		"de.nordavan.model.location:" +
					"de.nordavan.model.abstractdesign:" +
					"de.nordavan.model.detaileddesign:" +
					"de.nordavan.componentrepository.util");
        }
        unmarshaller = context.createUnmarshaller();
        marshaller = context.createMarshaller();
        
        // Only the marshaller gets formatted output, so written files are indented; reading is
        // unaffected.
        marshaller.setProperty(
        Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    }
    
    public boolean serializeDevice(Device p, File outputFile) {
        boolean retValue = false;
        try {
            Writer w;
            // The false flag truncates an existing file instead of appending, and the text is
            // encoded as UTF-8.
            w = new OutputStreamWriter(
                    new FileOutputStream(outputFile, false), "UTF-8");
            try {
                marshaller.marshal(p, w);
            } finally {
                w.close();
            }
            retValue = true;
        } catch (JAXBException ex) {
            Logger.error(ex);
        } catch (IOException ex) {
            Logger.error(ex);
        }
        return retValue;
    }
    
    /**
     * Same steps as the Device overload; which one runs is decided at compile time from the
     * argument's declared type.
     */
    public boolean serializeDevice(WirelessDevice p, File outputFile) {
        boolean retValue = false;
        try {
            Writer w;
            w = new OutputStreamWriter(
                    new FileOutputStream(outputFile, false), "UTF-8");
            try {
                marshaller.marshal(p, w);
            } finally {
                w.close();
            }
            retValue = true;
        } catch (JAXBException ex) {
            Logger.error(ex);
        } catch (IOException ex) {
            Logger.error(ex);
        }
        return retValue;
    }
    
    public Device deserializeDevice(File inputFile) {
        Device retvalue = null;
        try {
            // The cast assumes the root element unmarshals to a Device; a JAXBException from an
            // unreadable or invalid file is logged and null is returned.
            retvalue = (Device) unmarshaller.unmarshal(inputFile);
        } catch (JAXBException ex) {
            Logger.error(ex, "Project file not found or cannot be opened!");
        }
        return retvalue;
    }
    

    public static void main(String[] args) {
        try {
        	// Get the DeviceLibrary service
        	BundleContext context = 
        			FrameworkUtil.getBundle(TestJAXBDeviceSerializer.class)
        				.getBundleContext();
    		ServiceReference<DeviceLibrary> serviceRef = 
    				context.getServiceReference(DeviceLibrary.class);
    		// The library is looked up through the OSGi service registry of the bundle that loaded
    		// this class.
    		DeviceLibrary deviceFactory = 
    			context.getService(serviceRef);
        	
        	// Get some devices
        	Device d1 = deviceFactory.getDevice(
        			"http://www.spega.de/repository/lonDevices/58_90003A8200320411" +
        			"#DEV_58_90003A8200320411");
        	Device d2 = deviceFactory.getDevice(
        			"http://www.thermokon.de/repository/enoceanDevices/" +
        			"EasySens_SR04P_MS#EnOceanDevice_1");
        	Device d3 = deviceFactory.getDevice(
        			"http://www.thermokon.de/repository/enoceanlonDevices/" +
        			"EasySens_STC65_FTT_Gateway#EnOceanLONGateway_1");
        	
        	// Create the serializer
            TestJAXBDeviceSerializer deviceSerializer = 
            		new TestJAXBDeviceSerializer();
        	// Must come before the serialize calls, since the marshaller is only created here.
        	deviceSerializer.init();
        	// Serialize the devices
            deviceSerializer.serializeDevice(d1, new File("D:\\temp\\d1.xml"));
            deviceSerializer.serializeDevice(d2, new File("D:\\temp\\d2.xml"));
            deviceSerializer.serializeDevice(d3, new File("D:\\temp\\d3.xml"));
            // Now read the devices
            Device d1_ = deviceSerializer.deserializeDevice(
            		new File("D:\\temp\\d1.xml"));
            Device d2_ = deviceSerializer.deserializeDevice(
            		new File("D:\\temp\\d2.xml"));
            Device d3_ = deviceSerializer.deserializeDevice(
            		new File("D:\\temp\\d3.xml"));
            // Print the objects
            System.out.println(d1_);
            System.out.println(d2_);
            System.out.println(d3_);
            
        } catch (JAXBException e) {
            e.printStackTrace();
        } catch (DeviceLibraryException e) {
			e.printStackTrace();
		}
    }

}
