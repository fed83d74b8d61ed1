package de.nordavan.detaileddesign.display.gui;

import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

/**
 * This interface includes the most important methods for the graphical user
 * interface.
 *
 */
@Deprecated
public interface OPTGUI {

	public OPTGUI getInstance();

	public void displayInEclipseGUI (DetailedDesignTemplate ddt);

	public boolean isVisible();
	/**
	 * Registers a {@link DetailedDesignListener} at the OPTGUI
	 * which will be informed about changes of the detailed design.
	 * @param ddl the listener
	 * @return whether the listener was registered
	 */
	public boolean registerDetailedDesignListener(DetailedDesignListener ddl);

	public void setVisible(boolean visible);
	
	public boolean getAllowSubmission();
	
	public void enableSubmitDesignButton();
}
