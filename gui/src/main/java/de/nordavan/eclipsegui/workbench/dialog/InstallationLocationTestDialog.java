/*
 * Runs an installation-location check on a project's templates and reports the problems found,
 * letting the user auto-fix the ones that can be fixed. With openTestDialog(true), create() runs
 * the test once the widgets exist and fills a table with the abstract- and detailed-design error
 * objects; OK is enabled only after a run without errors. The auto-fix button fixes and then tests
 * again. With openTestDialog(false), no table is shown: the project is tested, auto-fixed once and
 * tested again, and only leftover errors open a MultipleElementErrorDialog. Both paths share the
 * single InstallationLocationTest built in the constructor, whose stored result autoFixErrors
 * reads.
 */
package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.InstallationLocationTest;
import de.nordavan.eclipsegui.common.util.InstallationLocationTest.AbstractDesignInstallationLocationErrorObject;
import de.nordavan.eclipsegui.common.util.InstallationLocationTest.DetailedDesignInstallationLocationErrorObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog to inform the user if there is wrong assigned
 * used Templates.
 *
 */
public class InstallationLocationTestDialog extends TitleAreaDialog {
	
	// return values
	public static final int TEST_NO_ERROR = 0;
	/**
	 * Codes returned by openTestDialog; TEST_ERROR_FOUND comes only from the simple path, when no
	 * valid templates remain and the user does not abort.
	 */
	public static final int TEST_ERROR_FOUND = -1;
	public static final int TEST_NOT_EXECUTED = -2;
	public static final int TEST_DO_ABORT = -3;
	
	// The InstallLocation Test Algorithm
	private InstallationLocationTest installLocationTestAlgorithm;
	
	// The table viewer
	private TableViewer errorTableViewer;
	
	// constants
	private static final String DIALOG_MESSAGE_NO_ERRORS = Messages.InstallationLocationTestDialog_DIALOG_MESSAGE_NO_ERRORS;
	private static final String DIALOG_MESSAGE_PROJECT_CONTAIN_ERRORS = Messages.InstallationLocationTestDialog_DIALOG_MESSAGE_PROJECT_CONTAIN_ERRORS;	
	private static final String BTN_AUTO_FIX_CAPTION = Messages.InstallationLocationTestDialog_BTN_AUTO_FIX_CAPTION;
	private static final String TABLE_LABEL_CAPTION = Messages.InstallationLocationTestDialog_TABLE_LABEL_CAPTION;
	private static final String DIALOG_MESSAGE_WELCOME = Messages.InstallationLocationTestDialog_DIALOG_MESSAGE_WELCOME;
	private static final String DIALOG_CAPTION = Messages.InstallationLocationTestDialog_DIALOG_CAPTION;

	// constants regarding the table
	private static final String ERROR_TABLE_COLUMN_REFERENCES = Messages.InstallationLocationTestDialog_ERROR_TABLE_COLUMN_REFERENCES;
	private static final String ERROR_TABLE_COLUMN_UNASSIGNED_LOCATIONS = Messages.InstallationLocationTestDialog_ERROR_TABLE_COLUMN_UNASSIGNED_LOCATIONS;
	private static final String ERROR_TABLE_COLUMN_TEMPLATE = Messages.InstallationLocationTestDialog_ERROR_TABLE_COLUMN_TEMPLATE;
	private static final String ERROR_TABLE_COLUMN_TEMPLATE_TYPE = Messages.InstallationLocationTestDialog_ERROR_TABLE_COLUMN_TEMPLATE_TYPE;
	private static final String ERROR_TABLE_COLUMN_AUTO_FIX = Messages.InstallationLocationTestDialog_ERROR_TABLE_COLUMN_AUTO_FIX;
	/**
	 * The array order is the column order. Each label provider finds its column by comparing
	 * caption text, so the captions must differ from each other.
	 */
	private static final String[] ERROR_TABLE_TITLES = {ERROR_TABLE_COLUMN_REFERENCES, ERROR_TABLE_COLUMN_UNASSIGNED_LOCATIONS, 
														ERROR_TABLE_COLUMN_TEMPLATE, ERROR_TABLE_COLUMN_TEMPLATE_TYPE, 
														ERROR_TABLE_COLUMN_AUTO_FIX};
	/**
	 * The weights pair with ERROR_TABLE_TITLES by index and add up to 380, so each 40-weight
	 * column gets about 40/380, roughly 10.5%, of the table width.
	 */
	private static final int[] ERROR_TABLE_TITLES_WEIGHTS = {100, 100, 100, 40, 40};
	
	/**
	 * Builds a new InstallationLocationTestDialog
	 * 
	 * @param parentShell The parent shell
	 * @param loadedProject The project to test.
	 * @param selection The selection the test is based on.
	 */
	public InstallationLocationTestDialog(Shell parentShell, Project loadedProject, IStructuredSelection selection) {
		super(parentShell);
		// Only builds the test here; the project is first tested in create() or
		// simpleTestDialog().
		installLocationTestAlgorithm = new InstallationLocationTest(loadedProject, selection);
    }
	
    /**
     * Creates the dialog area
     */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Set Title and Message
		setTitle(DIALOG_CAPTION);
		setMessage(DIALOG_MESSAGE_WELCOME);
		
		// The content composite
		Composite contentComposite = new Composite(parent, 4);
		GridLayout contentCompositeLayout = new GridLayout();
		contentComposite.setLayout(contentCompositeLayout);
		contentComposite.setLayout(contentCompositeLayout);
		
		GridData contentCompositeLData = new GridData();
		contentCompositeLData.grabExcessHorizontalSpace = true;
		contentCompositeLData.grabExcessVerticalSpace = true;
		contentCompositeLData.horizontalAlignment = GridData.FILL;
		contentCompositeLData.verticalAlignment = GridData.FILL;
		// These hints set a preferred size of 600x250, while grab plus FILL lets the area grow
		// with the dialog.
		contentCompositeLData.heightHint = 250;
		contentCompositeLData.widthHint = 600;		
		contentComposite.setLayoutData(contentCompositeLData);

		// label to display table
		Label errorDisplayLabel = new Label(contentComposite, SWT.NONE);
		errorDisplayLabel.setText(TABLE_LABEL_CAPTION);
		
		// create error table
		Composite tableComposite =  new Composite(contentComposite, 4);
		GridData tableCompositeLData = new GridData();
		tableCompositeLData.verticalAlignment = GridData.FILL;
		tableCompositeLData.horizontalAlignment = GridData.FILL;
		tableCompositeLData.grabExcessHorizontalSpace = true;
		tableCompositeLData.grabExcessVerticalSpace = true;
		tableComposite.setLayoutData(tableCompositeLData);
		
		// Create and configure the table
		errorTableViewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		// A TableColumnLayout must be the layout of the composite that directly holds the table,
		// which is why the table sits in its own tableComposite.
		TableColumnLayout columnLayout = new TableColumnLayout();
		tableComposite.setLayout(columnLayout);
		errorTableViewer.setContentProvider(new ErrorTableContentProvider());
		Table table = errorTableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (int i = 0; i < ERROR_TABLE_TITLES.length; i++) {
			TableViewerColumn column = new TableViewerColumn(errorTableViewer, SWT.NONE);
			column.getColumn().setText(ERROR_TABLE_TITLES[i]);
			// Each column gets its own provider, built with its caption, so one getText can tell
			// the columns apart.
			column.setLabelProvider(new ErrorTableColumnLabelProvider(ERROR_TABLE_TITLES[i]));
			columnLayout.setColumnData(column.getColumn(), new ColumnWeightData(ERROR_TABLE_TITLES_WEIGHTS[i], true));
		}
		
		Button autoFixErrorsButton = new Button(contentComposite, SWT.PUSH | SWT.CENTER);
		GridData autoFixErrorsButtonLData = new GridData();
		autoFixErrorsButtonLData.horizontalAlignment = GridData.END;
		autoFixErrorsButtonLData.verticalAlignment = GridData.FILL;
		autoFixErrorsButtonLData.widthHint = 100;
		autoFixErrorsButton.setLayoutData(autoFixErrorsButtonLData);
		autoFixErrorsButton.setText(BTN_AUTO_FIX_CAPTION);		
		
		// Pressing the button fixes, then runs the test again, which refreshes the rows, the
		// message and the OK state.
		autoFixErrorsButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				autoFixErrors();
			}
		
		});
		
		return contentComposite;
	}	
	
	@Override
	public void create() {
		// super.create() builds the dialog area and the button bar first, so runTest can reach
		// errorTableViewer and the OK button, which do not exist before that.
		super.create();
		
		// run the test
		runTest();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Cancel stays usable, and closing with it makes openTestDialog return TEST_NOT_EXECUTED.
		super.createButtonsForButtonBar(parent);
		
		// OK stays disabled until the test passes
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
	
	/**
	 * Runs the test from this dialogs InstallationLocationTest.
	 */
	private void runTest() {
		// Only the errors-found result fills the table. Any other result, including a test that
		// did not run, takes the else branch and enables OK.
		if(installLocationTestAlgorithm.testProject() == InstallationLocationTest.TEST_RESULT_ERRORS_FOUND) {
			// Both kinds of error objects go into one HashSet, because the content provider
			// accepts only a HashSet; equal objects appear once.
			HashSet<Object> errorHashSet = new HashSet<Object>();
			errorHashSet.addAll(installLocationTestAlgorithm.getADInstallationLocationErrorObjects());
			errorHashSet.addAll(installLocationTestAlgorithm.getDDInstallationsLocationErrorObjects());			
			errorTableViewer.setInput(errorHashSet);
			setErrorMessage(DIALOG_MESSAGE_PROJECT_CONTAIN_ERRORS);
		} 
		else {
			// Null input leaves no rows from an earlier run, for example after an auto-fix has
			// removed every error.
			errorTableViewer.setInput(null);
			// The error text from a failing run must be cleared, or it would stay shown in place
			// of the no-errors message.
			setErrorMessage(null);
			setMessage(DIALOG_MESSAGE_NO_ERRORS);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}
	
	/**
	 * Automatically fixes all problems that could be fixed
	 * from the errors found.
	 * If errors were found the test is run again.
	 */
	private void autoFixErrors() {
		// Checks the result stored by the last test, so pressing the button after a clean run does
		// nothing.
		if(installLocationTestAlgorithm.getTestResult() == InstallationLocationTest.TEST_RESULT_ERRORS_FOUND) {
			installLocationTestAlgorithm.autoFixErrors();
			runTest();
		}
	}
	
	/**
	 * Opens the dialog.
	 * 
	 * @param fullDialog true to open the full test dialog, false for the simple test
	 * @return TEST_NO_ERROR if there were no errors found or
	 * TEST_ERROR_FOUND if there were error found or
	 * TEST_NOT_EXECUTED if the test was not executed or
	 * TEST_DO_ABORT if the user aborted.
	 */
	public int openTestDialog(boolean fullDialog) {
		// open() blocks until the dialog closes. Because OK is only enabled after a clean test, OK
		// maps to TEST_NO_ERROR, and Cancel or closing the window maps to TEST_NOT_EXECUTED.
		if(fullDialog) {
			// open test dialog
			int result = open();

			// return result
			if(result == Dialog.OK) {
				return TEST_NO_ERROR;
			} else {
				return TEST_NOT_EXECUTED;
			}			
		} else {
			return simpleTestDialog();
		}
	}
	
	/**
	 * Tests, auto-fixes once and tests again before showing anything. Example: the first test
	 * finds errors, the fix resolves all of them, the second test reports none, and TEST_NO_ERROR
	 * comes back without any dialog.
	 */
	private int simpleTestDialog()
	{
		// autofix errors and test again
		int result = installLocationTestAlgorithm.testProject(); 
		if(result == InstallationLocationTest.TEST_RESULT_ERRORS_FOUND) {
			installLocationTestAlgorithm.autoFixErrors();
			result = installLocationTestAlgorithm.testProject();
		}
		
		if(result == InstallationLocationTest.TEST_RESULT_ERRORS_FOUND)
		{
			// Create dialog
			List<TemplateBase<?, ?>> validTemplates = installLocationTestAlgorithm.getValidTemplates();
			// With no valid templates, an ERROR dialog is shown with no valid list, and any answer
			// other than abort gives TEST_ERROR_FOUND. Otherwise a WARNING dialog lists the valid
			// template names, and continuing gives TEST_NO_ERROR even though errors remain.
			if(validTemplates.isEmpty())
			{
				// The parent is the active workbench window's shell, because this dialog itself is
				// never opened on the simple path.
				MultipleElementErrorDialog meed = new MultipleElementErrorDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.NONE, MultipleElementErrorDialog.DialogType.ERROR,
						getProblemCandidates(installLocationTestAlgorithm), null);
	
				// open dialog
				if (meed.open() == MultipleElementErrorDialog.ResultType.ABORT) {
					return TEST_DO_ABORT;
				} else {
					return InstallationLocationTestDialog.TEST_ERROR_FOUND;
				}
			}
			else
			{
	
				List<String> validCandidates = new ArrayList<String>();
				for (TemplateBase<?, ?> validTemplate : validTemplates) {
					validCandidates.add(validTemplate.getName());
				}
				
				MultipleElementErrorDialog meed = new MultipleElementErrorDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.NONE, MultipleElementErrorDialog.DialogType.WARNING,
						getProblemCandidates(installLocationTestAlgorithm), validCandidates);
	
				// open dialog
				if (meed.open() == MultipleElementErrorDialog.ResultType.ABORT) {
					return TEST_DO_ABORT;
				}
				else
				{
					return InstallationLocationTestDialog.TEST_NO_ERROR;
				}
			}
		}
		else if(result == InstallationLocationTest.TEST_RESULT_NO_ERRORS)
		{
			return InstallationLocationTestDialog.TEST_NO_ERROR;
		}
		else
		{
			// Reached for any result that is neither errors found nor no errors.
			return InstallationLocationTestDialog.TEST_NOT_EXECUTED;
		}
		
	}
	
	/**
	 * Extracts the problem Candidates from the given algorithm.
	 * 
	 * @param algorithm
	 *            the algorithm
	 * @return the Problem Candidates for the Dialog
	 */
	private Map<String, List<String>> getProblemCandidates(InstallationLocationTest algorithm) {
		// The TreeMap sorts the groups by their problem-type caption text, not by the order they
		// are added. The map is keyed by problem type, and each value lists template names.
		Map<String, List<String>> problemCandidates = new TreeMap<String, List<String>>();

		Set<TemplateBase<?, ?>> unassignedTemplates = installLocationTestAlgorithm.getUnassignedTemplates();
		Set<TemplateBase<?, ?>> emptyTemplates = installLocationTestAlgorithm.getEmptyTemplates();
		Set<AbstractDesignInstallationLocationErrorObject> adInstallationLocationErrorObjects = 
			installLocationTestAlgorithm.getADInstallationLocationErrorObjects();

		// add unassigned templates to TreeMap
		if (!unassignedTemplates.isEmpty()) {
			// A group is added only when it has entries, so the dialog lists only the problem
			// types that occur.
			List<String> currentList = new ArrayList<String>();
			problemCandidates.put(Messages.InstallationLocationTestDialog_PROBLEM_TYPE_UNASSIGNED_LOCATION,
					currentList);
			for (TemplateBase<?, ?> t : unassignedTemplates) {
				currentList.add(t.getName());
			}
		}
		
		// add empty templates to TreeMap
		if (!emptyTemplates.isEmpty()) {
			List<String> currentList = new ArrayList<String>();
			problemCandidates.put(Messages.InstallationLocationTestDialog_PROBLEM_TYPE_EMPTY_TEMPLATE,
					currentList);
			for (TemplateBase<?, ?> t : emptyTemplates) {
				currentList.add(t.getName());
			}
		}

		// Set for all problem candidates
		LinkedHashSet<String> currentSet = null;
		
		// add ad->dd links that could not be resolved
		if (!adInstallationLocationErrorObjects.isEmpty()) {
			// LinkedHashSet keeps names in first-seen order and drops repeats: two errors on the
			// same abstract-design template give one entry.
			currentSet = new LinkedHashSet<String>();
			for(AbstractDesignInstallationLocationErrorObject error: adInstallationLocationErrorObjects)
			{
				// A null referent marks an unresolved reference. It is reported under the name of
				// the reference's own abstract-design template.
				if(error.getReference().getReferent()==null)
				{
					currentSet.add(error.getReference().getAbstractDesignTemplate().getName());
				}
			}
			
			if(!currentSet.isEmpty())
			{
				// The names are copied into a new list, so the clear() that follows does not empty
				// the group stored in the map.
				problemCandidates.put(Messages.InstallationLocationTestDialog_PROBLEM_TYPE_UNASSIGNED_REFERENT, new ArrayList<String>(currentSet));	
			}
			
			currentSet.clear();
			
			// add dd->ad links that could not be resolved
			for(AbstractDesignInstallationLocationErrorObject error: adInstallationLocationErrorObjects)
			{
				// Errors whose referent exists are listed as miscellaneous, under the referent's
				// abstract-design template name.
				if(error.getReference().getReferent()!=null)
				{
					currentSet.add(error.getReference().getReferent().getAbstractDesignTemplate().getName());
				}
			}
			if(!currentSet.isEmpty())
			{
				problemCandidates.put(Messages.InstallationLocationTestDialog_PROBLEM_TYPE_MISCELLANEOUS, new ArrayList<String>(currentSet));	
			}
			return problemCandidates;
		}
		else return problemCandidates;
	}    
    
    /**
     * Labelprovider for the error table.
     *
     */
    private class ErrorTableColumnLabelProvider extends ColumnLabelProvider {    		
		// constants for the label provider
		private final String TEMPLATE_TYPE_CONTENT_AD = Messages.InstallationLocationTestDialog_ADLabelText;
		private final String TEMPLATE_TYPE_CONTENT_DD = Messages.InstallationLocationTestDialog_DDLabelText;
		private final String FIXABLE_COLUMN_CONTENT_NO = Messages.InstallationLocationTestDialog_NoLabelText;
		private final String FIXABLE_COLUMN_CONTENT_YES = Messages.InstallationLocationTestDialog_YesLabelText;
		private final String columnCaption;    	

		public ErrorTableColumnLabelProvider(String columnCaption) {
    		this.columnCaption = columnCaption;
    	}
	        	
		@Override
		public String getText(Object element) {
			// First branches on the error object's type, then on this provider's caption. A type
			// or caption that matches none of the branches falls through to "".
			if(element instanceof AbstractDesignInstallationLocationErrorObject) {
				AbstractDesignInstallationLocationErrorObject castedElement = (AbstractDesignInstallationLocationErrorObject) element;
				
				// reference name
				if(columnCaption.equals(ERROR_TABLE_COLUMN_REFERENCES)) {
					return castedElement.getReference().getName();
				}
				// is the template assigned with a location
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_UNASSIGNED_LOCATIONS)) {					
					// Joins the location names of all instances with ", ": instances at locations
					// A and B give "A, B", in the set's iteration order.
					StringBuffer returnString = new StringBuffer();
					Iterator<AbstractDesignTemplateInstance> templateInstancesIter = castedElement.getTemplateInstanceSet().iterator();
					while(templateInstancesIter.hasNext()) {						
						returnString.append(templateInstancesIter.next().getLocation().getName());
						
						if(templateInstancesIter.hasNext()) {
							returnString.append(", ");							
						}
					}
					return returnString.toString();
				}
				
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_TEMPLATE)) {
					// Shows only the first instance's template; an empty instance set would make
					// next() throw NoSuchElementException.
					return castedElement.getTemplateInstanceSet().iterator().next().getTemplate().getName();
				}
				
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_TEMPLATE_TYPE)) {
					return TEMPLATE_TYPE_CONTENT_AD;
				}				
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_AUTO_FIX)) {
					// Yes when the test suggested a template instance to reference, meaning
					// auto-fix can act on this error.
					if(castedElement.getSuggestedReferencedTemplateInstance() != null) {
						return FIXABLE_COLUMN_CONTENT_YES;
					} else {
						return FIXABLE_COLUMN_CONTENT_NO;
					}
				}
			} else if(element instanceof DetailedDesignInstallationLocationErrorObject) {
				DetailedDesignInstallationLocationErrorObject castedElement = (DetailedDesignInstallationLocationErrorObject) element;
				
				// reference name
				if(columnCaption.equals(ERROR_TABLE_COLUMN_REFERENCES)) {
					// Detailed-design references show their local name, whereas abstract-design
					// ones use getName().
					return castedElement.getReference().getLocalName();
				}
				// is the template assigned with a location
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_UNASSIGNED_LOCATIONS)) {					
					StringBuffer returnString = new StringBuffer();
					Iterator<DetailedDesignTemplateInstance> templateInstancesIter = castedElement.getTemplateInstanceSet().iterator();
					while(templateInstancesIter.hasNext()) {						
						returnString.append(templateInstancesIter.next().getLocation().getName());
						if(templateInstancesIter.hasNext()) {
							returnString.append(", ");							
						}
					}
					return returnString.toString();
				}
				
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_TEMPLATE)) {
					// As with the abstract-design branch, the template comes from the first
					// instance, so the set must not be empty.
					return castedElement.getTemplateInstanceSet().iterator().next().getTemplate().getName();
				}				
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_TEMPLATE_TYPE)) {
					return TEMPLATE_TYPE_CONTENT_DD;
				}				
				else if(columnCaption.equals(ERROR_TABLE_COLUMN_AUTO_FIX)) {
					if(castedElement.getSuggestedReferencedTemplateInstance() != null) {
						return FIXABLE_COLUMN_CONTENT_YES;
					} else {
						return FIXABLE_COLUMN_CONTENT_NO;
					}
				}				
			}
			// Returned for an unknown element type or for a caption that matches no column.
			return "";
		}
    }
    
    /**
     * Contentprovider for the error table.
     *
     */
    private class ErrorTableContentProvider implements IStructuredContentProvider {

		/**
		 * The provider holds no resources or listeners, so dispose and inputChanged have nothing
		 * to do.
		 */
		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {			
		}

		@Override
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object element) {
			// Accepts only the HashSet that runTest passes. The rows come in the set's hash order,
			// so their order can change between runs.
			if(element instanceof HashSet) { 
				return ((HashSet)element).toArray();
			} else {
				// Any other input, including the null set by a clean run, yields null.
				return null;
			}
		}    	
    }
    
    /**
     * Returns the valid templates from the shared test object; it reflects the most recent
     * testProject run.
     */
    public List<TemplateBase<?, ?>> getValidTemplates()
    {
    	return installLocationTestAlgorithm.getValidTemplates();
    }
}
