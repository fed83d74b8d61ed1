/*
 * Keeps a diagram connection between an output and an input connector in sync with an
 * AbstractConnection in the domain's template. disconnect removes the model connection from the
 * template and drops the reference. reconnect re-adds it, or first builds a new one from the
 * connectors' port instances. calculateStatus marks connections between function blocks with
 * different requested platforms as GATEWAY. A "Condition" property reads and writes the
 * connection's condition in the template's feature mapping.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.InPortInstance;
import de.nordavan.model.abstractdesign.OutPortInstance;
import de.nordavan.model.variants.FeatureMapping;

import java.util.Locale;

/**
 * Model class for a connection in the abstract design
 */
public class ADConnection extends AConnection {

  private static final long serialVersionUID = -8799830623396403186L;
  /**
   * Null between disconnect and a successful reconnect; the status and property methods
   * dereference it without a check.
   */
  private AbstractConnection refAbstractConnection;

  /**
   * Taken from the source connector's "Domain" property; supplies the template that connections
   * are added to and removed from.
   */
  ADDiagramDomain domain;


  /**
   * Constructor.
   */
  public ADConnection(final AbstractConnection refAbstractConnection, final ADOutputConnector source,
      final ADInputConnector target) {
    super(source, target);
    this.refAbstractConnection=refAbstractConnection;
    this.domain = (ADDiagramDomain) source.getPropertyValue("Domain");
  }

  /**
   * Returns the AbstractConnection which is referenced by this ADConnection
   *
   * @return the AbstractConnection
   */
  public AbstractConnection getRefAbstractConnection() {
    return this.refAbstractConnection;
  }

  @Override
  public ElementStatus calculateStatus() {

    String inPortPlatform=this.refAbstractConnection.getInPort().getFunctionBlock().getRequestedPlatform();
    String outPortPlatform=this.refAbstractConnection.getOutPort().getFunctionBlock().getRequestedPlatform();
    // The platform check is applied only when the superclass found no incompatible or unsuitable
    // status and both platforms are set and differ; e.g. platforms "X" and "Y" give GATEWAY, while
    // "X" and "X" keep the superclass status.
    ElementStatus superStatus = super.calculateStatus();
    if (!superStatus.equals(ElementStatus.INCOMPATIBLE) && !superStatus.equals(ElementStatus.UNSUITABLE)
        && !superStatus.equals(ElementStatus.UNSUITABLE_GATEWAY_GATE2TARGET)
        && !superStatus.equals(ElementStatus.UNSUITABLE_GATEWAY_SOURCE2GATE)
        && inPortPlatform!=null && outPortPlatform!=null
        && !inPortPlatform.equals(outPortPlatform)){
      // The gateway search is started only once, when the connection has no base device search
      // yet.
      if(this.refAbstractConnection.getBaseDeviceSearch()==null){
        CRUtilitiesFactory.initGatewayCRSearch(this.refAbstractConnection,Locale.getDefault().getLanguage());
      }
      return ElementStatus.GATEWAY;
    } else {
      return superStatus;
    }
  }

  @Override
  public void disconnect() {
    super.disconnect();
    // Removal from the template has to happen before the field is set to null below.
    this.domain.getRefTemplate().removeAbstractConnection(this.refAbstractConnection);
    // Should not have any ref to the model element
    this.refAbstractConnection = null;
  }

  @Override
  public void reconnect() {
    // Create a new model element
    if (this.refAbstractConnection==null && this.source!=null && this.target!=null) {
      OutPortInstance outPort=((ADOutputConnector) this.source).getRefOutportInstance();
      InPortInstance inPort=((ADInputConnector) this.target).getRefInportInstance();
      if (outPort!=null && inPort!=null){
        this.refAbstractConnection=new AbstractConnection(outPort,inPort);
      }
    }
    if (refAbstractConnection!=null) {
      // Adds back either the connection kept from before or the one just built.
      this.domain.getRefTemplate().addAbstractConnection(this.refAbstractConnection);
    }
    super.reconnect();
  }

  @Override
  public Object getPropertyValue(final Object id) {

    if (id.equals("Condition")) {
      FeatureMapping mapping=this.refAbstractConnection.getAbstractDesignTemplate().getFeatureMapping();
      if (mapping==null){
        // Without a feature mapping, or without a condition for this connection, the property
        // reads as an empty string.
        return "".intern();
      }
      String condition=mapping.getConditionString(this.refAbstractConnection);
      if (condition==null){
        return "".intern();
      }
      return condition;
    } else {
      return super.getPropertyValue(id);
    }
  }

  @Override
  public void setPropertyValue(final Object id, final Object value) {

    if (id.equals("Condition")) {
      // The value is cast to String; with no feature mapping the write is dropped and no error is
      // raised.
      String newCondition=(String)value;
        FeatureMapping mapping=this.refAbstractConnection.getAbstractDesignTemplate().getFeatureMapping();
        if(mapping==null){
          return;
        }
        mapping.setMappingCondition(this.refAbstractConnection, newCondition);
    } else {
      super.setPropertyValue(id, value);
    }
  }
}
