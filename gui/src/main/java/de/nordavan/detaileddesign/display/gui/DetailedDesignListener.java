package de.nordavan.detaileddesign.display.gui;

import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.util.List;

/**
 * Listener for changes of the user's detailed designs.
 *
 */
public interface DetailedDesignListener {
	
	/**
	 * Display a detailed design template.
	 *
	 * @param template where the detailed design is saved
	 * @param argb the display argument
	 */
	public void displayDetailedDesign(DetailedDesignTemplate template,int argb);

	/**
	 * Assign a detailed design template list.
	 *
	 * @param template list of detailed design templates
	 */
	public void assignDDTemplates(List<DetailedDesignTemplate> template);

	/** Update the project which is currently opened. */
	void updateProject();
}
