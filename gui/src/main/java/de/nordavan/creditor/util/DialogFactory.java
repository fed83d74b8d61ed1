/*
 * Shows SWT and JFace dialogs, looks up English or German UI strings, and connects widgets to
 * controller actions. Two static maps are filled once, when the class loads, with the same keys.
 * An instance holds only a language ID, which picks one of those maps for get, format and the
 * titles in displayDialog. The parent shell and the controller are static and shared, so setShell
 * and setController should run before any dialog opens or any wired widget fires.
 */
package de.nordavan.creditor.util;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Every instance shares the static shell, controller, title and maps, and differs only in its
 * languageID.
 */
public class DialogFactory

{
	/**
	 * These codes pick the dialog kind in displayDialog, and any other int falls to its default
	 * branch.
	 */
	public final static int ERROR =  0;
	public final static int MESSAGE =  1;
	public final static int INPUT =  2;
	public final static int MESSAGEYN = 3;

	/**
	 * Holds the result of the latest displayDialog call, which starts as "NONE" each time and is
	 * then replaced by "true", "false", the entered text or null.
	 */
	private static String userChoice;
	private static  MainController controller;
	private static Shell shell;

	/**
	 * Keyed by text identifier, and filled only through addLangString, which writes both maps
	 * together so they keep identical key sets.
	 */
	private static Map<String, String> gerMap = new HashMap<String, String>();
	private static Map<String, String> engMap = new HashMap<String, String>();
	static {
		// Static initializers run in textual order, so this block must stay below the two map
		// fields, or the maps would still be null when it runs.
		setUpLanguageMaps();
	}

	/**
	 * Only "en" and "de" map to strings, and for any other ID getLanguageMap returns null, so get
	 * and format throw NullPointerException.
	 */
	private final String languageID;

	private static String title;

	/**
	 * The ID is not checked here, so a bad value shows up only when the first string is looked up.
	 */
	public DialogFactory(String languageID) {
		this.languageID = languageID;
	}

	/**
	 * Returns null for an unknown key in a known language.
	 */
	public String get(String key) {
		return getLanguageMap(this.languageID).get(key);
	}

	/**
	 * Uses the stored label as a String.format pattern, so with "en", format("deleteItem", "Foo")
	 * gives "Really delete Foo?" and with "de" gives "Foo wirklich Löschen?". An unknown key
	 * passes a null pattern, which String.format rejects with NullPointerException.
	 */
	public String format(String key, Object... args) {
		return String.format(getLanguageMap(languageID).get(key), args);
	}

	/**
	 * @param constant determines which dialog should be used.
	 */
	public String displayDialog(final int constant, String msg) {

		userChoice = "NONE";

		switch (constant)
		{
			case ERROR:
			{
				MessageDialog.openError(shell, get("title_dialogERROR"), msg);

				return null;
			}

			case MESSAGE:
			{
				// openConfirm returns true only for OK, and boxing then toString turns that into
				// the string "true" or "false" for callers to compare.
				userChoice = ((Boolean) MessageDialog.openConfirm(shell, get("title_dialogCONFIRM"), msg)).toString();

				return userChoice;
			}

			case INPUT:
			{
				// With no initial value and no validator, any text is accepted, including the
				// empty string.
				InputDialog idg = new InputDialog(shell, get("title_dialogENTER"), msg, null, null);

				// JFace dialogs block in open until closed, so getValue reads the final state, and
				// it is null when the user cancels.
				idg.open();

				userChoice = idg.getValue();

				return userChoice;
			}

			case MESSAGEYN:
			{
				// Yes gives "true" and No gives "false".
				userChoice = ((Boolean) MessageDialog.openQuestion(shell, get("title_dialogDECISION"), msg)).toString();
				return userChoice;
			}

			// Shows nothing and returns null, leaving userChoice at "NONE".
			default:return null;
		}
	}


	/**
	 * Every dialog in this class uses this shell as its parent.
	 */
	public static void setShell(Shell mainShell) {
		shell = mainShell;
	}



	/**
	 *this will open a file dialog and returns a path
	 *@return String
	 */
	public static String displayOpenDialog()

	{

		// FileDialog.open returns the chosen path, or null when the user cancels.
		FileDialog fd = new FileDialog(shell, SWT.OPEN);

		fd.setText("Open");

		// Starts in a relative folder and lists only .owl files.
		fd.setFilterPath("ontologies/componentrepository/");

		String[] filterExt = { "*.owl"};

		fd.setFilterExtensions(filterExt);

		String selected = fd.open();

		return selected;

	}



	/**
	 * Unlike displayOpenDialog, the title comes from the language maps. A null filter path leaves
	 * the start folder to the platform, and the caller supplies patterns such as "*.png". Returns
	 * null on cancel.
	 */
	public String displayOpenResourceFileDialog(String[] filterExtArray) {
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setText(get("title_dialogOPEN_AND_UPLOAD"));
		fd.setFilterPath(null);
		fd.setFilterExtensions(filterExtArray);
		return fd.open();
	}



	/**
	 * Starts at the given path and returns the chosen directory, or null on cancel.
	 */
	public static String displaySelectFolderDialog(String path)

	{

		DirectoryDialog fd = new DirectoryDialog(shell, SWT.OPEN);

		fd.setText("Select Folder");

		fd.setFilterPath(path);

		String selected = fd.open();

		return selected;
	}



	/**
	 * @param obj is the widget for which the innerclass act as a selection adapater will be added.
	 */
	public static void setAction(Object obj, final String call)
	{
		// The call string is compared at event time against fixed names, and a name that matches
		// none does nothing. The controller is also read at event time, so whichever one was set
		// last receives the call.
		SelectionAdapter	selectioner =	new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// OnHelp and OnInfo are handled here without the controller. OnResultSelected is
				// the only action that passes the event on.
				if(call.equals("OnExit"))
					controller.OnExit();

				else if(call.equals("OnNew"))
					controller.OnNew();

				else if(call.equals("OnOpen"))
					controller.OnOpen();

				else if(call.equals("OnSave"))
					controller.OnSave();

				else if(call.equals("OnSaveAs"))
					controller.OnSaveAs();

				else if(call.equals("OnReset"))
					controller.OnReset();

				else if (call.equals("OnSearch"))
					controller.OnSearch();
				else if (call.equals("OnUndo"))
					controller.OnUndo();
				else if (call.equals("OnHelp"))
					showHelp();
				else if (call.equals("OnInfo"))
					showAbout();
				else if(call.equals("OnResultSelected"))
					controller.OnResultSelected(e);
				else if (call.equals("OnCommit"))
					controller.OnCommit();

			}

		};

		// Checked only when the JVM runs with assertions enabled, and otherwise a missing
		// controller fails later inside a listener.
		assert controller != null;

		// A MenuItem or Table gets a new listener on every call, so wiring the same widget twice
		// runs the action twice. Objects of any type not listed here are ignored.
		if(obj instanceof MenuItem)

		{
			MenuItem item = (MenuItem)obj;

			item.addSelectionListener(selectioner);
		}

		else

			if(obj instanceof Button)

			{
				// A second setAction on a button labelled "Save" adds nothing, while a button
				// whose text contains "=" gets every listener it is given.
				Button b = (Button)obj;
				// buttons get only one selection listener, except those labelled with "="
				if(!b.isListening(SWT.Selection) || b.getText().contains("="))
					b.addSelectionListener(selectioner);

			}

			else

				if(obj instanceof Table)

				{
					Table t = (Table)obj;

					t.addSelectionListener(selectioner);

				}
				else if (obj instanceof Shell) {
					// For a Shell the call string and the selection adapter are not used, and the
					// close listener below is added instead.
					Shell s = (Shell) obj;
					// closing the shell is vetoed; the controller decides about exiting
					s.addListener(SWT.Close, new Listener() {
						@Override
						public void handleEvent(Event event) {
							controller.OnExit();
							// Setting doit to false cancels the close, so the window stays open
							// after OnExit returns.
							event.doit = false;
						}
					});
				}
	}



	private static void showAbout()
	{
		// Shows a fixed English text, not an entry from the language maps.
		String msg = "Insert info message here...";
		MessageDialog.openInformation(shell, "About", msg);
	}

	private static void showHelp() {
		MessageDialog.openInformation(shell, "Help","Help dialog pending.");
	}

	/**
	 * Each entry gives the key, then the English label, then the German one. An "&" marks the SWT
	 * mnemonic letter in menu labels, and labels holding %s or %d are patterns meant for format.
	 */
	private static void setUpLanguageMaps(){
		addLangString("Search", "start searching", "Suche starten");
		addLangString("searchButtonModeSEARCH", "Search", "Suchen");
		addLangString("searchButtonModeSPECIFY", "Check availability", "Verfügbarkeit prüfen");
		addLangString("searchButtonModeEDIT", "Check", "Prüfen");
		addLangString("commitButtonModeSEARCH", "Apply", "Übernehmen");
		addLangString("commitButtonModeSPECIFY", "OK", "OK");
		addLangString("commitButtonModeEDIT", "Save", "Speichern");
		addLangString("commitButtonModeBROWSE", "Close", "Schließen");
		addLangString("fileMenu", "&File", "&Datei");
		addLangString("searchMenuSEARCH", "&Search", "&Suchen");
		addLangString("searchMenuSPECIFY", "&Check", "&Prüfen");
		addLangString("searchMenuEDIT", "&Check", "&Prüfen");
		addLangString("newMenu", "&New", "&Neu");
		addLangString("openMenu", "&Open", "&Öffnen");
		addLangString("saveMenu", "&Save", "&Speichern");
		addLangString("saveAsMenu", "&Save As...", "&Speichern unter...");
		addLangString("resetMenu", "&Reset", "&Reset");
		addLangString("exitMenu", "&Exit", "&Beenden");
		addLangString("aboutMenu", "&About", "&Info");
		addLangString("helpMenu", "&Help", "&Hilfe");
		addLangString("undoMenu", "&Undo", "&Rückgängig");
		addLangString("newDialogCreate", "&Ok", "&Ok");
		addLangString("newDialogCancel", "&Cancel", "&Abbrechen");
		addLangString("resultLabelRows", "Search Results", "Anzahl Suchergebnisse");
		addLangString("resultLabelViolations", "Number Of Violations", "Anzahl Fehler");
		addLangString("violationType", "Violation Type", "Fehlertyp");
		addLangString("violationToolTip", "The specific type of violation found by the validator", "Der spezifische Fehlertyp der vom Validator gefunden wurde");
		addLangString("violationExplanation", "Violation Description", "Fehlerbeschreibung");
		addLangString("violationExplanationToolTip", "The precise description of the detected violation", "Spezifische Beschreibung des gefundenen Fehlers");
		addLangString("progressTaskNameModeSEARCH", "Searching for available devices ...", "Suche nach verfügbaren Geräten ...");
		addLangString("progressTaskNameModeSPECIFY", "Checking the availability of devices ...", "Prüfe die Verfügbarkeit von Geräten ...");
		// This pattern takes one %s argument, while referenceError below takes two, and its \r\n
		// puts the second argument on a new line.
		addLangString("deleteItem", "Really delete %s?", "%s wirklich Löschen?");
		addLangString("switchRange", "Do you really want to switch range class of property %s?", "Wirklich die Zielklasse ändern für %s?");
		addLangString("referenceError", "%s could not be deleted because it or one of its descendant elements is referenced by the following elements:\r\n%s", "%s kann nicht gelöscht werden, da es oder eines seiner untergeordneten Elemente durch folgende Elemente referenziert wird:\r\n%s");
		addLangString("retrieveDeviceError", "Error when retrieving devices.", "Fehler bei der Geräteabfrage.");
		addLangString("title_modeSEARCH", "Search", "Suche");
		addLangString("title_modeSPECIFY", "Requirements", "Anforderungen");
		addLangString("title_modeEDIT", "Device Description Editor", "Gerätebeschreibungseditor");
		addLangString("title_modeBROWSE", "Browser", "Browser");
		addLangString("title_dialogERROR", "Error", "Fehler");
		addLangString("title_dialogCONFIRM", "Please confirm!", "Notwendige Bestätigung!");
		addLangString("title_dialogENTER", "Enter value", "Werteingabe");
		addLangString("title_dialogDECISION", "Are you sure?", "Sind sie sicher?");
		addLangString("title_dialogOPEN", "Open", "Öffnen");
		addLangString("title_dialogFOLDER", "Select folder", "Verzeichnis auswählen");
		addLangString("title_dialogOPEN_AND_UPLOAD", "Open and upload a resource file to the server", "Ressourcendatei öffnen und zum Server übertragen");
		addLangString("newDialogNotAllowedError", "For the given manufacturer(s)\n%s\nthe creation of (EnOcean-) device descriptions is not possible!", "Für den / die aktuellen Hersteller\n%s\nist das Anlegen von (EnOcean-)Gerätebeschreibungen nicht möglich!");
		addLangString("newDialogManufacturerError", "Please select a manufacturer!", "Bitte selektieren Sie einen Hersteller!");
		addLangString("newDialogDeviceNameError", "Please define a valid device name!", "Bitte definieren Sie einen gültigen Gerätename!");
		addLangString("newDialogWrongDeviceNameError", "The device name is not valid. It must not contain any special character except _!", "Der Gerätename ist ungültig. Er darf keine Sonderzeichen mit Ausnahme von _ enthalten!");
		addLangString("newDialogDirectoryError", "Please select a destination directory!", "Bitte wählen Sie ein Zielverzeichnis aus!");
		addLangString("newDialogTechnologyError", "Please select a technology!", "Bitte wählen Sie eine Technologie aus!");
		addLangString("ontologyFileAlreadyExistsError", "A device ontology with this name already exists. Please define another name or load and edit this device ontology instead!", "Eine Geräteontologie mit dem gegebenen Name existiert bereits. Verwenden Sie bitte einen anderen Name oder laden und editieren Sie diese Ontologie stattdessen!");
		addLangString("loadingOntologyFileError", "Error opening the device description ontology. Invalid file?", "Fehler beim Öffnen der Geräteontologie. Ungültige Datei?");
		addLangString("saveReminderMessage", "Changes which have not been saved before will be lost. Continue?", "Änderungen, die noch nicht gespeichert wurden, gehen verloren. Fortsetzen?");
		addLangString("nothingToSaveError", "Nothing to save. Open or create a device description first!", "Speichern nicht möglich. Sie müssen zuerst eine Geräteontologie öffnen oder neu anlegen!");
		addLangString("nothingToCheckError", "Nothing to Check. Open or create a device description first!", "Prüfen nicht möglich. Sie müssen zuerst eine Geräteontologie öffnen oder neu anlegen!");
		addLangString("nothingToUndoError", "Undo not possible. No device description has been loaded or created!", "Änderungen rückgängig machen nicht möglich. Es wurde keine Geräteontologie geöffnet oder erzeugt!");
		addLangString("containsReferencedIndividualsError", "Deleting not possible. The tab to be deleted contains individuals that are referenced by the other individuals. Delete the references first, as explained in the following: ", "Löschen nicht möglich. Das Tab enthält Individuen, die von anderen Individuen referenziert werden. Entfernen Sie zuerst die Referenzen, wie im folgenden erläutert: ");
		addLangString("onlySupportedForDevicesError", "This function is only available for LON- and EnOcean-Devices!", "Diese Funktion steht nur für LON- und EnOcean-Geräte zur Verfügung!");
		// Both %d slots need integer arguments, for example format(key, 2048L, 1024L), and a
		// non-integer argument makes String.format throw IllegalFormatConversionException.
		addLangString("resourceRow_uploadFileSizeError", "The upload is not possible, because the file's size of %d bytes exceeds the current limit of %d bytes!", "Die Übertragung ist nicht möglich, da die Dateigröße von %d Byte die aktuelle Grenze von %d Byte überschreitet!");
		addLangString("resourceRow_uploadError", "The upload to the server failed!", "Die Übertragung zum Server ist fehlgeschlagen!");
		addLangString("noOntologyLoadedText", "No device ontology loaded...", "Keine Geräteontologie geladen...");
		addLangString("saveAsDialog", "Save as...", "Speichern unter...");
		addLangString("createNewDialog", "Create new EnOcean device...", "Neues EnOcean-Gerät anlegen...");
		addLangString("manufacturer", "Manufacturer", "Hersteller");
		addLangString("deviceName", "Device Name", "Gerätename");
		addLangString("destinationFolder", "Destination Folder", "Zielverzeichnis");
		addLangString("technology", "Technology", "Technologie");
		addLangString("LABEL_TREE_ITEM_EMPTY", "<no %s>", "<ohne %s>");
		addLangString("LABEL_TREE_ITEM_UNDEFINED", "<%s undefined>", "<%s undefiniert>");
		addLangString("LABEL_TREE_ITEM_MISSING", "<%s missing>", "<%s fehlt>");
		addLangString("LABEL_TREE_ITEM_UNNAMED", "<unnamed %s>", "<%s unbenannt>");
		addLangString("LABEL_MENU_ITEM_ADD", "Add", "Hinzufügen");
		addLangString("LABEL_MENU_ITEM_ADD_A", "Add %s", "%s hinzufügen");
		addLangString("LABEL_MENU_ITEM_REMOVE", "Remove", "Entfernen");
		addLangString("LABEL_MENU_ITEM_REMOVE_A", "Remove %s", "%s entfernen");
		addLangString("LABEL_MENU_ITEM_DUPLICATE", "Duplicate", "Duplizieren");
		addLangString("LABEL_MENU_ITEM_ADD_ANOTHER", "Add another %s", "weitere(s/n) %s hinzufügen");
		addLangString("LABEL_MENU_ITEM_NO_OPTIONS", "<no Options>", "<keine Auswahlmöglichkeit>");
		addLangString("LABEL_MENU_ITEM_SWITCH_SUBTYPE", "Switch %s", "%s ändern");
		addLangString("LABEL_MENU_ITEM_NONE", "<none>", "<leer>");
		addLangString("LABEL_MENU_ITEM_ANY", "<any>", "<beliebig>");
		addLangString("attr_name", "Name", "Name");
		addLangString("attr_value", "Value(s)", "Wert(e)");
		addLangString("attr_options", "Options", "Optionen");
		addLangString("attr_EmptyValue", "<Empty value>", "<Leerer Wert>");
		addLangString("attr_EmptyValueOrUseInherited", "<Empty value respectively use inherited one>", "<Leerer Wert beziehungsweise geerbten nutzen>");
		addLangString("attr_resetInherited", "<Reset inherited value>", "<Geerbten Wert zurücksetzen>");
		addLangString("enum_or", "OR", "ODER");
		addLangString("enum_and", "AND", "UND");
		addLangString("enum_not", "NOT", "NICHT");
		addLangString("string_exact", "EXACT", "GENAU");
		addLangString("string_contains", "CONTAINS", "ENTHÄLT");
		addLangString("num_leq", "\u2264", "\u2264");
		addLangString("num_eq", "=", "=");
		addLangString("num_geq", "\u2265", "\u2265");
		addLangString("resourceRow_uploadButton", "Upload", "Upload");
		addLangString("resourceRow_resetButton", "Reset", "Zurücksetzen");
		addLangString("resourceRow_currentlyUsedImage", "(currently used picture: %s)", "(aktuell genutztes Bild: %s)");
	}

	/**
	 * Must be set before any widget wired by setAction fires, since the listeners read this field
	 * when they run.
	 */
	public static void setController(MainController mc) {
		controller = mc;
	}

	/**
	 * The match is exact and case-sensitive, so "EN" returns null, and a null ID throws
	 * NullPointerException. The returned map is the shared field itself, so changes made through
	 * it affect every instance.
	 */
	public static Map<String, String> getLanguageMap(String languageID) {
		if (languageID.equals("en"))
			return engMap;
		else if (languageID.equals("de"))
			return gerMap;
		else
			return null;
	}

	/**
	 * Uses this instance's languageID with the same rules as the static lookup.
	 */
	public Map<String, String> getLanguageMap() {
		return getLanguageMap(this.languageID);
	}

	/**
	 * Adding a key again is allowed only with identical labels, and this is checked only when
	 * assertions are enabled. Without assertions the later labels overwrite the earlier ones in
	 * both maps.
	 */
	public static void addLangString(String textIdentifier, String engLabel, String gerLabel){
		assert !engMap.containsKey(textIdentifier) || engMap.get(textIdentifier).equals(engLabel);
		assert !gerMap.containsKey(textIdentifier) || gerMap.get(textIdentifier).equals(gerLabel);
		engMap.put(textIdentifier, engLabel);
		gerMap.put(textIdentifier, gerLabel);
	}



	/**
	 * Delegates to the model's TBox repository and does not use the language maps in this class.
	 */
	public static String getDescription(String uri, String languageID) {
		return MainModel.getTBoxRepository().getDescription(uri, languageID);
	}

	/**
	 * Like getDescription, the lookup goes through the model's repository for the given language.
	 */
	public static String getDisplayName(String uri, String languageID) {
		return MainModel.getTBoxRepository().getDisplayName(uri, languageID);
	}

	/**
	 * Held statically, so every instance shares one title.
	 */
	public static void setTitle(String title) {
		DialogFactory.title = title;
	}

	public static String getTitle() {
		return title;
	}

	public String getLanguageID() {
		return languageID;
	}

}
