/*
 * Wraps a model InPortInstance as an editor input connector so that connection edits in the view
 * are mirrored in the model. createConnection pairs it with an ADOutputConnector to build a model
 * AbstractConnection wrapped in an ADConnection. addConnection and removeConnection update the
 * inherited connector state first and then the port instance's own connection set. The name and
 * port type are always read from the port instance.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.InPortInstance;

/**
 * Abstract design segment view implementation of input connector.
 * 
 */
public class ADInputConnector extends AbstractInputConnector {

    private static final long serialVersionUID = 2555801868211447830L;

    /** reference to InPortInstance */
    private final InPortInstance refInportInstance;

    /**
     * Constructor to create new ADInputConnector
     * 
     * @param refInportInstance reference to portable model object
     * @param component        parent component
     */
    public ADInputConnector(final InPortInstance refInportInstance, final AbstractComponent component) {
        // The label passed to the superclass comes from the port's name, and a null
        // refInportInstance fails here before the field is set.
        super(refInportInstance.getPort().getPortName(), component);
        this.refInportInstance = refInportInstance;
    }

    @Override public String getName() {
        if (refInportInstance != null) {
            return refInportInstance.getPortName();
        } else {
            return "null";
        }
    }

    /**
     * Empty on purpose in effect: getName reads the name from the model, so a name set through
     * this connector has no effect.
     */
    @Override protected void setName(final String name) {
    }

    @Override protected int getPortType() {
        if (refInportInstance != null) {
            return refInportInstance.getPortType();
        } else {
            /* undefined port type */
            return -5;
        }
    }

    @Override public AConnection createConnection(final AbstractOutputConnector source) {
        // The source must be an ADOutputConnector, or the cast throws ClassCastException. The new
        // connection is only built here; the ports learn of it in addConnection.
        ADOutputConnector castedSource = (ADOutputConnector) source;
        AbstractConnection abstractCon = new AbstractConnection(castedSource.getRefOutportInstance(),
                this.getRefInportInstance());
        return new ADConnection(abstractCon, castedSource, this);
    }

    /**
     * Get reference to InPortInstance of this connector
     * 
     * @return refInportInstance
     */
    public InPortInstance getRefInportInstance() {
        return refInportInstance;
    }

    @Override public void addConnection(final AConnection connection) {
        // The superclass records the connection before the cast, so a connection that is not an
        // ADConnection is already kept by the view when the cast throws.
        super.addConnection(connection);
        ADConnection castedConnection = (ADConnection) connection;
        this.getRefInportInstance().addAbstractConnection(castedConnection.getRefAbstractConnection());
    }

    @Override public void removeConnection(final AConnection connection) {
        // Undoes addConnection in the same order: the view's record first, then the model link on
        // the port instance.
        super.removeConnection(connection);
        ADConnection castedConnection = (ADConnection) connection;
        this.getRefInportInstance().removeAbstractConnection(castedConnection.getRefAbstractConnection());
    }
}
