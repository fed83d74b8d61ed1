/*
 * Lists the states an order or design identifier passes through, each with display text from
 * Messages and a numeric code. toString returns the text, which is empty for STARTED and ERRORS.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.eclipsegui.Messages;

public enum OptimizationState {
	OK(Messages.Optimization_OK, 0),
	STARTED("", 1),
	INITIALIZING(Messages.Optimization_Initalizing, 10),
	PREPARING(Messages.Optimization_Preparing, 11),
	DEVICESELECTION(Messages.Optimization_DeviceSelection, 20),
	SETUP(Messages.Optimization_Setup, 21),
	POSTPROCESSING(Messages.Optimization_Postprocessing, 22),
	DONE(Messages.Optimization_Done, 99),
	/**
	 * ERRORS (100) serves as a threshold: codes above it mark failures, which
	 * OrderControlTimerTask removes and reports. ERROR_NOT_STARTED and ERROR_NOT_INITIALIZED share
	 * the code 102.
	 */
	ERRORS("", 100),
	ERROR_NO_PROJECT(Messages.Optimization_StateErrorNoProject, 101),
	ERROR_NOT_STARTED(Messages.Optimization_StateErrorNotStarted, 102),
	ERROR_NOT_INITIALIZED(Messages.Optimization_StateErrorNotInitialized, 102),
	ERROR_NO_ABSTRACTDESIGNS(Messages.Optimization_StateErrorNoAbstractDesigns, 103),
	ERROR_IN_OPTIMIZATION(Messages.Optimization_OptError, 104);

	private String value = null;
	private int ordinal = 0;
	
	private OptimizationState(String value, int ordinal) {
		this.value = value;
		this.ordinal = ordinal;
	}
	
    @Override
    public String toString(){
    	return this.value;
    }
    
    /**
     * Returns the constructor code, not the declaration position: DONE gives 99 here but 7 from
     * ordinal().
     */
    public int getOrdinal(){
    	return this.ordinal;
    }
}
