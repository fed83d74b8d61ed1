package de.nordavan.eclipsegui.common.util;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Static methods around the Eclipse workbench which wrap accessing it with better
 * errorhandling.
 * 
 *
 */
public class AutegWorkbenchHelper {

	private AutegWorkbenchHelper() {
	}

	/**
	 * Opens an editor that has already been registered to the editor-Extension-Point.
	 * This call is synchronous and will delegate to the GUI-Thread.
	 * 
	 * @param input
	 * @param editorId
	 */
	public static IEditorPart openEditor(final IEditorInput input, final String editorId) {
		// syncExec's Runnable cannot return a value, so the opened editor is handed out through
		// this holder.
		final RunnableContainer<IEditorPart> container = new RunnableContainer<IEditorPart>();
		
		getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				try {
					container.setValue(getActiveWorkbenchWindow().getActivePage().openEditor(input, editorId));
				} catch (PartInitException e) {
					// A failed open is only printed and is not rethrown to the caller.
					e.printStackTrace();
				}
			}
			
		});

		
		return container.getValue();
	}
	
	/**
	 * Activates a {@link IWorkbenchPart}, however, it isn't visible to the user at this point.
	 * If you want to bring it on top use {@link #bringToTopWorkbenchPart(IWorkbenchPart)} instead.
	 * @param part
	 */
	public static void activeWorkbenchPart(final IWorkbenchPart part) {
		// asyncExec returns at once. Activation happens later on the UI thread, or not at all if
		// no window is found.
		getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow wbWindow = getActiveWorkbenchWindow();
				if (wbWindow == null)
					return;
				else
					wbWindow.getActivePage().activate(part);
			}
		});
	}
	
	/**
	 * Brings a {@link IWorkbenchPart} to the front of the page.
	 * @param part
	 */
	public static void bringToTopWorkbenchPart(final IWorkbenchPart part) {
		getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow wbWindow = getActiveWorkbenchWindow();
				if (wbWindow == null)
					return;
				else
					wbWindow.getActivePage().bringToTop(part);
			}
		});
	}
		
	
	
	public static void closeAllOpenEditors(final boolean save) {
		getDisplay().syncExec(new Runnable() {
			
			@Override
			public void run() {
				// This expects a workbench window to exist; unlike the async methods, there is no
				// null check here.
				getActiveWorkbenchWindow().getActivePage().closeAllEditors(save);
			}
		});

		
	}
	
	public static void closeOpenEditor(final IEditorPart editor) {
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false);
			}
		});
	}
	

	private static IWorkbenchWindow getActiveWorkbenchWindow() {
		// When no window is active, the only open window is used instead.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			// With several windows and none active, there is no way to choose one, so this fails
			// instead of guessing.
			if (windows.length > 1)
				throw new RuntimeException(Messages.AutegWorkbenchHelper_TheAutegWorkbenchHasMoreThanOneWindowExceptionMessage);
			if (windows != null && windows.length == 1)
				window = windows[0];
		}
		// This is still null when no workbench window exists.
		return window;
	}
	
	private static Display getDisplay() {
		return PlatformUI.getWorkbench().getDisplay();
	}
}
