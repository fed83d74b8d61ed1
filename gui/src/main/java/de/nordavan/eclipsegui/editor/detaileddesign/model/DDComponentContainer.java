package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;

/**
 * Container that manages all {@link DDComponent}.
 * 
 *
 */
public class DDComponentContainer extends AbstractComponentContainer {

	/** The DiagramDomain */
	private DDDiagramDomain diagramDomain;

	/**
	 * Constructor of a {@link DDComponentContainer}.
	 * 
	 * @param diagramDomain
	 * 		Domain of the corresponding diagram.
	 * @param type
	 * 		Type of the {@link DDComponentContainer}
	 * @param name
	 * 		Name of the {@link DDComponentContainer}
	 */
	public DDComponentContainer(DDDiagramDomain diagramDomain, String type, String name) {
		super(type, name, diagramDomain);
		// Kept under its own type so getRefDetailTemplate can be called without a cast.
		this.diagramDomain = diagramDomain;
	}

	@Override
	public boolean addAbstractComponent(AbstractComponent component) {
		if (component instanceof DDComponentBase) {
			DDComponentBase castedComponent = (DDComponentBase)component;
			// The profile instance is added to the template before the component is added to the
			// container.
			diagramDomain.getRefDetailTemplate().addFunctionalProfileInstance(castedComponent.getFuncProfileIns());
			return super.addAbstractComponent(castedComponent);
		} 
		// Components that are not DDComponentBase are rejected and nothing is registered.
		return false;
	}

	@Override
	public boolean removeAbstractComponent(AbstractComponent component) {
		// The template is only updated when the container actually removed the component and it is
		// a DDComponentBase.
		if (super.removeAbstractComponent(component) && component instanceof DDComponentBase) {
			DDComponentBase castedComponent = (DDComponentBase)component;
			diagramDomain.getRefDetailTemplate().removeFunctionalProfileInstance(castedComponent.getFuncProfileIns());
			return true;
		}
		return false;
	}

	/**
	 * Returns the DiagramDomain
	 * @return the diagramDomain
	 */
	public DDDiagramDomain getDDDiagramDomain() {
		// Returns the superclass domain cast to DDDiagramDomain.
		return (DDDiagramDomain)super.getDiagramDomain();
	}
}
