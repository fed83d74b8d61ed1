package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DDComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DDDiagramDomainTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DeviceInstanceTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.ExternalFunctionalProfileTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.FPTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.LocalFunctionalProfileTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.ReferenceFunctionalProfileTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The factory class to create a matching editpart according to the passed model
 * object.
 * 
 * 
 */
public class DDEOutlineEditPartFactory implements EditPartFactory {
	/**
	 * enum for the categories of the detailedDesign
	 */
	public enum OutlineCategories {
		/**
		 * Enum constants serve directly as the models of the three category nodes in the outline.
		 */
		Local, External, Reference
	}

	@Override
	public EditPart createEditPart(EditPart context, Object model) {

		if (model instanceof DDDiagramDomain) {
			return new DDDiagramDomainTreeEditPart((DDDiagramDomain) model);
		} else if (model instanceof OutlineCategories) {
			// A constant added to OutlineCategories without a branch here falls through to return
			// null.
			if (model == OutlineCategories.Local) {
				return new LocalFunctionalProfileTreeEditPart();
			} else if (model == OutlineCategories.External) {
				return new ExternalFunctionalProfileTreeEditPart();
			} else if (model == OutlineCategories.Reference) {
				return new ReferenceFunctionalProfileTreeEditPart();
			}
		}else if (model instanceof DeviceInstance) {
			// Creating the tree part renames the device instance in the model. If the context is
			// not a local or external category, the name becomes an empty string.
			DeviceInstance deviceInstance = (DeviceInstance) model;
			String uniqueName = this.createUniqueNameForComponent(deviceInstance, context);
			deviceInstance.setLocalName(uniqueName);
			return new DeviceInstanceTreeEditPart(model);
		} else if (model instanceof FunctionalProfile) {
			return new FPTreeEditPart(model);
		} else if (model instanceof DDComponentBase) {
			return new DDComponentTreeEditPart(model);
		}
		return null;
	}
	
	/**
	 * Checks if the given name is already used by another DeviceInstance in the current diagram
	 * @param name {@link String} to check
	 * @param deviceInstances {@link Set} of DeviceInstances 
	 * @param deviceInstance {@link DeviceInstance} which have to be checked
	 * @return true if the name is already in use in the current diagram
	 */
	private boolean isComponentNameUsedInDiagram(String name, Set<DeviceInstance> deviceInstances, DeviceInstance deviceInstance){

		// The instance being named is skipped, so its own current name does not count as a clash.
		for (DeviceInstance di : deviceInstances) {
			String deviceName = di.getLocalName();
			if (name.equals(deviceName)) {
				if (!di.equals(deviceInstance)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Creates an unique name for the DeviceInstance
	 * @param deviceInstance {@link DeviceInstance} to be analyzed
	 * @param context {@link EditPart} the current used context editpart
	 * @return {@link String} with the new unique name for the DeviceInstance or an empty String if no diagram could be found
	 */
	private String createUniqueNameForComponent(DeviceInstance deviceInstance, EditPart context) {
		// Only local and external category parts can supply the template. Any other context, or a
		// missing template, yields "".
		String baseName = deviceInstance.getLocalName();
		DetailedDesignTemplate ddT = null;
		// identify domain
		if (context instanceof LocalFunctionalProfileTreeEditPart) {
			LocalFunctionalProfileTreeEditPart localContext = (LocalFunctionalProfileTreeEditPart) context;
			ddT = localContext.getDiagramDomain1().getRefDetailTemplate();
		} else if (context instanceof ExternalFunctionalProfileTreeEditPart) {
			ExternalFunctionalProfileTreeEditPart externalContext = (ExternalFunctionalProfileTreeEditPart) context;
			ddT = externalContext.getDiagramDomain1().getRefDetailTemplate();
		} 
		if(ddT == null){
			return ""; //$NON-NLS-1$
		}
		Set<DeviceInstance> deviceInstances = ddT.getDeviceInstances();
		String baseNameTemp = baseName;
		// The suffix is always appended to the original base name, not the previous attempt.
		// Example: with "Dev" and "Dev (1)" taken by other instances, the result is "Dev (2)". The
		// loop ends because the set of instances is finite.
		int i = 1;
		while (this.isComponentNameUsedInDiagram(baseNameTemp, deviceInstances, deviceInstance)) {
			baseNameTemp = baseName + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			i++;
		}
		return baseNameTemp;
	}
}
