package de.nordavan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.pmw.tinylog.Logger;

/**
 * Contains helper methods for finding resources.
 */
public class ResourceUtil
{
	/**
	 * Do not create instances of the class.
	 */
	private ResourceUtil()
	{ }
	
	/**
	 * Loads a file as a stream. Possible locations: local path, alternative directory, classloader.
	 * @param resourcePath Path of the file to search for.
	 * @param alternativeSearchPath Directory in which resourcePath is searched, if not found directly.
	 * @param classLoader Classloader to search in.
	 * @return A stream to the file, if it was found, or null, if nothing was found.
	 */
	public static InputStream loadResourceAsStream(
			String resourcePath,
			File alternativeSearchPath,
			ClassLoader classLoader)
	{
		// Both public overloads pass null for the other source, so a call searches either a
		// classloader or a bundle, never both.
		return loadResourceAsStream(resourcePath, alternativeSearchPath, classLoader, null);
	}
	
	/**
	 * Loads a file as a stream. Possible locations: local path, alternative directory, plugin bundle.
	 * @param resourcePath Path of the file to search for.
	 * @param alternativeSearchPath Directory in which resourcePath is searched, if not found directly.
	 * @param bundleName Name of the plugin bundle from which 
	 * 					 the resources should be loaded.
	 * @return A stream to the file, if it was found, or null, if nothing was found.
	 */
	public static InputStream loadResourceAsStream(
			String resourcePath,
			File alternativeSearchPath,
			String bundleName)
	{
		return loadResourceAsStream(resourcePath, alternativeSearchPath, null, bundleName);
	}

	/**
	 * Loads a file as a stream. Possible locations: local path, alternative directory, classloader, plugin bundle.
	 * @param resourcePath Path of the file to search for.
	 * @param alternativeSearchPath Directory in which resourcePath is searched, if not found directly.
	 * @param classLoader Classloader to search in, can be left null if bundleName is set.
	 * @param bundleName Name of the plugin bundle from which the resources should be loaded,
	 * 					 can be left null if classLoader is set.
	 * @return A stream to the file, if it was found, or null, if nothing was found.
	 */
	private static InputStream loadResourceAsStream(
			String resourcePath,
			File alternativeSearchPath,
			ClassLoader classLoader,
			String bundleName)
	{
		// The first location that yields a stream wins: working directory, then alternative
		// directory, then classloader, then bundle. A local file therefore shadows a classloader
		// or bundle copy of the same path.
		InputStream iStream = null;

		// Try to load directly.
		try
		{
			// A relative path resolves against the process working directory. A directory or
			// unreadable file also raises FileNotFoundException, so the search moves on to the
			// next location.
			iStream = new FileInputStream(resourcePath);
			return iStream;
		}
		catch (FileNotFoundException e)
		{ }

		// Try relative to the alternative directory.
		if (alternativeSearchPath != null)
		{
			try
			{
				File file = new File(alternativeSearchPath, resourcePath);
				iStream = new FileInputStream(file);
				return iStream;
			}
			catch (FileNotFoundException e)
			{ }
		}

		// This gets called if no file has been found yet.

		// When a classLoader is available, check there.
		if (classLoader != null)
		{
			// getResourceAsStream returns null rather than throwing when nothing is found.
			iStream = classLoader.getResourceAsStream(resourcePath);
			if (iStream != null)
				return iStream;
		}

		// When a bundle name is set,
		// search for it, when run inside of eclipse.
		if (bundleName != null)
		{
			try
			{
				// Without a handler for the platform scheme, the URL constructor throws
				// MalformedURLException, which is logged, and the method returns null.
				URL url = new URL("platform:/plugin/" + bundleName + "/" + resourcePath);
				iStream = url.openStream();
				return iStream;
			}
			catch (MalformedURLException ex)
			{
				Logger.error(ex);
			}
			catch (IOException ex)
			{
				Logger.error(ex);
			}
		}

		// We did our best, return null to indicate the error.
		return iStream;
	}
	
	/**
	 * Loads a file as a reader.
	 * @param resourcePath Path of the file to search for.
	 * @param alternativeSearchPath Directory in which resourcePath is searched, if not found directly.
	 * @param classLoader Classloader to search in.
	 * @return A UTF-8 reader to the file, if it was found, null otherwise.
	 */
	public static Reader loadResourceAsReader(
	        String resourcePath,
            File alternativeSearchPath,
	        ClassLoader classLoader)
	{
        return loadResourceAsReader(resourcePath, alternativeSearchPath, classLoader, null);
	}
	
	/**
	 * Loads a file as a reader.
	 * @param resourcePath Path of the file to search for.
	 * @param alternativeSearchPath Directory in which resourcePath is searched, if not found directly.
	 * @param bundleName Name of the plugin bundle from which the resources should be loaded.
	 * @return A UTF-8 reader to the file, if it was found, null otherwise.
	 */
    public static Reader loadResourceAsReader(
            String resourcePath,
            File alternativeSearchPath,
            String bundleName)
    {
        return loadResourceAsReader(resourcePath, alternativeSearchPath, null, bundleName);
    }
	
	/**
	 * Loads a file as a reader.
	 * @param resourcePath Path of the file to search for.
	 * @param alternativeSearchPath Directory in which resourcePath is searched, if not found directly.
	 * @param classLoader Classloader to search in, can be left null if bundleName is set.
	 * @param bundleName Name of the plugin bundle from which the resources should be loaded,
	 * 					 can be left null if classLoader is set.
	 * @return A UTF-8 reader to the file, if it was found, null otherwise.
	 */
    private static Reader loadResourceAsReader(
            String resourcePath,
            File alternativeSearchPath,
            ClassLoader classLoader,
            String bundleName)
    {
        // The caller owns the returned reader; closing it also closes this stream.
        InputStream iStream = loadResourceAsStream(resourcePath, alternativeSearchPath, classLoader, bundleName);
        
        if (iStream != null)
        {
            Reader reader;
            try
            {
                // Decoding is always UTF-8, regardless of the platform default charset. Every Java
                // platform must support UTF-8, so the catch below is not expected to run.
                reader = new InputStreamReader(iStream, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                return null;
            }
            return reader;
        }
        else return null;
    }
}
