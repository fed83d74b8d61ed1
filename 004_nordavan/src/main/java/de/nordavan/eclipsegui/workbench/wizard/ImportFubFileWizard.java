package de.nordavan.eclipsegui.workbench.wizard;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard will be shown, when a fub file should be imported
 */
public class ImportFubFileWizard extends Wizard implements IImportWizard {

  /*###########################################
   *######			Members			  ######
   ###########################################*/

  private ImportFubFileWizardMainPage mainPage;
  
  public static final String ID = "auteg.wizard.import.fubFile";

  /*###########################################
   *######			Methods			  ######
   ###########################################*/

  @Override
  public boolean performFinish() {
    return false;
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
