/*
 * Stand-in: the client of the LNS network database, a Windows host program (network services
 * server) that can't be had here. The real client created an LNS network from the design; this
 * one writes what it is given, the network's name, to a file "<name>.lns" in the project "LNS"
 * of the Eclipse workspace, reporting progress as the real one did, and can be stopped.
 */
package lnswriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Writes an LNS network of the given name to a file of the workspace project {@link #PROJECT_NAME}.
 */
public class LNSWriter {

	/** The workspace project that holds the network files. */
	public static final String PROJECT_NAME = "LNS";

	/** The file extension of a network file. */
	public static final String FILE_EXTENSION = ".lns";

	private final List<LNSWriterListener> listeners = new ArrayList<LNSWriterListener>();

	private IProject project;

	private String networkName;

	private volatile boolean stopped = false;

	/**
	 * Adds a listener that is told of the progress.
	 * 
	 * @param listener
	 *            The listener.
	 */
	public void addListener(LNSWriterListener listener) {
		listeners.add(listener);
	}

	/**
	 * Opens the network database: the workspace project {@link #PROJECT_NAME}, created if it
	 * doesn't exist. Without a workspace the writer stays uninitialized.
	 */
	public void initialize() {
		try {
			IProject lnsProject = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT_NAME);
			if (!lnsProject.exists()) {
				lnsProject.create(null);
			}
			if (!lnsProject.isOpen()) {
				lnsProject.open(null);
			}
			project = lnsProject;
		} catch (CoreException | IllegalStateException e) {
			Logger.error(e, "The LNS network database could not be opened");
		}
	}

	/**
	 * @return True once {@link #initialize()} has opened the network database.
	 */
	public boolean isInitialized() {
		return project != null;
	}

	/**
	 * @param networkName
	 *            The name of the network to write.
	 */
	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	/**
	 * @return The file the network is written to.
	 */
	public IFile getNetworkFile() {
		return project.getFile(networkName + FILE_EXTENSION);
	}

	/**
	 * Writes the network file, telling the listeners of each step; ends early when
	 * {@link #stop()} is called.
	 */
	public void generate() {
		stopped = false;
		final int total = 2;
		log("Creating network '" + networkName + "'...\n");
		progress(1, total);
		if (stopped) {
			return;
		}
		try {
			Files.write(getNetworkFile().getLocation().toFile().toPath(),
					("network=" + networkName + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			log("Writing " + getNetworkFile() + " failed: " + e.getMessage() + "\n");
			return;
		}
		progress(total, total);
		log("Network written to " + getNetworkFile().getLocation() + "\n");
	}

	/**
	 * Asks a running {@link #generate()} to stop.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * @return True if the last export was stopped.
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Ends a stopped export: a partly written network file is removed.
	 */
	public void finish() {
		if (project != null && networkName != null) {
			try {
				Files.deleteIfExists(getNetworkFile().getLocation().toFile().toPath());
			} catch (IOException e) {
				Logger.warn("Could not remove " + getNetworkFile());
			}
		}
	}

	private void log(final String text) {
		runOnDisplay(new Runnable() {
			@Override
			public void run() {
				for (LNSWriterListener listener : listeners) {
					listener.setProgressLog(text);
				}
			}
		});
	}

	private void progress(final int current, final int total) {
		runOnDisplay(new Runnable() {
			@Override
			public void run() {
				for (LNSWriterListener listener : listeners) {
					listener.setProgressValue(current, total);
				}
			}
		});
	}

	/**
	 * The listeners are widgets: they are called on the UI thread.
	 */
	private static void runOnDisplay(Runnable runnable) {
		Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}
}
