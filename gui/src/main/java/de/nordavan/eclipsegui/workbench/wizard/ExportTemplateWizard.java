package de.nordavan.eclipsegui.workbench.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.location.Project;
import de.nordavan.persistency.JAXBProjectSerializer;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard will be shown, when a ADTemplate should be exported
 */
public class ExportTemplateWizard extends Wizard implements IExportWizard {

  /*###########################################
   *######			Members			  ######
   ###########################################*/

  private ISelection templateViewSelection;
  private ExportTemplateWizardMainPage mainPage;
  
  public static final String ID = "auteg.wizard.export.templateExport";

  private static final String ERROR_FILE_CREATING = Messages.ExportTemplateWizard_ERROR_FILE_CREATING;
  private static final String ERROR_FILE_WRITING = Messages.ExportTemplateWizard_ERROR_FILE_WRITING;
  private static final String ERROR_FILE_SELECTION = Messages.ExportTemplateWizard_ERROR_FILE_SELECTION;

  /*###########################################
   *######			Methods			  ######
   ###########################################*/

  /**
   * Writes the template selected on the main page to the fub file at the given path.
   */
  @Override
  public boolean performFinish() {
    ViewADTemplateObject template = mainPage.getSelectedTemplate();
    if(template == null) {
      createErrorDialog(ERROR_FILE_SELECTION, null);
      return false;
    }
    File fubFile = new File(mainPage.getExportPathText());
    try {
      // an existing file is overwritten, as the page warned
      fubFile.createNewFile();
    } catch(IOException e) {
      createErrorDialog(ERROR_FILE_CREATING, e.getMessage());
      return false;
    }
    try {
      exportTemplate(template.getRefAbstractDesignTemplate(), fubFile);
    } catch(IOException | JAXBException e) {
      createErrorDialog(ERROR_FILE_WRITING, e.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Writes a template to a fub file: a project file whose project holds only the template and
   * its segment templates.
   * 
   * @param template the template to export
   * @param fubFile the file to write
   * @throws IOException if the file cannot be written
   * @throws JAXBException if the project serializer cannot be created
   */
  static void exportTemplate(AbstractDesignTemplate template, File fubFile) throws IOException, JAXBException {
    Project templateProject = new Project(template.getName());
    templateProject.addAvailableAbstractDesignTemplate(template);
    for(AbstractDesignSegmentTemplate segmentTemplate : template.getSegmentTemplates()) {
      templateProject.addAvailableAbstractDesignTemplate(segmentTemplate);
    }
    if(!new JAXBProjectSerializer(ProjectManager.getInstance().getFunctionBlockLibrary()).serializeProject(templateProject, fubFile)) {
      throw new IOException(fubFile.toString());
    }
  }

  /**
   * Keeps the selection only when it holds exactly one element and that element is a
   * ViewADTemplateObject. Otherwise templateViewSelection stays null and the page starts with
   * nothing preselected.
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    if(selection == null || selection.isEmpty())
      return;
    if(selection.size() != 1)
      return;
    Object selectedObject = selection.getFirstElement();
    if(selectedObject instanceof ViewADTemplateObject) {
      templateViewSelection = selection;
    }
  }

  @Override
  public void addPages() {
    // The page receives the selection kept by init, or null.
    mainPage = new ExportTemplateWizardMainPage(Messages.ExportTemplateWizard_MainPageName, templateViewSelection);
    addPage(mainPage);
  }
  
  /**
   * Finish is enabled only while the main page is showing and its severity is OK or WARNING. A
   * WARNING, such as an existing file being overwritten, does not block finishing.
   */
  @Override
  public boolean canFinish() {
    if(getContainer().getCurrentPage() == mainPage) {
      int status = mainPage.getStatus().getSeverity();
      if(status == IStatus.OK || status == IStatus.WARNING)
        return true;
      else
        return false;
    }
    return false;
  }
  
  /**
   * Generate a error dialog box
   * @param message
   * @param reason
   */
  private void createErrorDialog(String message, String reason) {
    // A null reason falls back to the message so that the status detail is never empty.
    if(reason == null)
      reason = message;
    ErrorDialog.openError(this.getShell(), Messages.ExportTemplateWizard_createErrorDialogTitle, message, new Status(IStatus.ERROR, "not_used", reason)); 
  }

}
