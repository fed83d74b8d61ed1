/*
 * Base for schematic-style port figures in the abstract design. The label, index, direction and
 * shape are passed on to the shared schematic connector. createTooltip lets any subclass show a
 * port instance's port name as a title above its description, wrapped in a 400-pixel-wide flow
 * page.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorSchematicFigure;
import de.nordavan.model.abstractdesign.PortInstance;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;

/**
 * Common port figure for abstract design schematic element.
 * @see ConnectorSchematicFigure
 */
public abstract class ADConnectorSchematicFigure extends ConnectorSchematicFigure {

    public ADConnectorSchematicFigure(String labelText, int index, int direction, Shape shape) {
        // Both concrete subclasses pass null for the shape.
        super(labelText, index, direction, shape);
    }

    /**
     * Create tooltip with specific data from the port.
     * @param port
     */
    public void createTooltip(PortInstance port) {
        // Panel
        Panel container = new Panel();
        container.setLayoutManager(new GridLayout());
        container.setBorder(new GroupBoxBorder(""));

        // Title-Label
        Label titleLabel = new Label(port.getPort().getPortName());
        titleLabel.setFont(AutegStyleRegistry.getFont("tooltiptitle"));
        container.add(titleLabel);

        // space
        Label space = new Label();
        container.add(space);

        // GridLayout
        GridData gridData = new GridData();
        gridData.widthHint = 400;

        // Description Text
        String description = port.getPort().getDescription();
        if (description == null)
        {
            description = "";
        }
        else
        {
            // A hyphen at a line end is dropped along with the newline, and every remaining
            // newline becomes a space. A description of "in-\nput\nvalue" therefore reads "input
            // value".
            description = description.replace("-\n", "");
            description = description.replace("\n", " ");
        }

        FlowPage fp = new FlowPage();
        TextFlow descriptionTextFlow = new TextFlow(description);
        descriptionTextFlow.setFont(AutegStyleRegistry.getFont("tooltiptext"));
        fp.add(descriptionTextFlow);
        container.getLayoutManager().setConstraint(fp, gridData);
        container.add(fp);

        // The timeout is the character count of the name plus the cleaned description, times 200:
        // a 5-character name with an empty description gives 1000.
        setToolTip(container);

        // set Timeout for toolTip.
        setToolTipTimeout((port.getPort().getPortName().length() + description.length()) * 200);
    }
}
