/*
 * Wraps a model OutPortInstance as an editor output connector, the counterpart of
 * ADInputConnector. createConnection builds a model AbstractConnection from this port to the
 * target's InPortInstance and wraps it in an ADConnection with both connectors. addConnection and
 * removeConnection update the inherited connector state, then mirror the change in the port
 * instance's connection set. The name, port type and the "Type" property are read from the port
 * instance.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.OutPortInstance;

/**
 * Abstract design segment view implementation of output connector.
 * 
 */
public class ADOutputConnector extends AbstractOutputConnector {

    private static final long serialVersionUID = -7080640365976964703L;

    /** reference to OutportInstance */
    private OutPortInstance refOutportInstance;

    /*************************
     * CONSTRUCTOR
     ***********************/

    /**
     * Constructor to create a new output connector.
     * 
     * @param refOutportInstance reference to port able model object
     * @param parentComponent    parent component
     */
    public ADOutputConnector(final OutPortInstance refOutportInstance, final AbstractComponent parentComponent) {
        // The superclass gets the port's name as its label, and a null refOutportInstance fails
        // here before it can be stored.
        super(refOutportInstance.getPort().getPortName(), parentComponent);
        this.refOutportInstance = refOutportInstance;
    }

    /*************************
     * OVERRIDES
     ***********************/

    @Override public String getName() {
        if (refOutportInstance != null) {
            return refOutportInstance.getPortName();
        } else {
            return "null";
        }
    }

    /**
     * Left empty, so names cannot be changed through the connector; getName always asks the model.
     */
    @Override protected void setName(final String name) {
    }

    @Override public AConnection createConnection(final AbstractInputConnector target) {
        // The target must be an ADInputConnector, or the cast throws ClassCastException. The
        // connection is not registered with either port until addConnection is called.
        ADInputConnector castedTarget = (ADInputConnector) target;
        AbstractConnection abstractCon = new AbstractConnection(this.getRefOutportInstance(),
                castedTarget.getRefInportInstance());
        return new ADConnection(abstractCon, this, castedTarget);
    }

    @Override protected int getPortType() {
        if (refOutportInstance != null) {
            return refOutportInstance.getPortType();
        } else {
            /* undefined port type */
            return -5;
        }
    }

    @Override public void addConnection(final AConnection connection) {
        super.addConnection(connection);
        ADConnection castedConnection = (ADConnection) connection;
        // The cast comes after the superclass call, so a connection that is not an ADConnection is
        // recorded in the view before the ClassCastException.
        this.getRefOutportInstance().addAbstractConnection(castedConnection.getRefAbstractConnection());
    }

    @Override public void removeConnection(final AConnection connection) {
        super.removeConnection(connection);
        ADConnection castedConnection = (ADConnection) connection;
        // Mirrors addConnection: the view record is dropped first, then the model link is removed
        // from the port instance.
        this.getRefOutportInstance().removeAbstractConnection(castedConnection.getRefAbstractConnection());
    }

    /*************************
     * GETTER METHODS
     ***********************/
    /**
     * getter method
     * 
     * @return refOutportInstance
     */
    public OutPortInstance getRefOutportInstance() {
        return refOutportInstance;
    }

    @Override public Object getPropertyValue(final Object id) {
        // The property id is matched by its string form. For "Type" the value is the boxed port
        // type from the model; every other id goes to the superclass.
        if (id.toString().equals("Type")) {
            return this.getPortType();
        } else {
            return super.getPropertyValue(id);
        }
    }
}
