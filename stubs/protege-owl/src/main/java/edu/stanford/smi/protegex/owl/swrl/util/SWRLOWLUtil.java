// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): looks up classes and properties by name.
package edu.stanford.smi.protegex.owl.swrl.util;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;

import edu.stanford.smi.protegex.owl.model.JenaNamedClass;
import edu.stanford.smi.protegex.owl.model.OWLClass;
import edu.stanford.smi.protegex.owl.model.OWLModel;
import edu.stanford.smi.protegex.owl.model.OWLProperty;
import edu.stanford.smi.protegex.owl.swrl.exceptions.SWRLOWLUtilException;

/**
 * Finds named classes and properties of a model. A name is a full URI or a prefixed name
 * ("bm:FunctionBlock") whose prefix the ontology declares.
 */
public class SWRLOWLUtil {

	private SWRLOWLUtil() {
	}

	/**
	 * @param mustExist throw if the class is not in the model, else answer null
	 * @return the named class
	 */
	public static OWLClass getClass(OWLModel owlModel, String name, boolean mustExist) throws SWRLOWLUtilException {
		OntModel model = owlModel.getOntModel();
		OntResource cls = model.getOntClass(model.expandPrefix(name));
		return (OWLClass) found((cls != null) ? new JenaNamedClass(cls) : null, name, mustExist);
	}

	/**
	 * @param mustExist throw if the property is not in the model, else answer null
	 * @return the property
	 */
	public static OWLProperty getProperty(OWLModel owlModel, String name, boolean mustExist) throws SWRLOWLUtilException {
		return (OWLProperty) found(getOWLProperty(owlModel, name), name, mustExist);
	}

	/**
	 * @return the property, or null if the model has none of that name
	 */
	public static OWLProperty getOWLProperty(OWLModel owlModel, String name) {
		OntModel model = owlModel.getOntModel();
		OntResource property = model.getOntProperty(model.expandPrefix(name));
		return (property != null) ? new OWLProperty(property.asProperty()) : null;
	}

	private static Object found(Object entity, String name, boolean mustExist) throws SWRLOWLUtilException {
		if ((entity == null) && mustExist) {
			throw new SWRLOWLUtilException("No class or property named " + name + " in the model");
		}
		return entity;
	}
}
