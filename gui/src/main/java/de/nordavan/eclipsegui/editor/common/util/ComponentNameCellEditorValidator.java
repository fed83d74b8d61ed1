package de.nordavan.eclipsegui.editor.common.util;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Checks if the given name for a component is valid.
 * There are two possible reasons for a component name to be invalid:
 *  1. It is an empty string.
 *  2. The ADAutomation
 *     {@link de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent}
 *     with the same name exists before (the comparison is
 *     case-sensitive).
 */
public class ComponentNameCellEditorValidator implements ICellEditorValidator,
        IInputValidator {

    /** The component, for which the name is validated. */
    private AbstractComponent theComponent;

    /**
     * Creates a new validator.
     *
     * @param component The component, for which the name is validated. Must
     *                  not be {@code null}.
     */
    public ComponentNameCellEditorValidator(final AbstractComponent component) {
        theComponent = component;
    }

    /**
     * Validates the name of the component.
     *
     * @param value  The component name. Must be a non-{@code null} instance of
     *               {@code String}.
     * @return An error message, if the value is not valid; {@code null}, if
     *         the value is valid.
     * @throws IllegalArgumentException if the value is not a {@code String}.
     */
    public String isValid(final Object value) throws IllegalArgumentException {
        // A null value also fails instanceof, so null leads to the IllegalArgumentException too.
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(
                    "The given value is no String!"); //$NON-NLS-1$
        }

        // Trimming means "  a " is checked as "a", and a name made only of whitespace counts as
        // empty.
        String newName = ((String) value).trim();

        if (newName.isEmpty()) {
            // the name is empty
            return Messages.ComponentNameCellEditorValidator_EMPTY_NAME_TEXT;
        }

        // retrieve the root component container
        AbstractComponentContainer parentContainer =
                theComponent.getParentContainer();
        // Climbs to the topmost container so the search covers the whole tree, not just the
        // siblings. Without a parent container it stays null.
        while ((parentContainer != null)
                && (parentContainer.getParentContainer() != null)) {
            parentContainer = parentContainer.getParentContainer();
        }

        // container, that have to be checked for components with the same name
        List<AbstractComponentContainer> containers
                = new LinkedList<AbstractComponentContainer>();

        // For an abstract design root, every child of its diagram domain is searched, so a name
        // must be unique across all of them.
        if (parentContainer instanceof ADComponentContainer) {
            // the components can exists in multiple aspects, so we have to
            // check the components of all of them
            containers.addAll(((ADComponentContainer) parentContainer)
                    .getADDiagramDomain().getChildren());
        } else {
            containers.add(parentContainer);
        }

        // check the components
        while (!containers.isEmpty()) {
            // Taking from the head while child containers are appended at the tail makes this a
            // breadth-first walk of the whole tree. It stops at the first clash.
            AbstractComponentContainer container = containers.remove(0);
            for (AbstractComponent component
                    : container.getAbstractComponents()) {
                // Identity, not equals, so only the renamed component itself is skipped.
                if (component == theComponent) {
                    // we want to rename the component, so the old component
                    // must have the same name -> irgnore it!
                    continue;
                }
                String name = (String) component.getPropertyValue(
                        AbstractComponent.NAME_PROPERTY);

                // Case-sensitive, and the stored name is compared as it is, so "Foo" and "foo" may
                // coexist.
                if (name.equals(newName)) {
                    // the name is already used
                    return MessageFormat.format(Messages.
                            ComponentNameCellEditorValidator_NAME_ALREADY_USED_TEXT,
                            newName);
                }
            }
            // not found -> check next container
            containers.addAll(container.getAbstractComponentContainers());
        }

        return null;
    }

    /**
     * Lets dialogs and cell editors share the same rules; a null text throws
     * IllegalArgumentException.
     */
    @Override
    public String isValid(final String newText) {
        return this.isValid((Object) newText);
    }
}
