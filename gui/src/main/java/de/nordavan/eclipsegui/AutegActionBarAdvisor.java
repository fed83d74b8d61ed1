/*
 * Builds the menus and tool bar for each workbench window from one set of action objects.
 * makeActions runs first: it creates each action for the window and calls register, through which
 * ActionBarAdvisor binds its keys and disposes it with the advisor. fillMenuBar and fillCoolBar
 * then place those same instances, so they depend on makeActions having run, or they would add
 * null fields. The print and export-image actions start disabled and are also handed to the shared
 * AutegWorkbenchModelProvider instance, so that code holds the same objects as the File menu.
 */
package de.nordavan.eclipsegui;

import de.nordavan.eclipsegui.common.actions.CreateNewADTemplateAction;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.actions.AutegActionFactory;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class AutegActionBarAdvisor extends ActionBarAdvisor {

  // Actions - important to allocate these only in makeActions, and then use
  // them
  // in the fill methods. This ensures that the actions aren't recreated
  // when fillActionBars is called with FILL_PROXY.
  private Action newProjectAction;
  private Action openAction;
  private Action saveAction;
  private Action saveAsAction;
  private Action closeProjectAction;
  private Action printAction;
  private Action exportImageAction;

  /**
   * Workbench actions from ActionFactory; register also ties their disposal to this advisor.
   */
  private IWorkbenchAction quitAction;
  private IWorkbenchAction redoAction;
  private IWorkbenchAction undoAction;
  private IWorkbenchAction renameAction;
  private IWorkbenchAction deleteAction;
  private IWorkbenchAction copyAction;
  private IWorkbenchAction cutAction;
  private IWorkbenchAction pasteAction;

  private IWorkbenchAction resetPerspective;

  private IWorkbenchAction importAction;
  private IWorkbenchAction exportAction;

  /**
   * Ids of the Import/Export submenu, the New submenu and the two group markers inside the
   * Import/Export submenu, where the import and export actions are appended.
   */
  public static final String IMEXPORT_ID = "de.auteras.menu.imexport";
  public static final String FILE_NEW_MENU_ID = "de.auteras.menu.file.new";
  public static final String IMPORT_ID = "de.auteras.menu.group.import";
  public static final String EXPORT_ID = "de.auteras.menu.group.export";

  /**
   * Constructor sets configurer as superclass knows about it.
   * 
   * @param configurer
   *          an action bar configurer for the window
   */
  public AutegActionBarAdvisor(IActionBarConfigurer configurer) {
    // The superclass keeps the configurer that the fill methods work through.
    super(configurer);
  }

  /**
   * Instantiates action instances and sets them.
   * 
   * @param window
   *          the window these actions will be registered to
   */
  @Override
  protected void makeActions(final IWorkbenchWindow window) {

    // Project actions come from AutegActionFactory, each bound to the given window.
    newProjectAction = AutegActionFactory.NEW_PROJECT_ACTION.create(window);
    register(newProjectAction);

    openAction = AutegActionFactory.OPEN_PROJECT_FILE_ACTION.create(window);
    register(openAction);

    saveAction = AutegActionFactory.PROJECT_SAVE_ACTION.create(window);
    register(saveAction);

    saveAsAction = AutegActionFactory.PROJECT_SAVE_AS_ACTION.create(window);
    register(saveAsAction);
    
    closeProjectAction = AutegActionFactory.PROJECT_CLOSE_ACTION.create(window);
    register(closeProjectAction);
    
    printAction = AutegActionFactory.PRINT_IMAGE_ACTION.create(window);
    // Starts disabled; the model provider gets this same instance, so any later enabling shows in
    // the menu.
    printAction.setEnabled(false);
    AutegWorkbenchModelProvider.getInstance().registerPrintAction(printAction);
    register(printAction);
    
    exportImageAction = AutegActionFactory.EXPORT_IMAGE_ACTION.create(window);
    exportImageAction.setEnabled(false);
    AutegWorkbenchModelProvider.getInstance().registerExportImageAction(exportImageAction);
    register(exportImageAction);

    quitAction = ActionFactory.QUIT.create(window);
    // Replaces the standard label and tool tip with localized text from Messages.
    quitAction.setText(Messages.AutegActionBarAdvisor_ExitText);
    quitAction.setToolTipText(Messages.AutegActionBarAdvisor_ExitToolTip);
    register(quitAction);

    redoAction = ActionFactory.REDO.create(window);
    ((LabelRetargetAction) redoAction).setText(Messages.AutegActionBarAdvisor_RedoText);
    ((LabelRetargetAction) redoAction).setToolTipText(Messages.AutegActionBarAdvisor_RedoToolTip);
    register(redoAction);

    undoAction = ActionFactory.UNDO.create(window);
    ((LabelRetargetAction) undoAction).setText(Messages.AutegActionBarAdvisor_UndoText);
    ((LabelRetargetAction) undoAction).setToolTipText(Messages.AutegActionBarAdvisor_UndoToolTip);
    register(undoAction);

    renameAction = ActionFactory.RENAME.create(window);
    // The icon is looked up in AutegStyleRegistry under the key "RENAME".
    renameAction.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("RENAME"));
    renameAction.setText(Messages.AutegActionBarAdvisor_RenameText);
    renameAction.setToolTipText(Messages.AutegActionBarAdvisor_RenameToolTip);
    register(renameAction);

    deleteAction = ActionFactory.DELETE.create(window);
    deleteAction.setText(Messages.AutegActionBarAdvisor_DeleteText);
    deleteAction.setToolTipText(Messages.AutegActionBarAdvisor_DeleteToolTip);
    register(deleteAction);

    copyAction = ActionFactory.COPY.create(window);
    copyAction.setText(Messages.AutegActionBarAdvisor_CopyText);
    copyAction.setToolTipText(Messages.AutegActionBarAdvisor_CopyToolTip);
    register(copyAction);

    cutAction = ActionFactory.CUT.create(window);
    cutAction.setText(Messages.AutegActionBarAdvisor_CutText);
    cutAction.setToolTipText(Messages.AutegActionBarAdvisor_CutToolTip);
    register(cutAction);

    pasteAction = ActionFactory.PASTE.create(window);
    pasteAction.setText(Messages.AutegActionBarAdvisor_PasteText);
    pasteAction.setToolTipText(Messages.AutegActionBarAdvisor_PasteToolTip);
    register(pasteAction);

    resetPerspective = ActionFactory.RESET_PERSPECTIVE.create(window);
    resetPerspective.setText(Messages.AutegActionBarAdvisor_ResetPerspective);
    register(resetPerspective);

    // The import and export wizards registered by the plug-in are reached through these.
    importAction = ActionFactory.IMPORT.create(window);
    register(importAction);
    exportAction = ActionFactory.EXPORT.create(window);
    register(exportAction);
  }

  protected void fillMenuBar(IMenuManager menuBar) {
    // Clears whatever the bar already holds, so filling it again does not add duplicate menus.
    menuBar.removeAll();

    MenuManager fileMenu = new MenuManager(Messages.AutegActionBarAdvisor_fileMenuText,
        "additions");
    menuBar.add(fileMenu);
    
    MenuManager newMenu = new MenuManager(Messages.AutegActionBarAdvisor_NewMenuText,
        AutegActionBarAdvisor.FILE_NEW_MENU_ID);
    newMenu.add(newProjectAction);
    // Created on every call rather than in makeActions, so it is never registered and starts
    // disabled.
    Action newTemplateAction = new CreateNewADTemplateAction(DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE);
    newTemplateAction.setEnabled(false);
    newMenu.add(newTemplateAction);
    fileMenu.add(newMenu);
    
    fileMenu.add(openAction);
    fileMenu.add(new Separator());
    fileMenu.add(saveAction);
    fileMenu.add(saveAsAction);
    fileMenu.add(closeProjectAction);
    

    // Named separator, so other contributions can place items relative to it.
    fileMenu.add(new Separator("de.nordavan.filemenu.importseparator"));
    MenuManager portMenu = new MenuManager(Messages.AutegActionBarAdvisor_imexportMenuText,
        IMEXPORT_ID);
    GroupMarker importGroup = new GroupMarker(IMPORT_ID);
    portMenu.add(importGroup);
    
    GroupMarker exportGroup = new GroupMarker(EXPORT_ID);
    portMenu.add(new Separator("de.nordavan.filemenu.importexportseparator"));
    portMenu.add(exportGroup);
    // appendToGroup inserts at the end of a group, before the next marker, giving the order:
    // Import, separator, Export, then print and export image added after them.
    portMenu.appendToGroup(IMPORT_ID, importAction);
    portMenu.appendToGroup(EXPORT_ID, exportAction);
    portMenu.add(printAction);
    portMenu.add(exportImageAction);
    
    fileMenu.add(portMenu);
    fileMenu.add(new Separator());
    fileMenu.add(quitAction);

    // Edit is added after File, so the bar reads File, Edit, Window; redo is placed above undo.
    MenuManager editMenu = new MenuManager(Messages.AutegActionBarAdvisor_editMenuText,
        "edit");
    menuBar.add(editMenu);
    editMenu.add(redoAction);
    editMenu.add(undoAction);
    
    editMenu.add(renameAction);
    editMenu.add(deleteAction);
    
    MenuManager windowMenu = new MenuManager(Messages.AutegActionBarAdvisor_windowMenuText,
        "window");
    windowMenu.add(resetPerspective);
    menuBar.add(windowMenu);

  }

  protected void fillCoolBar(ICoolBarManager coolBar1) {
    // SWT.RIGHT puts any text to the right of the icons; FLAT gives borderless buttons.
    IToolBarManager toolbar = new ToolBarManager(SWT.RIGHT | SWT.FLAT);
    // The tool bar is added to the cool bar under the id "main".
    coolBar1.add(new ToolBarContributionItem(toolbar, "main"));

    // The same instances as in the File menu, so both places share one enabled state.
    toolbar.add(openAction);
    toolbar.add(saveAction);
  }

}
