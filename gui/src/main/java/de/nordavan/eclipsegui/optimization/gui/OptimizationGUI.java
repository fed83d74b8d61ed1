/*
 * Shows optimization orders as a tree whose rows nest from each order down through design
 * combinations or abstract designs, individuals, their values and devices. Orders arrive as OSGi
 * events carrying the order under the DATA property, and the handler merges each one into the
 * shared optimizationOrders list on the display thread, then refreshes the viewer. An event
 * without an order removes all of them. That list is the viewer input, so the content provider,
 * context menu, toolbar actions and double-click handler all read the same list. Removing an order
 * cancels its server session first, and only then drops it from the list, the viewer and the third
 * column's label provider.
 */
package de.nordavan.eclipsegui.optimization.gui;

import de.nordavan.detaileddesign.display.gui.ClientSerializer;
import de.nordavan.detaileddesigngenerator.DesignCombinations;
import de.nordavan.detaileddesigngenerator.IndividualValue;
import de.nordavan.detaileddesigngenerator.IndividualValue.Type;
import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.IndividualValues.SortOrder;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.optimization.AbstractDesignContainer;
import de.nordavan.eclipsegui.optimization.AbstractDesignIdentifier;
import de.nordavan.eclipsegui.optimization.DetailedDesignEclipseListener;
import de.nordavan.eclipsegui.optimization.OptimizationOrderParameters;
import de.nordavan.eclipsegui.optimization.gui.LabelProviderFactory.Column3LabelProvider;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class OptimizationGUI extends ViewPart
{
	/**
	 * Identifier under which the workbench knows this view.
	 */
	public static final String ID = "de.inf.tu-dresden.auteg.views.deviceselectionview"; //$NON-NLS-1$

	private TreeViewer treeViewer;
	private TreeViewContentProvider treeViewContentProvider = null;
	/**
	 * Single source of the root rows; it is changed only inside syncExec runnables or UI actions,
	 * so the viewer and list stay on the display thread.
	 */
	private final List<OptimizationOrderParameters> optimizationOrders = new ArrayList<OptimizationOrderParameters>();
	private Tree orderTree;
	private TreeViewerColumn tvc1, tvc2, tvc3;
	private LabelProviderFactory lpf;
	private List<CellLabelProvider> labelProviders;
	private ServiceRegistration<?> orderHandlerRegistration;
	
	/**
	 * Field initializers, including orderHandler, run before this body, so the registered handler
	 * is never null; the topic ends in a wildcard, so every event under the orders prefix reaches
	 * it until dispose unregisters it.
	 */
	public OptimizationGUI()
    {
		Dictionary<String, String> props = new Hashtable<String, String>();
		props.put( "event.topics", "de/nordavan/gui/optimization/orders/*" );
		orderHandlerRegistration = Activator.context.registerService( EventHandler.class, orderHandler, props );
	}

	@Override
	public void createPartControl( Composite parent )
	{
		orderTree = new Tree( parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL );
		orderTree.setHeaderVisible(true);
		orderTree.setLinesVisible(true);
		treeViewer = new TreeViewer( orderTree );
		PlatformUI.getWorkbench().getHelpSystem().setHelp(treeViewer.getControl(), "de.auteras.gui.Optimization_Order_View");
		
		TreeColumn column1 = new TreeColumn( orderTree, SWT.LEFT );
		column1.setAlignment( SWT.LEFT );
		column1.setText( Messages.Optimization_Order );
		tvc1 = new TreeViewerColumn( treeViewer, column1 );
		// The column is created with SWT.RIGHT, but setAlignment then makes its text left-aligned
		// like the first column.
		TreeColumn column2 = new TreeColumn( orderTree, SWT.RIGHT );
		column2.setAlignment( SWT.LEFT );
		column2.setText( Messages.Optimization_OrderStatus );
		tvc2 = new TreeViewerColumn( treeViewer, column2 );
		TreeColumn column3 = new TreeColumn( orderTree, SWT.RIGHT );
		column3.setAlignment( SWT.LEFT );
		column3.setText( Messages.Optimization_OrderProgress );
		tvc3 = new TreeViewerColumn( treeViewer, column3 );

		// Weights split the tree width between order, status and progress in proportion 50:20:30,
		// so a 600-pixel tree gives columns of 300, 120 and 180 pixels.
		TableLayout layout = new TableLayout();
		layout.addColumnData( new ColumnWeightData( 50 ) );
		layout.addColumnData( new ColumnWeightData( 20 ) );
		layout.addColumnData( new ColumnWeightData( 30 ) );
		orderTree.setLayout( layout );

		treeViewContentProvider = new TreeViewContentProvider();
		treeViewer.setContentProvider( treeViewContentProvider );		

		// Factory indices run 1 to 3 and are stored at list positions 0 to 2; any
		// Column3LabelProvider among them is kept for the collapse action, and c3LabelProvider
		// stays null if none is.
		lpf = new LabelProviderFactory( parent );
		Column3LabelProvider c3LabelProvider = null;
		labelProviders = new ArrayList<>();
		for( int i = 1; i < 4; i++ )
		{
			CellLabelProvider newProvider = lpf.createProvider(i);
			labelProviders.add( i-1, newProvider );
			if( newProvider instanceof Column3LabelProvider )
				c3LabelProvider = (Column3LabelProvider)newProvider;
		}

		tvc1.setLabelProvider( labelProviders.get( 0 ) );
		tvc2.setLabelProvider( labelProviders.get( 1 ) );
		tvc3.setLabelProvider( labelProviders.get( 2 ) );

		// The live list itself is the input, and getElements reads the field anyway, so later
		// additions appear on refresh without another setInput.
		treeViewer.setInput( optimizationOrders );
		ColumnViewerToolTipSupport.enableFor( treeViewer, ToolTip.NO_RECREATE );
		
		// These steps need treeViewer and orderTree, so they must come after the viewer is built.
		initContextMenu();
		createToolBarActions( c3LabelProvider );
		initDoubleClickAction();
	}


	/**
	 * Pairs a menu label with the sort order it selects.
	 */
	private class SortOrderOption
	{
		public final String text;
		public final SortOrder sortOrder;
		
		public SortOrderOption( String text, SortOrder sortOrder )
		{
			this.text = text;
			this.sortOrder = sortOrder;
		}
	}
	
	/**
	 * Array order is the order of the sort entries in the context menu of an abstract design.
	 */
	private SortOrderOption[] sortOrderOptions = {
			new SortOrderOption( Messages.Optimization_SortByDefault, SortOrder.BY_FITNESS ),
			new SortOrderOption( Messages.Optimization_SortByPrice, SortOrder.BY_COSTS ),
			new SortOrderOption( Messages.Optimization_SortByDeviceCount, SortOrder.BY_NO_DEVICES ),
			new SortOrderOption( Messages.Optimization_SortByFPCount, SortOrder.BY_NO_FPS ),
			new SortOrderOption( Messages.Optimization_SortByManufacturerCount, SortOrder.BY_NO_MANUFACTURERS )
		};


	/**
	 * The sort order is set on the shared individuals object, and refresh(true) then re-queries
	 * children and updates existing labels; syncExec runs at once when already on the display
	 * thread, as it is for menu actions.
	 */
	private void changeSortOrder( IndividualsValues individuals, SortOrder sortOrder )
	{
		individuals.setSortOrder( sortOrder );
		treeViewer.getControl().getDisplay().syncExec( new Runnable() {
			@Override
			public void run()
			{
				treeViewer.refresh( true );
				treeViewer.getControl().redraw();
			}
		});
	}


	private void initContextMenu()
	{
		// create menu manager
        MenuManager menuMgr = new MenuManager( "#PopupMenu" ); //$NON-NLS-1$
        // The menu is emptied each time it opens and rebuilt in menuAboutToShow, so its entries
        // always match the current selection.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(
        	new IMenuListener() {
        		public void menuAboutToShow( IMenuManager manager )
        		{
        			// get treeViewer's selection
        			TreeViewer viewer = treeViewer;
        			// Only the first selected element counts; an empty selection yields null,
        			// which matches neither branch and leaves the menu empty.
        			Object selection = ((IStructuredSelection)viewer.getSelection()).getFirstElement();

                    // Create a menu item for the selected object
                    if( selection instanceof OptimizationOrderParameters ){

						// remove-order-action, only offered once the order state ordinal reaches 99
						if(((OptimizationOrderParameters)selection).getOptimizationstate().getOrdinal()  >= 99)
        				{
        					Action action = new Action(){
        						@Override
        						public void run()
        						{
        							removeOrderFromTree( (OptimizationOrderParameters)selection );
        						}
        					};
        					action.setText( Messages.Optimization_RemoveOrder );
        					action.setImageDescriptor(AutegStyleRegistry.getImageDescriptor("optimization.REMOVE_ORDER")); //$NON-NLS-1$
        					manager.add( action );
        				}
                    }
                    else if( selection instanceof AbstractDesignIdentifier )
                    {
                    	// For an abstract design, one action per sort option is added, and the one
                    	// equal to the current sort order is checked.
                    	final AbstractDesignIdentifier ident = (AbstractDesignIdentifier)selection;

                    	for( final SortOrderOption option : sortOrderOptions )
                    	{
	                    	Action action = new Action()
	                    	{
								@Override
								public void run()
								{
									changeSortOrder( ident.getIndividuals(), option.sortOrder );
								}
	                    	};
	                    	action.setText( option.text );
	                    	action.setChecked( ident.getIndividuals().getSortOrder() == option.sortOrder );
	                    	manager.add( action );
                    	}
                    }
        		}
            }
        );

        // init the context menu
        TreeViewer viewer = treeViewer;
        // The menu is attached to the tree control, and registering it with the site lets other
        // contributions extend it, using the viewer as the selection provider.
        Menu menu = menuMgr.createContextMenu( viewer.getTree() );
        viewer.getTree().setMenu( menu );

        // register that menu for extension
        getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * The collapse action gets the third-column provider so it can clear that provider's cache.
	 */
	private void createToolBarActions( Column3LabelProvider c3LabelProvider )
	{
		OrderManagementExpandAction expandaction = new OrderManagementExpandAction( treeViewer );
		OrderManagementCollapseAction collapseaction = new OrderManagementCollapseAction( treeViewer, c3LabelProvider );
		OrderManagementClearAction clearaction = new OrderManagementClearAction();

		// add the actions to the views action bar
		IActionBars actionbars = getViewSite().getActionBars();
		actionbars.getToolBarManager().add( expandaction );
		actionbars.getToolBarManager().add( collapseaction );
		actionbars.getToolBarManager().add( clearaction );
	}

	@Override
	public void setFocus()
	{
		treeViewer.getControl().setFocus();
	}

	@Override
	public void dispose()
	{
		// Unregistering stops further order events from reaching this view after it is gone.
		if( orderHandlerRegistration != null )
			orderHandlerRegistration.unregister();
		super.dispose();
	}

	/**
	 * Maps each tree element type to its children, and hasChildren mirrors the same rules to
	 * decide where expand arrows appear.
	 */
	private class TreeViewContentProvider implements ITreeContentProvider
	{
		@Override
		public void dispose()
		{
		}

		@Override
		public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
		{
		}

		@Override
		public Object[] getChildren( Object parentElement )
		{
			if( parentElement instanceof OptimizationOrderParameters )
			{
				AbstractDesignContainer abstractDesigns = (( OptimizationOrderParameters )parentElement).getAbstractDesigns();
				DesignCombinations designCombinations = (( OptimizationOrderParameters )parentElement).getDesignCombinations();

				// When an order has design combinations, they are its only child, and its abstract
				// designs are not shown.
				if( designCombinations != null )
					return new DesignCombinations[] {designCombinations};
				else
					return abstractDesigns.toArray();
			}

			if( parentElement instanceof DesignCombinations )
			{
				return (( DesignCombinations )parentElement ).getIndividualsValues().toArray();
			}

			else if( parentElement instanceof AbstractDesignIdentifier )
			{
				return ((AbstractDesignIdentifier)parentElement).getIndividuals().getIndividualValues().toArray();
			}
			else if( parentElement instanceof IndividualsValues )
			{
				final List< Object > content = new ArrayList< Object >();
				final List< IndividualValues> individualValues = ((IndividualsValues)parentElement).getIndividualValues();

				// Interoperability is averaged and costs are summed over all individuals; with two
				// individuals at 80 and 60 percent costing 100 and 50, the summary row reads 70.0%
				// and 150.0€.
				double interop = 0;
				Double costs = 0.0;
				for( IndividualValues iv : individualValues )
				{
					interop += iv.getInterop();
					costs += iv.getCosts();
				}
				interop /= individualValues.size();
				content.add( Messages.Optimization_Interoperability + ": " + String.valueOf( interop ) + "%, " +  //$NON-NLS-1$ //$NON-NLS-2$
						Messages.Optimization_Costs + ": " + String.valueOf( costs ) + "\u20ac" ); //$NON-NLS-1$ //$NON-NLS-2$
				// The summary string comes first, then the individuals themselves.
				content.addAll( individualValues );
				return content.toArray();
			}
			else if( parentElement instanceof IndividualValues )
			{
				IndividualValues iv = ((IndividualValues)parentElement);
				return iv.getValues().toArray();
			}
			else if( parentElement instanceof IndividualValue )
			{
				IndividualValue value = (IndividualValue)parentElement;

				if( value.getType().equals( Type.DEVICES ) )
				{
					// A DEVICES value lists the devices of the individual it belongs to, not of
					// the value itself.
					return value.getParent().getDevices().toArray();
				}
				else
				return new Object[] {};
			}
			// fallback
			return new Object[] {};
		}

		@Override
		public Object getParent( Object element )
		{
			// No element reports a parent, so the viewer cannot walk upward from a child.
			return null;
		}

		@Override
		public boolean hasChildren( Object element )
		{
			// An order has children if it has abstract designs or design combinations; otherwise
			// it fails every later type check and gets false.
			if( element instanceof OptimizationOrderParameters )
			{
				AbstractDesignContainer abstractDesigns = (( OptimizationOrderParameters )element).getAbstractDesigns();
				if( abstractDesigns.size() > 0 )
					return true;
				else
				{
					DesignCombinations designCombinations = (( OptimizationOrderParameters )element).getDesignCombinations();
					if( designCombinations != null )
						return true;
				}
			}
			if( element instanceof DesignCombinations )
			{
				return !(( DesignCombinations )element).getIndividualsValues().isEmpty();
			}
			else if( element instanceof IndividualsValues )
			{
				// Always true, because getChildren adds the summary row even when there are no
				// individuals.
				return true;
			}
			else if( element instanceof AbstractDesignIdentifier )
			{
				// If individuals are null, no row under that design is offered, and the method
				// falls through to false.
				if( (( AbstractDesignIdentifier )element ).getIndividuals() != null )
				{
					if( ((AbstractDesignIdentifier)element).getIndividuals().getIndividualValues().size() > 0 )
						return true;
					else
						return false;
				}
			}
			else if( element instanceof IndividualValues )
			{
				return true;
			}
			else if( element instanceof IndividualValue
					&& (( IndividualValue )element).getType().equals( Type.DEVICES ) )
			{
				return true;
			}
			return false;
		}

		@Override
		public Object[] getElements( Object inputElement )
		{
			// The input argument is ignored, and the root rows come from the field list.
			return makeArray( optimizationOrders );
		}
		
		/**
		 * Orders are renumbered from 1 in list order each time the roots are fetched; after the
		 * first of three is removed, the other two become 1 and 2.
		 */
		private Object[] makeArray( final List<OptimizationOrderParameters> list )
		{
			for( int i = 0; i < list.size(); i++ )
			{
				list.get( i ).setNumber( i + 1 );
			}
			return list.toArray();
		}
	}

	private EventHandler orderHandler = new EventHandler() {

		@Override
		public void handleEvent( Event event )
		{
			// A missing or null DATA property reaches updateTreeView as null, which clears every
			// order.
			OptimizationOrderParameters oop = (OptimizationOrderParameters) event.getProperty( "DATA" );
			updateTreeView( oop );
		}
	};

	/**
	 * The order list and the viewer are both updated on the display thread through syncExec.
	 */
	private void updateTreeView( final OptimizationOrderParameters newOrder )
	{
		if( newOrder == null )
		{
			Display.getDefault().syncExec(new Runnable()
			{
				@Override
				public void run()
				{
					// A copy is iterated because removeOrderFromTree removes from
					// optimizationOrders, which would otherwise break the loop.
					for( OptimizationOrderParameters oop : new ArrayList<OptimizationOrderParameters>( optimizationOrders ) )
						removeOrderFromTree(oop);
				}
			} );
			return;
		}

		treeViewer.getControl().getDisplay().syncExec( new Runnable(){
			@Override
			public void run()
			{
				// Equality decides duplicates; if an equal order is already listed, the incoming
				// object is not stored, and the refresh shows the listed one.
				boolean test = false;
				for( OptimizationOrderParameters ooOld : optimizationOrders )
				{
					if(	ooOld.equals(newOrder) )
					{
						test = true;
						break;
					}
				}
				if( !test){
					optimizationOrders.add(newOrder);
					System.out.println(newOrder.hashCode());
				}

				treeViewer.refresh();
				// Only a completed order is opened, two levels below itself.
				if( wasCompleted( newOrder ) )
				{
					treeViewer.expandToLevel( newOrder, 2 );
				}
				treeViewer.getControl().redraw();
			}
			// Completed means that every abstract design has a non-empty individuals list; an
			// order with no abstract designs counts as completed.
			private boolean wasCompleted( OptimizationOrderParameters order ) 
			{
				for( AbstractDesignIdentifier identifier : order.getAbstractDesigns() )
				{
					if( identifier.getIndividuals() == null )
					{
						return false;
					}
					if( identifier.getIndividuals().getIndividualValues().size() == 0 )
					{
						return false;
					}
				}
				return true;
			}
		} );
	}

	private void removeOrderFromTree( final OptimizationOrderParameters orderToRemove )
	{
		// Orders not in the list are ignored, so a second removal of the same order does not
		// cancel its session again.
		if( !optimizationOrders.contains( orderToRemove ) )
			return;

		// The session is cancelled first; if that fails, the error is reported and the order stays
		// in the list and the tree.
		try {
			ClientSerializer.getInstance().cancelSession( orderToRemove.getUuid() );
		} catch (WebServiceException e) {
			WebServiceExceptionHandler.handleException( e );
			return;
		}

		optimizationOrders.remove( orderToRemove );
		treeViewer.remove( orderToRemove );
		
		// Assumes position 2 of labelProviders holds the third-column provider created in
		// createPartControl.
		LabelProviderFactory.Column3LabelProvider c3provider = ( Column3LabelProvider )labelProviders.get(2);
		c3provider.removeOrder( orderToRemove );

		treeViewer.getControl().getDisplay().syncExec( new Runnable(){
			@Override
			public void run()
			{
				// The refresh renumbers the remaining orders through getElements.
				treeViewer.refresh();
				treeViewer.getControl().redraw();
			}
		} );

		// The order is disposed only after the list, viewer and label provider no longer hold it.
		orderToRemove.dispose();
	}
	
	/**
	 * Does not touch the tree itself; it publishes to the clear topic, which lies under the prefix
	 * this view subscribes to, and any failure is only printed.
	 */
	private class OrderManagementClearAction extends Action
	{
		public OrderManagementClearAction( )
		{
			this.setId( "auteg.ordermanagement.action.clear" ); //$NON-NLS-1$
			this.setText( Messages.OrderViewClearAction_ACTION_TEXT );
			this.setToolTipText( Messages.OrderViewClearAction_ACTION_TOOLTIP );
			this.setImageDescriptor( AutegStyleRegistry.getImageDescriptor("optimization.CLEAR_ORDERS") ); //$NON-NLS-1$
		}

		@Override
		public void run()
		{
			try {
				Activator.commframework.setVariable( 
						"de/nordavan/gui/optimization/orders/clear", null, false, true ); //$NON-NLS-1$
			} catch( Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initDoubleClickAction()
	{
		// Only double-clicks on an IndividualValues row act; clicks outside a cell or on other
		// rows do nothing.
		orderTree.addListener( SWT.MouseDoubleClick, new Listener () {

			@Override
			public void handleEvent( org.eclipse.swt.widgets.Event event )
			{
				ViewerCell cell = treeViewer.getCell( new Point( event.x, event.y ) );
				if( cell == null )
					return;
				final Object element = cell.getElement();
				if( element instanceof IndividualValues )
				{
					IndividualValues iv_f = (IndividualValues)element;
					// The individual's parent is taken as its abstract design, whose parent
					// supplies the order UUID used for the server call.
					AbstractDesignIdentifier adi_f = (AbstractDesignIdentifier)iv_f.getParent();
					OptimizationOrderParameters oop_f = adi_f.getParent();
					System.out.println(oop_f.getUuid() + ", " + adi_f.getName() + ", " + iv_f.getId()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					
					List< DetailedDesignTemplate > ddts = null;
					try
					{
						// The server prepares the individual from the order UUID, design name and
						// individual id; a SOAP fault is reported and nothing is opened.
						ddts = ClientSerializer.getInstance().prepareIndividual( oop_f.getUuid(), adi_f.getName(), iv_f.getId() );
					}
					catch( SOAPFaultException e )
					{
						WebServiceExceptionHandler.handleException( e );
						return;
					}
					
					// Each returned template is opened through its own new listener bound to the
					// tree's display.
					for( DetailedDesignTemplate ddt : ddts )
					{	
						new DetailedDesignEclipseListener( orderTree.getDisplay() ).displayDetailedDesign( ddt, iv_f.getId() );
					}
				}
			}
		});
	}
}
