package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.model.memento.ComponentMemento;
import de.nordavan.eclipsegui.editor.common.util.ComponentNameCellEditorValidator;
import de.nordavan.eclipsegui.editor.common.util.VariantConditionCellEditorValidator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.pmw.tinylog.Logger;

/**
 * This class represents one Component of the diagram
 */

public abstract class AbstractComponent extends NamedStatusElement implements de.nordavan.eclipsegui.editor.common.model.IComponent, IForcedSelection
{
	private static final long serialVersionUID = 1L;

	protected String type;
	protected List<AbstractInputConnector> inputSchematic;
	protected List<AbstractOutputConnector> outputSchematic;
	protected List<String> group = new ArrayList<String>();
	/**
	 * Position and size
	 */
	protected Rectangle posSize = new Rectangle(0, 0, 50, 20);

	/**
	 * names of properties for use in propertydescriptors
	 */
	protected static final String WIDTH_PROPERTY = "Width";
	protected static final String WIDTH_PROPERTY_NAME = Messages.AbstractComponent_WIDTH_PROPERTY_NAME;
	protected static final String HEIGHT_PROPERTY = "Height";
	protected static final String HEIGHT_PROPERTY_NAME = Messages.AbstractComponent_HEIGHT_PROPERTY_NAME;
	protected static final String XPOS_PROPERTY = "XPos";
	protected static final String XPOS_PROPERTY_NAME = Messages.AbstractComponent_XPOS_PROPERTY_NAME;
	protected static final String YPOS_PROPERTY = "YPos";
	protected static final String YPOS_PROPERTY_NAME = Messages.AbstractComponent_YPOS_PROPERTY_NAME;
	public static final String CONNECTION_CHANGED = "connection changed";
	
	protected static final String VARIATION_CATEGORY = Messages.AbstractComponent_VARIATION_CATEGORY;
	
	protected static final String VARIANT_CONDITION = "Condition";
	protected static final String VARIANT_CONDITION_NAME = Messages.AbstractComponent_VARIANT_CONDITION_NAME;

	
	public static final String POS_SIZE_PROPERTY = "Position And Size";
	
	public static final String POS_SIZE_CATEGORY = Messages.AbstractComponent_POS_SIZE_CATEGORY;

	/**
	 * Fired with Boolean.TRUE by doHighlight and Boolean.FALSE by undoHighlight; the edit part
	 * shows it on its figure.
	 */
	public static final String HIGHLIGHT_PROPERTY = "Highlight";

	/**
	 * Create a new Component with the given type and the given domain.
	 * 
	 * @param type
	 *            Name of the type of this component.
	 * @param domain
	 *            The diagram domain of this component.
	 */
	public AbstractComponent(String type, AbstractDiagramDomain domain){
		super(type, domain);
		this.type = type;
		this.inputSchematic = new ArrayList<AbstractInputConnector>();
		this.outputSchematic = new ArrayList<AbstractOutputConnector>();
	}

	@Override
	public ElementStatus calculateStatus()
	{
		throw new UnsupportedOperationException(Messages.AbstractComponent_FeaturedNotSupportedExceptionMessage);
	}
	/**
	 * Is this component in this group?
	 * 
	 * @param groupName
	 *            The group to check.
	 * @return Is this component in this group?
	 */
	public boolean isInGroup(String groupName)
	{
		return this.group.contains(groupName);
	}

	@Override
	public Object getPropertyValue(Object id)
	{
		if (id.equals("Editor"))
		{
			return this.getDiagramDomain().getPropertyValue("Editor");
		}
		else if (id.equals("Domain"))
		{
			return this.getDiagramDomain();
		}
		else if (id.equals(HEIGHT_PROPERTY))
		{
			return new Integer(this.posSize.height);
		}
		else if (id.equals(WIDTH_PROPERTY))
		{
			return new Integer(this.posSize.width);
		}
		else if (id.equals(XPOS_PROPERTY))
		{
			return new Integer(this.posSize.x);
		}
		else if (id.equals(YPOS_PROPERTY))
		{
			return new Integer(this.posSize.y);
		}
		else if(id.equals(POS_SIZE_PROPERTY)){
			// A copy, so callers cannot move the component by editing the result.
			return new Rectangle(posSize);
		}
		else if (id.equals("Ontology File Name"))
		{
			return this.getDiagramDomain().getPropertyValue("Ontology File Name");
		}
		else
		{
			return super.getPropertyValue(id);
		}
	}

	@Override
	public void setPropertyValue(Object id, Object value)
	{
		// Width, height and position arrive as strings from the property cells. Non-numeric text
		// throws NumberFormatException. POS_SIZE_PROPERTY instead expects a Rectangle.
		if (id.equals(HEIGHT_PROPERTY))
		{
			int height = Integer.parseInt((String) value);
			this.setSize(new Dimension(this.posSize.width, height));
		}
		else if (id.equals(WIDTH_PROPERTY))
		{
			int width = Integer.parseInt((String) value);
			this.setSize(new Dimension(width, this.posSize.height));
		}
		else if (id.equals(XPOS_PROPERTY))
		{
			int x = Integer.parseInt((String) value);
			this.setLocation(new Point(x, this.posSize.y));
		}
		else if (id.equals(YPOS_PROPERTY))
		{
			int y = Integer.parseInt((String) value);
			this.setLocation(new Point(this.posSize.x, y));
		}
		else if (id.equals(POS_SIZE_PROPERTY))
		{
			Rectangle rect = (Rectangle) value;
			// Location and size are applied separately, so two change events are fired.
			this.setLocation(rect.getLocation());
			this.setSize(rect.getSize());
		}

		// Also called for the ids handled above.
		super.setPropertyValue(id, value);
	}

	/**
	 * Compares the textual representation (type and name) of this component with that of the given component. Returns true if this component is "greater" than
	 * the given component.
	 * 
	 * @param component
	 *            The component to compare to.
	 * @return Is this component is greater than the other.
	 */
	public boolean isGreater(AbstractComponent component)
	{
		// Compares the lowercased "Type : name" strings character by character. Equal strings
		// return true. A string that is a prefix of the other also returns true when it is this
		// one ("a : x" against "a : xy") and false when it is the other one.
		String own = this.toString().toLowerCase();
		String compare = component.toString().toLowerCase();
		for (int i = 0; i < own.length(); i++)
		{
			if (compare.length() <= i)
			{
				return false;
			}
			else if (compare.charAt(i) < own.charAt(i))
			{
				return true;
			}
			else if (compare.charAt(i) > own.charAt(i))
			{
				return false;
			}

		}
		return true;

	}

	@Override
	public boolean isPropertySet(Object id)
	{
		// These ids always count as set.
		if (id.equals("Domain") || id.equals(HEIGHT_PROPERTY) || id.equals(WIDTH_PROPERTY) || id.equals(XPOS_PROPERTY)
				|| id.equals(YPOS_PROPERTY))
		{
			return true;
		}
		else
		{
			return super.isPropertySet(id);
		}
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		IPropertyDescriptor[] superDescriptor = super.getPropertyDescriptors();
		List<IPropertyDescriptor> descriptor = new ArrayList<IPropertyDescriptor>();
		for (int i = 0; i < superDescriptor.length; i++)
		{
			// Components drop the inherited "Status" descriptor.
			if (!superDescriptor[i].getId().equals("Status"))
			{
				descriptor.add(superDescriptor[i]);
			}
		}
		for(IPropertyDescriptor ipd : superDescriptor){
			if(ipd instanceof PropertyDescriptor){
				PropertyDescriptor pd = (PropertyDescriptor) ipd;
				if(pd.getId().equals(NAME_PROPERTY)){
					// Changes the inherited descriptor object itself by attaching a name validator
					// bound to this component.
					pd.setValidator(new ComponentNameCellEditorValidator(this));
				}
			}
		}

		List<IPropertyDescriptor> posSizeDescriptors = new ArrayList<IPropertyDescriptor>(4);
		posSizeDescriptors.add(new AutegPropertyDescriptor(HEIGHT_PROPERTY, HEIGHT_PROPERTY_NAME));
		posSizeDescriptors.add(new AutegPropertyDescriptor(WIDTH_PROPERTY, WIDTH_PROPERTY_NAME));
		posSizeDescriptors.add(new AutegPropertyDescriptor(XPOS_PROPERTY, XPOS_PROPERTY_NAME));
		posSizeDescriptors.add(new AutegPropertyDescriptor(YPOS_PROPERTY, YPOS_PROPERTY_NAME));

		for (IPropertyDescriptor posSizeDes : posSizeDescriptors){
			((PropertyDescriptor) posSizeDes).setCategory(AbstractComponent.POS_SIZE_CATEGORY);
		}

		descriptor.addAll(posSizeDescriptors);

		/* Category Variation */
		PropertyDescriptor variantConditionDescriptor = new TextPropertyDescriptor(AbstractComponent.VARIANT_CONDITION,
				AbstractComponent.VARIANT_CONDITION_NAME);
		variantConditionDescriptor.setCategory(AbstractComponent.VARIATION_CATEGORY);
		variantConditionDescriptor.setValidator(new VariantConditionCellEditorValidator());
		descriptor.add(variantConditionDescriptor);

		return descriptor.toArray(new IPropertyDescriptor[0]);
	}

	/**
	 * Records the inner state of a component in a Object Disconnects this component and needs to reconnected
	 * 
	 * @return A object containing this component's Connections
	 */
	public Object getInnerState()
	{
		ComponentMemento memento = new ComponentMemento();
		List<AConnection> connections = new ArrayList<AConnection>();

		// Connections are gathered into a separate list before any disconnect, because
		// disconnect() removes each connection from its connectors. A connection between two
		// connectors of this component is listed twice; the second disconnect is a no-op.
		for (Connector connector : this.getChildren())
		{
			connections.addAll(connector.getConnections());
		}

		for (AConnection connection : connections)
		{
			connection.disconnect();
		}
		// The caller owns the returned memento and must pass it to setInnerState() to restore the
		// connections.
		memento.Connections = connections;

		return memento;
	}

	/**
	 * Reconnects this Component with previously removed Connections
	 * 
	 * @param state
	 *            A object containing this component's Connections
	 */
	public void setInnerState(Object state)
	{
		// The state must be the ComponentMemento from getInnerState(). Each connection reattaches
		// to the connectors it currently holds, and reconnect() ignores repeats.
		ComponentMemento memento = (ComponentMemento) state;
		for (AConnection connection : memento.Connections)
		{
			connection.reconnect();
		}
	}
	
	/**
	 * @return Returns true if the Component has InputConnectors
	 */
	public boolean hasInputConnectors()
	{
		if (this.inputSchematic.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return Returns true if the Component has OutputConnectors
	 */
	public boolean hasOutputConnectors()
	{
		if (this.outputSchematic.size() > 0)
		{
			return true;
		}
		return false;
	}
	
	protected abstract void setSize(Dimension newSize);
	
	/**
	 * Calculates a Dimension for the Component depending on the Number of Connectors
	 * 
	 * @return The Dimension representing the default Size of this Component
	 */
	protected Dimension getDefaultSize()
	{
		// One row per connector on the longer side plus one. Three inputs and two outputs give 4
		// rows, so the height is 18 * 4 + 32 = 104 and the width is always 200. With no connectors
		// the result is 200 x 50.
		int maxQuantity = Math.max(this.inputSchematic.size(), this.outputSchematic.size()) + 1;
		int minHeight = 18 * maxQuantity + 32;
		int minSize = 200;
		return new Dimension(minSize, minHeight);
	}
	
	/**
	 * Changes the Location of this Component
	 * 
	 * @param newLocation
	 *            The new Location to set
	 */
	protected void setLocation(Point newLocation)
	{
		// Negative coordinates are clamped to 0 by changing the passed Point. The event carries a
		// copy as the old value and the live rectangle as the new value.
		Rectangle olsPosSize = new Rectangle(this.posSize);
		if (newLocation == null)
		{
			throw new IllegalArgumentException();
		}
		if (newLocation.x < 0)
		{
			newLocation.x = 0;
		}
		if (newLocation.y < 0)
		{
			newLocation.y = 0;
		}
		this.posSize.setLocation(newLocation);
		this.firePropertyChange(POS_SIZE_PROPERTY, olsPosSize, this.posSize);
	}

	/**
	 * @return Returns the outputSchematic List (Connectors)
	 */
	public List<AbstractOutputConnector> getOutputConnector()
	{
		return this.outputSchematic;
	}
	
	/**
	 * @return Returns the inputSchematic List (Connectors)
	 */
	public List<AbstractInputConnector> getInputConnector()
	{
		return this.inputSchematic;
	}
	
	/**
	 * @param type
	 *            The type of the OutputConnector
	 * @return the OutputConnector of this Component with the specified type or null;
	 */
	public AbstractOutputConnector getOutputConnector(String type)
	{
		// Returns the first match. Every connector must have a non-null "Type".
		for (AbstractOutputConnector outCon : this.getOutputConnector())
		{
			if (outCon.getPropertyValue("Type").equals(type))
			{
				return outCon;
			}
		}
		return null;
	}
	
	/**
	 * @param type
	 *            The type of the InputConnector
	 * @return the InputConnector of this Component with the specified type or null;
	 */
	public AbstractInputConnector getInputConnector(String type)
	{
		for (AbstractInputConnector inCon : this.getInputConnector())
		{
			if (inCon.getPropertyValue("Type").equals(type))
			{
				return inCon;
			}
		}
		return null;
	}
	

	/**
	 * calculates the position of the Connector in the List of Connectors
	 * 
	 * @param connector
	 *            The Connector for which the Index will be calculated
	 * @return Returns the Index of the given Connector in the List
	 */
	public int getIndex(Connector connector)
	{
		// Positions are 1-based, and -1 means not found. Any connector that is not an output
		// connector is searched among the inputs.
		int i = 1;
		if (connector instanceof AbstractOutputConnector)
		{
			for (AbstractOutputConnector outCon : this.getOutputConnector())
			{
				if (outCon.equals(connector))
				{
					return i;
				}
				i++;
			}
		}
		else
		{
			for (AbstractInputConnector inCon : this.getInputConnector())
			{
				if (inCon.equals(connector))
				{
					return i;
				}
				i++;
			}
		}
		return -1;
	}
	
	/**
	 * @return A list containing all Connectors this Component has
	 */
	public abstract List<Connector> getChildren();

	/**
	 * Sets the inputSchematic List
	 * 
	 * @param input
	 *            New input List
	 */
	public void setInput(List<AbstractInputConnector> input)
	{
		// Stores the given list itself, and hasInputConnectors() and getDefaultSize() follow it.
		this.inputSchematic = input;
	}

	/**
	 * Sets the outputSchematic
	 * 
	 * @param output
	 *            New output List
	 */
	public void setOutput(List<AbstractOutputConnector> output)
	{
		this.outputSchematic = output;
	}
	
	/**
	 * 
	 * @return A String Array with all Names of the inPortConnectors.
	 */
	public String[] getInputConnectorNames()
	{
		String[] returnArray = new String[this.getInputConnector().size()];
		int i = 0;
		for (Connector conn : this.getInputConnector())
		{
			returnArray[i] = (String) conn.getPropertyValue(Connector.NAME_PROPERTY);
			i++;
		}
		return returnArray;
	}
	
	/**
	 * 
	 * @return A String Array with all Names of the outPortConnectors.
	 */
	public String[] getOutputConnectorNames()
	{
		String[] returnArray = new String[this.getOutputConnector().size()];
		int i = 0;
		for (Connector conn : this.getOutputConnector())
		{
			returnArray[i] = (String) conn.getPropertyValue(Connector.NAME_PROPERTY);
			i++;
		}
		return returnArray;
	}


	@Override
	public String toString()
	{
		return this.getPropertyValue("Type") + " : " + this.getPropertyValue(NAME_PROPERTY);
	}

	/**
	 * Selects this component in the editor that shows its domain, if one is open.
	 */
	@Override
	public void doSelect()
	{
		final AutegEditor editor = (AutegEditor) getPropertyValue(EDITOR);
		try
		{
			if (editor != null)
			{
				editor.setComponentSelection(this, false, false);
			}
		}
		catch (CoreException e)
		{
			Logger.error(e);
		}
	}

	/**
	 * Scrolls the editor that shows this component's domain, if one is open, to this component.
	 */
	@Override
	public void setFocused()
	{
		final AutegEditor editor = (AutegEditor) getPropertyValue(EDITOR);
		if (editor != null)
		{
			editor.setFocusOnComponent(this);
		}
	}

	@Override
	public void doHighlight()
	{
		firePropertyChange(HIGHLIGHT_PROPERTY, Boolean.FALSE, Boolean.TRUE);
	}

	@Override
	public void undoHighlight()
	{
		firePropertyChange(HIGHLIGHT_PROPERTY, Boolean.TRUE, Boolean.FALSE);
	}
}
