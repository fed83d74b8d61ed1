package de.nordavan.model.floor;

import java.util.HashSet;

/**
 * A {@code Set} of any implementation of {@code Area} objects.
 */
public class AreaSet extends HashSet<Area> {

	/**
	 * Keep this value fixed so that serialized sets stay readable.
	 */
	private static final long serialVersionUID = 5214227469885320537L;

}
