/*
 * Shows the trouble items held by the TroubleshootingProvider singleton in a sortable,
 * single-selection table and links each row back to the diagram element it concerns. The content
 * provider reads from the provider. One shared label provider fills every column, and each column
 * owns a ColumnSorter that cycles through the sort directions on header clicks. Selecting a row
 * highlights its component while the InspectModeAction singleton is checked, double-clicking opens
 * the matching editor, and the context menu lets message items be removed. The provider listener
 * added in the constructor and the inspect-mode listener added in createPartControl are both
 * removed in dispose.
 */
package de.nordavan.eclipsegui.workbench.views.troubleshooting;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.IComponent;
import de.nordavan.eclipsegui.editor.common.model.IDomain;
import de.nordavan.eclipsegui.editor.common.model.IForcedSelection;
import de.nordavan.eclipsegui.editor.common.wizard.InspectModeAction;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.InspectAllDDModelsAction;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class TroubleshootingView extends ViewPart {

	public static final String ID = "de.inf.tu-dresden.auteg.views.troubleshootingview";
	private TableViewer tableViewer;
	private Table table;
	/**
	 * Holds only the sorter of the last column built in createPartControl; each column's own
	 * sorter stays reachable through the selection listener it adds to its header.
	 */
	private ColumnSorter sorter;
	private MenuManager contextMenuManger;
	private Action removeMessageAction;
	private Action refreshAction;

	
	/**
	 * Keeps the highlight of the selected row's component in step with inspect mode: a new value
	 * of TRUE highlights it, and any other new value, including one from an unrelated property
	 * change, undoes the highlight.
	 */
	private class InspectModeListener implements IPropertyChangeListener  {
		@Override
		public void propertyChange(final PropertyChangeEvent e)
		{
			final ISelection sel = tableViewer.getSelection();
			if (sel.isEmpty())
				return;
			
			Object obj;
			// Selections that are not structured are ignored, as are rows whose component cannot
			// be force-selected.
			if (sel instanceof StructuredSelection)
			{
				obj = ((StructuredSelection)sel).getFirstElement();
				if (obj instanceof TroubleItem && 
					((TroubleItem)obj).getComponent() instanceof IForcedSelection)
				{
					if (Boolean.TRUE.equals(e.getNewValue()))
					{
						((IForcedSelection)((TroubleItem)obj).getComponent()).doHighlight();
					}
					else
					{
						((IForcedSelection)((TroubleItem)obj).getComponent()).undoHighlight();
					}
				}
			}
		}
		
	};

		
	private final InspectModeListener myInspectModeListener = new InspectModeListener();

	/**
	 * Keeps the part name's item count current; removed again in dispose, as the provider is a
	 * singleton that outlives the view.
	 */
	private final ITroubleshootingChangeListener partNameListener;
	
	/**
	 * The listener is registered before the site exists, so the initial title is set in init, and
	 * every later provider change refreshes the count.
	 */
	public TroubleshootingView()
	{
		setTitleImage(AutegStyleRegistry.getIcon("troubleshooting.TITLE")); //$NON-NLS-1$
		partNameListener = new ITroubleshootingChangeListener() {
			@Override
			public void update() {
				updatePartName();
			}
		};
		TroubleshootingProvider.getINSTANCE().addChangeListener(partNameListener);
	}

	private void updatePartName()
	{
		// Example: a registered name of "Troubleshooting" and three items in the provider give the
		// part name "Troubleshooting (3)".
		final String viewName = getSite().getRegisteredName();
		final int problems = TroubleshootingProvider.getINSTANCE().getTroubleItems().size();
		final String partName = viewName + " (" + problems + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		setPartName(partName);
	}
	
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// getSite only returns the site once super.init has run, so the first count is computed
		// here rather than in the constructor.
		updatePartName();
	}

	@Override
	public void createPartControl(Composite parent) {
		// SWT.SINGLE keeps the selection to one row, which is why every handler below reads only
		// getFirstElement.
		this.tableViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE
				| SWT.FULL_SELECTION | SWT.BORDER);
		table = this.tableViewer.getTable();
		
		// Register help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tableViewer.getControl(),
				"de.auteras.gui.Troubleshooting_View" ); //$NON-NLS-1$

		// Create columns
		createColumns();

		// Provide ContentProvider
		tableViewer.setContentProvider(new TroubleshootingContentProvider(this));

		// Enable tooltips
		ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
		
		// A single provider serves all columns and dispatches on the column index, so the case
		// numbers must match the order of the property names used in createColumns.
		final CellLabelProvider labelProvider = new CellLabelProvider() {
			
			@Override
			public String getToolTipText(Object element)
			{
				final TroubleItem titem = ((TroubleItem) element);
				return titem.getToolTip();
			}
			
			@Override
			public Point getToolTipShift(Object object)
			{
				return new Point(5, 5);
			}
			
			@Override
			public int getToolTipDisplayDelayTime(Object object)
			{
				return 100; // millisec;
			}
			
			@Override
			public int getToolTipTimeDisplayed(Object object)
			{
				TroubleItem titem = ((TroubleItem) object);
				// The tooltip stays visible 200 ms per character, so a 50-character tooltip is
				// shown for 10000 ms.
				return (titem.getToolTip().length() * 200);
			}
			
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
			 */
			public void update(ViewerCell cell)
			{
				final TroubleItem titem = ((TroubleItem) cell.getElement());
				// Columns 0, 1, 2 and 4 are packed to their content after each cell update; the
				// description column keeps the width from its layout data.
				switch (cell.getColumnIndex())
				{
				case 0:
					cell.setImage(titem.getIcon());
					// Resize the Column to the content size 
					tableViewer.getTable().getColumns()[0].pack();
					break;
				case 1:
					cell.setText(titem.getType().toString());
					// Resize the Column to the content size 
					tableViewer.getTable().getColumns()[1].pack();
					break;
				case 2:
					// A detailed-design component shows its functional profile instance's local
					// name and an abstract-design one its function block instance's name. Any
					// other component shows its property value for a null id, cast to String.
					// Without a component the cell is blank.
					if(titem.getComponent() != null)
					{
						if(titem.getComponent() instanceof DDComponent)
						{
							if(titem.getComponent() != null)
							{
								cell.setText(((DDComponent) titem.getComponent()).getFuncProfileIns().getLocalName());
							}
						}
						else if(titem.getComponent() instanceof ADComponent)
						{
							if(titem.getComponent() != null) 
							{
								cell.setText(((ADComponent) titem.getComponent()).getFunctionBlockInstance().getName());
							}
						}
						else
						{
							cell.setText((String) titem.getComponent().getPropertyValue(null));
						}
					}
					else
					{
						cell.setText(""); //$NON-NLS-1$
					}
					// Resize the Column to the content size 
					tableViewer.getTable().getColumns()[2].pack();
					break;
				case 3:
					cell.setText(titem.getDescription());
					break;
				case 4:
					// When the item has no domain, no text is set for this cell.
					if(titem.getDomain() != null)
					{
						cell.setText(titem.getDomain().getName());
					}
					// Resize the Column to the content size 
					tableViewer.getTable().getColumns()[4].pack();
					break;
				default:
					break;
				}
			}
		};
		
		
		// Register CellLabelProvider for every TableColumn
		for(TableColumn column:tableViewer.getTable().getColumns())
		{
			// create a TableViewerColumn for every column and add the sorter
			TableViewerColumn tColumn = new TableViewerColumn(tableViewer, column);
			// A new ColumnSorter per column binds that column's header clicks to sorting by that
			// column.
			tColumn.setLabelProvider(labelProvider);
			sorter = new ColumnSorter(tableViewer, tColumn);
		}	
		
		// Provide TroubleshootingProvider as input to ContentProvider
		tableViewer.setInput(TroubleshootingProvider.getINSTANCE());

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			// These two fields carry state across selection events so that an earlier highlight
			// can be undone later.
			private IForcedSelection lastForcedSelection;
			private IDomain lastDomain;
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Automatically select Components in DiagramsViews which
				// are selected in this TroubleshootingView.
				
				// don't process empty selections
				if(event.getSelection().isEmpty())
				{
					// An empty selection undoes the last highlight but keeps both fields, so a
					// later selection can still compare against the old domain.
					if (lastForcedSelection != null) 
					{
						lastForcedSelection.undoHighlight();
					}
					return;
				}
				
				final TroubleItem ti = ((TroubleItem) ((StructuredSelection) event.getSelection()).getFirstElement());
			
				final IComponent comp = ti.getComponent();
				
				// The previous highlight is undone only when the new row lies in a different
				// domain (reference comparison). Within the same domain the earlier highlight is
				// left in place.
				if (lastForcedSelection != null && lastDomain != ti.getDomain())
				{
					lastForcedSelection.undoHighlight();
				}
				
				lastDomain = ti.getDomain();
				
				// Highlighting happens only while inspect mode is checked; otherwise the
				// remembered selection is cleared, so nothing is undone on the next change.
				if (InspectModeAction.getInstance().isChecked() && 
						comp instanceof IForcedSelection                )
				{
					lastForcedSelection = (IForcedSelection) comp;
					lastForcedSelection.doHighlight();
				}
				else
				{
					lastForcedSelection = null;
				}
			}
		});

		// Set up component selection support via double click
		tableViewer.addDoubleClickListener(new DoubleClickSupport());

		// create context-menu
		this.contextMenuManger = new MenuManager();
		// The menu is emptied before every showing, so ContextMenuListener rebuilds its entries
		// from the current selection each time.
		contextMenuManger.setRemoveAllWhenShown(true);
		contextMenuManger.addMenuListener(new ContextMenuListener());
		Menu contextMenu = contextMenuManger.createContextMenu(parent);
		tableViewer.getControl().setMenu(contextMenu);
		// Registering the menu with the site lets other contributions add items to it for this
		// viewer.
		getViewSite().registerContextMenu(contextMenuManger, tableViewer);
		
		// Create actions
		createActions();
		
		// Add actions to viewpart
		contributeActionsToMenuBar();
		
		// The listener is attached last, once the viewer it reads the selection from exists.
		InspectModeAction.getInstance().addPropertyChangeListener(myInspectModeListener);
	}

	private void contributeActionsToMenuBar() {
		final IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}
	
	private void fillLocalToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(refreshAction);
		toolBarManager.add(InspectModeAction.getInstance());
	}

	private void fillLocalPullDown(IMenuManager menuManager) {
		menuManager.add(refreshAction);
		menuManager.add(InspectModeAction.getInstance());
	}

	private void createActions() {
		// contextmenu
		removeMessageAction = new Action() {
			public void run() {
				// This action is added to the menu only for MESSAGE items, so the selected element
				// here is such an item.
				final Object selectedObject = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
				TroubleshootingProvider.getINSTANCE().removeTroubleItem((TroubleItem) selectedObject);
			}
		};
		removeMessageAction.setText(Messages.TroubleshootingView_removeMessageActionText);
		removeMessageAction.setToolTipText(Messages.TroubleshootingView_removeMessageActionTooltip);
		
		// viewtoolbar
		refreshAction = new InspectAllDDModelsAction();
		refreshAction.setText(Messages.TroubleshootingView_refreshActionText);
		refreshAction.setId("auteg.troubleshooting.action.refresh"); //$NON-NLS-1$
		refreshAction.setToolTipText(Messages.TroubleshootingView_refreshActionTooltip);
		refreshAction.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("troubleshooting.REFRESH")); //$NON-NLS-1$
	}	
	
	private void createColumns() {

		TableLayout tLayout = new TableLayout();
		table.setLayout(tLayout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// The property names become the column headers, and columnLayouts is indexed in parallel,
		// so it needs at least as many entries as there are names.
		final String[] propertys = TroubleshootingProvider.getTroubleItemPropertys();

		// initialize the colums
		for (int i = 0; i < propertys.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE, i);
			column.setText(propertys[i]);			
			tLayout.addColumnData(TroubleshootingProvider.columnLayouts[i]);
		}
	}


	@Override
	public void setFocus() {
		// Focus ends on the table control on both paths; the guard only adds an extra setFocus
		// call when rows exist.
		if(this.table.getItems().length > 0)
		{
			this.table.setFocus();
		}
		tableViewer.getControl().setFocus();

	}

	public void update() {

		// Re-reads all rows through the content provider and reruns the label provider and the
		// active comparator.
		tableViewer.refresh();
	}

	/**
	 * Creates the context menu of the view.
	 * 
	 *
	 */
	private class ContextMenuListener implements IMenuListener{

		@Override
		public void menuAboutToShow(IMenuManager manager) {
			// getFirstElement yields null on an empty selection, which the check below turns into
			// an empty menu.
			final Object selectedObject = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
			TroubleItem item = (TroubleItem) selectedObject;
			
			// nothing selected, nothing to offer
			if (item == null)
			{
				return;
			}
			
			// Only items of kind MESSAGE get the remove entry; PROBLEM items cannot be removed
			// from the list by hand.
			if(!item.getKind().equals(TroubleItem.TroubleKind.PROBLEM) &&
					item.getKind().equals(TroubleItem.TroubleKind.MESSAGE) )
			{
				contextMenuManger.add(removeMessageAction);
			}
		}
	}
		
	
	
	/**
	 * Sorter for the table with the possibility to sort by
	 * a customisable column.
	 *
	 */
	private class ColumnSorter extends ViewerComparator {
		/**
		 * The direction values double as multipliers in compare: 1 keeps the natural order, -1
		 * reverses it, and 0 means the sorter is not installed.
		 */
		public static final int ASC = 1;

		public static final int NONE = 0;

		public static final int DESC = -1;

		private int direction = NONE;
		private TableViewer tViewer;
		private TableViewerColumn column;

		public ColumnSorter(final TableViewer viewer, final TableViewerColumn column) {
			this.tViewer = viewer;
			this.column = column;
			this.column.getColumn().addSelectionListener(new SelectionAdapter() {
				// Clicks cycle through the states: another or no comparator switches to ASC, an
				// active ASC switches to DESC, and an active DESC switches back to unsorted.
				public void widgetSelected(SelectionEvent e) {
					if (tViewer.getComparator() != null) {
						if (tViewer.getComparator() == ColumnSorter.this) {
							final int tdirection = direction;

							if (tdirection == ASC) {
								setSorter(ColumnSorter.this, DESC);
							} else if (tdirection == DESC) {
								setSorter(ColumnSorter.this, NONE);
							}
						} else {
							setSorter(ColumnSorter.this, ASC);
						}
					} else {
						setSorter(ColumnSorter.this, ASC);
					}
				}
			});
		}

		/**
		 * NONE clears the sort indicator and removes the comparator entirely, so direction keeps
		 * its old value but is never used until the sorter is installed again.
		 */
		public void setSorter(ColumnSorter sorter, int direction) {
			if (direction == NONE) {
				column.getColumn().getParent().setSortColumn(null);
				column.getColumn().getParent().setSortDirection(SWT.NONE);
				tViewer.setComparator(null);
			} else {
				column.getColumn().getParent().setSortColumn(column.getColumn());
				sorter.direction = direction;

				if (direction == ASC) {
					// Ascending order is shown with SWT.DOWN as the header arrow and descending
					// with SWT.UP.
					column.getColumn().getParent().setSortDirection(SWT.DOWN);
				} else {
					column.getColumn().getParent().setSortDirection(SWT.UP);
				}

				// When this sorter is already installed, only a refresh is needed to apply the new
				// direction; otherwise installing it triggers the re-sort.
				if (tViewer.getComparator() == sorter) {
					tViewer.refresh();
				} else {
					tViewer.setComparator(sorter);
				}

			}
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			// Example: with DESC, a doCompare result of 3 becomes -3, so the pair swaps relative
			// to ascending order.
			return direction * doCompare(viewer, e1, e2);
		}

		protected int doCompare(Viewer viewer, Object e1, Object e2) {
			// The header text is matched by identity against the provider's property array. This
			// matches because createColumns sets each header from that same array.
			String columnText = column.getColumn().getText();
			TroubleItem item1 = (TroubleItem) e1;
			TroubleItem item2 = (TroubleItem) e2;
			
			// icon
			if (columnText == TroubleshootingProvider.getTroubleItemPropertys()[0]) {
				// The icon column returns 0, so sorting on it keeps the current order.
				return 0;
			} 
			
			// type
			if (columnText == TroubleshootingProvider.getTroubleItemPropertys()[1]) {
				return item1.getType().toString().compareToIgnoreCase(item2.getType().toString());
			} 
			
			// description
			if (columnText == TroubleshootingProvider.getTroubleItemPropertys()[3]) {
				return item1.getDescription().compareToIgnoreCase(item2.getDescription());
			}
			
			// domain
			if (columnText == TroubleshootingProvider.getTroubleItemPropertys()[4]) {
				// An item without a domain shows an empty cell and compares as an empty string.
				String domain1 = item1.getDomain() != null ? item1.getDomain().getName() : ""; //$NON-NLS-1$
				String domain2 = item2.getDomain() != null ? item2.getDomain().getName() : ""; //$NON-NLS-1$
				return domain1.compareToIgnoreCase(domain2);
			}
			
			// fu/fb
			if (columnText == TroubleshootingProvider.getTroubleItemPropertys()[2]) {
				// Components that are neither DD nor AD, and missing components, compare as an
				// empty string, so they sort before named ones in ascending order.
				String comp1 = ""; //$NON-NLS-1$
				String comp2 = ""; //$NON-NLS-1$

				if (item1.getComponent() instanceof DDComponent) {
					comp1 = ((DDComponent) item1.getComponent()).getFuncProfileIns().getLocalName();
				} else if (item1.getComponent() instanceof ADComponent) {
					comp1 = ((ADComponent) item1.getComponent()).getFunctionBlockInstance().getName();
				}

				if (item2.getComponent() instanceof DDComponent) {
					comp2 = ((DDComponent) item2.getComponent()).getFuncProfileIns().getLocalName();
				} else if (item2.getComponent() instanceof ADComponent) {
					comp2 = ((ADComponent) item2.getComponent()).getFunctionBlockInstance().getName();
				}
				return comp1.compareToIgnoreCase(comp2);
			}
			
			return 0;
		}
	}
	
	
	
	// handler

	/**
	 * Opens the diagram included in this viewer. The containing component
	 * will be selected automatically.
	 * 
	 *
	 */
	private class DoubleClickSupport implements IDoubleClickListener {

		/**
		 * Creates a new double-click support.
		 */
		public DoubleClickSupport() {

		}

		@Override
		public void doubleClick(DoubleClickEvent event) {

			
			final ISelection sel = event.getSelection();
			final StructuredSelection selection = (StructuredSelection) sel;
			final TroubleItem item = (TroubleItem) selection.getFirstElement();

			// Items without a domain have no diagram to open, so double-clicking them does
			// nothing.
			if (item.getDomain() == null)
			{
				return;
			}
			final AutegWorkbenchModelProvider mp = AutegWorkbenchModelProvider.getInstance();
			
			// The item type selects the editor: AD and DD open the referenced template's editor
			// and then select the component, while REQ acts on the component directly.
			switch (item.getType())
			{
				case AD:
				{
					final AbstractDesignTemplateBase template = 
							((ADDiagramDomain) item.getDomain()).getRefTemplate();
					AutegEditor editor = null;
					editor = mp.openAbstractDesignEditor(template);
					// Select component in diagram
					if (editor == null || item.getComponent() == null)
					{
						break;
					}
					try
					{
						// The component is selected in the opened editor. If this throws, the
						// error is only printed and the editor stays open without a selection.
						editor.setComponentSelection((AbstractComponent) item.getComponent(), false, true);
					}
					catch (CoreException e)
					{
						e.printStackTrace();
					}
					break;
				}
	
				case DD:
				{
					final DetailedDesignTemplate template =
							((DDDiagramDomain) item.getDomain()).getRefDetailTemplate();
					
					AutegEditor editor = null;
					editor = mp.openDetailedDesignEditor(template);
					// Select component in diagram
					if (editor == null || item.getComponent() == null)
					{
						break;
					}
					try
					{
						editor.setComponentSelection((AbstractComponent) item.getComponent(), false, true);
					}
					catch (CoreException e)
					{
						e.printStackTrace();
					}			
					break;
				}
					
				case REQ:
				{
					if (item.getComponent() instanceof IForcedSelection)
					{
						final IForcedSelection comp = (IForcedSelection) item.getComponent();
						comp.doSelect();
						comp.doHighlight();
						comp.setFocused();
						// Checking inspect mode fires its property change, so InspectModeListener
						// also highlights the selected row's component.
						InspectModeAction.getInstance().setChecked(true);
					}
				}
				
				default:
					break;
			}			
		}
	}
	
	@Override
	public void dispose()
	{
		// Both listeners sit on singletons that outlive the view and must be detached here, or
		// they would keep calling into a disposed part.
		InspectModeAction.getInstance().removePropertyChangeListener(myInspectModeListener);
		TroubleshootingProvider.getINSTANCE().removeChangeListener(partNameListener);
		super.dispose();
	}
}
