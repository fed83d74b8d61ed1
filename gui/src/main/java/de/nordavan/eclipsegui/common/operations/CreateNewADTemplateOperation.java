package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.validator.TemplateNameValidator;
import de.nordavan.eclipsegui.workbench.dialog.EnterTemplateNameDialog;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The Operation {@link CreateNewADTemplateOperation} is used to create a
 * {@link ViewADTemplateBaseObject} (abstract design template or abstract
 * design segment template). Because of this, the
 * {@link ViewADTemplateBaseObject} will be added to the intern data model.
 * 
 */
public class CreateNewADTemplateOperation extends AbstractOperation {

	/**
	 * The created ViewADTemplateBaseObject.
	 */
	private ViewADTemplateBaseObject createdTemplate;

	/**
	 * The type of the template which should be created.
	 */
	private DesignTemplateType templateType;

	/**
	 * The parent Shell which is used by this
	 * {@link CreateNewADTemplateOperation} to block access to the active
	 * windows, if required.
	 */
	private final Shell currentShell;

	/**
	 * The {@link AutegWorkbenchModelProvider}
	 */
	private final AutegWorkbenchModelProvider modelProvider;

	/**
	 * The base operation label.
	 */
	private static final String BASE_OPERATION_LABEL = Messages.CreateNewADTemplateOperation_BASE_OPERATION_LABEL;

	/**
	 * The title of the name dialog which is used to display for an abstract
	 * design template.
	 */
	private static final String AD_TEMPLATE_NAME_DIALOG_TITLE = Messages.CreateNewADTemplateOperation_AD_TEMPLATE_NAME_DIALOG_TITLE;

	/**
	 * The title of the name dialog which is used to display for an abstract
	 * design segment template.
	 */
	private static final String SEGMENT_TEMPLATE_NAME_DIALOG_TITLE = Messages.CreateNewADTemplateOperation_SEGMENT_TEMPLATE_NAME_DIALOG_TITLE;

	/**
	 * Creates a new instance of the Operation
	 * {@link CreateNewADTemplateOperation}, which will use the given
	 * {@link Shell} to block access to windows of this eclipse application, if
	 * required.
	 * 
	 * @param currentShell
	 *            The active {@link Shell}.
	 * @param templateType
	 *            The {@link DesignTemplateType} of the created template.
	 */
	public CreateNewADTemplateOperation(final Shell currentShell,
			final DesignTemplateType templateType) {
		super(BASE_OPERATION_LABEL);
		this.currentShell = currentShell;
		this.templateType = templateType;

		// The provider is fetched once here, so execute, undo and redo all work on the same model
		// provider instance.
		modelProvider = AutegWorkbenchModelProvider.getInstance();
	}

	/**
	 * Returns the title of the {@link EnterTemplateNameDialog}, depending on
	 * the {@link DesignTemplateType}.
	 * 
	 * @return The title of the {@link EnterTemplateNameDialog}.
	 */
	private String getDialogTitleForTemplateType() {
		// Only the two abstract design types have a dialog title. Any other type, such as
		// DETAILED_DESIGN_TEMPLATE, throws here, so execute fails for it once the dialog is built.
		switch (templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			return AD_TEMPLATE_NAME_DIALOG_TITLE;

		case ABSTRACT_SEGMENT_TEMPLATE:
			return SEGMENT_TEMPLATE_NAME_DIALOG_TITLE;

		default:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_ADTemplateOnlyExceptionMessage);

		}
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {
		/* Create an initial value for the template name. */
		String initialValue = Messages.CreateNewADTemplateOperation_INITIAL_VALUE_PREFIX;

		/* Add template type to initial value. */
		switch (templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			initialValue += Messages.CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_DESIGN_TEMPLATE;
			break;

		case ABSTRACT_SEGMENT_TEMPLATE:
			initialValue += Messages.CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_SEGEMENT_TEMPLATE;
			break;

		default:
			break;
		}

		/* Add the first free number to initial value. */
		final TemplateNameValidator inputValidator = new TemplateNameValidator(
				templateType);
		// The bare prefix is tried first, then numbered suffixes from 1 upward. For example, if
		// the bare name and the name with 1 are both rejected, the suggestion ends in 2. A
		// non-null result from isValid means the name is rejected, and the loop ends only when the
		// validator accepts a candidate.
		String newValue = initialValue;
		int counter = 1;
		while (inputValidator.isValid(newValue) != null) {
			newValue = initialValue + counter++;
		}

		/* Open TemplateNameDialog and create template, if user confirm dialog. */
		final EnterTemplateNameDialog templateNameDialog = new EnterTemplateNameDialog(
				this.currentShell, this.getDialogTitleForTemplateType(),
				newValue, templateType);

		if (templateNameDialog.open() == Window.OK) {
			// The name is stored without surrounding whitespace.
			final String templateName = templateNameDialog.getValue().trim();
			templateNameDialog.close();

			final AbstractDesignTemplateBase template = modelProvider
					.createAbstractDesignTemplate(templateName, templateType);
			// A null template means the provider refused creation. The method then falls through
			// to CANCEL_STATUS, so nothing is added and createdTemplate stays unset.
			if (template != null) {
				// createdTemplate must be set before it is added to the model, because undo and
				// redo act on this same object.
				this.createdTemplate = this.createTemplateObject(template,
						templateType);
				modelProvider.addWorkbenchTemplateObject(this.createdTemplate);

				// The template is already in the model at this point. A failure to show the view
				// only skips the view and does not undo the creation.
				try {
					PlatformUI
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.showView(
									"de.inf.tu-dresden.auteg.views.abstractdesigntemplateview");
				} catch (final PartInitException e) {
					/* Ignore, if the view cannot be shown. */
				}

				modelProvider.openAbstractDesignEditor(createdTemplate);

				return Status.OK_STATUS;
			}
		}

		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus redo(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {

		// Redo builds a new model template with the stored name and binds it to the existing view
		// object. That view object is then re-added, so the view object keeps its identity across
		// undo and redo. Redo does not show the view or open the editor again.
		final AbstractDesignTemplateBase recreatedTemplate = modelProvider
				.createAbstractDesignTemplate(this.createdTemplate
						.getRefAbstractDesignTemplateBase().getName(),
						templateType);

		// Each cast matches the view class that createTemplateObject chose for the same type.
		switch (templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			((ViewADTemplateObject) this.createdTemplate)
					.setRefAbstractDesignTemplate((AbstractDesignTemplate) recreatedTemplate);
			break;

		case ABSTRACT_SEGMENT_TEMPLATE:
			((ViewADSegmentTemplateObject) this.createdTemplate)
					.setRefAbstractDesignSegmentTemplate((AbstractDesignSegmentTemplate) recreatedTemplate);
			break;

		case DETAILED_DESIGN_TEMPLATE:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_NotApplicableMethodExceptionMessage);

		default:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_UnkownTemplateTypeExceptionMessage);
		}

		/* Add AbstractDesignTemplate to template catalog. */
		modelProvider.addWorkbenchTemplateObject(this.createdTemplate);

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {
		// Undo relies on createdTemplate, which is only set when execute returned OK_STATUS.
		switch (templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			modelProvider.removeWorkbenchTemplateObject(
					(ViewADTemplateObject) this.createdTemplate, true);
			break;

		case ABSTRACT_SEGMENT_TEMPLATE:
			modelProvider.removeWorkbenchTemplateObject(
					(ViewADSegmentTemplateObject) this.createdTemplate, true);
			break;

		case DETAILED_DESIGN_TEMPLATE:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_NotApplicableMethodExceptionMessage);

		default:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_UnkownTemplateTypeExceptionMessage);
		}

		return Status.OK_STATUS;
	}

	/**
	 * Creates and returns a new {@link ViewADTemplateBaseObject}, which depends
	 * on the given DesignTemplateType templateType.
	 * 
	 * @param template
	 *            The {@link AbstractDesignTemplateBase} object.
	 * @param type
	 *            The {@link DesignTemplateType}.
	 * @return A {@link ViewADTemplateBaseObject}, depend the given
	 *         {@link DesignTemplateType}.
	 */
	private ViewADTemplateBaseObject createTemplateObject(
			final AbstractDesignTemplateBase template,
			final DesignTemplateType type) {
		// The model template is cast to the subtype that matches the type. A template of a
		// different class throws ClassCastException here.
		switch (type) {
		case ABSTRACT_DESIGN_TEMPLATE:
			return new ViewADTemplateObject((AbstractDesignTemplate) template);

		case ABSTRACT_SEGMENT_TEMPLATE:
			return new ViewADSegmentTemplateObject(
					(AbstractDesignSegmentTemplate) template);

		case DETAILED_DESIGN_TEMPLATE:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_NotApplicableMethodExceptionMessage);

		default:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_UnkownTemplateTypeExceptionMessage);
		}
	}

}
