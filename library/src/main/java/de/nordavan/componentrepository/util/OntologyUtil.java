package de.nordavan.componentrepository.util;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.core.ResultBinding;
import com.hp.hpl.jena.util.FileManager;

import de.nordavan.platforms.ontologies.OntologyType;

import edu.stanford.smi.protegex.owl.repository.Repository;
import edu.stanford.smi.protegex.owl.repository.impl.LocalFolderRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static methods and utilities to handle ontology data.
 */
public class OntologyUtil {
	
	/**
	 * No instances; every member is static.
	 */
	private OntologyUtil(){}

	/**
	 * Return a repository that is either a LocalFolderRepository
	 * or a repository capable of reading Ontology resources from
	 * a package directory in the application runtime classpath.
	 *
	 * @param repositorypath The path to the resource to include.
	 * @param recursive Include the subfolders of the resource?
	 * @param classLoader The ClassLoader to use to load the resource. 
	 * 	If null, the classloader used to load this utility class will be used.
	 * @return The repository
	 * @throws IOException 
	 * @throws MissingResourceException 
	 */
	public static Repository getResourceRepository(final String repositorypath, final boolean recursive, final ClassLoader classLoader) throws IOException, MissingResourceException
	{
		// A relative path resolves against the working directory, so an existing folder there
		// takes precedence over a classpath resource of the same name.
		final File repositoryFolder = new File(repositorypath);
		
		if(repositoryFolder.exists())
		{
			// The second argument is the position the four-argument overload fills with readOnly,
			// so this overload always yields a read-only folder repository.
			return new LocalFolderRepository(repositoryFolder, true, recursive);
		}
		
		// load the resource from the classpath
		final ClassLoader usedClassLoader = (classLoader != null)?classLoader:OntologyUtil.class.getClassLoader();
		final URL ressourceURL = usedClassLoader.getResource(repositorypath);
		
		if(ressourceURL != null)
		{
			return new SystemResourceRepository(repositorypath, recursive, usedClassLoader);
		}
		
		// Found neither as a folder nor on the classpath: this overload throws, whereas the
		// four-argument overload returns null.
		throw new MissingResourceException("Cannot find resource "+repositorypath+" to create an ontology repository.", null, null);
	}

	/**
	 * Same lookup order as the three-argument overload, but the folder repository honours readOnly
	 * and an unresolvable path yields null instead of an exception. The classpath repository is
	 * read-only whatever readOnly says.
	 */
	public static Repository getResourceRepository(final String repositorypath, final boolean recursive, final ClassLoader classLoader, final boolean readOnly)
			throws IOException
	{
		final File repositoryFolder = new File(repositorypath);

		if(repositoryFolder.exists())
		{
			return new LocalFolderRepository(repositoryFolder, readOnly, recursive);
		}

		// load the resource from the classpath
		final ClassLoader usedClassLoader = (classLoader != null)?classLoader:OntologyUtil.class.getClassLoader();
		final URL ressourceURL = usedClassLoader.getResource(repositorypath);

		if(ressourceURL != null)
		{
			return new SystemResourceRepository(repositorypath, recursive, usedClassLoader);
		}

		return null;
	}

	/**
	 * Return a Repository that is either a LocalFolderRepository
	 * or a repository capable of reading Ontology resources from
	 * a package directory in the classpath. This method
	 * uses the classloader that loaded this utility class.
	 *
	 * @param repositorypath The path to the resource to include.
	 * @param recursive Include the subfolders of the resource?
	 * @return The repository
	 * @throws IOException 
	 * @throws MissingResourceException 
	 */
	public static Repository getResourceRepository(final String repositorypath, final boolean recursive) throws IOException
	{
		// Null selects the classloader that loaded OntologyUtil.
		return getResourceRepository(repositorypath, recursive, null);
	}
	
	
	/**
	 * Create a jena base model from the given file addressed by <code>filenameOrURI</code>.
	 * @param filenameOrURI The path to the file or URI that addresses a resource to load into the model.
	 * @return The loaded base model.
	 */
	public static OntModel getBaseModelForOntology(final String filenameOrURI)
	{
		// Copy the shared OWL_MEM spec so that setting a document manager below leaves the global
		// constant unchanged.
		final OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM);

		// A private manager keeps the import setting below from affecting other models that use
		// the default manager.
		final OntDocumentManager mgr = new OntDocumentManager();
		// owl:imports are not followed, so the model holds only the statements of this one
		// document.
		mgr.setProcessImports(false);
		spec.setDocumentManager(mgr);
		final OntModel workingModel = ModelFactory.createOntologyModel(spec);

		final FileManager fileManager = FileManager.get();
		final InputStream is = fileManager.open(filenameOrURI);

		// read(InputStream, String) parses the stream as RDF/XML.
		try
		{
			workingModel.read(is, null);
		}
		finally
		{
			closeQuietly(is);
		}

		return workingModel;
	}

	/**
	 * Closes the stream if there is one; a failure to close is ignored.
	 */
	static void closeQuietly(final InputStream is)
	{
		if(is != null)
		{
			try
			{
				is.close();
			}
			catch(final IOException e)
			{
				// nothing left to do with a stream that fails to close
			}
		}
	}
	
	/**
	 * Import handling and location mappings come from docMan, and the file itself is opened
	 * through its FileManager, so any redirections configured there apply to the top document too.
	 */
	public static OntModel getBaseModelForOntology(final String filenameOrURI, final OntDocumentManager docMan)
	{
		final OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM);
		spec.setDocumentManager(docMan);
		
		final OntModel workingModel = ModelFactory.createOntologyModel(spec);

		final InputStream is = docMan.getFileManager().open(filenameOrURI);

		try
		{
			workingModel.read(is, null);
		}
		finally
		{
			closeQuietly(is);
		}

		return workingModel;
	}
	
	/**
	 * Perform a SPARQL query on the given OntModel to get all individuals of a
	 * specific class.
	 * 
	 * @param workingmodel
	 *            The OntModel containing the Ontology to query
	 * @param conceptURI
	 *            The concept URI as a class in the ontology to find all
	 *            individuals of
	 * @return A set of URI (as String) representing all individuals of the
	 *         given class.
	 */
	public static Set<String> getAllIndividuals(final OntModel workingmodel,
			final String conceptURI) 
	{
		final String queryString = "SELECT ?x\nWHERE\n{\n  ?x a <" + conceptURI
				+ ">.\n" + "}\n";

		final Query query = QueryFactory.create(queryString, null, Syntax.syntaxARQ);
		final QueryExecution qe = QueryExecutionFactory.create(query,
				workingmodel);

		// Sorted set: URIs come back in lexical order, and an individual matched more than once
		// appears once.
		final Set<String> range = new TreeSet<String>();

		try
		{
			final ResultSet resultSet = qe.execSelect();

			while (resultSet.hasNext()) 
			{
				final ResultBinding resBind = (ResultBinding) resultSet.next();
				final Resource resource = resBind.getResource("x");
				range.add(resource.getURI());
			}
		}
		finally
		{
			qe.close();
		}

		return range;
	}
	
	/**
	 * Execute a SPARQL query on the given OntModel.
	 * 
	 * @param workingmodel
	 *            The OntModel containing the Ontology to query
	 * @param queryString
	 *            A valid SPARQL query string
	 * @return The queryResult as ResultSet
	 */
	public static ResultSet executeQuery(final OntModel workingmodel, final String queryString)
	{
		// Only SELECT queries work, since execSelect is used; the caller iterates a copy of the
		// results, so the query can be closed here.
		final Query query = QueryFactory.create(queryString, null, Syntax.syntaxARQ);
		final QueryExecution qe = QueryExecutionFactory.create(query, workingmodel);
		try {
			return ResultSetFactory.copyResults(qe.execSelect());
		} finally {
			qe.close();
		}
	}
	
	/**
	 * Check the given OntModel to find out, whether it is a device or a virtual machine
	 * ontology or something else.
	 * 
	 * @param model The OntModel containing the ontological data to check
	 * @return An instance of the OntologyType enumeration signaling, which kind of ontology it is.
	 */
	@SuppressWarnings("unused")
	public static OntologyType getOntologyType(final OntModel model)
	{
		Set<String> devices = null;
		
		// Stays UNKNOWN when no valid type has any individual in the model.
		OntologyType result = OntologyType.UNKNOWN;
		// get all individuals of each valid ontology type (if any)
		for(final OntologyType ontType:OntologyType.getValidOntologyValues())
		{
			// When several types match (a device imports its functional profiles), the one of
			// highest priority (lowest number) wins.
			devices = OntologyUtil.getAllIndividuals(model, ontType.getDefiningUriValue());
			if(!devices.isEmpty() && ontType.getPriority() < result.getPriority())
			{
				result = ontType;
			}
		}
		
		return result;
	}
	
	/** 
	 * Get all principal ontology individuals of all known types as a map
	 * from URI to OntologyType.
	 * @param model
	 * @return
	 */
	public static Map<String, OntologyType> getMainIndividuals(final OntModel model)
	{
		// An individual found for several types keeps the type visited last.
		final Map<String, OntologyType> result = new HashMap<String, OntologyType>();
		for(final OntologyType ot : OntologyType.getValidOntologyValues())
		{
			// try to load all individuals of each known type
			for(final String individual : getAllIndividuals(model, ot.toString()))
			{
				// store the type for the individual URI
				result.put(individual, ot);
			}
		}
		
		return result;
	}
	
}
