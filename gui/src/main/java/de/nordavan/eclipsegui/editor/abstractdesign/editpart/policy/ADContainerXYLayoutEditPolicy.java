package de.nordavan.eclipsegui.editor.abstractdesign.editpart.policy;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADFunctionComponentContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADSystemComponentContainer;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentCreateCommand;
import de.nordavan.eclipsegui.editor.common.editpart.policy.ContainerXYLayoutEditPolicy;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * EditPolicy to create new Components on a container
 */
public class ADContainerXYLayoutEditPolicy extends ContainerXYLayoutEditPolicy {
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Command getCreateCommand(CreateRequest request) {
		Object childClass = request.getNewObject();
		// Only ADComponentBase objects can be created here. Any other object, or a kind the host
		// container cannot hold, gives null, so no create command is offered.
		if (childClass instanceof ADComponentBase) {
			// Get the component, to which the new component should be added as child
			ADComponentBase newComponent = (ADComponentBase) childClass;		
			// The host model is cast to ADComponentContainer, so this policy must only be
			// installed on container edit parts.
			ADComponentContainer parentContainer = (ADComponentContainer)getHost().getModel();
			// The XY layout constraint is a Rectangle, which becomes the new component's bounds.
			Rectangle bounds = (Rectangle)getConstraintFor(request);
			FunctionBlockType.FunctionBlockKind fbKind = ((ADComponentBase) childClass).getFunctionBlockInstance().getKind();
			if(canContain(fbKind, parentContainer)){
				return new ComponentCreateCommand(newComponent, parentContainer, bounds);
			}
		}
		return null;
	}
	
	/**
	 * Assures that the container can hold this {@link FunctionBlockType.FunctionBlockKind}
	 * @param kind
	 * @param container
	 * @return True, if the container can hold the FunctionBlockKind
	 */
	private boolean canContain(FunctionBlockType.FunctionBlockKind kind, ADComponentContainer container){
		//System component containers are not allowed to contain ApplicationBlocks
		if((container instanceof ADSystemComponentContainer) && kind.equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
			// Of all kinds, system containers reject only APPLICATION.
			return false;
		} 
		//Function component containers are not allowed to contain Sensors, Actuators and Operatings
		if((container instanceof ADFunctionComponentContainer)
				&& (kind.equals(FunctionBlockType.FunctionBlockKind.SENSOR) || kind.equals(FunctionBlockType.FunctionBlockKind.ACTUATOR) || kind.equals(FunctionBlockType.FunctionBlockKind.OPERATING))){
			// Function containers reject SENSOR, ACTUATOR and OPERATING.
			return false;
		}
		// Kinds not excluded above are allowed, and containers of other classes accept every kind.
		return true;
	}
	
	/**
	 * Translates an absolute value into one relative to the layout origin of the container figure.
	 */
	public void translateFromAbsoluteToLayoutRelative(Translatable t) {
		// GEF 3.2 has no such conversion to inherit, so it is done here from the container figure
		// and its layout origin.
		getLayoutContainer().translateToRelative(t);
		Point origin = getLayoutOrigin();
		t.performTranslate(-origin.x, -origin.y);
	}
	
	/**
	 * Translates a value relative to the layout origin of the container figure into an absolute
	 * one.
	 */
	public void translateFromLayoutRelativeToAbsolute(Translatable t) {
		Point origin = getLayoutOrigin();
		t.performTranslate(origin.x, origin.y);
		getLayoutContainer().translateToAbsolute(t);
	}
	
}
