/*
 * Fills one outline category node with the container's sensor components whose function block type
 * is not outdoor. The node has a fixed label from Messages and the data source icon.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class IndoorSensorTreeEditPart extends AbstractCategoryTreeEditPart{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<?> getModelChildren() {
		// A fresh list is built on each call from the container's component list. Every component
		// is cast to ADComponentBase, so the container must hold only that kind.
		ArrayList<AbstractComponent> returnList = new ArrayList<AbstractComponent>();
		// Add components instances to displayable list
		for(AbstractComponent aComp : getContainerModel().getAbstractComponents()){
			ADComponentBase castedAComp = (ADComponentBase)aComp;
			// Only add indoor sensors
			if((castedAComp.getFunctionBlockInstance().getKind() == FunctionBlockType.FunctionBlockKind.SENSOR)
					&& (!castedAComp.getFunctionBlockInstance().getType().isOutdoor()))
				returnList.add(castedAComp);
		}
		// The list is empty when no sensor with a non-outdoor type exists. Its order follows the
		// container's component list.
		return returnList;
	}

	@Override
	protected String getText() {
		return Messages.IndoorSensorTreeEditPart_Text;
	}

	@Override
	protected Image getImage() {
		return AutegStyleRegistry.getIcon("outline.DATASOURCE"); //$NON-NLS-1$
	}
}
