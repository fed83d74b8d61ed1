package de.nordavan.eclipsegui.editor.detaileddesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorSchematicFigure;
import de.nordavan.model.detaileddesign.DatapointInstance;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Represents the schematic view at the detailed connection diagram.
 */
public class DDConnectorSchematicFigure extends ConnectorSchematicFigure {

	/**
	 * Shared by every instance. It is the fallback when a datapoint has no semantic types, and it
	 * holds the single undefined-type message.
	 */
	public static Set<String> undefinedSemanticTypeNames = new HashSet<String>(
			Arrays.asList(Messages.DDConnectorSchematicFigure_UndefinedSemanticTypeName));

	/**
	 * Constructur initialise available Datapoint-Connectors with a given name
	 * @param name Name of corresponding Datapoint.
	 */
	public DDConnectorSchematicFigure(String name, int index, int w, Shape sh) {
		super(name,index, w, sh);
		
		     labelName.setLabelAlignment(PositionConstants.LEFT);
		     labelName.setFont(AutegStyleRegistry.getFont("componenttext"));
		     
		labelNumber.setLabelAlignment(PositionConstants.LEFT);
		labelNumber.setFont(AutegStyleRegistry.getFont("componenttext"));
		
		// The shape is sized only when one was passed in. It is as wide as the name label and one
		// 16-pixel row high.
		if (sh != null) {
			shape.setSize(new Dimension(labelName.getSize().width, 16));
		}
	}		
	
	/**
	 * Determine appearance of both labels and shape, which depend on current setting 
	 * and availability of name and number of corresponding port.
	 */
	@Override
	public void setPosSizeAbsolut(Rectangle rect) {
		this.setBounds(rect);
		this.shape.setLocation(rect.getLocation());
		// Both labels get identical bounds, with 20 pixels kept free on the right. Example: width
		// 120 gives labels 100 wide.
		labelName.setBounds(new Rectangle(0+rect.x, rect.y, rect.width-20, 16));
		labelNumber.setBounds(new Rectangle(0+rect.x, rect.y, rect.width-20, 16));
	}

	@Override
	protected void refreshPicture() {
		// Status strings must match exactly. Any other status changes nothing, and a null status
		// throws. Since setStatus below ignores its argument, none of these branches has a visible
		// effect.
		if (status.equals("Status suited")) {
			setStatus(ConnectorFigure.Type.DEFAULT);
		}
		else if (status.equals("Status too abstract")) {
			setStatus(ConnectorFigure.Type.DEFAULT);
		} 
		else if (status.equals("Status unreached min-cardinality")) {
			setStatus(ConnectorFigure.Type.DEFAULT);
		}
		else if (status.equals("Status unsuitable")) {
			setStatus(ConnectorFigure.Type.ERROR);
		}
	}
	
	@Override
	public void setStatus(ConnectorFigure.Type t) {
		//  Datapoints are not painted according to their status;
		//  a nice idea may be to inform the user when a datapoint/connector is unsuited
		//  by a change of the label-background-color
	}
	
	@Override
	public void setBackgroundColor(Color bg) {
		// The figure and both labels stay transparent. Only the shape takes the colour, filled and
		// drawn without an outline.
		setOpaque(false);

		labelName.setOpaque(false);
		labelNumber.setOpaque(false);

		if (shape != null) {
			shape.setOutline(false);
			shape.setBackgroundColor(bg);
			shape.setOpaque(true);
		}
	}

	/**
	 * Creates the tooltip-Information for a Datapoint-Connector, including Name of Datapoint,
	 * it's Datatype and suited Semantic-Types.
	 * @param pointIns to be analyzed DatapointInstance
	 */
	public void createTooltip(DatapointInstance pointIns) {
		
		final String datapointName = pointIns.getDatapointName();
		final String datatypeName = pointIns.getDatatypeNames();
		Set<String> semanticNames = pointIns.getSemanticTypeNames();
		int toolTipCharacterCount = 0;
		
		// Without a datatype, any earlier tooltip is removed and no new one is built.
		if(datatypeName == null) {
			setToolTip(null);
			return;
		}
		
		if(semanticNames == null) {
			semanticNames = undefinedSemanticTypeNames;
		}
		
		final Panel container = new Panel();
		container.setLayoutManager(new GridLayout());
		container.setBorder(new GroupBoxBorder(""));
		
		final Label pointNameLabel = new Label(datapointName);
		pointNameLabel.setFont(AutegStyleRegistry.getFont("tooltiptitle"));
		container.add(pointNameLabel);
		// A null datapoint name throws here.
		toolTipCharacterCount += datapointName.length();
		container.add(new Label("")); // empty line between points name and its data type (ie. looks more tidy ...)
		
		final Label typeNameLabel = new Label(datatypeName);
		typeNameLabel.setFont(AutegStyleRegistry.getFont("tooltiptitle"));
		container.add(typeNameLabel);
		toolTipCharacterCount += datatypeName.length();

		container.add(new Label(Messages.DDConnectorSchematicFigure_TOOLTIP_SEMANTICS_TEXT));
		toolTipCharacterCount += Messages.DDConnectorSchematicFigure_TOOLTIP_SEMANTICS_TEXT.length();

		// Rows follow the set's own iteration order and are not sorted. The tab prefix is not
		// counted toward the timeout.
		for (String semanticName : semanticNames) {
			Label semanticLabel = new Label("\t" + semanticName);
			semanticLabel.setFont(AutegStyleRegistry.getFont("tooltiptext"));
			container.add(semanticLabel);

			toolTipCharacterCount += semanticName.length();
		}
		
		setToolTip(container);
		// Same rule as the component tooltip: 200 ms per counted character.
		setToolTipTimeout(toolTipCharacterCount*200);
	}
}
