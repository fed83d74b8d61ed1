/*
 * Builds and runs an SWT window whose layout, menu and buttons depend on the Mode. A vertical sash
 * puts a search tree and attributes pane above a lower area holding two buttons and, outside
 * BROWSE, a row-count label and a result table. Callers construct the frame, call initGUI to
 * create the widgets, then showGUI, which opens the shell and blocks in the event loop until it is
 * disposed. Behavior is bound by action name through DialogFactory.setAction. setResult and the
 * label methods need initGUI to have run in a non-BROWSE mode, since resultTable and resultLabel
 * are only created then.
 */
package de.nordavan.creditor;

import static de.nordavan.creditor.util.DialogFactory.setAction;

import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.creditor.MainController.Mode;
import de.nordavan.creditor.util.CRSearchTree;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.SortHandler;
import de.nordavan.creditor.util.TableAttributesPane;
import de.nordavan.model.componentrepository.CRSearch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class GenericFrame extends Composite {

	/**
	 * Shared with the search tree and attributes pane built in initGUI.
	 */
	protected final MainModel model;
	
	/**
	 * Null until setCRSearch is called; this class only stores and returns it.
	 */
	private CRSearch searchInstance;
	protected Mode mode;
	/**
	 * Last non-null result given to setResult; a null result leaves it unchanged.
	 */
	private CRResult result;
	
	protected Button searchButton;
	protected Button commitButton;
	protected String languageID;
	/**
	 * Created together with the result table, so it stays null in BROWSE mode.
	 */
	protected SortHandler sorter;
	protected Label resultLabel;
	protected Table resultTable;
	protected final DialogFactory df;

	/**
	 * Creates its own trimmed, system-modal shell on the default display and sits inside it; no
	 * widgets exist until initGUI runs.
	 */
	public GenericFrame(MainModel model, Mode mode, String languageID) {
		super(new Shell(Display.getDefault(), SWT.SHELL_TRIM | SWT.SYSTEM_MODAL), SWT.NONE);
		this.model = model;
		this.languageID = languageID;
		this.searchInstance = null;
		this.mode = mode;
		this.df = new DialogFactory(languageID);
	}

	public void initGUI() {
		/*
		 *  Main composite fills the whole shell. The outer SashFrom divides
		 *  it into a result window, and an operations window. 
		 *  The result window consists of two parts namely the search tree 
		 *  and the attributes pane which are separated by the inner SashForm.
		 */
		setLayout(new FillLayout(SWT.VERTICAL));
		SashForm sashForm = new SashForm(this, SWT.VERTICAL);
		sashForm.setSize(getSize());
		
		SashForm innerSash = new SashForm(sashForm, SWT.HORIZONTAL);
		
        /*
         *  The search tree part.
         */
        new CRSearchTree(innerSash,model, mode, languageID);
        /*
         *  The attributes pane part.
         */
        new TableAttributesPane(innerSash,model, mode, languageID);
        /*
         *  Set weights: 1/3 for the search panel, 2/3 for the attributes pane. 
         */
        innerSash.setWeights(new int[] {33, 67});
        
        
		
		/*
		 * Menu bar with the actions of the current mode.
		 */
		createMenu();
		
		/*
		 *  The buttons to commit the search and search submit button 
		 *  and a label displaying the number of results.
		 */
		Composite lowerComposite = new Composite(sashForm, 3072);
		// The lower area is a one-column grid laid out in creation order, so the button row
		// created next sits above the result table added later.
		GridData lowerCompositeLData = new GridData();
		lowerCompositeLData.horizontalAlignment = GridData.FILL;
		lowerCompositeLData.grabExcessHorizontalSpace = true;
		lowerCompositeLData.verticalAlignment = GridData.FILL;
		lowerCompositeLData.grabExcessVerticalSpace = false;
		lowerComposite.setLayout(new GridLayout(1, true));
		lowerComposite.setLayoutData(lowerCompositeLData);

		Composite buttonComposite = new Composite(lowerComposite, SWT.NONE);
		buttonComposite.setLayout(new FormLayout());
		GridData buttonCompositeLData = new GridData();
		buttonCompositeLData.horizontalAlignment = GridData.FILL;
		buttonCompositeLData.grabExcessHorizontalSpace = true;
		buttonCompositeLData.verticalAlignment = GridData.FILL;
		buttonCompositeLData.grabExcessVerticalSpace = false;
		buttonComposite.setLayoutData(buttonCompositeLData);

		// Only non-BROWSE modes get the table and label. The label starts at -1, shown as N/A, and
		// weights 2:1 give the lower area a third of the height. BROWSE has just buttons, hence
		// 10:1.
		if (!mode.equals(Mode.BROWSE)) {
			createResultTable(lowerComposite);
			resultLabel = new Label(buttonComposite, SWT.BORDER);
			setResultLabel(-1);
			sashForm.setWeights(new int[] {2, 1});
		} else {
			sashForm.setWeights(new int[] {10, 1});
		}
		// Both buttons are created in every mode, so neither field is ever null after initGUI; in
		// BROWSE the search button gets no text and is hidden below.
		searchButton = new Button(buttonComposite, SWT.PUSH);
		commitButton = new Button(buttonComposite, SWT.PUSH);
		if (mode == Mode.SEARCH) {
			searchButton.setText(df.get("searchButtonModeSEARCH"));
			commitButton.setText(df.get("commitButtonModeSEARCH"));
			// Only SEARCH mode sets a tool tip.
			searchButton.setToolTipText(df.get("Search"));
		} else if (mode == Mode.SPECIFY) {
			searchButton.setText(df.get("searchButtonModeSPECIFY"));
			commitButton.setText(df.get("commitButtonModeSPECIFY"));
		} else if (mode == Mode.EDIT) {
			searchButton.setText(df.get("searchButtonModeEDIT"));
			commitButton.setText(df.get("commitButtonModeEDIT"));
		} else if (mode == Mode.BROWSE) {
			commitButton.setText(df.get("commitButtonModeBROWSE"));
		}
		// The shell itself is also bound to OnExit, in addition to the Exit menu item.
		setAction(searchButton, "OnSearch");
		setAction(commitButton, "OnCommit");
		setAction(getShell(), "OnExit");

		// Commit is pinned to the right edge, and search sits 4 pixels to its left.
		FormData searchButtonLData = new FormData();
		searchButtonLData.right = new FormAttachment(commitButton, -4);
		FormData commitButtonLData = new FormData();
		commitButtonLData.right = new FormAttachment(100, 0);
		searchButton.setLayoutData(searchButtonLData);
		commitButton.setLayoutData(commitButtonLData);
		
		if (mode.equals(Mode.BROWSE)) {
			searchButton.setVisible(false);
		}
	}
	
	/**
	 * Menu items a mode does not build stay null. The guards at the end skip those: reset exists
	 * only in SEARCH and SPECIFY, and search and undo exist in all but BROWSE. Each of the four
	 * branches creates Exit.
	 */
	protected void createMenu() {
		Menu menuBar = new Menu(getShell(), SWT.BAR);
		getShell().setMenuBar(menuBar);
		MenuItem fileMenuHeader = new MenuItem(menuBar, SWT.CASCADE);
		fileMenuHeader.setText(df.get("fileMenu"));
		Menu fileMenu = new Menu(fileMenuHeader);
		fileMenuHeader.setMenu(fileMenu);
		MenuItem fileSearch = null;
		MenuItem fileReset = null;
		MenuItem fileUndo = null;
		MenuItem fileExit = null;
		
		if (mode == Mode.SEARCH) {
			fileSearch = new MenuItem(fileMenu, SWT.PUSH);
			fileSearch.setText(df.get("searchMenuSEARCH"));
			fileReset = new MenuItem(fileMenu, SWT.PUSH);
			fileReset.setText(df.get("resetMenu"));
			fileUndo = new MenuItem(fileMenu, SWT.PUSH);
			fileUndo.setText(df.get("undoMenu"));
			new MenuItem(fileMenu, SWT.SEPARATOR);
			fileExit = new MenuItem(fileMenu, SWT.PUSH);
			fileExit.setText(df.get("exitMenu"));
		} else if (mode == Mode.SPECIFY) {
			fileSearch = new MenuItem(fileMenu, SWT.PUSH);
			fileSearch.setText(df.get("searchMenuSPECIFY"));
			fileReset = new MenuItem(fileMenu, SWT.PUSH);
			fileReset.setText(df.get("resetMenu"));
			fileUndo = new MenuItem(fileMenu, SWT.PUSH);
			fileUndo.setText(df.get("undoMenu"));
			new MenuItem(fileMenu, SWT.SEPARATOR);
			fileExit = new MenuItem(fileMenu, SWT.PUSH);
			fileExit.setText(df.get("exitMenu"));
		} else if (mode == Mode.EDIT) {
			// EDIT adds file handling items, each bound right away, and has no reset item.
			MenuItem fileNew = new MenuItem(fileMenu, SWT.PUSH);
			fileNew.setText(df.get("newMenu"));
			setAction(fileNew, "OnNew");
			MenuItem fileOpen = new MenuItem(fileMenu, SWT.PUSH);
			fileOpen.setText(df.get("openMenu"));
			setAction(fileOpen, "OnOpen");
			MenuItem fileSave = new MenuItem(fileMenu, SWT.PUSH);
			fileSave.setText(df.get("saveMenu"));
			setAction(fileSave, "OnSave");
			MenuItem fileSaveAs = new MenuItem(fileMenu, SWT.PUSH);
			fileSaveAs.setText(df.get("saveAsMenu"));
			setAction(fileSaveAs, "OnSaveAs");
			fileSearch = new MenuItem(fileMenu, SWT.PUSH);
			fileSearch.setText(df.get("searchMenuEDIT"));
			fileUndo = new MenuItem(fileMenu, SWT.PUSH);
			fileUndo.setText(df.get("undoMenu"));
			new MenuItem(fileMenu, SWT.SEPARATOR);
			fileExit = new MenuItem(fileMenu, SWT.PUSH);
			fileExit.setText(df.get("exitMenu"));
		} else if (mode == Mode.BROWSE) {
			fileExit = new MenuItem(fileMenu, SWT.PUSH);
			fileExit.setText(df.get("exitMenu"));
		}
		setAction(fileExit, "OnExit");
		if (mode != Mode.BROWSE && mode != Mode.EDIT) {
			setAction(fileReset, "OnReset");
		}
		if (mode != Mode.BROWSE) {
			setAction(fileSearch, "OnSearch");
			setAction(fileUndo, "OnUndo");
		}
		
		MenuItem aboutMenuHeader = new MenuItem(menuBar, SWT.CASCADE);
		aboutMenuHeader.setText("?");
		Menu aboutMenu = new Menu(aboutMenuHeader);
		aboutMenuHeader.setMenu(aboutMenu);
		MenuItem aboutInfo = new MenuItem(aboutMenu, SWT.PUSH);
		aboutInfo.setText(df.get("aboutMenu"));
		MenuItem aboutHelp = new MenuItem(aboutMenu, SWT.PUSH);
		aboutHelp.setText(df.get("helpMenu"));
		setAction(aboutHelp, "OnHelp");
		setAction(aboutInfo, "OnInfo");
	}
	
	/**
	 * The width is only a starting value; displayResults packs every column to its content
	 * afterwards.
	 */
	protected TableColumn addTableColumn(final String title, final int width) {
		TableColumn newColumn = new TableColumn(resultTable, SWT.NONE);
		newColumn.setText(title);
		newColumn.setWidth(width);
		return newColumn;
	}

	/**
	 * Single, full-row selection; selecting a row fires OnResultSelected. The sorter is obtained
	 * for this table here.
	 */
	protected void createResultTable(final Composite parent) {
		GridData table1LData = new GridData();
		table1LData.horizontalAlignment = GridData.FILL;
		table1LData.grabExcessHorizontalSpace = true;
		table1LData.verticalAlignment = GridData.FILL;
		table1LData.grabExcessVerticalSpace = true;
		resultTable = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		resultTable.setLayoutData(table1LData);
		resultTable.setLinesVisible(true);
		resultTable.setHeaderVisible(true);
		setAction(resultTable, "OnResultSelected");
		sorter = SortHandler.getInstance(resultTable);
	}

	public CRSearch getCRSearch() {
		return searchInstance;
	}

	public void setCRSearch(final CRSearch crInstance) {
		this.searchInstance = crInstance;
	}

	/**
	 * In SEARCH mode commit is disabled on every new result. A null result only empties the table
	 * and sets the label to 0.
	 */
	public void setResult(final CRResult result) {
		if (mode.equals(Mode.SEARCH)) {
			setCommitEnabled(false);
		}
		if (result != null) {
			this.result = result;
			resetResultTable();
			displayResults(result);
		} else {
			resetResultTable();
		}
	}

	public CRResult getResult() {
		return result;
	}

	/**
	 * Columns are added first, then rows. Each column's tool tip is the description of its column
	 * URI.
	 */
	private void displayResults(final CRResult results) {
		/* Adding all columns to the result table. */
		for (int i = 0; i < results.getNumberOfColumns(); i++) {
			final TableColumn currentColumn = addTableColumn(results
					.getColumnDisplayName(i), 200);
			currentColumn.setToolTipText(DialogFactory.getDescription(
					results.getColumnURI(i), languageID));
		}
		/* Adding all rows to the result table. */
		for (int j = 0; j < results.getNumberOfRows(); j++) {
			final TableItem newItem = new TableItem(resultTable, SWT.NONE);
			// The item keeps its result row index j as data, whatever position it later has in the
			// table.
			newItem.setData(j);
			for (int i = 0; i < results.getNumberOfColumns(); i++) {
				// Columns listed as holding individuals contain URIs; the cell shows that
				// individual's primary property instead. For example, a URI in row 0, column 2 is
				// displayed as getIndividualPrimaryProperty of that URI.
				if (results.getColumnsWithIndividuals().contains(i)) {
					final String individualURI = results.getTable()[j][i];
					newItem.setText(i, results
							.getIndividualPrimaryProperty(individualURI));
				} else
					newItem.setText(i, results.getTable()[j][i]);
			}
		}
		/* Resizing all columns to fit their content. */
		for (final TableColumn column : resultTable.getColumns()) {
			column.pack();
		}
		assert (resultTable.getSelectionCount() < 2);
		sorter.addSortListeners();
		setResultLabel(results.getNumberOfRows());
	}

	/**
	 * displayResults adds a full column set on every call, so old columns must be disposed here or
	 * they would pile up across searches.
	 */
	protected void resetResultTable() {
		for (final TableColumn column : resultTable.getColumns()) {
			column.dispose();
		}
		resultTable.removeAll();
		setResultLabel(0);
	}

	/**
	 * The title falls back to a fixed text when DialogFactory has none or an empty one. The shell
	 * opens at 820x800 with a 640x480 minimum, and this method returns only after the shell is
	 * disposed.
	 */
	public void showGUI() {
		final Display display = Display.getDefault();
		final Shell shell = getShell();
		if (DialogFactory.getTitle() != null && !DialogFactory.getTitle().equals(""))
			shell.setText(DialogFactory.getTitle());
		else
				shell.setText("Component Repository GUI");
		shell.setLayout(new FillLayout());
		shell.layout();
		shell.setSize(820, 800);
		shell.setMinimumSize(640, 480);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public String getLanguage() {
		return languageID;
	}

	/**
	 * -1 shows N/A and any other value its digits; EDIT labels the count as violations. For
	 * example, 5 rows in SEARCH gives a space, the rows label, ": 5", then trailing spaces.
	 */
	protected void setResultLabel(int rows) {
		String rowsText = "";
		if (rows == -1) rowsText = "N/A";
		else rowsText = Integer.toString(rows);
		String text = "";
		if (mode == Mode.EDIT) {
			text = " "+df.get("resultLabelViolations")+": "+rowsText+"        ";
		} else {
			text = " "+df.get("resultLabelRows")+": "+rowsText+"        ";
		}
		resultLabel.setText(text);
	}

	/**
	 * Requires initGUI to have created commitButton.
	 */
	public void setCommitEnabled(final boolean enabled) {
		commitButton.setEnabled(enabled);
	}
}
