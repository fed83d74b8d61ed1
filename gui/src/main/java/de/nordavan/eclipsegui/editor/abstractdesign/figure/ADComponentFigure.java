/*
 * Builds the figure for an abstract-design component and can give it a tooltip drawn from a
 * function block type. The constructor only passes its arguments to the shared component figure
 * base. createToolTip stacks three children in a one-column grid: a title label, an empty spacer
 * label and a wrapped description. The tooltip's timeout grows with the length of the text it
 * shows.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.AbstractComponentFigure;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;

/**
 * Common Component figure for abstract design.
 * @see AbstractComponentFigure
 */
public class ADComponentFigure extends AbstractComponentFigure {

    public ADComponentFigure(String componentName, String componentType, Rectangle componentPosSize,
            String[] inPortNames, String[] outPortNames) {
        super(componentName, componentType, componentPosSize, inPortNames, outPortNames);
    }

    /**
     * Creates a Tooltip with the name and the description of one fb type.
     *
     * @param fbType
     */
    public void createToolTip( FunctionBlockType fbType )
    {
        //Panel
        Panel container = new Panel();
        container.setLayoutManager(new GridLayout());
        container.setBorder(new GroupBoxBorder(""));

        //Title-Label
        Label titleLabel = new Label(fbType.getBrowserName());
        titleLabel.setFont(AutegStyleRegistry.getFont("tooltiptitle"));
        container.add(titleLabel);

        //space
        Label space = new Label();
        container.add(space);

        // GridLayout
        GridData gridData = new GridData();
        // The 400-pixel width hint is applied only to the description's flow page, so long
        // descriptions wrap at that width while the title keeps its natural size.
        gridData.widthHint = 400;

        // Description Text
        String description = fbType.getDescription();
        if(description == null)
            description = "";
        else
        {
            // Blank lines become paragraph breaks and single newlines become spaces, so
            // "a\nb\n\nc" ends up as "a b\nc"; a literal "_br_" already in the text also turns
            // into a newline.
            description = description.replace("\n\n", "_br_");
            description = description.replace("\n", " ");
            description = description.replace("_br_", "\n");
        }

        FlowPage fp = new FlowPage();
        TextFlow descriptionTextFlow = new TextFlow(description);
        descriptionTextFlow.setFont(AutegStyleRegistry.getFont("tooltiptext"));
        fp.add(descriptionTextFlow);
        container.getLayoutManager().setConstraint(fp, gridData);
        container.add(fp);

        setToolTip(container);

        //set Timeout for toolTip.
        setToolTipTimeout((fbType.getBrowserName().length()+description.length())*200);
    }
}
