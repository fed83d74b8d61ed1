/*
 * Drives one editor window (a GenericFrame) over a MainModel that holds the device description and
 * a CRSearch. Each constructor checks the language, registers itself with DialogFactory, builds
 * the model and then shows a frame, mostly through init. The menu handlers send file, undo, reset
 * and search actions to the model, then rebuild the frame through init while keeping the shell's
 * bounds. The model keeps a deep-cloned working search next to the original, which undo and exit
 * go back to. Search results, the selected row index and the committed flag together feed
 * getSelectedIndividuals, which callers read after the window closes.
 */
package de.nordavan.creditor;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.NewDialog;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.platforms.PlatformEnum;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MainController {
    public static enum Mode {
        SEARCH, SPECIFY, BROWSE, EDIT;
        
        public boolean isSearchOrSpecify() {
            if (this == SEARCH || this == SPECIFY)
                return true;
            return false;
        }
    }

    /**
     * Set by every constructor except the package-private one, which leaves both this and gui
     * null.
     */
    protected MainModel      model = null;
    protected GenericFrame   gui;
    /**
     * Row index into the frame's current result, set by OnResultSelected and read by
     * getSelectedIndividuals; it stays 0 until a row is picked.
     */
    protected int            selectedResultIndex;
    protected final Mode     mode; // this class is a controller for this mode
    /**
     * Set by OnCommit and never cleared; until then getSelectedIndividuals returns null.
     */
    private boolean          committed = false;

    
    /*************************************************
     * Constructors 
     *************************************************/
    //-----------------------
    public MainController(final String deviceDescriptionFileName, final String language) {
        mode = Mode.BROWSE;
        // Only "en" and "de" pass; any other ID throws before DialogFactory or the model is
        // touched, and a null language throws NullPointerException from equals.
        if (!(language.equals("en") || language.equals("de")))
            throw new IllegalArgumentException("ERROR! Unsupported language ID provided: " + language );
        DialogFactory.setController(this);
        // The flag is true only where the mode is EDIT (the third and the language-only
        // constructor); BROWSE passes false.
        model = new MainModel(false);
        // The search returned by opening the device description is what the frame shows; a file
        // that can't be opened was reported by the model, and no frame opens.
        final CRBrowse crBrowse = model.openDeviceDescription(deviceDescriptionFileName, language);
        if (crBrowse != null)
            init(crBrowse, language, null);
    }
    //-----------------------
    public MainController(final CRBrowse crBrowse, final String deviceDescriptionFileName, final String language) {
        mode = Mode.BROWSE;
        if (!(language.equals("en") || language.equals("de")))
            throw new IllegalArgumentException("ERROR! Unsupported language ID provided: " + language );
        DialogFactory.setController(this);
        model = new MainModel(false);
        // Unlike the first constructor, the returned search is dropped and the given crBrowse is
        // shown, so init runs even when the file could not be opened.
        model.openDeviceDescription(deviceDescriptionFileName, language);
        init(crBrowse, language, null);
    }
    //-----------------------
    public MainController(final CRSearch crSearch, final Mode mode, final String language) {
        // EDIT and BROWSE need a CRBrowse, while SEARCH and SPECIFY take any CRSearch; this check
        // runs before the language check.
        if ( ((mode == Mode.EDIT || mode == Mode.BROWSE) && !(crSearch instanceof CRBrowse)) )
            throw new IllegalArgumentException("In Mode EDIT and Mode BROWSE the crSearch object must be an instance of CRBrowse!");
        if (!(language.equals("en") || language.equals("de")))
            throw new IllegalArgumentException("ERROR! Unsupported language ID provided: " + language );
        DialogFactory.setController(this);
        model = new MainModel(mode == Mode.EDIT);
        this.mode = mode;
        init(crSearch, language, null);
    }
    //-----------------------
    public MainController(final String language) {
        if (!(language.equals("en") || language.equals("de")))
            throw new IllegalArgumentException("ERROR! Unsupported language ID provided: " + language );
        DialogFactory.setController(this);
        // Starts EDIT with no search loaded, so the frame is built here directly instead of
        // through init, which needs a CRSearch to clone.
        this.mode = Mode.EDIT;
        model = new MainModel(true);
        gui = new GenericFrame(model, mode, language);
        DialogFactory.setShell(gui.getShell());
        String devDescName = DialogFactory.getLanguageMap(language).get("noOntologyLoadedText");
        manageTitle(mode, language, devDescName);
        gui.initGUI();
        // The mode is always EDIT here, so commit is always enabled.
        gui.setCommitEnabled(!(mode.equals(Mode.SEARCH)));
        gui.showGUI();
    }
    //-----------------------
    MainController() {
        // Sets only the mode; model and gui stay null, so any handler called on this object throws
        // NullPointerException until they are set.
        mode = Mode.EDIT;
    }

    
    /*************************************************
     * GUI Controlling 
     *************************************************/
    //-----------------------
    public void OnNew() {
        final String language = gui.getLanguage();
        // the manufacturers' names, offered for each platform the editor supports
        final Map<String, String> manufacturers = MainModel.getManufacturerLoader().getAllManufacturersWithURIs(language);
        final Map<PlatformEnum, Set<String>> platformManufacturers = new HashMap<PlatformEnum, Set<String>>();
        // Every supported platform is offered the same set of manufacturer names.
        for (PlatformEnum platform : PlatformEnum.values()) {
            if (platform.isSupportedByCREditor())
                platformManufacturers.put(platform, manufacturers.keySet());
        }
        final Map<String, String> inputs = new NewDialog(platformManufacturers, language, null, true).getUserInputs();
        // A null from the dialog ends the action with nothing created.
        if (inputs == null)
            return;
        // The dialog hands back a manufacturer name, which is mapped back to its URI through the
        // loader's map.
        final String manufacturerURI = manufacturers.get(inputs.get("manufacturer"));
        final String newFileName = getDeviceDescriptionFileName(inputs, manufacturerURI);
        if (newFileName == null)
            return;
        try {
            MainModel.createDeviceDescription(newFileName, PlatformEnum.valueOf(inputs.get("technology")), manufacturerURI, inputs.get("devicename"));
        }
        catch (IOException ex) {
            // On a write failure the error shows the file name and the exception message, and
            // nothing is opened.
            new DialogFactory(language).displayDialog(DialogFactory.ERROR, newFileName + "\n\n" + ex.getMessage());
            return;
        }
        // Opening the new file rebuilds the frame over it at the current window bounds.
        open(newFileName);
    }

    //-----------------------
    public void OnOpen() {
        final String openFileName = DialogFactory.displayOpenDialog();
        // null when the dialog is cancelled
        if (openFileName != null)
            open(openFileName);
    }

    /**
     * Loads the device description and shows it; an invalid file leaves the shown one.
     */
    private void open(final String openFileName) {
        // A null result means the file could not be opened; the frame then stays as it was.
        final CRBrowse crBrowse = model.openDeviceDescription(openFileName, gui.getLanguage());
        if (crBrowse != null)
            init(crBrowse, gui.getLanguage(), gui.getShell().getBounds());
    }

    //-----------------------
    public void OnSave() {
        // only a description opened or created here has a file and an ontology to save
        if (model.getDeviceDescriptionFileName() == null) {
            new DialogFactory(gui.getLanguage()).displayDialog(DialogFactory.ERROR, DialogFactory.getLanguageMap(gui.getLanguage()).get("nothingToSaveError"));
            return;
        }
        save(model.getDeviceDescriptionFileName());
    }
    
    //-----------------------
    public void OnSaveAs() {
        final String language = gui.getLanguage();
        if (model.getDeviceDescriptionFileName() == null) {
            new DialogFactory(language).displayDialog(DialogFactory.ERROR, DialogFactory.getLanguageMap(language).get("nothingToSaveError"));
            return;
        }
        // platform and manufacturer stay those of the device; name and folder are asked for
        final PlatformEnum platform = PlatformEnum.valueOf(model.getPlatform());
        final String manufacturer = MainModel.getManufacturerLoader().getManufacturerName(model.getManufacturerURI(), language);
        // The one-entry maps let the dialog offer only the device's own platform and manufacturer.
        final Map<String, String> inputs = new NewDialog(Collections.singletonMap(platform, Collections.singleton(manufacturer)), language,
                model.getDeviceDescriptionFileName(), true, platform, model.getInnerDeviceDescriptionFileName()).getUserInputs();
        if (inputs == null)
            return;
        // The path is built from the model's manufacturer URI, not from the dialog's manufacturer
        // input.
        final String newFileName = getDeviceDescriptionFileName(inputs, model.getManufacturerURI());
        if (newFileName == null)
            return;
        // the file holds another ontology than the shown one: shown as it was written
        if (model.saveDeviceDescription(newFileName))
            open(newFileName);
        else
            new DialogFactory(language).displayDialog(DialogFactory.ERROR, newFileName);
    }

    /**
     * Returns the path of the device description named by the new-dialog's inputs:
     * "&lt;platform&gt;_&lt;manufacturer&gt;_&lt;device&gt;.owl" in the chosen folder, or null, after an
     * error dialog, if that file exists.
     */
    private String getDeviceDescriptionFileName(final Map<String, String> inputs, final String manufacturerURI) {
        final File file = new File(inputs.get("directory"), PlatformEnum.valueOf(inputs.get("technology")).getFilenamePrefix() + "_"
                + manufacturerURI.substring(manufacturerURI.indexOf('#') + 1) + "_" + MainModel.getValidFileName(inputs.get("devicename")) + ".owl");
        if (file.exists()) {
            new DialogFactory(gui.getLanguage()).displayDialog(DialogFactory.ERROR, DialogFactory.getLanguageMap(gui.getLanguage()).get("ontologyFileAlreadyExistsError"));
            return null;
        }
        return file.getPath();
    }

    /**
     * Writes the device description and shows it again, the saved state becoming the one undo
     * returns to.
     */
    private void save(final String saveFileName) {
        // init gets the model's working search, and setCRSearch then stores it as the original and
        // clones it again. That is how the saved state becomes the undo target.
        if (model.saveDeviceDescription(saveFileName))
            init(model.getCRSearch(), gui.getLanguage(), gui.getShell().getBounds());
        else
            new DialogFactory(gui.getLanguage()).displayDialog(DialogFactory.ERROR, saveFileName);
    }
    
    //-----------------------
    public void OnUndo() {
        // Without a working search there is nothing to go back to, so only an error is shown.
        if (model.getCRSearch() == null) {
            final DialogFactory theFactory = new DialogFactory(gui.getLanguage());
            theFactory.displayDialog(DialogFactory.ERROR, DialogFactory.getLanguageMap(gui.getLanguage()).get("nothingToUndoError"));
            return;
        }
        final String language = gui.getLanguage();
        Rectangle tempBounds = gui.getShell().getBounds();
        // init clones this original again, so the stored original stays intact for any later undo.
        final CRSearch theCRSearch = model.getOriginalCRSearch();
        init(theCRSearch, language, tempBounds);
    }

    //-----------------------
    protected void init(final CRSearch crSearch, final String language, Rectangle bounds) {
        // The old frame is torn down before the new one is built: its search is cleared, it is
        // disabled, and then its shell and the frame are disposed.
        if (gui != null) {
            gui.setCRSearch(null);
            gui.setEnabled(false);
            gui.getShell().dispose();
            gui.dispose();
            gui = null;
        }
        gui = new GenericFrame(model, mode, language);
        // Dialogs opened from now on attach to the new shell.
        DialogFactory.setShell(gui.getShell());
        // This must follow the frame creation, because setCRSearch hands the clone to gui.
        setCRSearch(crSearch);
        String devDescName;
        // A CRBrowse is titled by file name and individual URI, for example "/d/a.owl" gives
        // "a.owl (<uri>)", or "no file - (<uri>)" when no file is loaded; any other search uses
        // its display name.
        if (crSearch instanceof CRBrowse)
            if (model.getDeviceDescriptionFileName() == null)
                devDescName = "no file - (" + ((CRBrowse)crSearch).getIndividualURI() + ")";
            else
                devDescName = new File(model.getDeviceDescriptionFileName()).getName() + " (" + ((CRBrowse)crSearch).getIndividualURI() + ")";
        else
            devDescName = crSearch.getDisplayName();
        manageTitle(mode, language, devDescName);
        gui.initGUI();
        // Callers that pass null bounds, such as the constructors, get the frame's default size.
        if (bounds != null) gui.getShell().setBounds(bounds);
        // In SEARCH, commit stays off until OnResultSelected sees a selected row.
        gui.setCommitEnabled(!(mode.equals(Mode.SEARCH)));
        gui.showGUI();
    }
    
    //-----------------------
    public void OnReset() {
        Rectangle tempBounds = gui.getShell().getBounds();
        CRSearch resetSearch = gui.getCRSearch();
        // The frame's search is reset in place, and init then stores that same object as the new
        // original. An undo after a reset therefore returns to the reset state.
        CRUtilitiesFactory.resetCRSearch(resetSearch);
        final String language = gui.getLanguage();
        init(resetSearch, language, tempBounds);
    }
    
    //-----------------------
    public void OnCommit() {
        // The flag is set before the window closes, so getSelectedIndividuals works for callers
        // once the shell is gone.
        committed = true;
        // In EDIT the window stays open after a commit, and a loaded description is saved as
        // File > Save does.
        if (mode != Mode.EDIT)
            gui.getShell().dispose();
        else if (model.getDeviceDescriptionFileName() != null)
            save(model.getDeviceDescriptionFileName());
    }

    //-----------------------
    public void OnExit() {
        // The window closes without asking unless the mode is EDIT or SPECIFY, a working search
        // exists and the model is dirty. Before it closes, the original goes back into the working
        // slot, so getCRSearchObject then returns the unedited search.
        if (!(mode == Mode.EDIT || mode == Mode.SPECIFY) || model.getCRSearch() == null || !(model.isDirty())) {
            model.setCRSearch(model.getOriginalCRSearch());
            gui.getShell().dispose();
            return;
        }
        // unsaved changes: close only if the user confirms
        final DialogFactory theFactory = new DialogFactory(gui.getLanguage());
        final String result = theFactory.displayDialog(DialogFactory.MESSAGE, DialogFactory.getLanguageMap(gui.getLanguage()).get("saveReminderMessage"));
        // Only a result that parses as "true" (ignoring case) closes the window; any other answer,
        // or null, keeps it open.
        if (Boolean.parseBoolean(result)) {
            model.setCRSearch(model.getOriginalCRSearch());
            gui.getShell().dispose();
        }
    }
    
    //-----------------------
    public void OnSearch() {
        // In BROWSE and EDIT this does nothing.
        if (mode == Mode.SEARCH || mode == Mode.SPECIFY) {
            try {
                final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                try {
                    // The first argument forks the runnable onto a background thread and the
                    // second makes it not cancelable. The search itself is pushed back to the
                    // display thread through syncExec because it updates widgets.
                    window.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress(){

                        @Override
                        public void run(final IProgressMonitor monitor)
                                throws InvocationTargetException,
                                InterruptedException 
                        {
                            // The task name key carries the mode, for example
                            // "progressTaskNameModeSEARCH".
                            monitor.beginTask(DialogFactory.getLanguageMap(gui.getLanguage()).get("progressTaskNameMode" + mode), IProgressMonitor.UNKNOWN);
                            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                                @Override public void run() {
                                    doTheSearching();
                                }});
                            monitor.done();
                        }
                        
                    });
                }
                catch (InvocationTargetException e1) {
                    // These exceptions are only printed, and no error dialog is shown.
                    e1.printStackTrace();
                }
                catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            catch (IllegalStateException e) {
                // no workbench available: search without a progress dialog
                doTheSearching();
            }
        }
    }
    
    /*
     * MORE Search and Result Methods
     */
    //-----------------------
    private void doTheSearching() {
        CRResult result = null;
        try {
            // A ComponentRepositoryException leaves result null; the error dialog is shown and
            // null is still passed to the frame below.
            result = model.go();
        }
        catch (ComponentRepositoryException ex1) {
            new DialogFactory(gui.getLanguage()).displayDialog(DialogFactory.ERROR, DialogFactory.getLanguageMap(gui.getLanguage()).get("retrieveDeviceError"));
            ex1.printStackTrace();
        }
        gui.setResult(result);
    }

    //-----------------------
    public void OnResultSelected(final SelectionEvent e) {
        final Table t = (Table)e.getSource();
        // An empty selection is ignored and the previous index is kept.
        if (t.getSelection().length == 0)
            return;
        if (t.getSelection() != null && mode == Mode.SEARCH)
            gui.setCommitEnabled(true);
        assert t.getSelection().length == 1;

        // the selected item's data holds its row index in the result
        selectedResultIndex = (Integer)(t.getSelection()[0].getData());
    }

    /**********************************************
     * Supporting methods 
     **********************************************/
    //-----------------------
    public void setCRSearch(final CRSearch crInstance) {
        // The frame edits only the deep clone, and the passed object is kept untouched as the
        // original for undo and exit. A null argument throws NullPointerException here.
        final CRSearch clone = crInstance.deepClone();
        model.setCRSearch(clone);
        model.setOriginalCRSearch(crInstance);
        gui.setCRSearch(model.getCRSearch());
    }
    
    //-----------------------
    protected void manageTitle(final Mode mode, final String language, final String devDescName) {
        // The title is "<localized mode title> - <name>", where the key is "title_mode" followed
        // by the mode name, for example "title_modeEDIT".
        if (mode == Mode.SEARCH)
            DialogFactory.setTitle(DialogFactory.getLanguageMap(language).get("title_modeSEARCH") + " - " + devDescName);
        else if (mode == Mode.SPECIFY)
            DialogFactory.setTitle(DialogFactory.getLanguageMap(language).get("title_modeSPECIFY") + " - " + devDescName);
        else if (mode == Mode.EDIT)
            DialogFactory.setTitle(DialogFactory.getLanguageMap(language).get("title_modeEDIT") + " - " + devDescName);
        else if (mode == Mode.BROWSE)
            DialogFactory.setTitle(DialogFactory.getLanguageMap(language).get("title_modeBROWSE") + " - " + devDescName);
    }


    /**********************************************
     * Get Methods 
     **********************************************/
    //-----------------------
    public CRSearch getCRSearchObject() {
        return model.getCRSearch();
    }
    
    //-----------------------
    public Map<String, String> getSelectedIndividuals() {
        // Returns null until OnCommit has run.
        if (!committed) return null;
        // Uses the row picked last, or row 0 when nothing was picked.
        final List<String> row = gui.getResult().getRow(selectedResultIndex);
        System.out.println("CRResult-Row: " + row);
        final Map<String, String> result = new HashMap<String, String>();
        final List<String> columnURIs = gui.getResult().getColumnURIs();
        // Maps each column URI to the cell in that column. A repeated URI gets "$" appended until
        // it is unique, so the columns [a, b, a, a] give the keys a, b, a$ and a$$.
        for (int column = 0; column < columnURIs.size(); column++) {
            if (!result.containsKey(columnURIs.get(column)))
                result.put(columnURIs.get(column), row.get(column));
            else {
                String uri = columnURIs.get(column);
                while (result.containsKey(uri)) {uri += "$";}
                result.put(uri, row.get(column));
            }
        }
        return result;
    }
    //-----------------------
    public int getSelectedResultIndex() {
        // 0 until OnResultSelected sets it.
        return selectedResultIndex;
    }
}
