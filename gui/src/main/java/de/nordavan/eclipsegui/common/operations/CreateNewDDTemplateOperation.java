package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.dialog.EnterTemplateNameDialog;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * The Operation {@link CreateNewDDTemplateOperation} is used to create a new
 * {@link ViewDDTemplateObject} for a given abstract design template. Because
 * of this, the {@link ViewDDTemplateObject} will be added to the intern data
 * model.
 * 
 */
public class CreateNewDDTemplateOperation extends AbstractOperation {

	/**
	 * The created {@link ViewDDTemplateObject}.
	 */
	private ViewDDTemplateObject createdTemplate;

	/**
	 * The existing {@link ViewADTemplateObject} for which a new
	 * {@link ViewDDTemplateObject} should be created.
	 */
	private ViewADTemplateObject reference;

	/**
	 * The {@link AutegWorkbenchModelProvider}
	 */
	private final AutegWorkbenchModelProvider modelProvider;

	/**
	 * The default suffix of the detailed design template name. By default, the
	 * name of the detailed design will be equal to the name of the abstract
	 * design, but with this additional postfix.
	 */
	private static final String DEFAULT_DETAILED_DESIGN_TEMPLATE_EXTENSION = Messages.CreateNewDDTemplateOperation_DEFAULT_DETAILED_DESIGN_TEMPLATE_EXTENSION;

	/**
	 * The label of this {@link CreateNewDDTemplateOperation}.
	 */
	private static final String OPERATION_LABEL = Messages.CreateNewDDTemplateOperation_OPERATION_LABEL;

	/**
	 * The title of the {@link EnterTemplateNameDialog} for a
	 * {@link ViewDDTemplateObject}.
	 */
	private static final String TEMPLATE_NAME_DIALOG_TITLE = Messages.CreateNewDDTemplateOperation_TEMPLATE_NAME_DIALOG_TITLE;

	/**
	 * The parent Shell which is used by this {@link CreateNewDDTemplateOperation} to block
	 * access to the active windows, if required.
	 */
	private final Shell currentShell;

	/**
	 * Creates a new instance of the Operation {@link CreateNewDDTemplateOperation},
	 * which will be used to create a new {@link ViewDDTemplateObject} for the
	 * given {@link ViewADTemplateObject}.
	 * 
	 * @param reference
	 *            The {@link ViewADTemplateObject} for which a new
	 *            {@link ViewDDTemplateObject} should be created.
	 * @param currentShell
	 *            The {@link Shell} which will be used by this operation to block
	 *            access to other windows, if required.
	 */
	public CreateNewDDTemplateOperation(final Shell currentShell,
			final ViewADTemplateObject reference) {
		super(OPERATION_LABEL);
		this.reference = reference;
		this.currentShell = currentShell;

		// The provider is fetched once here, so execute, undo and redo share the same instance.
		modelProvider = AutegWorkbenchModelProvider.getInstance();
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {
		/* Create suggested template name. */
		final String suggestedTemplateName = this.reference.getName()
				+ DEFAULT_DETAILED_DESIGN_TEMPLATE_EXTENSION;

		/* Create dialog to enter a valid (unused) name for the new template. */
		final EnterTemplateNameDialog templateNameDialog = new EnterTemplateNameDialog(
				this.currentShell, TEMPLATE_NAME_DIALOG_TITLE,
				suggestedTemplateName,
				DesignTemplateType.DETAILED_DESIGN_TEMPLATE);
		
		/* Create a detailed design template with the given name, if the dialog is confirmed. */
		if (templateNameDialog.open() == Window.OK) {
			// The name is stored without surrounding whitespace.
			final String templateName = templateNameDialog.getValue().trim();
			templateNameDialog.close();

			final DetailedDesignTemplate detailedDesignTemplate = modelProvider
					.createDetailedDesignTemplate(templateName);
			// A null result means the provider refused creation. The operation then returns
			// CANCEL_STATUS and createdTemplate stays unset.
			if (detailedDesignTemplate != null) {
				// The link to the abstract design template is set before the view object is built
				// and added, so the added object already carries its reference.
				detailedDesignTemplate.setAbstractDesignTemplate(this.reference
						.getRefAbstractDesignTemplate());

				this.createdTemplate = new ViewDDTemplateObject(
						detailedDesignTemplate);
				modelProvider.addWorkbenchTemplateObject(this.createdTemplate);

				return Status.OK_STATUS;
			}
		}

		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus redo(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {
		
		/* Recreate detailed design template. */
		final DetailedDesignTemplate recreatedTemplate = modelProvider
				.createDetailedDesignTemplate(this.createdTemplate
						.getRefDetailedDesignTemplate().getName());
		
		
		recreatedTemplate.setAbstractDesignTemplate(this.reference
				.getRefAbstractDesignTemplate());
		this.createdTemplate.setRefDetailedDesignTemplate(recreatedTemplate);

		/* Add detailed design template to template catalog. */
		modelProvider.addWorkbenchTemplateObject(this.createdTemplate);

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {

		/* Remove detailed design template from catalog. */
		modelProvider.removeWorkbenchTemplateObject(createdTemplate, true);

		return Status.OK_STATUS;
	}
}
