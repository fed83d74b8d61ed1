package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.CommonEditorOverviewPage;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * The AutegOverviewView.
 * <p>
 * This view will show an overview page of the currently active editor.
 * </p>
 */
public class AutegEditorOverviewPageBookView extends PageBookView {

	/** The view ID of the display correct overview page for editor. */
	public static final String ID =  "de.inf.tu-dresden.auteg.views.overview"; //$NON-NLS-1$

	/** The default message which will be displayed. */
	public static final String DEFAULT_MESSAGE = Messages.AutegEditorOverviewPageBookView_DEFAULT_MESSAGE;

	@Override
	protected IPage createDefaultPage(final PageBook book) {
		final MessagePage page = new MessagePage();
		initPage(page);
		// The page gets its site from initPage before its control is built in the page book. The
		// message and help are set once the control exists.
		page.createControl(book);
		page.setMessage(DEFAULT_MESSAGE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(page.getControl(), "de.auteras.gui.Overview_View"); //$NON-NLS-1$

		return page;
	}

	@Override
	protected PageRec doCreatePage(final IWorkbenchPart part) {

		// try to get an overview page 
		final Object adaptedEditor = part.getAdapter(getClass());
		
		// Returning null below makes the part fall back to the default message page.
		if (adaptedEditor instanceof CommonEditorOverviewPage) {
			final CommonEditorOverviewPage page = (CommonEditorOverviewPage) adaptedEditor;

			// Only pages that are also IPageBookViewPage are given a site.
			if (page instanceof IPageBookViewPage) {
				initPage((IPageBookViewPage) adaptedEditor);
			}
			
			page.createControl(getPageBook());
			PlatformUI.getWorkbench().getHelpSystem().setHelp(page.getControl(), "de.auteras.gui.Overview_View"); //$NON-NLS-1$
			
			return new PageRec(part, page);
		}
		
		// There is no page
		return null;
	}

	@Override
	protected void doDestroyPage(final IWorkbenchPart part, final PageRec pageRecord) {
		// The cast holds for records built by doCreatePage, since it only creates
		// CommonEditorOverviewPage records.
		final CommonEditorOverviewPage page = (CommonEditorOverviewPage) pageRecord.page;
		page.dispose();
		
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		final IWorkbenchPage page = getSite().getPage();
		// Without a workbench page there is no bootstrap part, so the view starts on the default
		// page.
		return (page != null) ? page.getActiveEditor() : null;
	}

	/**
	 * Every AutegEditor counts as important, even one with no overview adapter; such an editor
	 * then gets the default page.
	 */
	@Override
	protected boolean isImportant(final IWorkbenchPart part) {
		// We only care about editors which have an OverviewPage
		return part instanceof AutegEditor;
	}
}
