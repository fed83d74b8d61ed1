package de.nordavan.componentrepository.util;

import edu.stanford.smi.protege.exception.OntologyLoadException;
import edu.stanford.smi.protegex.owl.repository.impl.AbstractStreamBasedRepositoryImpl;
import edu.stanford.smi.protegex.owl.repository.util.FileInputSource;
import edu.stanford.smi.protegex.owl.repository.util.OntologyNameExtractor;
import edu.stanford.smi.protegex.owl.repository.util.URLInputSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.FileLocator;
import org.pmw.tinylog.Logger;

/**
 * Customized repository for searching in files within an Eclipse Plugin or
 * a JAR-library on the classpath.
 */
public class SystemResourceRepository extends AbstractStreamBasedRepositoryImpl
{
	/**
	 * Maps each ontology name read from a file to the URL it is loaded from. Two files declaring
	 * the same name leave only the one visited last.
	 */
	private HashMap<URI, URL> uriMap = new HashMap<URI, URL>();
	private URL resourceURL;
	private String repositorypath;
	private boolean recursive;
	private ClassLoader classLoader;


	public SystemResourceRepository(final String repositorypath, final boolean recursive)
	{
		this(repositorypath, recursive, null);
	}

	/**
	 * repositorypath is compared with jar entry names, which never start with '/', so it has to be
	 * given without a leading slash.
	 */
	public SystemResourceRepository(String repositorypath, final boolean recursive, final ClassLoader classLoader)
	{
		// get class loader
		this.classLoader = (classLoader != null)?classLoader:this.getClass().getClassLoader();

		// load resource URL from given classloader
		resourceURL = this.classLoader.getResource(repositorypath);

		// if the resourceURL has a 'bundleresource' protocol, we need to change it to
		// the actual file/jar protocol to be found from the Jena Model loading mechanisms
		if(resourceURL != null && resourceURL.getProtocol().equals("bundleresource"))
		{
			try {
				// FileLocator.resolve turns the bundle URL into a file: or jar: URL that refresh
				// knows how to scan.
				final URL invalidURL = FileLocator.resolve(resourceURL);					
				final String protocol = invalidURL.getProtocol();
				final String resourceFilePath = invalidURL.getPath();

				// Rebuilding through URI percent-encodes characters such as spaces that the
				// resolved URL may carry raw, so that toURI in refresh can parse it. Example:
				// "file:/my dir/onto/" becomes "file:/my%20dir/onto/".
				final URL repairedURL = new URI(protocol, resourceFilePath, null).toURL();
				resourceURL = repairedURL;
			} catch (final Exception e) {
				// resourceURL keeps its bundleresource protocol, which refresh does not scan, so
				// the repository stays empty.
				Logger.error("Error resolving resource "+resourceURL+" for path "+repositorypath);
			}
		}

		// as we assume the repositorypath to be a directory, we have to make sure it ends with
		// a slash, so that we can load the content of the directory when we specify it as the
		// resource to load from a JAR-file
		if(!repositorypath.endsWith("/"))
		{
			repositorypath += "/";
		}
		this.repositorypath = repositorypath;
		this.recursive = recursive;

		// The map is built immediately, so the repository is populated once construction returns.
		refresh();
	}

	@Override
	public InputStream getInputStream(final URI arg0) throws OntologyLoadException 
	{
		// Unknown URIs give null rather than an exception; the caller closes the returned stream.
		final URL url = uriMap.get(arg0);

		if (url == null)
		{
			return null;
		}
		try
		{
			return url.openStream();
		}
		catch (final IOException e)
		{
			throw new OntologyLoadException(e);
		}
	}

	@Override
	public boolean contains(final URI arg0) 
	{
		return uriMap.containsKey(arg0);
	}

	@Override
	public Collection<URI> getOntologies() 
	{
		// This is the live key set of the map, so a later refresh changes what callers hold.
		return uriMap.keySet();
	}

	@Override
	public String getOntologyLocationDescription(final URI uri)
	{
		final URL url = uriMap.get(uri);
		if (url == null)
		{
			return null;
		}
		return url.toString();
	}

	@Override
	public OutputStream getOutputStream(final URI arg0) throws IOException 
	{
		return null; // read-only repository
	}

	@Override
	public String getRepositoryDescription() 
	{
		return "JAR library retrieval";
	}

	@Override
	public String getRepositoryDescriptor() 
	{
		return (resourceURL != null) ? resourceURL.toString() : repositorypath;
	}

	@Override
	public boolean isSystem() 
	{
		return false;
	}

	@Override
	public boolean isWritable(final URI arg0) 
	{
		return false; // read-only repository
	}

	private void traverseDirectoryContent(final File dir) throws IOException 
	{
		// go through the directories contents
		final File[] files = dir.listFiles();
		for( int i = 0; i < files.length; i++)
		{
			final File currentFile = files[i];
			// add each file that ends with .owl and is a regular file
			if(currentFile.isFile() && currentFile.getName().endsWith(".owl"))
			{
				// read metadata to store the mapping between URI and URL
				final OntologyNameExtractor extractor =
					new OntologyNameExtractor(new FileInputSource(currentFile));

				if (extractor.isPossiblyValidOntology())
				{
					final URI uri = extractor.getOntologyName();
					// store the value of the absolute URL to the file to load the ontology content from
					uriMap.put(uri, currentFile.toURI().toURL());
				}
			}
			// if recursive, search subfolders recursively
			else if(recursive && currentFile.isDirectory() && !currentFile.isHidden())
			{
				// Hidden folders are never entered; the .owl suffix test is case-sensitive.
				traverseDirectoryContent(currentFile);
			}
		}
	}

	private void traverseJarFileContent(final JarFile jar) throws IOException 
	{
		// go through the jar file's contents and collect all ontology owl files
		for(final JarEntry jarentry : Collections.list(jar.entries()))
		{
			// The trailing slash added in the constructor makes the prefix test exact per folder:
			// with repositorypath "onto/", "onto2/a.owl" does not match.
			final String jarEntryName = jarentry.getName();

			// check if this is a file in the directory of interest
			if(!jarentry.isDirectory() && jarEntryName.endsWith(".owl") && jarEntryName.startsWith(repositorypath))
			{
				// if recursive, import all elements beyond the defined folder
				// if not recursive, check whether the jar entry is outside a subfolder
				final String subpath = jarEntryName.replaceFirst(repositorypath, "");
				// Example with "onto/": "onto/a.owl" leaves "a.owl" and is always taken;
				// "onto/sub/b.owl" leaves "sub/b.owl" and is taken only when recursive.
				if(recursive || !subpath.contains("/"))
				{
					// get the base URL of the entry for the import
					final URL ressourceURL = classLoader.getResource(jarEntryName);

					// read metadata to store the mapping between URI and URL
					final OntologyNameExtractor extractor =
						new OntologyNameExtractor(new URLInputSource(ressourceURL));

					if (extractor.isPossiblyValidOntology())
					{
						final URI uri = extractor.getOntologyName();
						// store the value of the absolute URL to the resource to load the ontology content from
						uriMap.put(uri, ressourceURL);
					}
				}
			}
		}
	}

	public void refresh()
	{
		// Clearing first makes the map reflect only the current scan; after an error it holds
		// whatever was added before the failure.
		uriMap.clear();

		if(resourceURL != null)
		{
			try
			{
				// Only file and jar URLs are scanned; any other protocol leaves the repository
				// empty.
				final String protocol = resourceURL.getProtocol();
				if(protocol.equals("file"))
				{
					// toURI needs a correctly escaped URL, which the constructor's repair step
					// provides for bundle resources.
					final File dir = new File(resourceURL.toURI());

					traverseDirectoryContent(dir);
				}
				else if(protocol.equals("jar"))
				{
					final String resourceFileName = resourceURL.getFile();
					// For "jar:file:/x/lib.jar!/onto/", getFile returns "file:/x/lib.jar!/onto/",
					// and the part before '!' is the jar's own URL "file:/x/lib.jar". The whole
					// jar is scanned; the prefix test selects the folder.
					final String jarFileName = resourceFileName.substring(0, resourceFileName.indexOf('!'));

					final File jarFile = new File(new URL(jarFileName).toURI());

					final JarFile jar = new JarFile(jarFile);

					try
					{
						traverseJarFileContent(jar);
					}
					finally
					{
						jar.close();
					}
				}

			}
			catch (final IOException ex )
			{
				// Errors are logged, not thrown, so a failed scan yields a partly filled or empty
				// repository.
				Logger.error(ex, "Error loading Ontology from: " + resourceURL);
			}
			catch (final URISyntaxException ex )
			{
				Logger.error(ex, "Error loading Ontology from: " + resourceURL);
			} 
		}
	}
}
