package de.nordavan.eclipsegui.common.util;

/**
 * Holds one value, so that an anonymous Runnable (e.g. one run by Display.syncExec or a
 * progress service) can hand its result out to the code that started it.
 * 
 * @param <T>
 *            The type of the value held.
 */
public class RunnableContainer<T> {

	/**
	 * The value held; volatile, because it is set and read on different threads.
	 */
	private volatile T value;

	/**
	 * Creates an empty container.
	 */
	public RunnableContainer() {
	}

	/**
	 * Creates a container holding the given value.
	 * 
	 * @param value
	 *            The value to hold.
	 */
	public RunnableContainer(T value) {
		this.value = value;
	}

	/**
	 * @return The value held, or null if none was set.
	 */
	public T getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to hold.
	 */
	public void setValue(T value) {
		this.value = value;
	}
}
