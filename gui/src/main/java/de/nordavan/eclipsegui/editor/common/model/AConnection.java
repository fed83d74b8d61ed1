/*
 * Models a diagram connection from an output connector to an input connector and presents it in
 * the properties view. The isConnected flag guards disconnect and reconnect, so each connector's
 * connection list changes only once per transition. Reconnecting to new ends first detaches from
 * the old ones. calculateStatus asks the source to compare its port type with the target, while
 * the status property shows a valid or invalid text from plain equality of the two "Type" values.
 * Disconnects and bendpoint edits fire events with null old and new values, so listeners must
 * re-read the state.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.util.VariantConditionCellEditorValidator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Abstract representation of a connection between two connectors
 */
public abstract class AConnection extends NamedStatusElement
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Event name fired by disconnect, with null old and new values.
	 */
	public static final String DISCONNECT = "disconnect";
	
	public static final String SOURCE_OUTPORT = "Source Outport";
	public static final String SOURCE_OUTPORT_NAME = Messages.AConnection_SOURCE_OUTPORT_NAME;
	
	public static final String SOURCE_COMPONENT = "Source Component";
	public static final String SOURCE_COMPONENT_NAME = Messages.AConnection_SOURCE_COMPONENT_NAME;
	
	public static final String TARGET_INPORT = "Target Inport";
	public static final String TARGET_INPORT_NAME = Messages.AConnection_TARGET_INPORT_NAME;
	
	public static final String TARGET_COMPONENT = "Target Component";
	public static final String TARGET_COMPONENT_NAME = Messages.AConnection_TARGET_COMPONENT_NAME;
	
	public static final String SOURCE_OUTPORT_TYPE = "Source Outport Type";
	public static final String SOURCE_OUTPORT_TYPE_NAME = Messages.AConnection_SOURCE_OUTPORT_TYPE_NAME;
	
	public static final String TARGET_INPORT_TYPE = "Target Inport Type";
	public static final String TARGET_INPORT_TYPE_NAME = Messages.AConnection_TARGET_INPORT_TYPE_NAME;
	
	public static final String CONNECTION_STATUS = "Status";
	public static final String CONNECTION_STATUS_NAME = Messages.AConnection_CONNECTION_STATUS_NAME;
	
	public static final String STATUS_SUITED = "Status suited";
	public static final String STATUS_SOURCE_SIDE_SUITED = "Status source side suited";
	public static final String STATUS_TARGET_SIDE_SUITED = "Status target side suited";
	public static final String STATUS_UNSUITABLE = "Status unsuitable";
	public static final String STATUS_UNDEFINED = "Status undefined";
	
	private static final String BENDPOINT = "bendpoint";
	
	protected static final String VARIATION_CATEGORY = Messages.AConnection_VARIATION_CATEGORY;
	
	protected static final String VARIANT_CONDITION = "Condition";
	protected static final String VARIANT_CONDITION_NAME = Messages.AConnection_VARIANT_CONDITION_NAME;

	/**
	 * Starts false, so a new connection is not in either connector's list until reconnect() is
	 * called, and getName returns an empty string until then.
	 */
	protected boolean isConnected;

	protected AbstractOutputConnector source;
	protected AbstractInputConnector target;

	protected List<Bendpoint> bendpoints = new ArrayList<Bendpoint>();
	
	/**
	 * Filled only through addGatewayIncompatibleConnections; being a HashSet, adding the same
	 * connection twice keeps one entry, and nothing in this class removes entries.
	 */
	private Set<AConnection> gatewayIncompatibleConnections = new HashSet<AConnection>();

	public AConnection(final AbstractOutputConnector source, final AbstractInputConnector target)
	{
		// The domain is taken from the source, so a null source fails here with a
		// NullPointerException before any field is set.
		super(Messages.AConnection_connectionType, source.getDiagramDomain());
		this.source = source;
		this.target = target;
	}

	@Override
	protected String getCategory()
	{
		return Messages.AConnection_ConnectionCategory;
	}
	
	@Override
	public ElementStatus calculateStatus()
	{
		// The target's own state is not consulted here; the result depends entirely on the source
		// connector's comparison.
		ElementStatus newStatus = this.source.compareToPortType(this.target);
		return newStatus;
	}

	@Override
	public String getName()
	{
		if (this.isConnected)
		{
			// For example, a source named "out1" and a target named "in2" give "out1 - in2".
			return this.source.getPropertyValue(NAME_PROPERTY) + " - " + this.target.getPropertyValue(NAME_PROPERTY); //$NON-NLS-1$
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}

	@Override
	protected void setName(String name)
	{
		// The name of a connection is not changeable
	}

	public void disconnect()
	{
		// The guard makes a second disconnect a no-op that fires no event and does not call
		// removeConnection again.
		if (this.isConnected)
		{
			this.source.removeConnection(this);
			this.target.removeConnection(this);
			this.isConnected = false;
			// Fired after the flag is cleared, so listeners see isConnected() as false.
			this.firePropertyChange(AConnection.DISCONNECT, null, null);
		}
	}

	public void reconnect()
	{
		// Unlike disconnect, this fires no property change event.
		if (!this.isConnected)
		{
			this.source.addConnection(this);
			this.target.addConnection(this);
			this.isConnected = true;
		}
	}

	public void reconnect(AbstractOutputConnector source, AbstractInputConnector target)
	{
		// Both ends are required; otherwise nothing is changed and IllegalArgumentException is
		// thrown.
		if (source != null && target != null)
		{
			if (this.isConnected)
			{
				// Detaches before the fields are overwritten; otherwise the old connectors would
				// keep this connection in their lists.
				this.disconnect();
			}

			this.source = source;
			this.target = target;
			this.reconnect();
		}
		else
		{
			throw new IllegalArgumentException(Messages.AConnection_NullArgumentExceptionMessage);
		}
	}

	/**
	 * Unlike reconnect(source, target), this leaves the connectors' connection lists and the
	 * isConnected flag untouched and only swaps the field.
	 */
	public void setTarget(AbstractInputConnector target)
	{
		AbstractInputConnector oldTarget = this.target;
		this.target = target;
		this.firePropertyChange(AConnection.TARGET_INPORT, oldTarget, target);
	}

	public void setSource(AbstractOutputConnector source)
	{
		AbstractOutputConnector oldSource = this.source;
		this.source = source;
		this.firePropertyChange(AConnection.SOURCE_OUTPORT, oldSource, source);
	}

	@Override
	public Object getPropertyValue(Object id)
	{
		if (id.equals(TARGET_INPORT))
		{
			return this.target.getPropertyValue(NAME_PROPERTY);
		}
		else if (id.equals(SOURCE_OUTPORT))
		{
			return this.source.getPropertyValue(NAME_PROPERTY);
		}
		else if (id.equals(TARGET_COMPONENT))
		{
			// The component is read from the connector's "parent component" property and cast, so
			// a connector without a parent makes the next line throw.
			AbstractComponent component = (AbstractComponent) this.target.getPropertyValue("parent component");
			return component.getPropertyValue(NAME_PROPERTY);
		}
		else if (id.equals(SOURCE_COMPONENT))
		{
			AbstractComponent component = (AbstractComponent) this.source.getPropertyValue("parent component");
			return component.getPropertyValue(NAME_PROPERTY);
		}
		else if (id.equals("Ontology File Name"))
		{
			return this.source.getPropertyValue("Ontology File Name");
		}
		else if (id.equals(SOURCE_OUTPORT_TYPE))
		{
			return this.source.getPropertyValue("Type");
		}
		else if (id.equals(TARGET_INPORT_TYPE))
		{
			return this.target.getPropertyValue("Type");
		}
		else if (id.equals(CONNECTION_STATUS))
		{
			// Type equality uses the target's value as receiver, and this text is worked out
			// independently of calculateStatus.
			if(this.target.getPropertyValue("Type").equals(this.source.getPropertyValue("Type"))){
				return Messages.AConnection_validText;
			}
			else{
				return Messages.AConnection_invalidText;
			}
		}
		else
		{
			return super.getPropertyValue(id);
		}
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		// Eight slots: seven connection properties at indices 0 to 6 and the variant condition at
		// 7.
		IPropertyDescriptor[] propertyDescriptor = new IPropertyDescriptor[8];

		propertyDescriptor[0] = new AutegPropertyDescriptor(AConnection.SOURCE_COMPONENT, AConnection.SOURCE_COMPONENT_NAME);
		propertyDescriptor[1] = new AutegPropertyDescriptor(AConnection.SOURCE_OUTPORT, AConnection.SOURCE_OUTPORT_NAME);
		propertyDescriptor[2] = new AutegPropertyDescriptor(AConnection.SOURCE_OUTPORT_TYPE, AConnection.SOURCE_OUTPORT_TYPE_NAME);
		propertyDescriptor[3] = new AutegPropertyDescriptor(AConnection.TARGET_COMPONENT, AConnection.TARGET_COMPONENT_NAME);
		propertyDescriptor[4] = new AutegPropertyDescriptor(AConnection.TARGET_INPORT, AConnection.TARGET_INPORT_NAME);
		propertyDescriptor[5] = new AutegPropertyDescriptor(AConnection.TARGET_INPORT_TYPE, AConnection.TARGET_INPORT_TYPE_NAME);
		propertyDescriptor[6] = new AutegPropertyDescriptor(AConnection.CONNECTION_STATUS, AConnection.CONNECTION_STATUS_NAME);

		// The bound of 7 covers indices 0 to 6 only, so slot 7 keeps its own variation category.
		for (int i = 0; i < 7; i++)
		{
			((PropertyDescriptor) propertyDescriptor[i]).setCategory(Messages.AConnection_ConnectionCategory);
		}

		/* Category Variation */
		PropertyDescriptor variantConditionDescriptor = new AutegTextPropertyDescriptor(AConnection.VARIANT_CONDITION,
				AConnection.VARIANT_CONDITION_NAME);
		variantConditionDescriptor.setCategory(AConnection.VARIATION_CATEGORY);
		// Entered condition text is checked by VariantConditionCellEditorValidator before it is
		// accepted.
		variantConditionDescriptor.setValidator(new VariantConditionCellEditorValidator());
		propertyDescriptor[7] = variantConditionDescriptor;

		return propertyDescriptor;
	}

	public List<Bendpoint> getBendpoints()
	{
		// Returns the live list; changes made through it fire no bendpoint event.
		return this.bendpoints;
	}

	public void insertBendpoint(int index, Bendpoint point)
	{
		// The index must lie between 0 and the list size, else List.add throws
		// IndexOutOfBoundsException and no event is fired.
		this.getBendpoints().add(index, point);
		firePropertyChange(AConnection.BENDPOINT, null, null);
	}

	public void removeBendpoint(int index)
	{
		// Fails with IndexOutOfBoundsException for an index outside the list, before any event is
		// fired.
		this.getBendpoints().remove(index);
		firePropertyChange(AConnection.BENDPOINT, null, null);
	}

	public void setBendpoint(int index, Bendpoint point)
	{
		this.getBendpoints().set(index, point);
		firePropertyChange(AConnection.BENDPOINT, null, null);
	}

	public void setBendpoints(Vector<Bendpoint> points)
	{
		// Stores the given vector itself, so later changes by the caller show up here without an
		// event.
		this.bendpoints = points;
		firePropertyChange(AConnection.BENDPOINT, null, null);
	}

	
	public AbstractOutputConnector getSourceConnector()
	{
		return source;
	}

	public AbstractInputConnector getTargetConnector()
	{
		return target;
	}
	
	@Override
	public void setParentContainer(AbstractComponentContainer parentContainer)
	{
		// Connections have no parent container; both accessors throw.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public AbstractComponentContainer getParentContainer()
	{
		throw new UnsupportedOperationException();
	}

	public Set<AConnection> getGatewayIncompatibleConnections()
	{
		// Returns the live set, so callers can change it directly.
		return gatewayIncompatibleConnections;
	}
	
	public void addGatewayIncompatibleConnections(AConnection gatewayIncompatibleConnection)
	{
		this.gatewayIncompatibleConnections.add(gatewayIncompatibleConnection);
	}
	
	public boolean isConnected()
	{
		return this.isConnected;
	}
}
