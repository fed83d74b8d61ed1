/*
 * Combines several selection providers behind one IPostSelectionProvider. Selection and
 * post-selection events from each registered delegate are passed on to this object's own
 * listeners, with the delegate kept as the event source. getSelection and setSelection act only on
 * the focused delegate, which setFocusedDelegate picks from the registered ones.
 */
package de.nordavan.eclipsegui.common.util;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * 
 * This class can be used when there is the need for a unique ISelectionProvider
 * with respect to a varying selection. It can be used with any type of classes
 * that implements the ISelectionProvider interface.
 * 
 * @see ISelectionProvider, ISelection, ISelectionChangedListener
 * 
 *
 */

public class MultipleSelectionProviderIntermediate implements IPostSelectionProvider {

	/**
	 * Kept apart so post-selection listeners receive only post-selection events, and the other
	 * listeners only normal ones.
	 */
	private final ListenerList selectionListeners = new ListenerList();
	private final ListenerList postSelectionListeners = new ListenerList();

	private Set<ISelectionProvider> delegates = new HashSet<ISelectionProvider>();
	private ISelectionProvider focusedDelegate = null;

	/**
	 * Attached to every delegate; events from providers that are not registered are dropped.
	 */
	private ISelectionChangedListener selectionListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			if (delegates.contains(event.getSelectionProvider())) {
				fireSelectionChanged(event.getSelection(), event.getSelectionProvider());
			}
		}

	};

	private ISelectionChangedListener postSelectionListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			if (delegates.contains(event.getSelectionProvider())) {
				firePostSelectionChanged(event.getSelection(), event.getSelectionProvider());
			}
		}

	};

	protected void fireSelectionChanged(ISelection s, ISelectionProvider delegate) {
		fireSelectionChanged(selectionListeners, s, delegate);
	}

	protected void firePostSelectionChanged(ISelection s, ISelectionProvider delegate) {
		fireSelectionChanged(postSelectionListeners, s, delegate);
	}

	private void fireSelectionChanged(ListenerList list, ISelection s, ISelectionProvider delegate) {
		// The delegate, not this object, is the event source, so listeners can tell which delegate
		// changed.
		SelectionChangedEvent event = new SelectionChangedEvent(delegate, s);
		Object[] listeners = list.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			ISelectionChangedListener listener = (ISelectionChangedListener) listeners[i];
			listener.selectionChanged(event);
		}
		return;
	}

	/**
	 * Null and duplicate delegates are ignored. The post-selection hook is attached only if the
	 * delegate supports it.
	 */
	public void addSelectionProviderDelegate(ISelectionProvider newDelegate) {
		if (delegates.contains(newDelegate) || newDelegate == null) {
			return;
		} else {
			newDelegate.addSelectionChangedListener(selectionListener);
			if (newDelegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) newDelegate).addPostSelectionChangedListener(postSelectionListener);
			}
			delegates.add(newDelegate);
			// Sends the new delegate's current selection at once, to post-selection listeners
			// first and then to selection listeners.
			firePostSelectionChanged(newDelegate.getSelection(), newDelegate);
			fireSelectionChanged(newDelegate.getSelection(), newDelegate);
		}
		return;
	}

	/**
	 * Throws unless the delegate was registered first; changing the focus fires no event.
	 */
	public void setFocusedDelegate(ISelectionProvider newFocused) throws IllegalArgumentException {
		if (newFocused == null || !delegates.contains(newFocused)) {
			throw new IllegalArgumentException("the delegate is null or not known");
		} else {
			focusedDelegate = newFocused;
		}
		return;
	}

	@Override
	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		this.postSelectionListeners.add(listener);
		return;
	}

	public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
		this.postSelectionListeners.remove(listener);
		return;
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		this.selectionListeners.add(listener);
		return;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		this.selectionListeners.remove(listener);
		return;
	}

	@Override
	public ISelection getSelection() {
		// Gives the empty selection when no delegate has been focused yet.
		if (focusedDelegate != null)
			return focusedDelegate.getSelection();
		else
			return StructuredSelection.EMPTY;
	}

	@Override
	public void setSelection(ISelection selection) {
		// Does nothing when no delegate is focused.
		if (focusedDelegate != null)
			focusedDelegate.setSelection(selection);

	}

}
