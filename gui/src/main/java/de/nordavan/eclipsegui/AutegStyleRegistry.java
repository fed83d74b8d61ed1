/*
 * Loads key/value style schemes into one shared string register, remembering for each key the
 * class loader that supplied it, and turns entries into SWT colors, AWT colors, fonts, image
 * descriptors and images on demand. The static getters read the singleton field directly, so
 * getInstance must have run first (the resource manager's constructor does this when it loads its
 * STYLE_SCHEME); otherwise they throw NullPointerException. Each derived object is cached per
 * prefixed key in its own table, and loading a later scheme overwrites register keys without
 * touching those caches.
 */
package de.nordavan.eclipsegui;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public class AutegStyleRegistry {

	private static AutegStyleRegistry instance;
	/**
	 * White is used for any color key missing from the register.
	 */
	private static Color fallbackColor = Color.decode("#FFFFFF");

	public static AutegStyleRegistry getInstance() {
		if (instance == null)
			instance = new AutegStyleRegistry();
		return instance;
	}

	private AutegStyleRegistry() {
	}

	public void loadScheme(String schemePath) {
		loadScheme(schemePath, this.getClass().getClassLoader());
	}

	public void loadScheme(String schemePath, ClassLoader cl) {

		Properties properties = new Properties();

		/*
		 * oeffnen des Bundle
		 */
		URL bundleURL = schemePath == null ? null : cl.getResource(schemePath);
		// A null path, or a resource the loader cannot find, is logged and leaves the register
		// unchanged.
		if (bundleURL == null) {
			Logger.error("The Scheme {0} is not found", schemePath);
			return;
		}

		try {

			/*
			 * oeffnen des URLStreams
			 */
			InputStream in = bundleURL.openStream();

			/*
			 * Properties fuellen
			 */
			properties.load(in);

			/*
			 * stream schließen
			 */
			in.close();

			/*
			 * Einträge füllen
			 */
			for (Object o : properties.keySet()) {
				// Keys from an earlier scheme are overwritten. The loader is stored per key so
				// that an icon's path is later resolved against the loader that supplied that key.
				register.put(o.toString(), properties.getProperty(o.toString()));
				clRegister.put(o.toString(), cl);
			}

		} catch (IOException e) {
			Logger.error(e);
		}

	}

	/**
	 * Reads a scheme from a file system path instead of a class path resource, and every key gets
	 * this class's own loader.
	 */
	public void loadSchemeStandAlone(String schemePath) {

		Properties properties = new Properties();
		ClassLoader cl = this.getClass().getClassLoader();

		try {

			/*
			 * oeffnen des FileReader
			 */
			FileReader fileReader = new FileReader(schemePath);

			/*
			 * Properties fuellen
			 */
			properties.load(fileReader);
			fileReader.close();

			/*
			 * Einträge füllen
			 */
			for (Object o : properties.keySet()) {
				register.put(o.toString(), properties.getProperty(o.toString()));
				clRegister.put(o.toString(), cl);
			}

		} catch (IOException e) {
			Logger.error(e);
		}

	}

	/**
	 * The name is unprefixed here because getImageDescriptor adds "icon.". A new image is created
	 * when none is cached or the cached one has been disposed.
	 */
	public static Image getIcon(String name) {
		Map<String, Image> imageBuffer = instance.imageBuffer;
		if (!imageBuffer.containsKey(name))
			imageBuffer.put(name, getImageDescriptor(name).createImage());
		else if(imageBuffer.get(name).isDisposed()){
			imageBuffer.put(name, getImageDescriptor(name).createImage());
		}
		return imageBuffer.get(name);
	}

	public static ImageDescriptor getImageDescriptor(String name) {
		name = "icon." + name;
		Map<String, String> register = instance.register;

		// A missing key is only logged. clRegister then has no loader for it either, so
		// createURLfromPath returns null.
		if (!register.containsKey(name))
			Logger.error("The Image {0} is not listed", name);

		// Read Properties and get Path
		String path = getPath(name) + instance.register.get(name);

		// Instantiate URL to Image
		URL urlToImage = createURLfromPath(path, name);

		// Instantiate Image not previously loaded
		Map<String, ImageDescriptor> imgDesTable = instance.imgDesTable;
		// The descriptor is cached on first request, so later register changes do not affect it.
		if (!imgDesTable.containsKey(name))
			imgDesTable.put(name, ImageDescriptor.createFromURL(urlToImage));

		/*
		 * TODO: diesen Schritt durch einen frühzeitiges verarbeiten der
		 * Properties ersetzen..! Ziel: kein Zugriff von außen auf d. Maps mehr
		 */

		return imgDesTable.get(name);
	}

	/**
	 * Each dot-separated part of the prefixed name is upper-cased and looked up as "folder.PART",
	 * and each hit adds its value plus "/". For example, "icon.save" checks "folder.ICON" and
	 * "folder.SAVE"; if only folder.ICON=img exists, the prefix is "img/".
	 */
	private static String getPath(String name) {
		String[] parts = name.split("\\.");
		String path = "";
		for (String part : parts) {
			part = "folder." + part.toUpperCase();
			if (instance.register.containsKey(part)) {
				path += instance.register.get(part) + "/";
			}
		}
		return path;
	}

	/**
	 * @param relativePathToWorkingDirectory
	 * @param name
	 *            the register key whose class loader is used
	 * @return the URL to the file specified by the relative path from the
	 *         working directory of the application.
	 */
	private static URL createURLfromPath(
			String relativePathToWorkingDirectory, String name) { // TODO: move
																	// to
																	// settings
																	// file
		// Create a URL from relative path
		ClassLoader loader = instance.clRegister.get(name);
		if (loader == null)
			return null;
		URL pluginInternalURL = loader
				.getResource(relativePathToWorkingDirectory);
		URL urlToIcon = null;
		// FileLocator.resolve turns a bundle-internal URL into a file or jar URL; if resolving
		// throws, the unresolved URL is returned.
		try {
			urlToIcon = FileLocator.resolve(pluginInternalURL);

		} catch (Exception e) {

			urlToIcon = pluginInternalURL;

		}

		return urlToIcon;
	}

	public static org.eclipse.swt.graphics.Color getColor(String name) {

		name = "color." + name;

		// For a missing key, a new white SWT color replaces the table entry on every call.
		if (!instance.register.containsKey(name)) {
			Logger.warn("The Color {0} is not listed", name);
			instance.colorTable.put(name, fromAwt(fallbackColor));
		} else {
			String hexColorCode = instance.register.get(name);

			if (!instance.colorTable.containsKey(name)) {

				// Values must be in a form java.awt.Color.decode accepts, such as "#FF0000" or
				// "0xFF0000"; other text throws NumberFormatException to the caller.
				instance.colorTable.put(name, decode(hexColorCode));
				Logger.trace("Color {0} added", name);
			}
		}

		return instance.colorTable.get(name);
	}

	public static Color getAwtColor(String name) {

		name = "color." + name;

		if (!instance.register.containsKey(name)) {
			Logger.warn("The Color {0} is not listed", name);
			instance.awtColorTable.put(name, fallbackColor);
		} else {
			String hexColorCode = instance.register.get(name);

			if (!instance.awtColorTable.containsKey(name)) {

				instance.awtColorTable.put(name,
						java.awt.Color.decode(hexColorCode));
				Logger.trace("Color {0} added", name);
			}
		}

		return instance.awtColorTable.get(name);
	}

	/**
	 * Unlike the other getters, no prefix is added, and a missing key yields "1".
	 */
	public static String getValue(String name) {
		if (!instance.register.containsKey(name)) {
			Logger.warn("The Value {0} is not listed", name);
			return "1";
		} else {
			return instance.register.get(name);
		}
	}

	public static Font getFont(String name) {
		name = "font." + name;
		String fontname;
		Integer fontsize;
		String style;
		Integer fontstyle = 0;

		// A font key needs companion ".size" and ".style" entries. Without the key, all three
		// values come from "font.default", and a missing size or style entry throws.
		if (instance.register.containsKey(name)) {
			fontname = instance.register.get(name);
			fontsize = Integer.valueOf(instance.register.get(name + ".size"));
			style = instance.register.get(name + ".style");
		} else {
			fontname = instance.register.get("font.default");
			fontsize = Integer.valueOf(instance.register
					.get("font.default.size"));
			style = instance.register.get("font.default.style");
		}

		// Matching is by substring, so "Bold Italic" yields SWT.BOLD | SWT.ITALIC, and any other
		// text stays normal (0).
		if (style.toLowerCase().contains("bold"))
			fontstyle = fontstyle | SWT.BOLD;
		if (style.toLowerCase().contains("italic"))
			fontstyle = fontstyle | SWT.ITALIC;

		// The cache key is the requested name even when default values were used, so each unknown
		// name gets its own Font.
		if (!instance.fontTable.containsKey(name)
				|| instance.fontTable.get(name).isDisposed()) {
			instance.fontTable.put(name, new Font(Display.getDefault(),
					fontname, fontsize, fontstyle));
		}
		return instance.fontTable.get(name);

	}

	private static org.eclipse.swt.graphics.Color decode(String hexcode) {
		java.awt.Color awt = java.awt.Color.decode(hexcode);
		return fromAwt(awt);
	}

	/**
	 * Alpha is dropped, and the color is created on the default display.
	 */
	private static org.eclipse.swt.graphics.Color fromAwt(java.awt.Color awt) {
		return new org.eclipse.swt.graphics.Color(Display.getDefault(),
				awt.getRed(), awt.getGreen(), awt.getBlue());
	}

	private Map<String, ImageDescriptor> imgDesTable = new Hashtable<String, ImageDescriptor>();

	private Map<String, org.eclipse.swt.graphics.Color> colorTable = new Hashtable<String, org.eclipse.swt.graphics.Color>();

	private Map<String, java.awt.Color> awtColorTable = new Hashtable<String, java.awt.Color>();

	/**
	 * Raw scheme entries keyed by their full names, such as "color.x", "icon.x", "font.x" or
	 * "folder.X".
	 */
	private Map<String, String> register = new Hashtable<String, String>();
	private Map<String, ClassLoader> clRegister = new Hashtable<String, ClassLoader>();

	private Map<String, Image> imageBuffer = new Hashtable<String, Image>();

	private Map<String, Font> fontTable = new Hashtable<String, Font>();

}
