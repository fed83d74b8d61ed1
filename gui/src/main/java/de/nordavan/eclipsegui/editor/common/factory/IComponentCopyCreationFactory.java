package de.nordavan.eclipsegui.editor.common.factory;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Both the copied component and the reference name prefix are set through this interface. The
 * prefix text comes from the localized messages.
 */
public interface IComponentCopyCreationFactory extends CreationFactory {
	
	public static final String REFERENCE_NAME_PREFIX = Messages.IComponentCopyCreationFactory_REFERENCE_NAME_PREFIX;
	/**
	 * Sets the component that is to be copied by this factory.
	 * 
	 * @param copiedComponent
	 *            the edit part of the component to be copied
	 */
	abstract void setCopiedComponent(final EditPart copiedComponent);
}
