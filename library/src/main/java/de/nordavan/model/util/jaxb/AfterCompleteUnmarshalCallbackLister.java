package de.nordavan.model.util.jaxb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;

/**
 * This class has two main purposes. First, it is a singleton class that holds and manages the callback targets in a lister map; second, it realizes AfterCompleteUnmarshal
 * calls which trigger the callback targets by invoking their afterCompleteUnmarshal method.
 */
public class AfterCompleteUnmarshalCallbackLister {

	/**
	 * Targets must declare a method with this name taking (Unmarshaller, Object). Targets without
	 * it are skipped silently.
	 */
	private static final String AFTER_COMPLETE_UNMARSHAL_METHOD_NAME = "afterCompleteUnmarshal";

	/**
	 * One pending callback. The priority starts at the int default 0.
	 */
	private class CallbackTargetEntry {

		private Object target;
		private Object parent;

		private int priority;

		public CallbackTargetEntry(final Object target, final Object parent) {
			this(target, parent, 0);
		}

		public CallbackTargetEntry(final Object target, final Object parent, final int priorityDelta) {
			this.target = target;
			this.parent = parent;
			// Adding to the default 0 makes the priority equal to priorityDelta.
			this.priority += priorityDelta;
		}
	}

	private static AfterCompleteUnmarshalCallbackLister theInstance = null;

	// the constructor is private to avoid external instantiation
	private AfterCompleteUnmarshalCallbackLister() {
	}

	/**
	 * Gets the singleton instance of this class and returns it. This method is not thread-safe.
	 *
	 * @return the singleton instance
	 */
	public static AfterCompleteUnmarshalCallbackLister getInstance() {
		// Two threads calling this at the same time can each create an instance, each with its own
		// callback map.
		if (theInstance == null) {
			theInstance = new AfterCompleteUnmarshalCallbackLister();
		}
		return theInstance;
	}

	/**
	 * doCallbacks clears a list but never removes it, so an unmarshaller stays registered until
	 * unregisterUnmarshaller is called.
	 */
	private Map<Unmarshaller, List<CallbackTargetEntry>> callbackTargetMap = new HashMap<>();

	// this map is used as a cache to store previously found callback methods to avoid repeated class introspection.
	private Map<Class<? extends Object>, Method> methodCache = new HashMap<>();

	/**
	 * Registers an unmarshaller with an empty list of callback targets, if it is not registered yet. Callback targets can only be added for registered unmarshallers.
	 *
	 * @param unmarshaller
	 *            the unmarshaller to add
	 */
	public synchronized void registerUnmarshaller(final Unmarshaller unmarshaller) {
		// Registering again keeps the existing list and any targets already added to it.
		if (!this.callbackTargetMap.containsKey(unmarshaller)) {
			this.callbackTargetMap.put(unmarshaller, new LinkedList<CallbackTargetEntry>());
		}
	}

	/**
	 * Removes the specified unmarshaller from the callback list if it is contained there, doing nothing if it isn't.
	 *
	 * @param unmarshaller
	 *            the unmarshaller to remove
	 */
	public synchronized void unregisterUnmarshaller(final Unmarshaller unmarshaller) {
		this.callbackTargetMap.remove(unmarshaller);
	}

	/**
	 * Adds a callback target to the callback list. While this is a generic method and any object could be added as a callback target, the method callback is always forwarded
	 * to the afterCompleteUnmarshal() method. However, if the method is not present in the class, the callback is not performed. The callback list of the unmarshaller is
	 * cleared after the callbacks have been done, so each entry is used only once.
	 *
	 * @param unmarshaller
	 *            the unmarshaller of which afterCompleteUnmarshal is to be called
	 * @param target
	 *            the object of which the afterCompleteUnmarshal(Unmarshaller, Object) method is to be called (must not be null)
	 * @param parent
	 *            the parent object that is the second parameter passed to the afterCompleteUnmarshal() method (may be null)
	 * @return true if the add process succeeded, false if it didn't because the unmarshaller wasn't registered
	 */
	public synchronized boolean addCallbackTarget(final Unmarshaller unmarshaller, final Object target, final Object parent) {
		// The target is checked here because getCallbackMethod calls target.getClass(). The parent
		// may be null and is passed through as is.
		if ((unmarshaller == null) || (target == null)) {
			throw new NullPointerException();
		}

		List<CallbackTargetEntry> targetList = this.callbackTargetMap.get(unmarshaller);

		if (targetList != null) {
			final CallbackTargetEntry newEntry = new CallbackTargetEntry(target, parent);
			targetList.add(newEntry);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Adds a callback target to the callback list with a custom callback priority. Callbacks are invoked in ascending order of their priority values; entries added without
	 * priority have the priority 0.
	 * <p>
	 * While this is a generic method and any object could be added as a callback target, the method callback is always forwarded to the afterCompleteUnmarshal() method.
	 * However, if the method is not present in the class, the callback is not performed. The callback list of the unmarshaller is cleared after the callbacks have been
	 * done, so each entry is used only once.
	 *
	 * @param unmarshaller
	 *            the unmarshaller of which afterCompleteUnmarshal is to be called
	 * @param target
	 *            the object of which the afterCompleteUnmarshal(Unmarshaller, Object) method is to be called (must not be null)
	 * @param parent
	 *            the parent object that is the second parameter passed to the afterCompleteUnmarshal() method (may be null)
	 * @param priorityDelta
	 *            the priority the callback is added with
	 * @return true if the add process succeeded, false if it didn't because the unmarshaller wasn't registered
	 * @see #addCallbackTarget(Unmarshaller, Object, Object)
	 */
	public synchronized boolean addCallbackTargetWithPriority(final Unmarshaller unmarshaller, final Object target, final Object parent, final int priorityDelta) {
		if ((unmarshaller == null) || (target == null)) {
			throw new NullPointerException();
		}

		final List<CallbackTargetEntry> targetList = this.callbackTargetMap.get(unmarshaller);

		if (targetList != null) {
			final CallbackTargetEntry newEntry = new CallbackTargetEntry(target, parent, priorityDelta);
			targetList.add(newEntry);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Does the callbacks for the given object. In practice, this method invokes the afterCompleteUnmarshal method of the callback targets that are registered with this
	 * class. The callback list is cleared as soon as the callbacks for the particular unmarshaller have been invoked, so they happen only once.
	 *
	 * @param unmarshaller
	 *            the unmarshaller to perform the callbacks of
	 */
	public synchronized void doCallbacks(final Unmarshaller unmarshaller) {
		CallbackTargetEntry targetEntry;
		final List<CallbackTargetEntry> targetList = this.callbackTargetMap.get(unmarshaller);

		if (targetList != null) {

			// Sorting a copy leaves the stored list in add order. Targets added while the
			// callbacks run go into the stored list and are dropped by the clear below without
			// being called.
			final List<CallbackTargetEntry> sortedList = new LinkedList<>(targetList);
			// Collections.sort is stable, so equal priorities keep their add order. For example,
			// entries added with priorities 0, -1, 0 run as -1 first, then both 0 entries in the
			// order they were added.
			Collections.sort(sortedList, new CallbackTargetByPriorityComparator());

			// check all registered (and sorted) callback target entries
			for (final Iterator<CallbackTargetEntry> it = sortedList.iterator(); it.hasNext();) {
				targetEntry = it.next();

				// get this target class' method
				Method m = this.getCallbackMethod(targetEntry.target);
				if (m != null) {
					// invoke the method (if it has one)
					this.invokeCallbackMethod(m, targetEntry.target, unmarshaller, targetEntry.parent);
				}

			}

			// clear the callback targets of this unmarshaller
			this.callbackTargetMap.get(unmarshaller).clear();
		}
	}

	/**
	 * getDeclaredMethod sees only methods declared on the exact runtime class, so a method
	 * inherited from a superclass is not found. Only hits are cached, so a class without the
	 * method is introspected again on every call.
	 */
	private Method getCallbackMethod(final Object target) {
		Method m = null;
		final Class<? extends Object> targetClass = target.getClass();

		// if the method is already cached, get it from there
		if (this.methodCache.containsKey(targetClass)) {
			return this.methodCache.get(targetClass);
		}

		// otherwise, fetch it and store it in the cache
		try {
			m = targetClass.getDeclaredMethod(AFTER_COMPLETE_UNMARSHAL_METHOD_NAME, Unmarshaller.class, Object.class);
			if (m != null) {
				// Lets private callback methods be invoked.
				m.setAccessible(true);
				this.methodCache.put(targetClass, m);
			}
		} catch (NoSuchMethodException | SecurityException e) {
			m = null;
		}
		return m;
	}

	private void invokeCallbackMethod(final Method m, final Object target, final Unmarshaller unm, final Object parent) {
		try {
			// Exceptions thrown by a callback are discarded, and the remaining callbacks still
			// run.
			m.invoke(target, unm, parent);
		} catch (IllegalAccessException | InvocationTargetException e) {
			// failures of the callback are ignored
		}
	}

	private class CallbackTargetByPriorityComparator implements Comparator<CallbackTargetEntry> {

		@Override
		public int compare(final CallbackTargetEntry o1, final CallbackTargetEntry o2) {
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}

			// Integer.compare avoids the overflow a subtraction would hit, e.g. Integer.MIN_VALUE
			// minus 1 wrapping to a positive result.
			return Integer.compare(o1.priority, o2.priority);
		}
	}

}
