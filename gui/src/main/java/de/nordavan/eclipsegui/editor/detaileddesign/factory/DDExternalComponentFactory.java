/*
 * Creates external components for pasting a copied functional profile from the outline tree.
 * setCopiedComponent must receive an FPTreeEditPart before getNewObject is called. getNewObject
 * then builds a DDExternalComponent from that part's profile and device instance and names it
 * after the profile.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.FPTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDExternalComponent;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import org.eclipse.gef.EditPart;

/**
 * 
 * This class creates a new external component
 * from a copied functional profile tree edit part.
 *
 */
public class DDExternalComponentFactory implements IComponentCopyCreationFactory  {

	public static final String EXTERNAL_LPFI_NAME_PREFIX = Messages.DDExternalComponentFactory_EXTERNAL_LPFI_NAME_PREFIX;

	private DDDiagramDomain domain;
	/**
	 * Holds the last accepted copy. Edit parts of any other type are ignored and leave it
	 * unchanged.
	 */
	private FPTreeEditPart copiedFPTreeEditPart;

	public DDExternalComponentFactory(DDDiagramDomain domain) {
		this.domain = domain;
	}

	@Override
	public Object getNewObject() {
		// Returns null until a profile tree part has been set. After that, the same part serves
		// every later call, and each call produces a new component.
		if(copiedFPTreeEditPart != null) {
			FunctionalProfile functionalProfile = copiedFPTreeEditPart.getCastedFProfile();
			DeviceInstance sourceDeviceInstance = copiedFPTreeEditPart.getDeviceInstance();
			DDExternalComponent component = new DDExternalComponent(functionalProfile.getName(), domain, functionalProfile, sourceDeviceInstance);
			return component; 
		} else {
			return null;
		}
	}

	@Override
	public void setCopiedComponent(EditPart copiedComponentEditpart) {
		if(copiedComponentEditpart instanceof FPTreeEditPart) {
			copiedFPTreeEditPart = (FPTreeEditPart) copiedComponentEditpart;
		}
	}

	@Override
	public Object getObjectType() {
		return DDComponent.class; 
	}

}
