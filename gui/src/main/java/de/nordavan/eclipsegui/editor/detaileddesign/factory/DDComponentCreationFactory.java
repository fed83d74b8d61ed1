/*
 * Creation factory that produces a DDComponent named after the given functional profile and
 * belonging to the given diagram domain.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.factory;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import org.eclipse.gef.requests.CreationFactory;

public class DDComponentCreationFactory implements CreationFactory {

	private DDDiagramDomain diagramDomain;
	private FunctionalProfile profile;
	private DDComponent component;

	public DDComponentCreationFactory(FunctionalProfile profile,
			DDDiagramDomain domain) {
		this.component = null;
		this.diagramDomain = domain;
		this.profile = profile;
	}

	@Override
	public Object getNewObject() {
		// Created lazily and then cached, so every later call returns the same instance; the
		// profile must be non-null at the first call.
		if (this.component == null) {
			this.component = new DDComponent(this.profile.getName(),
					this.diagramDomain);
		}
		return this.component;
	}

	@Override
	public Object getObjectType() {
		return DDComponent.class;
	}

}
