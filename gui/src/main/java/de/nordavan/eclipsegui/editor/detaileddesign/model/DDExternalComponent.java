/*
 * A DDComponent built from a type string and the diagram domain that also holds a functional
 * profile and a device instance. Both are set in the constructor and returned unchanged by the
 * getters.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

public class DDExternalComponent extends DDComponent {

	private FunctionalProfile refFunctionalProfile;
	
	private DeviceInstance refDeviceInstance;
	
	public DDExternalComponent(String type, DDDiagramDomain domain, FunctionalProfile fp, DeviceInstance di) {
		super(type, domain);
		this.refDeviceInstance = di;
		this.refFunctionalProfile = fp;
	}
	
	public DeviceInstance getDeviceInstance() {
		return this.refDeviceInstance;
	}
	
	public FunctionalProfile getFunctionalProfile() {
		return this.refFunctionalProfile;
	}
	
}
