/*
 * Singleton that creates optimization orders from workbench selections, starts their worker
 * threads, publishes each order's parameters to the communication framework and turns incoming
 * results into detailed design templates. getInstance builds the object, which registers
 * orderHandler as an OSGi listener, and then starts a timer that runs OrderControlTimerTask on the
 * shared order list every five seconds. addOrder and addOrderWithReferences add an order, write
 * it, and start it, and remove it again if the start fails. When a result event arrives, the
 * handler matches its UUID to an order, fetches templates through ClientSerializer, attaches them
 * to locations or the project, and queues a UI refresh on the order's shell display.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesign.display.gui.ClientSerializer;
import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

public class OptimizationHandler {

	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static OptimizationHandler optimizationHandler = null;
	/**
	 * The same list object is handed to the timer task. The add methods and the result handler
	 * change or read it while holding this handler's monitor.
	 */
	private List<OptimizationOrder> optimizationOrders = new ArrayList<OptimizationOrder>();
	private Timer orderControlTimer = null;
	
	/**
	 * Receives optimization results and adds the resulting detailed design templates to the order's project.
	 */
	private EventHandler orderHandler = new EventHandler() {
		
		@Override
		public void handleEvent(Event event) {
			Project project = null;
			Shell shell = null;
			// The event's DATA property is cast to Result directly, so any other payload type
			// throws ClassCastException.
			Result res = (Result)event.getProperty("DATA"); //$NON-NLS-1$
			
			// Same monitor as the synchronized add methods. If several orders share the UUID, the
			// last match wins.
			synchronized (OptimizationHandler.this) {
				for( OptimizationOrder oo : optimizationOrders)
		        {
		            if(oo.getOptimizationOrderParameters().getUuid().equals(res.getUuid()))
		            {
		            	project = oo.getProject();
		            	shell = oo.getShell();
		            }
		        }
			}
			// With no matching order, a stack trace is printed and the result is dropped.
			if(project == null){
				try {
					throw new Exception("No project found"); //$NON-NLS-1$
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			
			List<DetailedDesignTemplate> ddTemplates = null;
			try {
				// Converts the result into detailed design templates keyed by order UUID, abstract
				// design name and id. A SOAP fault is reported and the whole event is abandoned.
				ddTemplates = ClientSerializer.getInstance().prepareIndividual(res.getUuid(), res.getAbstractDesignName(), res.getId()); 
			} catch (SOAPFaultException e) {
				WebServiceExceptionHandler.handleException(e);
				return;
			}
			
			
			//Assign receiving DD templates
			boolean serverSetAdded = false;
			for (DetailedDesignTemplate ddTemplate : ddTemplates) {
				AbstractDesignTemplateBase adt = ddTemplate.getAbstractDesignTemplate();
				boolean roomSpanning = false;
				// Room template: if room-spanning, the server set is added; otherwise the template
				// is attached to every location of its abstract design.
				if (adt instanceof AbstractDesignTemplate) {
					Set<Location> locations = adt.getLocations();
					if (ClientSerializer.getInstance().isRoomSpanningDesign(res.getUuid(), res.getAbstractDesignName())){
						roomSpanning = true;
						if (!serverSetAdded) {
							Set<DetailedDesignTemplate> ddts;
							try {
								ddts = ClientSerializer.getInstance().getDetailedDesignTemplates(res.getUuid(), res.getAbstractDesignName()).getDetailedDesignTemplates();
							} catch (SOAPFaultException e) {
								WebServiceExceptionHandler.handleException(e);
								return;
							}
							serverSetAdded = true;
							for (DetailedDesignTemplate ddt : ddts) {
								project.addAvailableDetailedDesignTemplate(ddt);
							}
						}
					}
					else{
						for (Location loc : locations) {
							ddTemplate.addToLocation(loc);
						}
					}
				}
				//case segment
				else if (adt instanceof AbstractDesignSegmentTemplate) {
					if (ClientSerializer.getInstance().isRoomSpanningDesign(res.getUuid(), res.getAbstractDesignName())){
						roomSpanning = true;
						if (!serverSetAdded) {
							Set<DetailedDesignTemplate> ddts;
							try {
								ddts = ClientSerializer.getInstance().getDetailedDesignTemplates(res.getUuid(), res.getAbstractDesignName()).getDetailedDesignTemplates();
							} catch (SOAPFaultException e) {
								WebServiceExceptionHandler.handleException(e);
								return;
							}
							serverSetAdded = true;
							for (DetailedDesignTemplate ddt : ddts){
								project.addAvailableDetailedDesignTemplate(ddt);
							}
						}
					}
					else{
						String locationName = null;
						try {
							locationName = ClientSerializer.getInstance().getCurrentLocation(res.getUuid(), res.getAbstractDesignName());
						} catch (SOAPFaultException e) {
							WebServiceExceptionHandler.handleException(e);
							return;
						}
						
						// The project acts as the root location. If no name matches, null is
						// passed on to addToLocation.
						Location location = searchLocation(project, locationName) ;
						ddTemplate.addToLocation(location);
					}
				}
				// Room-spanning templates are not added one by one, since the server set added
				// above already covers them.
				if(!roomSpanning){
					project.addAvailableDetailedDesignTemplate(ddTemplate);
				}
				// One refresh is queued per template on the SWT display thread. A
				// PartInitException when showing the view is ignored.
				shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						AutegWorkbenchModelProvider.getInstance().updateProject();
						try {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("de.inf.tu-dresden.auteg.views.detaileddesigntemplateview");  //$NON-NLS-1$
						} catch (PartInitException e) {		
						}
					}
				});
			}
		}
	};
	
	/**
	 * This method searchs a location by its name in the given location and its child locations.
	 * @param loc
	 * @param locName
	 * @return
	 */
	private Location searchLocation(Location loc, String locName) {
		// Depth-first, pre-order search: the node itself is checked before its children, and the
		// first match is returned. Example: root "Building" with children "Floor1"→"Room" and
		// "Floor2"→"Room" yields Floor1's Room.
		Location found = null;
		if (loc.getName().equals(locName)) {
			return loc;
		} else {
			for (Location child : loc.getChildLocationSet()) {
				found = searchLocation(child, locName);
				if (found != null)
					return found;
			}
		}
		return found;
	}

	/**
	 * This method creates an instance of the OptimizationHandler class.
	 */
	private OptimizationHandler(){
		// Subscribes orderHandler to the result topic; Activator.context must already be available
		// when the singleton is created.
		Dictionary<String, String> props = new Hashtable<String, String>();
		props.put(EventConstants.EVENT_TOPIC, "de/nordavan/gui/optimization/addresult"); //$NON-NLS-1$
        Activator.context.registerService(EventHandler.class, orderHandler, props);
	}

	/**
	 * This method return a unique instance of the OptimizationHandler class.
	 * @return
	 */
	public static synchronized OptimizationHandler getInstance(){
		// Being synchronized, concurrent first calls create only one instance and one timer.
		if(optimizationHandler == null ){
			optimizationHandler = new OptimizationHandler();
			optimizationHandler.startControlTimer();
		}
		
		return optimizationHandler;		
	}
	
	/**
	 * This method initializes the control timer for all order parameters.
	 */
	private void startControlTimer() {
		this.orderControlTimer  = new Timer();
		
		// First run 5 seconds after creation, then every 5 seconds.
		this.orderControlTimer.schedule(new OrderControlTimerTask(optimizationOrders), 5000, 5000);
	}

	/**
	 * This method adds an order to the optimization handler.
	 * @param project
	 * @param abstractDesignList
	 * @param shell
	 * @return
	 */
	public synchronized OptimizationState addOrder(Project project, List<AbstractDesignTemplateBase> abstractDesignList, Shell shell){
		// Brings the device selection view to the front if it is open, even before the project is
		// checked.
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage wp = win.getActivePage();
		IViewReference[] vr = wp.getViewReferences();
		for (int i = 0; i < vr.length; i++) {
			if (vr[i].getId().equals("de.inf.tu-dresden.auteg.views.deviceselectionview")){ //$NON-NLS-1$
				wp.activate(vr[i].getPart(true));
			}
		}		

		// A null project returns before any order is created or written.
		if(project == null){
			return OptimizationState.ERROR_NO_PROJECT;
		}
		// The order is listed and published before its thread starts, so results and timer checks
		// can already find it.
		OptimizationOrder optimizationOrder = new OptimizationOrder(project, abstractDesignList, shell);
		optimizationOrders.add(optimizationOrder);
		writeOrder(optimizationOrder.getOptimizationOrderParameters());
		
		// Plain orders always use OptimizationThread.
		optimizationOrder.setReferenced(false);
		OptimizationState state = optimizationOrder.startOptimization();
		
		// On failure the order leaves the list, but its parameters stay written, and
		// startOptimization has already rewritten them as ERROR_NOT_STARTED.
		if(state != OptimizationState.STARTED){
			optimizationOrders.remove(optimizationOrder);
			return OptimizationState.ERROR_NOT_STARTED;
		}
		else{
			return OptimizationState.STARTED;
		}
	}
	
	/**
	 * This method adds an order with references to the optimization handler.
	 * @param project
	 * @param selection
	 * @param shell
	 * @return
	 */
	public synchronized OptimizationState addOrderWithReferences(Project project, IStructuredSelection selection, Shell shell){	
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage wp = win.getActivePage();
		IViewReference[] vr = wp.getViewReferences();
		for (int i = 0; i < vr.length; i++) {
			if (vr[i].getId().equals("de.inf.tu-dresden.auteg.views.deviceselectionview")){ //$NON-NLS-1$
				wp.activate(vr[i].getPart(true));
			}
		}		
		
		if(project == null){
			return OptimizationState.ERROR_NO_PROJECT;
		}
		
		List<AbstractDesignTemplateBase> abstractDesignList = new ArrayList<AbstractDesignTemplateBase>();
		boolean usesReferences = false;
		
		if (selection != null){
			Iterator<IStructuredSelection> iter = selection.iterator();
			List<AbstractDesignTemplateBase> selectedTemplates = new ArrayList<AbstractDesignTemplateBase>();
			List<AbstractDesignTemplateBase> neededTemplates = new ArrayList<AbstractDesignTemplateBase>();
			while (iter.hasNext()){
				Object obj  = iter.next();
				// Only abstract design view objects that are not segment instances count; all
				// other selected objects are ignored.
				if (obj instanceof ViewADTemplateObject && !(obj instanceof ViewADSegmentTemplateInstanceObject)){
					AbstractDesignTemplate adTemplate = ((ViewADTemplateObject)obj).getRefAbstractDesignTemplate();
					Set<FunctionBlock> fBlocks = adTemplate.getFunctionBlocks();
					// Templates without function blocks are not optimized, but they are still
					// recorded as selected below, so they are never added again as references.
					if (fBlocks != null && !fBlocks.isEmpty()){
						abstractDesignList.add(adTemplate);
						for (FunctionBlock block : fBlocks){
							if (block instanceof FunctionBlockReference){
								// Each reference contributes its referent's abstract design
								// template and marks the order as referenced.
								AbstractDesignTemplateBase referedTemplate = ((FunctionBlockReference) block).getReferent().getAbstractDesignTemplate();
								neededTemplates.add(referedTemplate);
								usesReferences = true;
							}
						}
					}
					selectedTemplates.add(adTemplate);
				}
			}
			
			// Example: selected A (refs B, C) and D (refs B) give needed [B, C, B]; removing
			// selected items changes nothing, and the contains check yields the list A, D, B, C.
			if (usesReferences){
				// Referenced templates that were also selected are dropped so they are not added
				// twice. Duplicates among references are added only once.
				neededTemplates.removeAll(selectedTemplates);
				if (neededTemplates.size() > 0){
					for (AbstractDesignTemplateBase template : neededTemplates){
						if (!abstractDesignList.contains(template))
							abstractDesignList.add(template);
					}
				}
			}
		}
		// No AbstractDesignTemplateObjects selected (or no View visible)
		else{
			// A null selection optimizes every template in the project that is marked as used. The
			// HashSet drops duplicates, and its order is not defined.
			List<AbstractDesignTemplateBase> allAdtbs = project.getAvailableAbstractDesignTemplates();
			Set<AbstractDesignTemplateBase> adtbs = new HashSet<AbstractDesignTemplateBase>();
			for (AbstractDesignTemplateBase adtb : allAdtbs){
				if (adtb.isTemplateUsed()){
					adtbs.add(adtb);
				}
			}
			abstractDesignList.addAll(adtbs);
		}
		
		
		OptimizationOrder optimizationOrder = new OptimizationOrder(project, abstractDesignList, shell);
		optimizationOrders.add(optimizationOrder);
		writeOrder(optimizationOrder.getOptimizationOrderParameters());
		
		// true makes startOptimization choose OptimizationReferencedThread.
		optimizationOrder.setReferenced(usesReferences);
		OptimizationState state = optimizationOrder.startOptimization();
		
		if(state != OptimizationState.STARTED){
			optimizationOrders.remove(optimizationOrder);
			return OptimizationState.ERROR_NOT_STARTED;
		}
		else{
			return OptimizationState.STARTED;
		}
	}
	
	/** 
	 * This method writes an order to the communication framework.
	 * @param orderParameters
	 */
	static synchronized void writeOrder(OptimizationOrderParameters orderParameters){
		// Fails fast before publishing if the framework is missing; any other failure while
		// writing is printed and swallowed.
		if (Activator.commframework == null)
			throw new IllegalStateException("The Basisframework is not initialized!"); //$NON-NLS-1$
		try {
			// Stored under the orders path plus the order UUID, so writing again for the same
			// order replaces its earlier parameters.
			Activator.commframework.setVariable("de/nordavan/gui/optimization/orders/"+orderParameters.getUuid(), orderParameters, false, true); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
