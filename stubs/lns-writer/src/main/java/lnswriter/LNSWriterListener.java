/*
 * Stand-in: the listener interface of the client of the LNS network database, a host program
 * that can't be had here. See LNSWriter.
 */
package lnswriter;

/**
 * Is told of the progress of an {@link LNSWriter}'s export. The writer calls it on the UI
 * thread.
 */
public interface LNSWriterListener {

	/**
	 * Appends a line of the export's log.
	 * 
	 * @param log
	 *            The text to append, with its own line breaks.
	 */
	void setProgressLog(String log);

	/**
	 * Shows how far the export is.
	 * 
	 * @param current
	 *            The steps done.
	 * @param total
	 *            The number of steps.
	 */
	void setProgressValue(int current, int total);
}
