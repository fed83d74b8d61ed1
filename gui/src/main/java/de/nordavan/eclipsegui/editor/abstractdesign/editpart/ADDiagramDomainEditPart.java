/*
 * Diagram root edit part for abstract designs. createEditPolicies only defers to the inherited
 * policies and adds none.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractDiagramDomainEditPart;

public class ADDiagramDomainEditPart extends AbstractDiagramDomainEditPart {
    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
    }
}
