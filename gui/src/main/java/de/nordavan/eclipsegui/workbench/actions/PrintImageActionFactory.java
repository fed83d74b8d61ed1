/*
 * Prints the diagram shown in the active editor. The editor is adapted to a GEF GraphicalViewer,
 * and a print dialog preset to landscape lets the user pick a printer. GEF's
 * PrintGraphicalViewerOperation then prints the viewer scaled to fit one page, using the editor
 * title as the job name.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.print.PrintGraphicalViewerOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

class PrintImageActionFactory extends AutegActionFactory {
	PrintImageActionFactory(String id) {
		super(id);
	}


	@Override
	public Action create(final IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {

				IWorkbenchPage page = window.getActivePage();
				IEditorPart part = page.getActiveEditor();
				if (part == null) {
					return;
				}
				
				
				GraphicalViewer viewer = part.getAdapter(GraphicalViewer.class);
				if (viewer == null) {
					return;
				}
				
				// The dialog is parented to the shell of the viewer's control. Its printer data is
				// read, changed and written back before open, so the preset orientation appears in
				// the dialog.
				PrintDialog printDialog = new PrintDialog(viewer.getControl().getShell(),SWT.NONE);
				
				PrinterData printerData = printDialog.getPrinterData();
				printerData.orientation = 2; // landscape
				printDialog.setPrinterData(printerData );
				printerData = printDialog.open();

				// open returns null when the user cancels, and in that case no printer is created.
				if (printerData != null) {
					Printer printer = new Printer(printerData);
					try {
						PrintGraphicalViewerOperation op = new PrintGraphicalViewerOperation(printer, viewer);
						op.setPrintMode(PrintGraphicalViewerOperation.FIT_PAGE);
						op.run(part.getTitle());
					} finally {
						// A Printer holds operating-system resources, so it is disposed even when
						// printing throws.
						printer.dispose();
					}
				}



			}
		};
		action.setId(this.getId());
		action.setText(Messages.AutegActionFactory_PRINT_ACTION);
		action.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("editor.PRINT"));
		action.setToolTipText(Messages.AutegActionFactory_PRINT_ACTION_TOOLTIP);
		return action;
	}
}
