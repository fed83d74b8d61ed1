/*
 * Builds a wizard page where the user picks files through a multi-select file dialog, shows each
 * one as a name and path row in a table, and keeps an ImportFileContainer per row that pairs the
 * origin file with a destination file name. The browse button's listener passes the chosen files
 * to setTableInput and then to validatePage, which sets pageStatus and the page message from the
 * file list and the collision check. makeActions creates the listeners in the constructor, but
 * they use the shell and table that only createControl assigns, so they rely on createControl
 * having run first. getSelectedFubFiles returns the result as a map from file to destination name.
 */
package de.nordavan.eclipsegui.workbench.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ImportFubFileWizardMainPage extends WizardPage{
	
	/**
	 * Holds one row per container in importFiles, in the same order, because setTableInput creates
	 * each row together with its container.
	 */
	private Table fubFilesTable;
	private Button browseBtn;
	/**
	 * Holds the status from the latest validatePage run; it stays null until createControl calls
	 * validatePage.
	 */
	private IStatus pageStatus;
	
	/**
	 * Each ImportFileContainer constructor adds an entry here, so the container for any table row
	 * can be looked up from its TableItem.
	 */
	private HashMap<TableItem, ImportFileContainer> tableItemsImportContainer = new HashMap<TableItem, ImportFileContainer>();
	/**
	 * Entries are only appended here, in selection order across all browse clicks; nothing in this
	 * class removes them.
	 */
	private ArrayList<ImportFileContainer> importFiles = new ArrayList<ImportFileContainer>();

	
	/* Wizard Window */
	private Shell parentShell;
	
	/* Actions, etc. */
	private SelectionAdapter browseBtnAction;
	private SelectionAdapter renameAction;
	
	/* Labels, and Captions */
	private static final String GROUP_CAPTION = Messages.ImportFubFileWizardMainPage_GROUP_CAPTION;
	private static final String FUB_FILES_LABEL_CAPTION = Messages.ImportFubFileWizardMainPage_FUB_FILES_LABEL_CAPTION;
	private static final String BROWSE_BTN_CAPTION = Messages.ImportFubFileWizardMainPage_BROWSE_BTN_CAPTION;
	private static final String FUB_TABLE_FILE_NAME_COLUMN = Messages.ImportFubFileWizardMainPage_FUB_TABLE_FILE_NAME_COLUMN;
	private static final String FUB_TABLE_PATH_COLUMN = Messages.ImportFubFileWizardMainPage_FUB_TABLE_PATH_COLUMN;
	private static final String FUB_TABLE_CONTEXT_MENU_RENAME_CAPTION = Messages.ImportFubFileWizardMainPage_FUB_TABLE_CONTEXT_MENU_RENAME_CAPTION;
	private static final String SHELL_TITLE = Messages.ImportFubFileWizardMainPage_SHELL_TITLE;
	private static final String PAGE_TITLE = Messages.ImportFubFileWizardMainPage_PAGE_TITLE;
	private static final String HINT_ADD_FUB_FILES = Messages.ImportFubFileWizardMainPage_HINT_ADD_FUB_FILES;
	private static final String ERROR_NAME_COLLISONS = Messages.ImportFubFileWizardMainPage_ERROR_NAME_COLLISONS;
	private static final String PAGE_VAILD = Messages.ImportFubFileWizardMainPage_PAGE_VAILD;
	
	
	/**
	 * makeActions runs here so that the listener fields are already non-null when createControl
	 * attaches them to the menu item and the button.
	 */
	protected ImportFubFileWizardMainPage(String pageName) {
		super(pageName);
		makeActions();
	}

	public void createControl(Composite parent) {
		parentShell = parent.getShell();
		
		Composite contentComposite = new Composite(parent, SWT.NONE);
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = 1;
		contentLayout.makeColumnsEqualWidth = false;
		contentComposite.setLayout(contentLayout);

		Group fubFilesGroup = new Group (contentComposite,SWT.SHADOW_ETCHED_OUT);
		GridData fubFilesGroupData = new GridData();
		fubFilesGroupData.horizontalAlignment = SWT.FILL;
		fubFilesGroupData.grabExcessHorizontalSpace = true;
		fubFilesGroupData.grabExcessVerticalSpace = true;
		// The height hint is two thirds of the parent's width at creation time, cut to an int; for
		// example, a width of 600 gives 399.
		fubFilesGroupData.heightHint = (int) (parent.getSize().x * 0.666F);
		fubFilesGroup.setLayoutData(fubFilesGroupData);
		GridLayout fubFilesGroupLayout = new GridLayout();
		fubFilesGroupLayout.makeColumnsEqualWidth = false;
		fubFilesGroupLayout.numColumns = 2;
		fubFilesGroup.setLayout(fubFilesGroupLayout);
		fubFilesGroup.setText(GROUP_CAPTION);
		
		Label fubFilesForImportLabel = new Label(fubFilesGroup, SWT.NONE);
		GridData fubFilesForImportLabelLData = new GridData();
		fubFilesForImportLabelLData.horizontalSpan = 2;
		fubFilesForImportLabel.setLayoutData(fubFilesForImportLabelLData);
		fubFilesForImportLabel.setText(FUB_FILES_LABEL_CAPTION);

		// SWT.SINGLE allows at most one selected row, which is the only row the rename action
		// reads.
		fubFilesTable = new Table(fubFilesGroup, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		fubFilesTable.setHeaderVisible(true);
        fubFilesTable.setLinesVisible(true);
        GridData fubFilesTableLData = new GridData();
        // The group has two columns: the label spans both in the first row, and the table fills
        // column one across two rows while the browse button sits in column two.
        fubFilesTableLData.verticalSpan = 2;
        fubFilesTableLData.grabExcessHorizontalSpace = true;
        fubFilesTableLData.grabExcessVerticalSpace = true;
        fubFilesTableLData.verticalAlignment = SWT.FILL;
        fubFilesTableLData.horizontalAlignment = SWT.FILL;
        fubFilesTable.setLayoutData(fubFilesTableLData);
        
        String[] tableColumns = new String[]{FUB_TABLE_FILE_NAME_COLUMN, FUB_TABLE_PATH_COLUMN};
        for (int i = 0; i < tableColumns.length; i++) {
        	TableColumn column = new TableColumn(fubFilesTable, SWT.NULL);
        	column.setText(tableColumns[i]);
		}
        
        Menu menu = new Menu(parentShell, SWT.POP_UP);
        fubFilesTable.setMenu(menu);
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(FUB_TABLE_CONTEXT_MENU_RENAME_CAPTION);
        item.addSelectionListener(renameAction);
        
        browseBtn = new Button(fubFilesGroup, SWT.PUSH | SWT.CENTER);
        GridData browseBtnLData = new GridData();
        browseBtnLData.verticalAlignment = SWT.FILL;
        browseBtnLData.horizontalAlignment = GridData.END;
        browseBtn.setLayoutData(browseBtnLData);
        browseBtn.setText(BROWSE_BTN_CAPTION);
        browseBtn.addSelectionListener(browseBtnAction);
        
      
        fubFilesGroup.layout();
		parent.getShell().setText(SHELL_TITLE);
		setTitle(PAGE_TITLE);
		// No files have been added yet at this point, so the page opens with the informational
		// hint instead of an error.
		validatePage();
		setControl(fubFilesGroup);
	}

	/**
	 * Rows are appended, never replaced, so picking the same file twice gives two rows and two
	 * containers; each destination name starts as the plain file name.
	 */
	private void setTableInput(File[] selectedFiles) {
		for (int i = 0;i < selectedFiles.length;i++){
			TableItem currentItem = new TableItem(fubFilesTable, SWT.NONE);
			currentItem.setText(new String[] {selectedFiles[i].getName(), selectedFiles[i].getAbsolutePath()});
			
			ImportFileContainer container = new ImportFileContainer(selectedFiles[i], selectedFiles[i].getName(), currentItem);
			importFiles.add(container);
		}
	
		// The columns are packed after the rows are added so that each width fits its longest
		// text.
		TableColumn[] columus = fubFilesTable.getColumns();
		for (int i= 0; i < columus.length; i++){
			columus[i].pack();
		}
	}
	
	/*  Methods for validation */
	private boolean validatePage() {
		// The collision list is built before the empty check; with no files the loop inside does
		// not run and the list is empty.
		ArrayList<ImportFileContainer> itemsWithCollision = checkFubFilesForCollsions();
		// The empty case is checked first, so an empty list shows the hint even though no
		// collision check could fail.
		if (importFiles.isEmpty()){
			pageStatus = new Status(IStatus.INFO, "not_used",HINT_ADD_FUB_FILES);
			applyToStatusLine(pageStatus);	
			return false;
		} else if (!itemsWithCollision.isEmpty()) {
			pageStatus = new Status(IStatus.ERROR, "not_used",ERROR_NAME_COLLISONS);
			applyToStatusLine(pageStatus);
			markTableRowsWithCollision(itemsWithCollision);
			return false;
		} else {
			pageStatus = new Status(IStatus.OK, "not_used",PAGE_VAILD);
			applyToStatusLine(pageStatus);
			// Only the valid branch asks the wizard container to refresh its buttons.
			getWizard().getContainer().updateButtons();
			return true;
		}
	}
	
	private void applyToStatusLine(IStatus status) {
		String message= status.getMessage();
		// An empty message becomes null so that the page shows no text at all rather than a blank
		// line.
		if (message.length() == 0) message= null;
		switch (status.getSeverity()) {
			case IStatus.OK:
				setErrorMessage(null);
				setMessage(message, IMessageProvider.NONE);
				break;
			case IStatus.WARNING:
				setErrorMessage(null);
				setMessage(message, IMessageProvider.WARNING);	
				break;
			case IStatus.INFO:
				setErrorMessage(null);
				setMessage(message, IMessageProvider.INFORMATION);
				break;    
			// This covers ERROR and CANCEL severities: the text goes to the error message, and the
			// normal message is cleared.
			default:
				setErrorMessage(message);
				setMessage(null);
				break;
			}
	}
	
	/**
	 * A container counts as colliding when the template name taken from its destination name is
	 * already in allTemplateNames; the result keeps the order of importFiles.
	 */
	private ArrayList<ImportFileContainer> checkFubFilesForCollsions(){
		ArrayList<ImportFileContainer> itemsWithCollision = new ArrayList<ImportFileContainer>();
		ArrayList<String> allTemplateNames = new ArrayList<String>();
		for (ImportFileContainer container : importFiles){
			String templateName = getTemplateNameFromFileName(container.getDestinationFileName());
			if (allTemplateNames.contains(templateName)){
				itemsWithCollision.add(container);
			}
		}
		return itemsWithCollision;
	}
	
	private String getTemplateNameFromFileName(String fileName){
		// not implemented yet, always returns null
		return null; 
	}
	
	private void markTableRowsWithCollision(ArrayList<ImportFileContainer> itemsWithCollision){
		for (ImportFileContainer item: itemsWithCollision){
			item.getTableItem().setBackground(AutegStyleRegistry.getColor("ERROR"));
		}
	}
	
	/**
	 * This always returns false, so Next stays disabled whatever the page status is.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}
	
	/**
	 * File equality compares pathnames, so two rows for the same file become one entry that holds
	 * the last destination name; HashMap does not keep selection order.
	 */
	public HashMap<File, String> getSelectedFubFiles(){
		HashMap<File, String> returnMap = new HashMap<File, String>();
		for (ImportFileContainer container : importFiles){
			returnMap.put(container.getOriginFile(), container.getDestinationFileName());
		}
		return returnMap;
	}
	
	public IStatus getPageStatus() {
		return pageStatus;
	}
	
	private void makeActions(){
		browseBtnAction = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT.MULTI lets one dialog return several files from the same directory.
				FileDialog dialog = new FileDialog(parentShell, SWT.OPEN | SWT.MULTI);
				// open returns null when the dialog is cancelled
				if (dialog.open() != null) {
					// getFileNames returns bare names relative to getFilterPath, so each one is
					// joined with that path; for example, the path /data with names a.txt and
					// b.txt gives /data/a.txt and /data/b.txt.
					String[] fileNames = dialog.getFileNames();
					File[] selectedFiles = new File[fileNames.length];
					for (int i = 0; i < fileNames.length; i++) {
						selectedFiles[i] = new File(dialog.getFilterPath(), fileNames[i]);
					}
					// The rows must exist before validatePage runs, because validation reads
					// importFiles.
					setTableInput(selectedFiles);
					validatePage();
				}
			}
		};
		renameAction = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (fubFilesTable.getSelection().length > 0){
					// renaming is not implemented yet; the selected item is not used
					TableItem item = fubFilesTable.getSelection()[0];	
				}
			}
		};
	}
	
	/**
	 * This is a non-static inner class so that its constructor can register itself in the
	 * enclosing page's tableItemsImportContainer map.
	 */
	private class ImportFileContainer {
		
		private File originFile;
		private String destinationFileName;
		private TableItem tableItem;
		
		public ImportFileContainer(File originFile, String destinationFileName, TableItem tableItem){
			this.originFile = originFile;
			this.destinationFileName = destinationFileName;
			this.tableItem = tableItem;
			tableItemsImportContainer.put(tableItem, this);
		}
		
		public String getDestinationFileName() {
			return destinationFileName;
		}
		public void setDestinationFileName(String destinationFileName) {
			this.destinationFileName = destinationFileName;
		}
		public File getOriginFile() {
			return originFile;
		}
		public TableItem getTableItem() {
			return tableItem;
		}
	}
	
}
