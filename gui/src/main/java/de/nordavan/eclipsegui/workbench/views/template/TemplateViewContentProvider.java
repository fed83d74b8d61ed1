package de.nordavan.eclipsegui.workbench.views.template;

import de.nordavan.eclipsegui.common.util.comparator.ViewObjectComparator;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The TemplateViewContentProvider specifies a IStructuredContentProvider. It
 * provides the ViewTemplateObjects of the displayed DesignTemplateTypes from
 * the input set.
 */
public class TemplateViewContentProvider implements IStructuredContentProvider {

    /**
     * Contains the DesignTemplateTypes whose DesignTemplates should be shown
     * in the TemplateView.
     */
    private DesignTemplateType[] displayedTemplateTypes;

    /**
     * The array is kept by reference and must not be null. An element is shown only if its type is
     * identical to one of the entries, so an empty array shows nothing.
     */
    public TemplateViewContentProvider(final DesignTemplateType[] displayedTypes) {
        this.displayedTemplateTypes = displayedTypes;
    }

    /**
     * Returns all ViewTemplateObjects of the input set whose
     * DesignTemplateType is displayed, sorted.
     *
     * @param inputElement
     *            The set of view objects.
     * @return The sorted ViewTemplateObjects of the displayed types.
     */
    @Override
    public Object[] getElements(final Object inputElement) {
        // The input must be a Set, otherwise the cast throws. Non-template elements are skipped.
        // The result is sorted on every call, so the displayed order does not depend on the set's
        // iteration order.
        final List<ViewTemplateObject> resultList = new ArrayList<ViewTemplateObject>();
        for (final Object inputSetObject : (Set<?>) inputElement) {
            if (inputSetObject instanceof ViewTemplateObject
                    && this.shouldTypeDisplayed(((ViewTemplateObject) inputSetObject).getDesignTemplateType())) {
                resultList.add((ViewTemplateObject) inputSetObject);
            }
        }
        Collections.sort(resultList, new ViewObjectComparator());

        return resultList.toArray();
    }

    /**
     * Returns true if the given DesignTemplateType is one of the displayed
     * DesignTemplateTypes.
     *
     * @param type
     *            DesignTemplateType
     * @return True if the given DesignTemplateType is one of the displayed
     *         DesignTemplateTypes.
     */
    private boolean shouldTypeDisplayed(final DesignTemplateType type) {
        // Compares by identity.
        for (int i = 0; i < this.displayedTemplateTypes.length; i++) {
            if (this.displayedTemplateTypes[i] == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {}

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}
}
