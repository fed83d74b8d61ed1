/*
 * Base for image-style port figures. setPosSize turns a position given relative to the parent into
 * absolute bounds that are roughly centred on that point. createTooltip builds a tooltip from a
 * port instance's name and description. Subclasses use TRIANGLE_SIZE as the side length of their
 * marker.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.model.abstractdesign.PortInstance;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;

/**
 * Common port figure for abstract design image element.
 * @see ConnectorFigure
 */
public abstract class ADConnectorImageFigure extends ConnectorFigure {

    protected static final int TRIANGLE_SIZE = 7;

    @Override
    public void setPosSize(Rectangle rect) {
        // Works on a copy, so the caller's rectangle keeps its relative coordinates.
        Rectangle copiedRect = rect.getCopy();       
        Rectangle parentRect;
        if (getParent() != null) {
            parentRect = getParent().getBounds();
        } else {
            // A figure with no parent uses its own current bounds as the origin.
            parentRect = getBounds();
        }
        copiedRect.x += parentRect.x;
        copiedRect.y += parentRect.y;
        Dimension size = this.getSize();
        // The current size is read before setBounds replaces it. Integer division halves it and
        // then subtracts one: parent at (50,20), rect at (10,5) and size 7x7 give 50+10-2=58 and
        // 20+5-2=23. Width and height still come from rect.
        copiedRect.x -= (size.width / 2)-1;
        copiedRect.y -= (size.height / 2)-1;
        setBounds(copiedRect);
        setOpaque(false);
    }

    /**
     * Create tooltip with specific data from the port.
     *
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
            // Removing "-\n" first rejoins words split across lines, so "comp-\nonent" becomes
            // "component". All other newlines then become spaces, which leaves no paragraph
            // breaks.
            description = description.replace("-\n", "");
            description = description.replace("\n", " ");
        }

        FlowPage fp = new FlowPage();
        TextFlow descriptionTextFlow = new TextFlow(description);
        descriptionTextFlow.setFont(AutegStyleRegistry.getFont("tooltiptext"));
        fp.add(descriptionTextFlow);
        container.getLayoutManager().setConstraint(fp, gridData);
        container.add(fp);

        // Once the tooltip is attached, its timeout is set to (port name length + cleaned
        // description length) * 200.
        setToolTip(container);

        // set Timeout for toolTip.
        setToolTipTimeout((port.getPort().getPortName().length() + description.length()) * 200);
    }
}
