/*
 * Draws an input connector of a detailed-design component as a shape plus a name label at the
 * registry's connector height. setStatus stores the connector type, recolours label and
 * background, then calls setPosSizeAbsolut, which places shape and label and shifts the label for
 * mandatory connectors.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.InputConnector;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Figure for an input connector of the component in the schematic view.
 * 
 *
 */
public class DDInputConnectorSchematicFigure extends DDConnectorSchematicFigure implements InputConnector {
	
	/**Type, of the connector*/
	private ConnectorFigure.Type connectorType = ConnectorFigure.Type.DEFAULT;

	/**
	 * Constructor for an input connector of the component in the schematic view.
	 * 
	 * @param inputName
	 *		Name of the input.
	 * @param position
	 * 		Position.
	 */
	public DDInputConnectorSchematicFigure(String inputName, int position, int parentID) {
		super(inputName, position, parentID, new ConnectorShape());
		// Only the height is forced to the configured connector height; the width set by the
		// superclass is kept.
		setSize(getSize().width, Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT")));

	}
	
	@Override
	protected void refreshPicture() {
	}

	@Override
	public void setPosSizeAbsolut(Rectangle bounds) {
		// This writes into the caller's rectangle, so the passed object itself ends up with the
		// connector height.
		bounds.height = Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT"));
		this.setBounds(bounds);
		Integer padding = Integer.valueOf(AutegStyleRegistry.getValue("value.component.AD_LABEL_PADDING"));
		// The label is inset by the padding on both sides: with x 10, width 100 and padding 4 it
		// spans x 14 with width 92.
		this.labelName.setBounds(new Rectangle(padding+bounds.x, bounds.y, bounds.width-2*padding, Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT"))));
		if (connectorType== ConnectorFigure.Type.MANDATORY){
			// MANDATORY moves the label 3 left and widens it by 3, so its right edge stays put: x
			// 11, width 95, right edge still 106.
			this.labelName.translate(-3, 0);
			this.labelName.setSize((this.labelName.getSize().expand(3, 0)));
		}
		this.shape.setBounds(bounds);
	}

	@Override
	public void setStatus(ConnectorFigure.Type t) {
		// Stored before the re-layout below, because setPosSizeAbsolut reads it. A null t fails at
		// the switch after this assignment.
		connectorType = t;
		Font font = AutegStyleRegistry.getFont("default");
		Color schematicColor = AutegStyleRegistry.getColor("component.DD_INPUT_CONNECTOR_LABEL");
		// Only DEFAULT replaces the shape background and only MANDATORY swaps the font; ERROR and
		// OPTIONAL change just the label colour.
		switch (t) {
			case DEFAULT: labelName.setForegroundColor(AutegStyleRegistry.getColor("connector.DEFAULT"));
						  schematicColor = AutegStyleRegistry.getColor("connector.DEFAULT_BG");
						  break;
			case ERROR: labelName.setForegroundColor(AutegStyleRegistry.getColor("connector.ERROR"));
						break;
			case MANDATORY: labelName.setForegroundColor(AutegStyleRegistry.getColor("connector.MANDATORY"));
							font = AutegStyleRegistry.getFont("connector.MANDATORY");
						    break;
			case OPTIONAL: labelName.setForegroundColor(AutegStyleRegistry.getColor("connector.OPTIONAL"));
						   break;
		}

		labelName.setFont(font);
		shape.setBackgroundColor(schematicColor);
		// Laying out the current bounds again adds or removes the mandatory shift to match the new
		// status.
		setPosSizeAbsolut(getBounds());
	}
}
