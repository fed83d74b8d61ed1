package de.nordavan.eclipsegui.common.actions;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.dialog.EnterTemplateNameDialog;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Implements a simple {@link Action} for the creation of new Abstract Design Templates and
 * Abstract Design Segment Templates.
 *
 */
public class CreateNewADTemplateAction extends Action {

	/**
	 * The {@code ViewADTemplateObject} created by this Action.
	 */
	private ViewADTemplateBaseObject createdTemplate;

	/**
	 * Type of the template that should be created.
	 */
	private DesignTemplateType templateType;

	/**
	 * Handler for all model data.
	 */
	private final AutegWorkbenchModelProvider modelProvider;

	/*
	 * Constants for texts used by the operation.
	 */

	private static final String BASE_OPERATION_LABEL = Messages.CreateNewADTemplateOperation_BASE_OPERATION_LABEL;

	private static final String AD_TEMPLATE_NAME_DIALOG_TITLE = Messages.CreateNewADTemplateOperation_AD_TEMPLATE_NAME_DIALOG_TITLE;

	private static final String SEGMENT_TEMPLATE_NAME_DIALOG_TITLE = Messages.CreateNewADTemplateOperation_SEGMENT_TEMPLATE_NAME_DIALOG_TITLE;

	/**
	 * Creates a new {@code CreateNewADTemplateAction} with the given {@code DesignTemplateType}
	 *
	 * @param templateType
	 * 		{@code DesignTmeplateType} for the new Abstract Design Template
	 */
	public CreateNewADTemplateAction(final DesignTemplateType templateType) {
		super(BASE_OPERATION_LABEL);
		this.templateType = templateType;

		this.modelProvider = AutegWorkbenchModelProvider.getInstance();

		setId("de.inf.tu-dresden.auteg.views.templateview.actions.newTemplate"); //$NON-NLS-1$

		// View action decoration
		setToolTipText(Messages.AbstractDesignTemplateView_NEW_TEMPLATE_ACTION_TOOLTIP);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor("IMG_OBJ_ADD")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		final Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		String initialValue = Messages.CreateNewADTemplateOperation_INITIAL_VALUE_PREFIX;

		// The default branch keeps only the prefix. The title lookup below throws for any other
		// type anyway, so the dialog only opens for these two.
		switch (this.templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			initialValue = initialValue + Messages.CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_DESIGN_TEMPLATE;
			break;
		case ABSTRACT_SEGMENT_TEMPLATE:
			initialValue = initialValue
					+ Messages.CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_SEGEMENT_TEMPLATE;
			break;
		default:
			break;
		}

		// getDialogTitleForTemplateType() throws IllegalArgumentException for any type but the two
		// template types, before anything is created.
		final EnterTemplateNameDialog templateNameDialog = new EnterTemplateNameDialog(currentShell,
				getDialogTitleForTemplateType(), initialValue, this.templateType);
		if (templateNameDialog.open() == Window.OK) {
			// The name is trimmed, so surrounding whitespace never reaches the model.
			final String templateName = templateNameDialog.getValue().trim();
			templateNameDialog.close();

			// A null result means no template was created: no view object is added and no editor
			// opens.
			final AbstractDesignTemplateBase template = this.modelProvider.createAbstractDesignTemplate(
					templateName, this.templateType);

			// Only show something if a new template was actually created
			if (template != null) {
				// Only the template from the latest successful run is kept; each run overwrites
				// it.
				this.createdTemplate = createTemplateObject(template, this.templateType);
				// The view object is registered with the model provider before the editor opens on
				// it.
				this.modelProvider.addWorkbenchTemplateObject(this.createdTemplate);

				/* Open the AbstractDesignTemplatesView if opening an Editor for the new template
				 * The template will be shown in the explorer view.
				 */
				try {
					// A failure to open the view is ignored, and the editor below still opens.
					PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView("de.inf.tu-dresden.auteg.views.abstractdesigntemplateview"); //$NON-NLS-1$
				} catch (final PartInitException e) {
				}

				this.modelProvider.openAbstractDesignEditor(this.createdTemplate);
			}
		}

	}

	/**
	 * Returns the title {@code String} of the Dialog for entering a name for
	 * the new templates.
	 * <p>
	 * The dialog title differs between the different {@code DesignTemplateTypes}.
	 *
	 * @return a {@code String} with the title for the name dialog
	 */
	private String getDialogTitleForTemplateType() {
		switch (this.templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			return AD_TEMPLATE_NAME_DIALOG_TITLE;
		case ABSTRACT_SEGMENT_TEMPLATE:
			return SEGMENT_TEMPLATE_NAME_DIALOG_TITLE;
		default:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_ADTemplateOnlyExceptionMessage);
		}
	}

	/**
	 * Creates and returns the {@code ViewADTemplateObject}, that represents
	 * the {@code AbstractDesignTemplateBase} in the workbench view.
	 *
	 * @param template
	 * 		the {@code AbstractDesignTemplateBase}, that is to be shown in the workbench
	 * @param type
	 * 		the type of the created {@code ViewADTemplateBaseObject} (for this action either AD-Template or AD-Segment Template)
	 * @return a {@code ViewADTemplateBaseObject} instance of the correct type
	 */
	private ViewADTemplateBaseObject createTemplateObject(final AbstractDesignTemplateBase template,
			final DesignTemplateType type) {
		switch (type) {
		case ABSTRACT_DESIGN_TEMPLATE:
			// The casts assume the provider returned the subclass that matches the type. A
			// mismatch raises ClassCastException.
			return new ViewADTemplateObject((AbstractDesignTemplate) template);
		case ABSTRACT_SEGMENT_TEMPLATE:
			return new ViewADSegmentTemplateObject((AbstractDesignSegmentTemplate) template);
		case DETAILED_DESIGN_TEMPLATE:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_NotApplicableMethodExceptionMessage);
		default:
			throw new IllegalArgumentException(
					Messages.CreateNewADTemplateOperation_UnkownTemplateTypeExceptionMessage);
		}
	}

}
