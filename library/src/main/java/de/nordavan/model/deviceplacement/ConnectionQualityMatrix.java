/*
 * Holds a sparse, directed table of connection quality values between pairs of real device
 * instances, as nested hash maps keyed first by source device and then by target device. Reads
 * fall back to 0 for any pair never stored, and writes create a source row on demand. The whole
 * table is handed out and replaced by reference, and JAXB writes it through a custom adapter.
 */
package de.nordavan.model.deviceplacement;

import de.nordavan.model.util.jaxb.ConnectionTableJAXBadapter;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "connectionqualitymatrix")
@XmlAccessorType(XmlAccessType.NONE)
public class ConnectionQualityMatrix implements Serializable {

	private static final long serialVersionUID = 559002494195982422L;

	@XmlElement(name = "connectiontableentries")
	@XmlJavaTypeAdapter(ConnectionTableJAXBadapter.class)
	protected HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> connectionMatrix = new HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>>();

	public final HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> getConnectionMatrix() {
		return connectionMatrix;
	}

	/**
	 * Returns 0 both when the source has no row and when its row lacks the target, so an unset
	 * pair cannot be told apart from a stored 0.0; the lookup is directional, so (a, b) and (b, a)
	 * are separate entries.
	 */
	public double getConnectionValue(RealDeviceInstance sourceDevice, RealDeviceInstance targetDevice) {
		HashMap<RealDeviceInstance, Double> devicerow;
		Double res;
		devicerow = connectionMatrix.get(sourceDevice);
		if (devicerow == null) {
			return 0;
		}
		res = devicerow.get(targetDevice);
		if (res == null) {
			return 0;
		}
		return res.doubleValue();
	}

	/**
	 * Returns the previous value for the pair, or null if none was stored: setting (a, b) to 0.8
	 * on an empty matrix creates a's row and returns null, and then setting it to 0.5 returns 0.8.
	 */
	public Double setConnectionValue(RealDeviceInstance sourceDevice, RealDeviceInstance targetDevice, double connectionQuality) {
		HashMap<RealDeviceInstance, Double> devicerow;
		Double res;
		devicerow = connectionMatrix.get(sourceDevice);
		if (devicerow == null) {
			devicerow = new HashMap<RealDeviceInstance, Double>();
			connectionMatrix.put(sourceDevice,devicerow);
		}
		res = devicerow.put(targetDevice, connectionQuality);
		return res;
	}

	/**
	 * Keeps the given map itself, so later changes the caller makes show up here; it must not be
	 * null, since both the value getter and setter call get on it.
	 */
	public final void setConnectionMatrix(HashMap<RealDeviceInstance, HashMap<RealDeviceInstance, Double>> connectionMatrix) {
		this.connectionMatrix = connectionMatrix;
	}

}
