/*
 * Component container edit part whose layout policy depends on the model. A container marked as a
 * children container keeps only the inherited policies.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart;

import de.nordavan.eclipsegui.editor.abstractdesign.editpart.policy.ADContainerXYLayoutEditPolicy;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentContainerEditPart;

import org.eclipse.gef.EditPolicy;

public class ADComponentContainerEditPart extends AbstractComponentContainerEditPart {
    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
        // ADContainerXYLayoutEditPolicy takes the layout role only when the model is not a
        // children container.
        if (!getCastedModel().isChildrenContainer())
            installEditPolicy(EditPolicy.LAYOUT_ROLE, new ADContainerXYLayoutEditPolicy());
    }

    private ADComponentContainer getCastedModel() {
        return (ADComponentContainer) this.getModel();
    }
}
