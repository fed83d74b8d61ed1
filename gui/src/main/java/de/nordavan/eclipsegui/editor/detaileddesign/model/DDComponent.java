package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.eclipsegui.editor.common.model.memento.ComponentMemento;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

/**
 * Component of the Detailed Design Diagram
 * 
 * 
 */
public class DDComponent extends DDComponentBase {

	/** LocalFunctionalProfileInstance of this {@link DDComponent} */
	private LocalFunctionalProfileInstance localFunctionalProfileInstance;

	/**
	 * Constructor of a {@link DDComponent}.
	 * 
	 * @param name
	 *            Name of this {@link DDComponent}.
	 * @param domain
	 */
	public DDComponent(String name, DDDiagramDomain domain) {
		// Leaves both profile instance references unset until setLocalFunctionalProfileInstance is
		// called.
		super(name, domain);

	}
	
	public DDComponent(LocalFunctionalProfileInstance funcProfileIns, DDDiagramDomain domain) {
		super(funcProfileIns, domain);
		// The base class keeps the same instance as its funcProfileIns, so both references point
		// to one object.
		localFunctionalProfileInstance = funcProfileIns;
	}

	/**
	 * Get the LocalFunctionalProfileInstance
	 * 
	 * @return The FunctionalProfileInstance
	 */
	public LocalFunctionalProfileInstance getLocalFunctionalProfileInstance() {
		return localFunctionalProfileInstance;
	}

	/**
	 * Set the LocalFunctionalProfileInstance
	 * 
	 * @param localFunctionalProfileInstance
	 *            a FunctionalProfileInstance, which should be used as model
	 */
	public void setLocalFunctionalProfileInstance(LocalFunctionalProfileInstance localFunctionalProfileInstance) {
		this.localFunctionalProfileInstance = localFunctionalProfileInstance;
		// Keeps the base reference in step, then rebuilds the connectors; the old connector lists
		// are cleared.
		this.setFuncProfileIns(localFunctionalProfileInstance);
		this.addInOutDataPoints(localFunctionalProfileInstance);
	}

	@Override
	public void setInnerState(Object memento) {
		// Throws ClassCastException for anything other than a ComponentMemento.
		ComponentMemento compMemento = (ComponentMemento)memento;
		// Re-registers this instance with the device instance that getInnerState saved, before the
		// base state is restored.
		compMemento.deviceInstance.addLocalFunctionalProfileInstance(getLocalFunctionalProfileInstance());
		super.setInnerState(memento);
	}
}
