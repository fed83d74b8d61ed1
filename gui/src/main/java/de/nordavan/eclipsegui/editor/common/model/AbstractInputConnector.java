/*
 * Base for connectors that receive connections. Subclasses build a connection from a given output
 * connector, and the status is always UNKNOWN.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;

/**
 * A Connector, through which a {@link AbstractComponent GA-Component} can receive several information. 
 * <p>
 */

public abstract class AbstractInputConnector extends
		Connector {

	private static final long serialVersionUID = 1L;
	public static final String category = Messages.AbstractInputConnector_Category;


	public AbstractInputConnector(String type, AbstractComponent component) {
		super(type, component);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public String getCategory() {
		return category;
	}

	@Override
	public ElementStatus calculateStatus() {
		return ElementStatus.UNKNOWN;
	}
	
	public abstract AConnection createConnection(AbstractOutputConnector source);
	
	/**
	 * Checks whether any existing connection already comes from the given output connector,
	 * compared with equals.
	 */
	public boolean hasConnection(AbstractOutputConnector source) {
		for (AConnection connection : connections) {
			if (connection.getSourceConnector().equals(source)) return true;
		}
		return false;
	}

	public String getBasic_Category() {
		return Messages.AbstractInputConnector_Basic_Category;
	}
}
