package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Create request for a new component; if no size is set, the size
 * is derived from the datapoints of the functional profile.
 *
 */
public class DDNewComponentCreateRequest extends CreateRequest {
	
	private FunctionalProfile functionalProfile;
	private DeviceInstance deviceInstance;
	
	public DDNewComponentCreateRequest() {
		super();
	}
	
	public DDNewComponentCreateRequest(FunctionalProfile functionalProfile, DeviceInstance deviceInstance) {
		super();
		this.functionalProfile= functionalProfile;
		this.deviceInstance = deviceInstance;
	}

	/**
	 * @return the functionalProfile
	 */
	public FunctionalProfile getFunctionalProfile() {
		return functionalProfile;
	}

	/**
	 * @param functionalProfile the functionalProfile to set
	 */
	public void setFunctionalProfile(FunctionalProfile functionalProfile) {
		this.functionalProfile = functionalProfile;
	}
	
	/**
	 * @return the deviceInstance
	 */
	public DeviceInstance getDeviceInstance() {
		return deviceInstance;
	}

	/**
	 * @param deviceInstance the deviceInstance to set
	 */
	public void setDeviceInstance(DeviceInstance deviceInstance) {
		this.deviceInstance = deviceInstance;
	}

	@Override
	public Dimension getSize() {
		// An explicitly set size always wins; the computed minimum is used only when none was set.
		Dimension size = super.getSize();
		if(size == null) {
			size = calculateMinComponentSize();
		}
		return size;
	}
	
	private Dimension calculateMinComponentSize() {
		if(functionalProfile != null){
			// Height grows with the larger datapoint list plus one spare row. Example: 3 inputs, 5
			// outputs gives 6 rows; with DD_HEIGHT 10 that is (10+2)*6+32 = 104. A DD_HEIGHT value
			// that is not an integer throws NumberFormatException. Width is always 200.
			int maxQuantity = Math.max(functionalProfile.getInputDatapointList().size(),functionalProfile.getOutputDatapointList().size())+1;
			int minHeight = (Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT"))+2)*maxQuantity+32; //$NON-NLS-1$
			return new Dimension(200,minHeight);
		}else{
			// Without a functional profile, a fixed 200x300 size is used.
			return new Dimension(200,300);
		}
	}


}
