package de.nordavan.eclipsegui.workbench.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.location.Project;
import de.nordavan.persistency.JAXBProjectSerializer;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.pmw.tinylog.Logger;

/**
 * This wizard will be shown, when a fub file should be imported
 */
public class ImportFubFileWizard extends Wizard implements IImportWizard {

  /*###########################################
   *######			Members			  ######
   ###########################################*/

  private ImportFubFileWizardMainPage mainPage;

  private final Set<File> importedFubFiles = new HashSet<>();
  
  public static final String ID = "auteg.wizard.import.fubFile";

  /*###########################################
   *######			Methods			  ######
   ###########################################*/

  /**
   * Adds the templates of each chosen fub file to the loaded project and shows them in the
   * template views. The wizard stays open at the first file that cannot be read, with its error on
   * the page.
   */
  @Override
  public boolean performFinish() {
    boolean imported = true;
    for(Map.Entry<File, String> fubFile : mainPage.getSelectedFubFiles().entrySet()) {
      if(importedFubFiles.contains(fubFile.getKey())) {
        continue;
      }
      try {
        importTemplate(fubFile.getKey(), fubFile.getValue());
        importedFubFiles.add(fubFile.getKey());
      } catch(IOException | JAXBException | DeviceLibraryException e) {
        Logger.error(e, "Cannot import " + fubFile.getKey());
        mainPage.setErrorMessage(fubFile.getKey() + ": " + e);
        imported = false;
        break;
      }
    }
    // the workbench objects are built again from the project, the imported templates with them
    AutegWorkbenchModelProvider.getInstance().updateProject();
    return imported;
  }

  /**
   * Reads the template of a fub file, written by the template export, and adds it with its segment
   * templates to the loaded project. The template is named after the file, without the
   * extension; a number is appended to a name that is taken.
   * 
   * @param fubFile the file to read
   * @param fileName the name to import the file under
   * @return the imported template, or null if the file holds none
   * @throws IOException if the file holds no project
   * @throws JAXBException if the file cannot be read
   * @throws DeviceLibraryException if the file names unknown devices
   */
  static AbstractDesignTemplate importTemplate(File fubFile, String fileName) throws IOException, JAXBException, DeviceLibraryException {
    Project templateProject = new JAXBProjectSerializer(ProjectManager.getInstance().getFunctionBlockLibrary()).deserializeProject(fubFile);
    if(templateProject == null) {
      throw new IOException(fubFile.toString());
    }
    AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();
    AbstractDesignTemplate template = null;
    for(AbstractDesignTemplateBase importedTemplate : templateProject.getAvailableAbstractDesignTemplates()) {
      String name = importedTemplate.getName();
      if(importedTemplate instanceof AbstractDesignTemplate) {
        template = (AbstractDesignTemplate) importedTemplate;
        int extension = fileName.lastIndexOf('.');
        name = extension > 0 ? fileName.substring(0, extension) : fileName;
      }
      importedTemplate.setName(modelProvider.createNewAbstractDesignTemplateName(name));
      modelProvider.getLoadedProject().addAvailableAbstractDesignTemplate(importedTemplate);
    }
    return template;
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
  }

  @Override
  public void addPages() {
    // The page is created once and reused if addPages runs again.
    if(mainPage == null)
      mainPage = new ImportFubFileWizardMainPage(Messages.ImportFubFileWizard_ImportFubFileMainPageName);
    addPage(mainPage);
  }
  
  /**
   * Finish is enabled only for OK. Unlike the export wizard, a WARNING status blocks it.
   */
  @Override
  public boolean canFinish() {
    if(mainPage.getPageStatus().getSeverity() == IStatus.OK)
      return true;
    else
      return false;
  }
}
