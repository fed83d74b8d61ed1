/*
 * A list of abstract design identifiers that displays itself with a localized group label.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.eclipsegui.Messages;

import java.util.ArrayList;

public class AbstractDesignContainer extends ArrayList<AbstractDesignIdentifier>{



	@Override
	public String toString(){
		return Messages.AbstractDesignTemplateView_roomTemplatesGroupText;
	}

}
