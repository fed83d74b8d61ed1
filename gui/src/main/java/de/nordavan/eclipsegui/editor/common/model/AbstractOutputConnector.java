/*
 * Base for connectors that send connections. Subclasses build a connection toward a given input
 * connector, and the status is always UNKNOWN.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;

/**
 * A Connector, through which a {@link AbstractComponent GA-Component} can send several information.
 * <p>
 */

public abstract class AbstractOutputConnector extends
		Connector {

	private static final long serialVersionUID = 1L;
	public static final String category = Messages.AbstractOutputConnector_Category;


	public AbstractOutputConnector(String type, AbstractComponent component) {
		super(type, component);
	}

	/**
	 * Checks whether any existing connection already ends at the given input connector, using
	 * equals.
	 */
	public boolean hasConnection(AbstractInputConnector target) {
		for (AConnection connection : connections) {
			if (connection.getTargetConnector().equals(target)) return true;
		}
		return false;
	}

	public abstract AConnection createConnection(AbstractInputConnector target);
	public String getCategory() {
		return category;
	}
	@Override
	public ElementStatus calculateStatus() {
		return ElementStatus.UNKNOWN;
	}
}
