/*
 * Holds the state of one optimization order: a server-side UUID, a timestamp, the overall state,
 * per-design identifiers, the combined result and a progress value. Worker threads fill it step by
 * step and call OptimizationHandler.writeOrder after each change, while pollers update identifier
 * percentages by name. Equality depends only on the order number, and dispose cascades to every
 * held identifier and to the combinations.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesigngenerator.DesignCombinations;
import de.nordavan.eclipsegui.Messages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class OptimizationOrderParameters {
	
	private UUID uuid = null;
	private long timestamp = 0L;
	private OptimizationState optimizationstate = null;
	private AbstractDesignContainer abstractDesigns = null;
	private DesignCombinations designCombinations = null;
	private Integer number = 0;
	private int processPercentage = 0;
	private boolean disposed = false;
	
	/**
	 * A null list yields an empty container, so getAbstractDesigns returns a container unless the
	 * container overload of setAbstractDesigns is later given null.
	 */
	public OptimizationOrderParameters(long timestamp, OptimizationState optimizationstate, List<AbstractDesignIdentifier> abstractDesigns) {
		this.timestamp = timestamp;
		this.optimizationstate = optimizationstate;
		this.abstractDesigns = new AbstractDesignContainer();
		if(abstractDesigns != null){
			this.abstractDesigns.addAll(abstractDesigns);
		}
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public OptimizationState getOptimizationstate() {
		return optimizationstate;
	}

	public void setOptimizationstate(OptimizationState optimizationstate) {
		this.optimizationstate = optimizationstate;
	}

	public AbstractDesignContainer getAbstractDesigns() {
		return abstractDesigns;
	}
	
	/**
	 * Linear search that returns the first identifier whose name matches exactly, or null when
	 * none matches, so callers must check the result.
	 */
	public AbstractDesignIdentifier getAbstractDesignByName(String name){
		for(AbstractDesignIdentifier adi : abstractDesigns){
			if(adi.getName().equals(name)){
				return adi;
			}
		}
		return null;
	}

	/**
	 * Refills the existing container in place, so references obtained earlier from
	 * getAbstractDesigns see the new contents; the other overload swaps the container reference
	 * instead.
	 */
	public void setAbstractDesigns(List<AbstractDesignIdentifier> abstractDesigns) {
		this.abstractDesigns.clear();
		this.abstractDesigns.addAll(abstractDesigns);
	}

	public void setAbstractDesigns(AbstractDesignContainer abstractDesigns) {
		this.abstractDesigns = abstractDesigns;
	}
	
	public void setNumber(Integer number){
		this.number = number;
	}
	
	public Integer getNumber(){
		return this.number;
	}
	
	@Override
	public String toString() {
		// The timestamp is read as milliseconds since the epoch; the result is the order label, a
		// space, the number, a colon and the date in the pattern from Messages.
		Date date = new Date(getTimestamp());
		SimpleDateFormat df = new SimpleDateFormat(Messages.Optimization_DateFormat);
		return Messages.Optimization_Order + " " + this.number + ": " + df.format(date);
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof OptimizationOrderParameters){
			// Only the number counts: two orders with equal numbers match even if their timestamps
			// or states differ.
			return ((OptimizationOrderParameters) o).getNumber().equals(this.number);
		}
		return false;
		
	}

	public int getProcessPercentage() {
		return processPercentage;
	}

	public void setProcessPercentage(int processPercentage) {
		this.processPercentage = processPercentage;
	}
	
	public void dispose(){
		// The flag is set before the cascade; disposed identifiers stay in the container.
		this.disposed = true;
		for(AbstractDesignIdentifier adi : this.abstractDesigns){
			adi.dispose();
		}
		if(this.designCombinations != null){
			this.designCombinations.dispose();
		}
	}
	
	public boolean isDisposed(){
		return this.disposed;
	}

	public DesignCombinations getDesignCombinations() {
		return designCombinations;
	}
	
	public void setDesignCombinations(DesignCombinations designCombinations) {
		this.designCombinations = designCombinations;
	}

}
