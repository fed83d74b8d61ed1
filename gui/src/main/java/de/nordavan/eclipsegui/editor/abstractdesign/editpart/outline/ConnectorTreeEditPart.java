/*
 * Shows a Connector model element as a node in the outline tree. The label is the connector's name
 * property, and the icon depends on whether it is an input or an output connector. While the part
 * is active it listens to the connector and redraws its label and icon on every property change.
 * activate and deactivate add and remove that listener as a pair.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Represents a connector in the outline.
 *
 */
public class ConnectorTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener{

	@Override
	public void activate() {
		// The isActive guard stops a repeated activate call from registering this part with the
		// connector a second time.
		if (!isActive()) {
            super.activate();            
            ((Connector)getModel()).addPropertyChangeListener(this);
        }
	}

	@Override
	public void deactivate() {
		 // The removal is also guarded, so a part that was never activated does not try to detach
		 // itself from the model.
		 if (isActive()) {
	            super.deactivate();
	            ((Connector)getModel()).removePropertyChangeListener(this);
	        }
	}

	/**
	 * Convenience method to get the model element.
	 * @return The model
	 */
	private Connector getCastedModel(){
		return (Connector) getModel();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		refreshVisuals();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getText() {
		return (String) getCastedModel().getPropertyValue(Connector.NAME_PROPERTY);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image getImage() {
		Connector connector = getCastedModel();
		// A connector that is neither an input nor an output subclass gets a null image.
		if (connector instanceof AbstractInputConnector) return AutegStyleRegistry.getIcon("outline.INPUT"); //$NON-NLS-1$
		else if (connector instanceof AbstractOutputConnector) return AutegStyleRegistry.getIcon("outline.OUTPUT"); //$NON-NLS-1$
		return null;
	}
}
