/*
 * Adds the detailed-design container layout policy after the inherited policies, so it replaces
 * any layout-role policy installed there.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy.DDContainerXYLayoutEditPolicy;

import org.eclipse.gef.EditPolicy;

public class DDComponentContainerEditPart extends AbstractComponentContainerEditPart
{

	@Override
	protected void createEditPolicies()
	{
		super.createEditPolicies();
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new DDContainerXYLayoutEditPolicy());
	}

}
