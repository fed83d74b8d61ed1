/*
 * Orders device instances by their local name, using case-sensitive String.compareTo, so "B" sorts
 * before "a".
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.model.detaileddesign.DeviceInstance;

import java.util.Comparator;

public class DeviceInstanceComparator implements Comparator<DeviceInstance> {

	@Override
	public int compare(DeviceInstance o1, DeviceInstance o2) {
		String name1 = o1.getLocalName();
		String name2 = o2.getLocalName();
		return name1.compareTo(name2);
	}
}
