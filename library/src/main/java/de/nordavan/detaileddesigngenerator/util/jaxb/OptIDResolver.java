/*
 * Holds abstract design templates picked by name from a project and, at the start of each parsed
 * document, clears the inherited resolver maps and registers those templates so the document's IDs
 * can resolve to them. The set and remove methods change that list between parses, and clear drops
 * both the list and the project.
 */
package de.nordavan.detaileddesigngenerator.util.jaxb;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.location.Project;
import de.nordavan.model.util.jaxb.CustomIDResolver;
import de.nordavan.model.util.jaxb.CustomIDResolverFiller;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ValidationEventHandler;

import org.xml.sax.SAXException;

public class OptIDResolver extends CustomIDResolver {

	/**
	 * Objects with binded Relations.
	 */
	private List<Object>	objects	= null;
	/**
	 * Project with available AbstractDesignTemplates
	 */
	private Project			project	= null;

	/**
	 * Add the project's AbstractDesignTemplates with the given names to the
	 * binded objects.
	 */
	public void setBindedAbstractDesignTemplates(Project project, List<String> adts) {
		this.project = project;

		if (objects == null)
			objects = new ArrayList<Object>();

		// A name given twice adds the matching template twice, and every template sharing a name
		// is added.
		for (String adtn : adts)
			for (AbstractDesignTemplateBase adt : project.getAvailableAbstractDesignTemplates())
				if (adt.getName().equals(adtn))
					objects.add(adt);
	}

	public void removeBindedAbstractDesignTemplates(List<String> adts) {
		// Relies on the project stored by the last set call; after clear the list is null, so this
		// returns before touching the project.
		if (objects == null)
			return;

		for (String adtn : adts)
			for (AbstractDesignTemplateBase adt : project.getAvailableAbstractDesignTemplates())
				if (adt.getName().equals(adtn))
					objects.remove(adt);
	}

	@Override
	public void startDocument(ValidationEventHandler eventHandler) throws SAXException {
		// Clearing first keeps entries from a previous document from surviving into this one.
		clearMaps();
		prefillMaps();
	}

	/**
	 * Check for each Object type (AbstractDesignTemplate), if binded objects
	 * are available register them.
	 */
	private void prefillMaps() {
		if (objects == null)
			return;

		CustomIDResolverFiller cIDrf = new CustomIDResolverFiller(this);

		for (Object obj : objects)
			if (obj instanceof AbstractDesignTemplateBase)
				cIDrf.fillByAbstractDesignTemplate((AbstractDesignTemplateBase) obj);
	}

	/**
	 * Clear OptIDResolver
	 */
	public void clear() {
		// Until the set method is called again, later documents start with empty maps.
		this.objects = null;
		this.project = null;
	}

}
