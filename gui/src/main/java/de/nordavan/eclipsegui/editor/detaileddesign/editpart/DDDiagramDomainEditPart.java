/*
 * Root edit part of the detailed-design diagram; all behaviour is inherited unchanged.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractDiagramDomainEditPart;

public class DDDiagramDomainEditPart extends AbstractDiagramDomainEditPart
{

}
