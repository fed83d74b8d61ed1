package de.nordavan.eclipsegui.workbench.views.template;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The TemplateViewLabelProvider specifies a ColumnLabelProvider. It is used to
 * define how the TemplateObjects are shown in the TemplateView. The displayed
 * Texts and Icons are extracted from the TemplateObjects.
 */
public class TemplateViewLabelProvider extends ColumnLabelProvider {
    public TemplateViewLabelProvider() {
    }

    /**
     * Gets a text from the ViewTemplateObject. This text will be displayed as
     * label of the viewer.
     *
     * @param element
     *            ViewTemplateObject
     * @return The name of the ViewTemplateObject.
     */
    @Override
    public String getText(final Object element) {
        // Elements that are not templates get null text, so no label is shown for them.
        if (element instanceof ViewTemplateObject) {
            final ViewTemplateObject template = (ViewTemplateObject) element;
            return template.getName();
        } else {
            return null;
        }
    }

    /**
     * Returns the background color for the DesignTemplate in the viewer.
     *
     * @param element
     *            The ViewTemplateObject.
     * @return The background color.
     */
    @Override
    public Color getBackground(final Object element) {
        // Every element gets the same background, whatever its type.
        return AutegStyleRegistry.getColor("navigator.LABEL_BACKGROUND"); //$NON-NLS-1$
    }

    /**
     * Returns the foreground color for the DesignTemplate in the viewer.
     *
     * @param element
     *            The ViewTemplateObject.
     * @return The foreground color.
     */
    @Override
    public Color getForeground(final Object element) {
        // DD templates get one color, and AD and AD segment templates share another. Anything else
        // falls back to system black. Display.getCurrent() is only non-null on the UI thread, so
        // this must run there.
        if (element instanceof ViewDDTemplateObject) {
            return AutegStyleRegistry.getColor("navigator.DD_LABEL_FOREGROUND"); //$NON-NLS-1$
        } else if (element instanceof ViewADTemplateObject || element instanceof ViewADSegmentTemplateObject) {
            return AutegStyleRegistry.getColor("navigator.AD_LABEL_FOREGROUND"); //$NON-NLS-1$
        } else {
            return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        }
    }

    /**
     * Returns the icon for the DesignTemplateType from the ViewTemplateObject.
     *
     * @param o
     *            ViewTemplateObject
     * @return The icon from the ViewTemplateObject and with respect to the
     *         DesignTemplateType.
     */
    @Override
    public Image getImage(final Object o) {
        // The icon comes from the object itself. Any other element gets no image.
        if (o instanceof ViewTemplateObject) {
            return ((ViewTemplateObject) o).getObjectIcon();
        } else {
            return null;
        }
    }
}
