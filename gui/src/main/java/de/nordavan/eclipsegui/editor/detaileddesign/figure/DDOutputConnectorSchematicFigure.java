/*
 * Draws an output connector of a detailed-design component: a shape with a right-aligned name
 * label and a number label at the registry's connector height. setStatus stores the connector
 * type, recolours the name label and the shape background, then calls setPosSizeAbsolut, which
 * places shape and both labels and shifts the name label for mandatory connectors.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.OutputConnector;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Figure for an output connector of the component in the schematic view
 * 
 *
 */
public class DDOutputConnectorSchematicFigure extends DDConnectorSchematicFigure implements OutputConnector {

	/**Type of the connector*/
	private ConnectorFigure.Type connectorType = ConnectorFigure.Type.DEFAULT;
	
	/**
	 * Constructor for an output connector of the component in the schematic view.
	 * 
	 * @param outputName
	 *		Name of the output.
	 * @param position
	 * 		Position.
	 */
	public DDOutputConnectorSchematicFigure(String outputName, int position, int parentID) {
		super(outputName, position, parentID, new ConnectorShape());
		setSize(getSize().width, Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT")));
		// Right alignment keeps output names flush with the padded right edge of the connector.
		labelName.setLabelAlignment(PositionConstants.RIGHT);
	}

	@Override
	protected void refreshPicture() {
	}

	@Override
	public void setPosSizeAbsolut(Rectangle bounds) {
		Integer height = Integer.valueOf(AutegStyleRegistry.getValue("value.connector.DD_HEIGHT"));
		// The caller's rectangle is changed in place; the one height value is used for the
		// connector and both labels.
		bounds.height = height;
		this.setBounds(bounds);
		Integer padding = Integer.valueOf(AutegStyleRegistry.getValue("value.component.AD_LABEL_PADDING"));
		this.labelName.setBounds(new Rectangle(padding+bounds.x, bounds.y, bounds.width-2*padding, height));
		// The number label gets the same padded rectangle as the name label but is never shifted
		// by the mandatory step below.
		this.labelNumber.setBounds(new Rectangle(padding+bounds.x, bounds.y, bounds.width-2*padding, height));
		if (connectorType== ConnectorFigure.Type.MANDATORY){
			// Moves the name label 3 left and widens it by 3, leaving its right edge where it was:
			// x 14 width 92 becomes x 11 width 95.
			this.labelName.translate(-3, 0);
			this.labelName.setSize((this.labelName.getSize().expand(3, 0)));
		}
		this.shape.setBounds(bounds);
	}
	
	@Override
	public void setStatus(ConnectorFigure.Type t) {
		// Set before the closing re-layout, which reads it; a null t fails at the switch.
		connectorType = t;
		Font font = AutegStyleRegistry.getFont("default");
		Color schematicColor = AutegStyleRegistry.getColor("component.DD_OUTPUT_CONNECTOR_LABEL");
		// DEFAULT alone gets a separate background, MANDATORY alone a separate font; the other
		// cases only recolour the name label.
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
		// Re-running the layout on the current bounds applies or removes the mandatory label shift
		// for the new status.
		setPosSizeAbsolut(getBounds());
	}
}
