/*
 * Base for the connection endpoints of a component. It keeps the connector's connection list, its
 * cardinality bounds and its bounds rectangle. compareToPortType decides whether two connectors
 * fit by comparing port types. When one side belongs to a component of type "Gateway Adapter", the
 * fit is judged from the gateway's existing connections instead, and a mismatched pair of
 * connections is marked on both of them. Editor, domain and ontology file queries are forwarded to
 * the parent component. The parent container always comes from the component and cannot be set.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.NamedElementComparator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Superclass for all connectors belonging to a {@link AbstractComponent GA-Component}.
 * <p>
 * A connector can be part of an arbitrary number of connections.
 */

public abstract class Connector extends NamedStatusElement {
	private static final long serialVersionUID = 1L;
	/**
	 * Used as maxCardinality to mean no upper limit; hasMaxConnections checks for it.
	 */
	public static final int INFINITE = -1;
	public static final String RANGE_AS_STRING_PROPERTY = "Range.";//$NON-NLS-1$
	public static final String RANGE_PROPERTY = "Range Property";//$NON-NLS-1$
	public static final String MIN_PROPERTY = "Min.";//$NON-NLS-1$
	public static final String MAX_PROPERTY = "Max.";//$NON-NLS-1$
	public static final String AKT_PROPERTY = "Akt.";//$NON-NLS-1$
	public static final String CONNECTION_CHANGED = "connection changed";//$NON-NLS-1$
	public static final String POS_SIZE_PROPERTY = "Position And Size";//$NON-NLS-1$

	public static final String STATUS_SUITED = "Status suited";//$NON-NLS-1$
	public static final String STATUS_UNREACHED_MIN_CARDINALITY = "Status unreached min-cardinality";//$NON-NLS-1$
	public static final String STATUS_TOO_ABSTRACT = "Status too abstract";//$NON-NLS-1$		
	public static final String STATUS_UNSUITABLE = "Status unsuitable";//$NON-NLS-1$		

	protected int minCardinality = 0;
	protected int maxCardinality = INFINITE;
	protected int portType = -1;
	protected List<AConnection> connections = new ArrayList<AConnection>();
	private AbstractComponent component;
	public static final String COMPONENT = "parent component";//$NON-NLS-1$

	private Rectangle posSize = new Rectangle();


	/**
	 * @param typeName - the name of the type 
	 * @param component - the parent component
	 */
	public Connector(String typeName, AbstractComponent component) {
		super(typeName, component.getDiagramDomain());
		this.component = component;
	}

	protected abstract int getPortType();
	/**
	 * When neither side is a gateway, port types must be equal: 3 and 3 give SUITED, 3 and 4 give
	 * UNSUITABLE. If exactly one side is a gateway, the gateway's other connections decide. If
	 * both sides are gateways, a message is printed and UNSUITABLE is returned.
	 */
	public ElementStatus compareToPortType(Connector nextConnector) {
		boolean isThisGateway = this.component.type.equals("Gateway Adapter");
		AbstractComponent nextComponent = nextConnector.getAbstractComponent();
		boolean isNextGateway = nextComponent.type.equals("Gateway Adapter");
		boolean isAnyGateway = (isThisGateway || isNextGateway);

		if (!isAnyGateway) {
			int nextPortType = nextConnector.getPortType();
			if (this.getPortType() == nextPortType) {
				return ElementStatus.SUITED;
			} else {
				return ElementStatus.UNSUITABLE;
			}
		} else { // there is a gateway adapter
			if (isThisGateway && !isNextGateway) {// gateway to target
				return this.testThisCompatibility();
			} else if (!isThisGateway && isNextGateway) {// source to gateway
				return this.testNextNextCompatibility(nextComponent);				
			} else {
				System.out.println(Messages.Connector_GatewayShouldNotBeAtachedToAnotherSysOutMessage);
				return ElementStatus.UNSUITABLE;
			}
		}
	}	

	@SuppressWarnings("unchecked")
	private ElementStatus testThisCompatibility() {
		List<AbstractInputConnector> gatewayInputs = this.getAbstractComponent().getInputConnector();
		for (AbstractInputConnector gatewayInputConnector : gatewayInputs) {
			List<AConnection> connections = gatewayInputConnector.getConnections();
			for (AConnection aConnection : connections) {
				int sourcePT = aConnection.getSourceConnector().getPortType();
				List<AbstractOutputConnector> gatewayOutputs = this.getAbstractComponent().getOutputConnector();
				for (AbstractOutputConnector abstractOutputConnector : gatewayOutputs) {
					List<AConnection> connections2 = abstractOutputConnector.getConnections();
					for (AConnection aConnection2 : connections2) {
						int targetPT = aConnection2.getTargetConnector().getPortType();
						if (sourcePT != targetPT) {
							aConnection2.addGatewayIncompatibleConnections(aConnection);
							aConnection.addGatewayIncompatibleConnections(aConnection2);
							return ElementStatus.UNSUITABLE_GATEWAY_GATE2TARGET;
						}
					}
				}
			}
		}
		return ElementStatus.SUITED;
	}

	@SuppressWarnings("unchecked")
	private ElementStatus testNextNextCompatibility(AbstractComponent gateway) {
		List<AbstractOutputConnector> gatewayOutConns = gateway.getOutputConnector();		
		for (AbstractOutputConnector gatewayOutputConn : gatewayOutConns) {
			List<AConnection> connections = gatewayOutputConn.getConnections();
			for (AConnection aConnectionGate : connections) {
				int nextNextInputPT = aConnectionGate.getTargetConnector().getPortType();
				if (nextNextInputPT != this.getPortType()) {
					List<AConnection> thisConnections = this.getConnections();
					for (AConnection aConnection : thisConnections) {
						aConnectionGate.addGatewayIncompatibleConnections(aConnection);
						aConnection.addGatewayIncompatibleConnections(aConnectionGate);
					}
					return ElementStatus.UNSUITABLE_GATEWAY_SOURCE2GATE;
				}
			}
		}
		return ElementStatus.SUITED;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals("Editor")) {//$NON-NLS-1$
			return component.getPropertyValue("Editor");//$NON-NLS-1$
		} else if (id.equals("Domain")) {//$NON-NLS-1$
			return component.getPropertyValue("Domain");//$NON-NLS-1$
		} else if (id.equals("Ontology File Name")) {//$NON-NLS-1$
			return component.getPropertyValue("Ontology File Name");//$NON-NLS-1$
		} else if (id.equals(COMPONENT)) {
			return component;
		} else if (((String)id).endsWith(MIN_PROPERTY)) {
			return new Integer(this.minCardinality);
		} else if (((String)id).endsWith(AKT_PROPERTY)) {
			return new Integer(connections.size());
		} else if (id.toString().equals("Type")) {//$NON-NLS-1$
			return getPortType();
		}else if (id.toString().equals(NAME_PROPERTY)) {
			return getName();
		} else {
			return super.getPropertyValue(id);
		}
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		super.setPropertyValue(id, value);
	}

	public boolean isPropertySet(Object id) {
		// Matches only the bare constants, while getPropertyValue matches by suffix. A prefixed id
		// such as category + "Akt." is therefore decided by the superclass.
		if (MIN_PROPERTY.equals(id) || MAX_PROPERTY.equals(id) || AKT_PROPERTY.equals(id)) {
			return true;
		}else{
			return super.isPropertySet(id);
		}
	}

	/**
	 * maxCardinality is not checked here; hasMaxConnections is the separate test. The event
	 * carries null as the old value and the connection as the new value.
	 */
	public void addConnection(AConnection connection) {
		connections.add(connection);
		this.firePropertyChange(CONNECTION_CHANGED, null, connection);
	}

	public void removeConnection(AConnection connection) {
		connections.remove(connection);
		this.firePropertyChange(CONNECTION_CHANGED, connection, null);
	}

	public boolean hasMaxConnections() {
		// With maxCardinality 2 and two connections, the connector counts as full. It is never
		// full when the maximum is INFINITE.
		if (maxCardinality == INFINITE)
			return false;
		else {
			return (connections.size() >= maxCardinality);
		}
	}

	/**
	 * With the default minimum of 0 this is always true.
	 */
	public boolean hasMinConnections() {
		return (connections.size() >= minCardinality);
	}

	public List<IPropertyDescriptor> getPropertyDescriptors(int index) {
		@SuppressWarnings("unchecked")
		List<IPropertyDescriptor> descriptor = new ArrayList<IPropertyDescriptor>();
		// Index 0 uses the plain category and adds no type entry. For index 2 with category
		// "Input", the ids become "Input2Type" and "Input2Akt.", but the loop below resets every
		// display category to the plain one, so indexed connectors are shown together.
		String category = index == 0 ? this.getCategory() : this.getCategory() + index;
		if (index != 0) {
			descriptor.add(new AutegPropertyDescriptor(category + "Type", TYPE_PROPERTY_NAME));//$NON-NLS-1$
		}

		descriptor.add(new AutegPropertyDescriptor(category + AKT_PROPERTY, Messages.Connector_QuantityOfConnectionsText));

		for (Iterator<?> it = descriptor.iterator(); it.hasNext();) {
			((PropertyDescriptor)it.next()).setCategory(this.getCategory());
		}
		return descriptor;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// The superclass's Status and name entries are left out, and a new name entry is added
		// under this connector's category. The order is: own entries, the remaining superclass
		// entries, then the name.
		IPropertyDescriptor[] superDescriptor = super.getPropertyDescriptors();
		List<IPropertyDescriptor> descriptor = getPropertyDescriptors(0);
		for (int i = 0; i < superDescriptor.length; i++) {
			if(!superDescriptor[i].getId().equals("Status") && !superDescriptor[i].getId().equals(NAME_PROPERTY)) {//$NON-NLS-1$
				descriptor.add(superDescriptor[i]);
			}
		}

		// add the name property for each connector;
		PropertyDescriptor pd = new AutegPropertyDescriptor(NAME_PROPERTY, NAME_PROPERTY_NAME);
		pd.setCategory(this.getCategory());
		descriptor.add(pd);

		int i = 0;
		IPropertyDescriptor[] descriptorArray = new IPropertyDescriptor[descriptor.size()];
		for (Iterator<?> it = descriptor.iterator(); it.hasNext();) {
			descriptorArray[i] = (IPropertyDescriptor) it.next();
			i++;
		}
		return descriptorArray;
	}

	public void setPosSize(Rectangle posSize) {
		this.posSize = posSize;
		// The old value is sent as null, so listeners are notified even when the same rectangle is
		// set again.
		this.firePropertyChange(POS_SIZE_PROPERTY, null, posSize);
	}

	public Rectangle getPosSize() {
		return posSize;
	}
	public List<AConnection> getConnections() {
		// Sorts the live list in place on every call and returns it without a copy, so changes
		// made by the caller reach this connector's state.
		Collections.sort(connections, new NamedElementComparator());
		return connections;
	}

	public void setParentContainer(AbstractComponentContainer parentContainer) {
		// Always throws, because the parent container is always taken from the owning component.
		throw new UnsupportedOperationException(Messages.Connector_ParentContainerCannotBeSetExceptionMessage);
	}

	public AbstractComponentContainer getParentContainer() {
		return component.getParentContainer();
	}

	public int getIndex() {
		// The index is looked up on the owning component, which locates this connector among its
		// own.
		return component.getIndex(this);
	}

	public AbstractComponent getAbstractComponent() {
		return component;
	}
}
