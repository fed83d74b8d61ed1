/*
 * Polls the service once per timer run for the order's setup and device-selection percentages,
 * copies them onto the identifiers with matching names, then passes the order to
 * OptimizationHandler.writeOrder.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesign.display.gui.ClientSerializer;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.Percentages;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;

import java.util.TimerTask;

public class ProcessTimerTask extends TimerTask {
	
	private OptimizationOrderParameters settings = null;
	
	public ProcessTimerTask(OptimizationOrderParameters settings) {
		this.settings = settings;
	}

	public void run() {
		Percentages percentages;
		try {
			// The UUID is read on each run, so it reflects whatever the order holds when the timer
			// fires.
			percentages = ClientSerializer.getInstance().getProcessPercentages(this.settings.getUuid());
			for(String adName: percentages.getAbstractDesignNames()) {
				this.settings.getAbstractDesignByName(adName).setSetupPercentage(percentages.getSetupComponentsPercentage(adName));
				this.settings.getAbstractDesignByName(adName).setSelectionPercentage(percentages.getDeviceSelectionPercentage(adName));
			}
			OptimizationHandler.writeOrder(this.settings);
		} catch (DetailedDesignGenerationException e) {
			if(!WebServiceExceptionHandler.handleException(e)){
				e.printStackTrace();
			}
		}
	}
}
