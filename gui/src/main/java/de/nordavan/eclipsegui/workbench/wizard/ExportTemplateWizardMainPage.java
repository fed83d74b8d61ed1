/*
 * Lets the user type or browse for an export file and pick one abstract design template from the
 * workbench's loaded templates. Every text edit, browse result and list selection runs
 * validatePage, which rebuilds the stored status from the current path and selection and refreshes
 * the wizard buttons. The wizard reads getStatus to decide whether Finish is allowed, and reads
 * getExportPathText and getSelectedTemplate to perform the export. createControl must run before
 * any of these getters, because they read widgets and the status it creates.
 */
package de.nordavan.eclipsegui.workbench.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.template.TemplateViewContentProvider;
import de.nordavan.eclipsegui.workbench.views.template.TemplateViewLabelProvider;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The main page of a ADTemplate export wizard
 */
public class ExportTemplateWizardMainPage extends WizardPage {
  
  /*###########################################
   *######			Members			  ######
   ###########################################*/

  private Label exportPathLabel;
  private ListViewer allTemplatesList;
  private Label selectTemplateLabel;
  private Button browsePathBtn;
  private Text exportPath;
  
  /**
   * Selection passed in by the wizard; it is set only when the template view held exactly one
   * template object, otherwise it is null.
   */
  private ISelection selectionInTemplateView;
  
  /**
   * Result of the latest validation, null until createControl first validates. The wizard enables
   * Finish on OK or WARNING.
   */
  private IStatus status;
  
  private static final String SHELL_TITLE = Messages.ExportTemplateWizardMainPage_SHELL_TITLE;
  private static final String PAGE_TITLE = Messages.ExportTemplateWizardMainPage_PAGE_TITLE;
  private static final String ERROR_SELECT_FUB_FILE = Messages.ExportTemplateWizardMainPage_ERROR_SELECT_FUB_FILE;
  private static final String ERROR_PATH_NOT_VAILD = Messages.ExportTemplateWizardMainPage_ERROR_PATH_NOT_VAILD;
  private static final String ERROR_SELECT_TEMPLATE = Messages.ExportTemplateWizardMainPage_ERROR_SELECT_TEMPLATE;
  private static final String WARNING_OVERWRITE_FILE = Messages.ExportTemplateWizardMainPage_WARNING_OVERWRITE_FILE;
  private static final String PAGE_VAILD = Messages.ExportTemplateWizardMainPage_PAGE_VAILD;
  
  /*###########################################
   *######			Methods			  ######
   ###########################################*/

  protected ExportTemplateWizardMainPage(String pageName, ISelection selection) {
    super(pageName);
    this.selectionInTemplateView = selection;
  }
  
  public void createControl(Composite parent) {

    // The parent's current size drives both the shell resize to half its height and the width
    // hints below.
    Point parentSize = parent.getSize();
    parent.getShell().setSize(parentSize.x, parentSize.y / 2);
    
    //set the basic layout
    GridLayout thisLayout = new GridLayout();
    thisLayout.numColumns = 2;
    Composite composite = new Composite(parent, SWT.NULL);
    composite.setLayout(thisLayout);
    
    //create label for the export path
    exportPathLabel = new Label(composite, SWT.NONE);
    GridData exportPathLabelLData = new GridData();
    exportPathLabelLData.horizontalSpan = 2;
    exportPathLabel.setLayoutData(exportPathLabelLData);
    exportPathLabel.setText(Messages.ExportTemplateWizardMainPage_exportPathLabelText);
    
    //create textbox for export path
    GridData exportPathTextLData = new GridData();
    // The text asks for the parent width minus 60; for a parent 500 pixels wide that is 440.
    exportPathTextLData.widthHint = (parentSize.x-60);
    exportPathTextLData.heightHint = 18;
    exportPath = new Text(composite, SWT.NONE);
    exportPath.setLayoutData(exportPathTextLData);
    exportPath.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        // we don't handle key pressed events
      }
      // Typing fires both this and the modify listener, so validation runs twice per key. Each run
      // recomputes everything from the widgets, so the outcome is the same.
      public void keyReleased(KeyEvent e) {
        validatePage();
      }
    });
    exportPath.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        validatePage();
      }
    });
    
    //create browse button to specify file directory
    browsePathBtn = new Button(composite, SWT.PUSH | SWT.CENTER);
    browsePathBtn.setText(Messages.ExportTemplateWizardMainPage_browsePathBtnText);
    browsePathBtn.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {
        //just to fill implemented SelectionListener interface 
      }
      public void widgetSelected(SelectionEvent e) {
        if(e.getSource().equals(browsePathBtn)) {
          // A save dialog lets the user name a file that does not exist yet. It returns null on
          // cancel, which leaves the path untouched.
          FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
          String returnValue = dialog.open();
          if(returnValue != null) {
            // setText also fires the modify listener, so the page is validated here as well as by
            // the explicit call.
            exportPath.setText(returnValue);
            validatePage();
          }
        }
      }    
    });
    
    //generate label for the template selection
    selectTemplateLabel = new Label(composite, SWT.NULL);
    GridData templateLabelLData = new GridData();
    templateLabelLData.horizontalSpan = 2;
    selectTemplateLabel.setLayoutData(templateLabelLData);
    selectTemplateLabel.setText(Messages.ExportTemplateWizardMainPage_selectTemplateLabelText);
    
    //generate list view to select ADTemplate to export
    GridData allTemplateListViewerLData = new GridData();
    allTemplateListViewerLData.widthHint = (parentSize.x-60);
    allTemplateListViewerLData.heightHint = 120;
    allTemplatesList = new ListViewer(composite, SWT.NULL);
    allTemplatesList.getControl().setLayoutData(allTemplateListViewerLData);
    allTemplatesList.addSelectionChangedListener(new  ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        validatePage();
      }  
    });
    // The content provider is restricted to the abstract design template type.
    allTemplatesList.setContentProvider(new TemplateViewContentProvider(new DesignTemplateType[]{DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE}));
    allTemplatesList.setLabelProvider(new TemplateViewLabelProvider());
    allTemplatesList.setInput(generateInput());
    
    // Preselects the template chosen in the template view when the wizard passed one.
    if(selectionInTemplateView != null)
      allTemplatesList.setSelection(selectionInTemplateView);
    
    setTitle(PAGE_TITLE);
    parent.getShell().setText(SHELL_TITLE);
    
    // Runs after both the text and the list exist, because validation reads both, and before the
    // wizard first asks canFinish, so status is no longer null.
    validatePage();
    
    //layout the page
    composite.layout();
    setControl(composite);
  }
  
  /**
   * The wizard has only this page, so Next is always disabled.
   */
  public boolean canFlipToNextPage() {
    return false;
  }
  
  /**
   * Validate the page, check if everything is specified and has a 
   * valid value
   * 
   * @return is page valid -> true otherwise false
   */
  private boolean validatePage() {
    
    String exportPathText = exportPath.getText();
    ISelection templateSelection = allTemplatesList.getSelection();
    
    // The File is only probed with isDirectory and exists, so a path naming nothing yet passes as
    // a new file.
    File newFubFile = new File(exportPathText);
    
    // Checks run in order: empty path, directory, existing file, missing template. The first error
    // returns at once, after updating the buttons.
    if(exportPathText == null || exportPathText.equals("")) {
      status = new Status(IStatus.ERROR, "not_used", ERROR_SELECT_FUB_FILE);
      applyToStatusLine(status);
      getWizard().getContainer().updateButtons();
      return false;
    } else if(newFubFile.isDirectory()) {
      status = new Status(IStatus.ERROR, "not_used", ERROR_PATH_NOT_VAILD);
      applyToStatusLine(status);
      getWizard().getContainer().updateButtons();
      return false;
    } else if(newFubFile.exists()) {
      status = new Status(IStatus.WARNING, "not_used", WARNING_OVERWRITE_FILE);
      applyToStatusLine(status);
    }
    
    if(templateSelection == null || templateSelection.isEmpty()) {
      status = new Status(IStatus.ERROR, "not_used", ERROR_SELECT_TEMPLATE);
      applyToStatusLine(status);
      getWizard().getContainer().updateButtons();
      return false;
    }
    
    // The stored status stays OK even when the file exists; only the status line shows the
    // overwrite warning. For example, an existing file with a template selected stores OK and
    // displays the warning, so Finish is enabled.
    status = new Status(IStatus.OK, "not_used", PAGE_VAILD);
    applyToStatusLine(newFubFile.exists() ? new Status(IStatus.WARNING, "not_used", WARNING_OVERWRITE_FILE) : status);
    getWizard().getContainer().updateButtons();
    return true;
  }
  
  /**
   * Apply the specified status to the status line.
   * @param status A not null IStatus object containing the
   *        severity, the error message and it error text.     
   */
  private void applyToStatusLine(IStatus status) {
    String message = status.getMessage();
    // An empty message is turned into null, so the page shows no blank message line.
    if (message.length() == 0) message = null;
    switch (status.getSeverity()) {
      case IStatus.OK:
        setErrorMessage(null);
        setMessage(message, WizardPage.NONE);
        break;
      case IStatus.WARNING:
        setErrorMessage(null);
        setMessage(message, WizardPage.WARNING);
        break;
      case IStatus.INFO: 
        setErrorMessage(null);
        setMessage(message, WizardPage.INFORMATION);
        break;
      // ERROR and any other severity not listed above land here. They set the error text and clear
      // the normal message.
      default:
        setErrorMessage(message);
        setMessage(null);
        break;
    }
  }
  
  /**
   * Return the page status
   * @return page status
   */
  public IStatus getStatus() {
    // Null if called before createControl.
    return status;
  }
  
  /**
   * Return the text within the export path textfield
   * @return text within textfield
   */
  public String getExportPathText() {
    // Reads the live widget, so this is valid only after createControl and before the page's
    // controls are disposed.
    return exportPath.getText();
  }
  
  /**
   * Get the selected template in the template view list.
   * @return selected ADTemplate in list
   */
  public ViewADTemplateObject getSelectedTemplate() {
    // Only the first element counts. An empty selection, or a first element that is not a template
    // object, yields null, which the wizard reports as a selection error.
    IStructuredSelection selection = (IStructuredSelection)allTemplatesList.getSelection();
    if(selection == null || selection.isEmpty())
      return null;
    Object selectedObject = selection.getFirstElement();
    if(selectedObject instanceof ViewADTemplateObject)
      return (ViewADTemplateObject) selectedObject;
    return null;
  }
  
  /**
   * Generate the content of the template list
   * @return the templates of the loaded project
   */
  private Set<ViewADTemplateBaseObject> generateInput() {
    // The input is read once, when the control is built; templates added later do not appear on an
    // open page.
    return AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates();
  }
  
}
