/*
 * Checks the abstract design templates (the selected ones, or every one in the project) and every
 * detailed design template in the project for template instances that lack a referenced template
 * instance, and flags abstract templates that have no location or no function block. testProject
 * builds the error maps and template sets that every other method reads, so it must run first.
 * Each missing link is grouped per reference, together with a suggested target instance that
 * autoFixErrors can then apply. getValidTemplates returns the checked abstract templates that none
 * of these findings touch.
 */
package de.nordavan.eclipsegui.common.util;

import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;

public class InstallationLocationTest {

	/**
	 * Result codes returned by testProject; NOT_EXECUTED stays in place until testProject has run
	 * once.
	 */
	public static final int TEST_RESULT_ERRORS_FOUND = -1;
	public static final int TEST_RESULT_NO_ERRORS = 1;
	public static final int TEST_RESULT_NOT_EXECUTED = -2;

	private Project loadedProject;

	// will be null if whole project is to be tested
	private List<AbstractDesignTemplateBase> selectedTemplate;
	private int testResult = TEST_RESULT_NOT_EXECUTED;
	
	/**
	 * Keyed by reference, so every template instance that lacks the same reference ends up in one
	 * error object.
	 */
	private HashMap<FunctionalProfileInstanceReference, DetailedDesignInstallationLocationErrorObject> detailedDesignErrorObjects;
	private HashMap<FunctionBlockReference, AbstractDesignInstallationLocationErrorObject> abstractDesignErrorObjects;
	
	/**
	 * Abstract templates with no location; only the abstract design loop fills this set.
	 */
	private Set<TemplateBase<?, ?>> unassignedTemplates;
	/**
	 * Abstract templates with no function block.
	 */
	private Set<TemplateBase<?, ?>> emptyTemplates;

	/**
	 * A null selection means the whole project is tested. Otherwise only ViewADTemplateObject
	 * entries are kept, so a selection with none of them gives an empty list and no abstract
	 * template is checked.
	 */
	public InstallationLocationTest(Project loadedProject, IStructuredSelection selection) {
		this.loadedProject = loadedProject;
		if(selection != null) {
			selectedTemplate = new ArrayList<AbstractDesignTemplateBase>();
			for(Object o : selection.toList()) {
				if(o instanceof ViewADTemplateObject) {
					ViewADTemplateObject viewTemplateObject = (ViewADTemplateObject) o;
					selectedTemplate.add(viewTemplateObject.getRefAbstractDesignTemplateBase());
				}
			}
		}
	}

	/**
	 * Rebuilds all findings from scratch on each call and sets testResult. On the first call
	 * without a selection, the project's abstract templates replace the null selection list and
	 * stay there for later calls.
	 */
	public int testProject() {
		abstractDesignErrorObjects = new HashMap<FunctionBlockReference, AbstractDesignInstallationLocationErrorObject>();
		unassignedTemplates = new HashSet<TemplateBase<?, ?>>();
		emptyTemplates = new HashSet<TemplateBase<?, ?>>();

		// test the abstract design templates
		
		// is it the whole project or just some specific templates
		if(selectedTemplate == null)
			selectedTemplate = loadedProject.getAvailableAbstractDesignTemplates();
			
		for (AbstractDesignTemplateBase template : selectedTemplate) {
			if (template.getLocations().isEmpty()) {
				unassignedTemplates.add(template);
			}
			if (template.getFunctionBlocks().isEmpty()) {
				emptyTemplates.add(template);
			}
			for (FunctionBlockReference reference : template.getFunctionBlockReferences()) {
				FunctionBlockInstance referent = reference.getReferent();
				AbstractDesignTemplateInstance suggestedReferencedTemplateInstance = null;
				// A target is suggested only when the referent's template has exactly one location
				// holding exactly one instance. For example, location L with instances {A}
				// suggests A, while L with {A, B}, or two locations, suggests nothing and leaves
				// the suggestion null.
				if (referent!=null && referent.getAbstractDesignTemplate().getLocations().size() == 1) {
					Location location = referent.getAbstractDesignTemplate().getLocations().iterator().next();
					Set<AbstractDesignTemplateInstance> instanceLocationSet = referent.getAbstractDesignTemplate()
							.getTemplateInstancesByLocation(location);
					// not sure if this is a good decision, but:
					// if there is more than one instance on selected location, don't suggest one
					if(instanceLocationSet.size() == 1) {
						suggestedReferencedTemplateInstance = instanceLocationSet.iterator().next();
					}
				}
				// Each instance of this template that has no target for the reference is recorded
				// under that reference.
				for (AbstractDesignTemplateInstance templateInstance : template.getTemplateInstances()) {
					AbstractDesignTemplateInstance referenceTemplateInstance = templateInstance
							.getReferencedTemplateInstance(reference);
					if (referenceTemplateInstance == null) {
						AbstractDesignInstallationLocationErrorObject errorObject = abstractDesignErrorObjects
								.get(reference);
						if (errorObject != null) {
							errorObject.addTemplateInstance(templateInstance);
						} else {
							// The first instance found missing the reference creates the error
							// object; later ones are added to it.
							abstractDesignErrorObjects.put(reference,
									new AbstractDesignInstallationLocationErrorObject(reference,
											suggestedReferencedTemplateInstance, templateInstance));
						}
					}
				}
			}
		}

		// test the detailed design templates
		detailedDesignErrorObjects = new HashMap<FunctionalProfileInstanceReference, DetailedDesignInstallationLocationErrorObject>();
		// Detailed design templates are always taken from the whole project, whatever the
		// selection.
		for (DetailedDesignTemplate template : loadedProject.getAvailableDetailedDesignTemplates()) {
			for (FunctionalProfileInstanceReference reference : template.getFunctionalProfileInstanceReferences()) {
				LocalFunctionalProfileInstance referent = reference.getLocalFunctionalProfileInstance();
				DetailedDesignTemplateInstance suggestedReferencedTemplateInstance = null;
				// Same suggestion rule as for abstract designs: one location with one instance on
				// it.
				if (referent.getDetailedDesignTemplate().getLocations().size() == 1) {
					Location location = referent.getDetailedDesignTemplate().getLocations().iterator().next();
					Set<DetailedDesignTemplateInstance> instanceLocationSet = referent.getDetailedDesignTemplate()
							.getTemplateInstancesByLocation(location);
					// not sure if this is a good decision, but:
					// if there is more than one instance on selected location, don't suggest one
					if(instanceLocationSet.size() == 1) {
						suggestedReferencedTemplateInstance = instanceLocationSet.iterator().next();
					}
				}
				for (DetailedDesignTemplateInstance instance : template.getTemplateInstances()) {
					DetailedDesignTemplateInstance referencedTemplateInstance = instance
							.getReferencedTemplateInstance(reference);
					if (referencedTemplateInstance == null) {
						DetailedDesignInstallationLocationErrorObject errorObject = detailedDesignErrorObjects
								.get(reference);
						if (errorObject != null) {
							errorObject.addTemplateInstance(instance);
						} else
							detailedDesignErrorObjects.put(reference,
									new DetailedDesignInstallationLocationErrorObject(reference,
											suggestedReferencedTemplateInstance, instance));
					}
				}

			}
		}
		// NO_ERRORS only when all four collections are empty; any missing link, unassigned
		// template or empty template gives ERRORS_FOUND.
		if ((detailedDesignErrorObjects.size() == 0) && (abstractDesignErrorObjects.size() == 0)
				&& (unassignedTemplates.size()==0) && (emptyTemplates.size()==0)) {
			testResult = TEST_RESULT_NO_ERRORS;
		} else {
			testResult = TEST_RESULT_ERRORS_FOUND;
		}
		return testResult;
	}

	/**
	 * Returns the result of the last testProject call, or NOT_EXECUTED if it has never run.
	 */
	public int getTestResult() {
		return testResult;
	}

	/**
	 * Needs testProject first, since it reads the error maps. Only errors with a suggested
	 * instance are fixed, by linking every recorded instance to it. The maps and testResult are
	 * left as they were, so testProject must run again to reflect the fixes.
	 */
	public void autoFixErrors() {
		for (FunctionBlockReference reference : abstractDesignErrorObjects.keySet()) {
			AbstractDesignInstallationLocationErrorObject errorObject = abstractDesignErrorObjects.get(reference);
			if (errorObject.suggestedReferencedTemplateInstance != null) {
				for (AbstractDesignTemplateInstance instance : errorObject.getTemplateInstanceSet()) {
					instance.setReferencedTemplateInstance(reference, errorObject.suggestedReferencedTemplateInstance);
				}
			}
		}
		for (FunctionalProfileInstanceReference reference : detailedDesignErrorObjects.keySet()) {
			DetailedDesignInstallationLocationErrorObject errorObject = detailedDesignErrorObjects.get(reference);
			if (errorObject.suggestedReferencedTemplateInstance != null) {
				for (DetailedDesignTemplateInstance instance : errorObject.getTemplateInstanceSet()) {
					instance.setReferencedTemplateInstance(reference, errorObject.suggestedReferencedTemplateInstance);
				}
			}
		}
	}

	/**
	 * Copies the map values into a new set, so changing the returned set leaves the map untouched;
	 * the error objects themselves are shared.
	 */
	public Set<DetailedDesignInstallationLocationErrorObject> getDDInstallationsLocationErrorObjects() {
		return new HashSet<DetailedDesignInstallationLocationErrorObject>(detailedDesignErrorObjects.values());
	}

	public Set<AbstractDesignInstallationLocationErrorObject> getADInstallationLocationErrorObjects() {
		return new HashSet<AbstractDesignInstallationLocationErrorObject>(abstractDesignErrorObjects.values());
	}

	/**
	 * Read-only view of the set from the last testProject run; a later run builds a new set that
	 * this view does not see.
	 */
	public Set<TemplateBase<?, ?>> getUnassignedTemplates() {
		return Collections.unmodifiableSet(unassignedTemplates);
	}

	/**
	 * Starts from the checked abstract templates and drops unassigned ones, empty ones, and the
	 * template of every reference with an error. For example, with templates {T1, T2, T3}, T2
	 * empty and a missing link in T3, the result is [T1]. Before any testProject call on a
	 * whole-project test the list is null, so an empty list is returned.
	 */
	public List<TemplateBase<?, ?>> getValidTemplates() {
		
		if(selectedTemplate == null) {
			return new ArrayList<TemplateBase<?, ?>>(0);
		}
		List<TemplateBase<?, ?>> result = new ArrayList<TemplateBase<?, ?>>(selectedTemplate);
		result.removeAll(unassignedTemplates);
		result.removeAll(emptyTemplates);
		for (FunctionBlockReference reference : abstractDesignErrorObjects.keySet()) {
			result.remove(reference.getAbstractDesignTemplate());
		}
		for (FunctionalProfileInstanceReference reference : detailedDesignErrorObjects.keySet()) {
			result.remove(reference.getDetailedDesignTemplate());
		}
		return result;
		
	}
	
	public Set<TemplateBase<?, ?>> getEmptyTemplates() {
		return Collections.unmodifiableSet(emptyTemplates);
	}

	/**
	 * One error per reference: the instances that lack it and a suggested target, which may be
	 * null.
	 */
	public class DetailedDesignInstallationLocationErrorObject {
		private FunctionalProfileInstanceReference reference;
		private DetailedDesignTemplateInstance suggestedReferencedTemplateInstance;
		private Set<DetailedDesignTemplateInstance> templateInstanceSet;

		public DetailedDesignInstallationLocationErrorObject(FunctionalProfileInstanceReference reference,
				DetailedDesignTemplateInstance suggestedReferencedTemplateInstance,
				DetailedDesignTemplateInstance templateInstance) {
			this.reference = reference;
			this.suggestedReferencedTemplateInstance = suggestedReferencedTemplateInstance;
			this.templateInstanceSet = new HashSet<DetailedDesignTemplateInstance>();
			this.templateInstanceSet.add(templateInstance);
		}

		/**
		 * Returns false when the instance is already recorded.
		 */
		public boolean addTemplateInstance(DetailedDesignTemplateInstance instance) {
			return templateInstanceSet.add(instance);
		}

		public FunctionalProfileInstanceReference getReference() {
			return reference;
		}

		public Set<DetailedDesignTemplateInstance> getTemplateInstanceSet() {
			// Returns the live set, not a copy.
			return templateInstanceSet;
		}

		public DetailedDesignTemplateInstance getSuggestedReferencedTemplateInstance() {
			return suggestedReferencedTemplateInstance;
		}
	}

	/**
	 * Abstract design counterpart of the detailed design error, keyed by a function block
	 * reference.
	 */
	public class AbstractDesignInstallationLocationErrorObject {

		private FunctionBlockReference reference;
		private AbstractDesignTemplateInstance suggestedReferencedTemplateInstance;
		private Set<AbstractDesignTemplateInstance> templateInstanceSet;

		public AbstractDesignInstallationLocationErrorObject(FunctionBlockReference reference,
				AbstractDesignTemplateInstance suggestedReferencedTemplateInstance,
				AbstractDesignTemplateInstance templateInstance) {
			this.reference = reference;
			this.suggestedReferencedTemplateInstance = suggestedReferencedTemplateInstance;
			this.templateInstanceSet = new HashSet<AbstractDesignTemplateInstance>();
			this.templateInstanceSet.add(templateInstance);
		}

		public boolean addTemplateInstance(AbstractDesignTemplateInstance instance) {
			return templateInstanceSet.add(instance);
		}

		public FunctionBlockReference getReference() {
			return reference;
		}

		public Set<AbstractDesignTemplateInstance> getTemplateInstanceSet() {
			// Returns the live set, not a copy.
			return templateInstanceSet;
		}

		public AbstractDesignTemplateInstance getSuggestedReferencedTemplateInstance() {
			return suggestedReferencedTemplateInstance;
		}
		

	}
	
}
