package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.AbstractComponentFigure;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Schematic component: a banner panel holding a type label and a name label, plus an optional
 * reference icon at the top right.
 */
public class ADComponentSchematicFigure extends ADComponentFigure {

    private Label nameLabel;

    private Label typeLabel;

    private Panel labelPanel;

    private static final Color BACKGROUNDCOLOR = AutegStyleRegistry.getColor("component.BACKGROUND");
    private static final Color LABEL_BACKGROUNDCOLOR = AutegStyleRegistry.getColor("component.LABEL_BACKGROUND");
    private static final Color LABEL_FOREGROUNDCOLOR = AutegStyleRegistry.getColor("component.LABEL_FOREGROUND");

    public ADComponentSchematicFigure(String componentName, String componentType,
            Rectangle componentPosSize, String[] inPortNames, String[] outPortNames,
            boolean isReference) {
        super(componentName, componentType, componentPosSize, inPortNames, outPortNames);
        this.setBackgroundColor(BACKGROUNDCOLOR);
        if (isReference) {
            // The icon is only added and positioned later, in updateNameTypeLabel and
            // updateLabelSize.
            refImage = new ImageFigure();
            refImage.setSize(16, 16);
        } else {
            refImage = null;
        }

        // The labels are built here but only shown once updateLabels runs.
        createLabelFigures(componentName, componentType);
        setOpaque(true);
    }

    /**
     * Keeps the stored name property and the shown label text in step.
     */
    public void setName(String name) {
        this.figureProperties.put(AbstractComponentFigure.Properties.COMPONENT_NAME, name);
        this.nameLabel.setText(name);
    }

    /**
     * Creates the two Labels displaying the component's name and type. The Panel labelPanel
     * contains those two Labels and draws a bottom border in the color of the style registry.
     * @param componentName
     * @param componentType
     */
    private void createLabelFigures(String componentName, String componentType) {
        Font font = AutegStyleRegistry.getFont("componentbanner");

        labelPanel = new Panel();

        nameLabel = new Label(componentName);
        nameLabel.setFont(font);
        nameLabel.setOpaque(true);

        // The border width comes from the style registry as text. Integer.valueOf throws if it is
        // not a number. Draw2D 3.2 draws a LineBorder solid, with no style argument.
        Border bottomBorder = new LineBorder(AutegStyleRegistry.getColor("component.LINE_BORDER"),
                Integer.valueOf(AutegStyleRegistry.getValue("value.component.LABEL_BOTTOMBORDER")));

        // The "::" suffix makes type "T" read as "T::" above the name.
        typeLabel = new Label(componentType + "::");
        typeLabel.setFont(font);
        typeLabel.setOpaque(true);
        typeLabel.setBackgroundColor(LABEL_BACKGROUNDCOLOR);
        typeLabel.setForegroundColor(LABEL_FOREGROUNDCOLOR);

        nameLabel.setBackgroundColor(LABEL_BACKGROUNDCOLOR);
        nameLabel.setForegroundColor(LABEL_FOREGROUNDCOLOR);

        // create panel
        labelPanel.setLayoutManager(new XYLayout());
        labelPanel.add(typeLabel);
        labelPanel.add(nameLabel);
        labelPanel.setBorder(bottomBorder);
    }

    /**
     * Places the type label and the name label in the Panel labelPanel, depending on whether the
     * component has a type and a name set, and adds the panel and the reference image to this
     * figure.
     * @param isComponentNameSet
     * @param isComponentTypSet
     */
    private void updateNameTypeLabel( boolean isComponentNameSet, boolean isComponentTypSet) {
        // update bounds
        final Rectangle posSize = (Rectangle) figureProperties.get(AbstractComponentFigure.Properties.COMPONENT_POS_SIZE);

        // The height here is the sum of the current label heights. The following updateLabelSize
        // call resets it to 32.
        this.labelPanel.setBounds(new Rectangle(posSize.x, posSize.y, posSize.width, typeLabel.getSize().height + nameLabel.getSize().height));
        // remove old labels
        if (labelPanel.equals(typeLabel.getParent())) {
            labelPanel.remove(typeLabel);
        }
        if (labelPanel.equals(nameLabel.getParent())) {
            labelPanel.remove(nameLabel);
        }

        // Positions are absolute and inset by 1. When both labels are set, the name sits below the
        // type. When only one is set, it takes the top slot.
        if (isComponentTypSet) {
            typeLabel.setLocation(new Point(posSize.x + 1, posSize.y + 1));
            labelPanel.add(typeLabel);
            if (isComponentNameSet) {
                nameLabel.setLocation(new Point(posSize.x + 1, posSize.y + typeLabel.getSize().height));
                labelPanel.add(nameLabel);
            }
        } else {
            if (isComponentNameSet) {
                nameLabel.setLocation(new Point(posSize.x + 1, posSize.y + 1));
                labelPanel.add(nameLabel);
            }
        }

        // Calling add again re-appends the panel. The reference image is added after it so it
        // paints above the banner.
        add(labelPanel);
        if (refImage != null) {
            add(refImage);
        }
        repaint();
    }

    public void updateLabelSize(Rectangle newValue) {
        // The banner has a fixed height of 32: two rows of 16, each label 2 narrower than the
        // figure. The icon sits 17 from the right edge, so with x=100 and width=80 it covers 163
        // to 178.
        this.labelPanel.setSize(newValue.width, 32);
        this.typeLabel.setSize(new Dimension(newValue.width - 2, 16));
        this.nameLabel.setSize(new Dimension(newValue.width - 2, 16));
        if (refImage != null) {
            refImage.setLocation(new Point(newValue.x + newValue.width - 17, newValue.y + 1));
        }
    }

    /**
     * The labels are placed first, then sized to this figure's current bounds.
     */
    public void updateLabels(boolean isComponentNameSet, boolean isComponentTypSet) {
        updateNameTypeLabel(isComponentNameSet, isComponentTypSet);
        updateLabelSize(this.getBounds());
    }
}
