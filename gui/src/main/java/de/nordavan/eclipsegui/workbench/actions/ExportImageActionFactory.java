/*
 * Exports the diagram in the active editor as a PNG file. The user first picks a target path,
 * which is then made to end in .png. The active editor is adapted to a GEF GraphicalViewer, and
 * ExportImageActionHelper receives that viewer together with the path.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

class ExportImageActionFactory extends AutegActionFactory {
	ExportImageActionFactory(String id) {
		super(id);
	}


	@Override
	public Action create(final IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {
				
				// ask for the target file

				String savePath = null;
				FileDialog dialog = new FileDialog(window.getShell(),SWT.SAVE);
	    		dialog.setFilterExtensions(EXPORT_IMAGE_ACTION_FILTER_EXTENSIONS);
	    		dialog.setFilterNames(EXPORT_IMAGE_ACTION_FILTER_NAMES);
	   			savePath = dialog.open();
	    		
				// The dialog returns null when it is cancelled. That case and an empty path both
				// end the action without writing anything.
				if(savePath == null || savePath.equals("")) return;
		    	
		    	// The check is case-sensitive: "diagram" becomes "diagram.png", while
		    	// "diagram.png" stays as it is.
		    	if(!savePath.endsWith(".png")) {
		    		savePath += ".png";
		    	}
		    	
		    	IWorkbenchPage page = window.getActivePage();
				// If there is no active page, no active editor, or an editor that cannot adapt to
				// a viewer, the export does nothing and shows no message.
				IEditorPart part = page == null ? null : page.getActiveEditor();
				GraphicalViewer viewer = part == null ? null : part.getAdapter(GraphicalViewer.class);
				if(viewer == null) return;
				
				ExportImageActionHelper operation = new ExportImageActionHelper(savePath,viewer);
				operation.run();	


			}
		};
		action.setId(this.getId());
		action.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("editor.SCREENSHOT"));
		action.setText(Messages.AutegActionFactory_SCREENSHOT_ACTION);
		action.setToolTipText(Messages.AutegActionFactory_SCREENSHOT_ACTION_TOOLTIP);
		return action;
	}
}
