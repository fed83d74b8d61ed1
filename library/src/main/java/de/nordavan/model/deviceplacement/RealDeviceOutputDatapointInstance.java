package de.nordavan.model.deviceplacement;

import de.nordavan.model.detaileddesign.DatapointInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.OutputDatapointInstance;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A real device output datapoint instance describes the output of a functional item of a device instance. This datapoint instance has a globally unique name (cf. super) and points to the real device functional profile instance it is part of. Its linked from this functional profile instance via a local name.
 */
@XmlRootElement(name = "realdeviceoutputdatapoint")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodi:OutputInstance")
public class RealDeviceOutputDatapointInstance extends RealDeviceDatapointInstance {

	/**
	 * The serial version uid.
	 */
	private static final long serialVersionUID = -4590206132435117432L;
	
	/**
	 * Not serialized; after unmarshalling it is looked up again by local name in
	 * afterCompleteUnmarshal.
	 */
	@OwlProperty(value = "bodi:isInstanceOf")
	@XmlTransient
	private OutputDatapointInstance	realizedOutputDatapointInstance;
	
	/**
	 * Default constructor. Private access hidden.
	 */
	protected RealDeviceOutputDatapointInstance() {
		//nop
	}

	/**
	 * Creates a new real device output datapoint instance with the given reference to the real device functional profile instance and the reference to a realized output datapoint instance.
	 * @param rdfpi The reference to the real device functional profile instance.
	 * @param odpi The reference to a realized output datapoint instance.
	 */
	public RealDeviceOutputDatapointInstance(RealDeviceFunctionalProfileInstance rdfpi, OutputDatapointInstance odpi) {
		// Without odpi, the names stay as the superclass sets them.
		super(rdfpi);
		if (odpi != null) {
			super.setLocalName(odpi.getDatapointName());
		}
		
		this.realizedOutputDatapointInstance = odpi;
		if (odpi != null) {
			// The global name joins the datapoint name and the profile name, e.g. "switch" and
			// "fp1" give "switch@fp1".
			setName(odpi.getDatapointName() + "@" + rdfpi.getName());
		}
	}
	
	/**
	 * Constructor that allows to enter an admittedly invalid local name (not part of a valid data point of a realized functional profile instance).
	 * @param rdfpi The reference to the real device functional profile instance.
	 * @param localName The local name of the data point, also used as its global name.
	 */
	public RealDeviceOutputDatapointInstance(RealDeviceFunctionalProfileInstance rdfpi, String localName) {
		// No realized datapoint, so getDatapointInstance returns null. The local name doubles as
		// the global name.
		super(rdfpi);
		this.realizedOutputDatapointInstance = null;
		super.setLocalName(localName);
		super.setGlobalName(localName);
	}

	@Override
	public DatapointInstance getDatapointInstance() {
		return this.realizedOutputDatapointInstance;
	}
	
	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
		// Defers the lookup until the whole document is unmarshalled, because the realized
		// functional profile may not be resolved when this element ends.
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTargetWithPriority(unmarshaller, this, parent, 10);
	}
	
	/**
	 * Target of the deferred callback registered in afterUnmarshal. The owning profile instance
	 * and its realized profile must be set by then.
	 */
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
		
		String name = getLocalName();
		FunctionalProfileInstance realizedFunctionalProfileInstance = this.realDeviceFunctionalProfileInstance.getRealizedFunctionalProfileInstance();
		this.realizedOutputDatapointInstance = realizedFunctionalProfileInstance.getOutputDatapointInstanceByName(name);
	}
	
	public void setRealizedOutputDatapointInstance(OutputDatapointInstance oDPI) {
		this.realizedOutputDatapointInstance = oDPI;
	}
}
