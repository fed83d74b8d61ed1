/*
 * Keeps an abstract design template in step with the diagram container: a component accepted by
 * the inherited add or remove is mirrored as a function block or function block reference in the
 * template. Adding a reference also links template instances to the referent's template instance
 * when that instance is unambiguous, and fires a model update. Components rejected by the
 * superclass leave the template untouched.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;

import java.util.Set;

/**
 * Abstract model element representing a container of
 * {@link FunctionBlockInstance}s and {@link FunctionBlockReference}s.
 */
public class ADComponentContainer extends AbstractComponentContainer {

	// Fields

	/** The underlying {@link AbstractDesignTemplateBase}. */
	private final AbstractDesignTemplateBase template;

	// ---------------------------------------------------

	// Constructor & Initialization

	/**
	 * Creates a new {@link ADComponentContainer} object connecting to the given
	 * {@link AbstractDesignTemplateBase}.
	 * 
	 * @param diagramDomain
	 *            The diagram domain for this container.
	 * @param template
	 *            The underlying {@link AbstractDesignTemplateBase}.
	 * @param name
	 *            The display {@link #getName() name}.
	 */
	public ADComponentContainer(ADDiagramDomain diagramDomain,
			AbstractDesignTemplateBase template, String name) {
		super(Messages.ADComponentContainer_ContainerType, name, diagramDomain);
		this.template = template;
	}

	// ---------------------------------------------------

	// Model Functionality

	@Override
	public boolean addAbstractComponent(AbstractComponent component) {
		// The template changes only after the superclass accepted the component; other component
		// types are accepted without touching the template.
		if (super.addAbstractComponent(component)) {
			// Add component to template
			if (component instanceof ADComponent) {
				getAbstractDesignTemplate().addFunctionBlock(
						((ADComponent) component).getFunctionBlockInstance());
			} else if (component instanceof ADComponentReference) {

				// The reference itself is added to the template, not its referent.
				getAbstractDesignTemplate().addFunctionBlock(
						((ADComponentReference) component)
								.getFunctionBlockReference());

				FunctionBlockReference reference = ((ADComponentReference) component)
						.getFunctionBlockReference();

				FunctionBlockInstance referent = reference.getReferent();
				// A reference without a referent is still added but triggers no linking and no
				// update event.
				if (referent != null) {
					Set<AbstractDesignTemplateInstance> referentTemplateSet = referent
							.getAbstractDesignTemplate()
							.getTemplateInstances();
					// Linking happens only when the referent's template has exactly one instance;
					// with zero or several it is skipped, though the update event below still
					// fires.
					if (referentTemplateSet.size() == 1) {
						AbstractDesignTemplateInstance referentTemplate = referentTemplateSet
								.iterator().next();
						// Every instance of the reference's own template is pointed at that single
						// referent instance for this reference.
						for (AbstractDesignTemplateInstance ins : reference
								.getAbstractDesignTemplate()
								.getTemplateInstances()) {
							ins.setReferencedTemplateInstance(reference,
									referentTemplate);
						}
					}
					firePropertyChange("ModelElement.Update",
							null, null);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean removeAbstractComponent(AbstractComponent component) {
		// Mirrors addAbstractComponent, removing only the block or reference itself from the
		// template.
		if (super.removeAbstractComponent(component)) {
			// Remove component from template
			if (component instanceof ADComponent) {
				getAbstractDesignTemplate().removeFunctionBlock(
						((ADComponent) component).getFunctionBlockInstance());
			} else if (component instanceof ADComponentReference) {
				getAbstractDesignTemplate().removeFunctionBlock(
						((ADComponentReference) component)
								.getFunctionBlockReference());
			}
			return true;
		} else {
			return false;
		}
	}

	// ---------------------------------------------------

	// Getters

	public ADDiagramDomain getADDiagramDomain() {
		// The cast holds because the constructor only accepts an ADDiagramDomain.
		return (ADDiagramDomain) getDiagramDomain();
	}

	public AbstractDesignTemplateBase getAbstractDesignTemplate() {
		return template;
	}

	// ---------------------------------------------------

}
