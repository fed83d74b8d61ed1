package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.ContentOutline;

/**
 * The content outline view which represents a more abstracted version of the
 * workbench's active editor.
 * <p>
 * This outline is shown in an associated view.
 * </p>
 */
public class AutegContentOutline extends ContentOutline {

	/** The view ID of the content outline view. */
	public static final String ID = "de.inf.tu-dresden.auteg.views.outline"; //$NON-NLS-1$
	
	/** Default message which will be displayed. */
	private String defaultText = Messages.AutegContentOutlineView_defaultText;

	@Override
	protected IPage createDefaultPage(final PageBook book) {
		// The cast assumes ContentOutline's default page is a MessagePage. Any other page type
		// would throw a ClassCastException here.
		final MessagePage page = (MessagePage) super.createDefaultPage(book);
		page.setMessage(defaultText);
		// Help is attached only after the superclass call has created the page control that
		// getControl returns.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(page.getControl(), "de.auteras.gui.Default_Outline_View"); //$NON-NLS-1$
		return page;
	}
	
}
