/*
 * Read-only holder naming one result by the run's UUID, a design name and a numeric id, all set
 * only in the constructor.
 */
package de.nordavan.eclipsegui.optimization;

import java.util.UUID;

public class Result {
	
	private UUID uuid = null;
	private String abstractDesignName = null;
	private int id = 0;
	
	public Result(UUID uuid, String abstractDesignName, int id) {
		this.uuid = uuid;
		this.abstractDesignName = abstractDesignName;
		this.id = id;
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getAbstractDesignName() {
		return abstractDesignName;
	}

	public int getId() {
		return id;
	}
}
