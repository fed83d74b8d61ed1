/*
 * Supplies JFace cell label providers for the three columns of an optimization order tree, chosen
 * by column number in createProvider. Column one builds text captions, fonts and tooltips for
 * design combinations, individuals and their values. Column two shows a state name and icon,
 * redrawing only when the state name cached for that tree item changes. Column three places widget
 * groups (progress bars, preview and apply buttons, value bars) into the item's third column
 * through TreeEditors, keeping them in maps keyed by model object until the model reports
 * disposal, removeOrder runs or the cache is cleared. Every preview button sends its fetched
 * templates to the one DetailedDesignEclipseListener made in the constructor.
 */
package de.nordavan.eclipsegui.optimization.gui;

import de.nordavan.detaileddesign.display.gui.ClientSerializer;
import de.nordavan.detaileddesigngenerator.DesignCombinations;
import de.nordavan.detaileddesigngenerator.IndividualValue;
import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.optimization.AbstractDesignIdentifier;
import de.nordavan.eclipsegui.optimization.DetailedDesignEclipseListener;
import de.nordavan.eclipsegui.optimization.OptimizationOrderParameters;
import de.nordavan.eclipsegui.optimization.Result;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Factory whose providers are inner classes, so every provider it creates shares the factory's
 * detailed-design listener.
 */
public class LabelProviderFactory {

	/**
	 * Receives the detailed design templates fetched by every preview button that any column-three
	 * provider of this factory creates.
	 */
	private DetailedDesignEclipseListener detailedDesignListener;

	/**
	 * The listener is bound to the parent's display, so the parent must already have a display
	 * when the factory is constructed.
	 */
	public LabelProviderFactory(final Composite parent) {
		detailedDesignListener = new DetailedDesignEclipseListener(
				parent.getDisplay());
	}

	/**
	 * Columns are numbered from 1; any other number yields null. The Integer is unboxed by the
	 * switch, so a null argument throws NullPointerException.
	 */
	public CellLabelProvider createProvider(final Integer columnnumber) {
		switch (columnnumber) {
		case 1:
			return new Column1LabelProvider();
		case 2:
			return new Column2LabelProvider();
		case 3:
			return new Column3LabelProvider();
		default:
			return null;
		}
	}

	/**
	 * Text column: builds captions per model type and gives tooltips for individuals and for
	 * device values.
	 */
	private class Column1LabelProvider extends CellLabelProvider {
		
		/**
		 * Maps the four known value types to their localized labels; any other type gives an empty
		 * string.
		 */
		private String printIV(IndividualValue iv) {
			String result = "";
			switch (iv.getType()) {
			case INTEROP:
				result = Messages.Optimization_Interoperability;
				break;
			case COSTS:
				result = Messages.Optimization_Costs;
				break;
			case DEVICES:
				result = Messages.Optimization_Devices;
				break;
			case MANUFACTORES:
				result = Messages.Optimization_Manufactores;
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		public void update(final ViewerCell cell) {
			final Object element = cell.getElement();
			// For combinations the caption is the prefix followed by each ADT name with a comma,
			// after which the last comma is cut, e.g. names A and B give "prefix A, B".
			if (element instanceof DesignCombinations) {				
				StringBuilder sb = new StringBuilder(Messages.Optimization_Combinations_for);
				for (String adt : ((DesignCombinations) element).getAdtNames()) {
					sb.append(" ");
					sb.append(adt);
					sb.append(",");					
				}
				String adts = sb.toString();
				int indexOf = adts.lastIndexOf(",");
				
				// With no ADT names no comma is appended, so this check fails and the element
				// falls through to the toString text at the end.
				if (indexOf > 0) {					
					String caption = adts.substring(0, indexOf);
					// A combination that holds no individuals gets the extra No_Prefix in front of
					// its caption.
					if (((DesignCombinations) element).getIndividualsValues().isEmpty())
						caption = Messages.No_Prefix + caption;
					cell.setText(caption);
					return;	
				}				
			}
			
			if (element instanceof IndividualsValues) {

				List<IndividualValues> individualValues = ((IndividualsValues) element).getIndividualValues();

				// Caption lists the member ids, e.g. id 5 with members 3 and 7 becomes "caption 5
				// (#3 + #7 " before the closing parenthesis is added.
				StringBuilder sb = new StringBuilder(Messages.Optimization_Created_Combinations);
				sb.append(" ");
				sb.append(((IndividualsValues) element).getId());
				sb.append(" (");				
				for (IndividualValues ivs : individualValues) {					
					sb.append("#");
					sb.append(ivs.getId());
					sb.append(" + ");					
				}
				// The two deletions drop the "+ " of the last " + " separator, leaving its space
				// before the closing parenthesis.
				sb.deleteCharAt(sb.length() - 1);
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
				
				String string = sb.toString();
				cell.setText(string);				
				return;					
			}

			if (element instanceof IndividualValues)  
			{				
				// An internal id of 0 shows only the plain id; otherwise the internal id is shown
				// with the plain id in parentheses, e.g. "caption 4(#12)".
				if (((IndividualValues) element).getInternalID() == 0)
					cell.setText(Messages.Optimization_IndividualCaption
							+ " "
							+ ((IndividualValues) element).getId());
				else
					cell.setText(Messages.Optimization_IndividualCaption
						+ " "
						+ ((IndividualValues) element).getInternalID()
						+ "(#" + ((IndividualValues) element).getId() + ")");

				// Interoperability is truncated to int, so only values from 100 up to just below
				// 101 count as full and are drawn black in the default font; all others are gray
				// italic.
				if ((int) ((IndividualValues) element).getInterop() == 100) {
					cell.setForeground(AutegStyleRegistry.getColor("black"));
					cell.setFont(AutegStyleRegistry.getFont("default"));
				} else {
					cell.setForeground(AutegStyleRegistry.getColor("gray"));
					cell.setFont(AutegStyleRegistry.getFont("italic"));
				}
				return;
			}
			if (element instanceof IndividualValue) {
				cell.setText(printIV((IndividualValue)element) + ":");
				return;
			}
			// Any other element falls back to its toString text.
			cell.setText(element.toString());
		}

		@Override
		public String getToolTipText(final Object element) {
			// Tooltip for an individual lists every value as "label: printed value", one per line,
			// each line ending in a newline.
			if (element instanceof IndividualValues) {
				String result = "";
				IndividualValues iv = (IndividualValues) element;
				for (IndividualValue value : iv.getValues()) {
					result += printIV(value) + ": " + value.printValue() + "\n";
				}
				return result;
			}
			if (element instanceof IndividualValue) {
				IndividualValue iv = (IndividualValue) element;
				// Only device values get a tooltip: the parent's device list, one entry per line
				// behind a marker string, with no newline after the last entry.
				if (iv.getType().equals(IndividualValue.Type.DEVICES)) {
					IndividualValues iv_ = iv.getParent();
					String result = "";
					for (int i = 0; i < iv_.getDevices().size(); i++) {
						result += "â€¢"
								+ " "
								+ iv_.getDevices().get(i);
						if (i < iv_.getDevices().size() - 1)
							result += "\n";
					}
					return result;
				}
			}
			// Returning null gives no tooltip for every other element.
			return null;
		}
	}

	/**
	 * State column: shows the optimization state of orders and abstract designs as text plus an
	 * icon.
	 */
	private class Column2LabelProvider extends CellLabelProvider {
		
		/**
		 * Last state name drawn per tree item; it lets update skip setText and setImage when the
		 * state has not changed since the last draw.
		 */
		private Map<TreeItem,String> changeRegistry = new Hashtable<TreeItem,String>();
		
		public Column2LabelProvider() {		}
		/**
		 * Both instanceof checks run without returning, and a value element only gets its printed
		 * value as text.
		 */
		@Override
		public void update(final ViewerCell cell) {

			final Object element = cell.getElement();
			if (element instanceof OptimizationOrderParameters) {
				updateOOP((OptimizationOrderParameters) element, cell);
			}
			if (element instanceof AbstractDesignIdentifier)
			{
				updateADI((AbstractDesignIdentifier) element, cell);
			}
			if (element instanceof IndividualValue)
				cell.setText(((IndividualValue) element).printValue());
		}
		
		/**
		 * The first sight of an item, or a changed state name, sets the text and the icon named
		 * "optimization." plus the state name, and records the new name for the item.
		 */
		private void updateADI(AbstractDesignIdentifier element, ViewerCell cell)
		{
			// do not update controls without change
			boolean refresh = false;
			String actualName = element.getState().name();
			TreeItem item = (TreeItem) cell.getItem();
			if (changeRegistry.containsKey(item)) 
			{
				String recentName = changeRegistry.get(item);
				if (!recentName.equals(actualName)) 
				{
					refresh = true;
					changeRegistry.put(item, new String(actualName));
				}
			} 
			else 
			{
				refresh = true;
				changeRegistry.put(item, new String(actualName));
			}
			if (refresh) 
			{
				cell.setText(element.getState().toString());
				cell.setImage(AutegStyleRegistry.getIcon("optimization."+element.getState().name()));				
			}			
		}
		
		/**
		 * Same caching as updateADI, but keyed by the item the cell returns and comparing the
		 * order's optimization state name.
		 */
		private void updateOOP(OptimizationOrderParameters element, ViewerCell cell)
		{
			// do not update controls without change
			boolean refresh = false;
			if (changeRegistry.containsKey(cell.getItem())) 
			{
				String recentName = changeRegistry.get(cell.getItem());
				String actualName = element.getOptimizationstate().name();
				if (!recentName.equals(actualName)) 
				{
					refresh = true;
					changeRegistry.put((TreeItem) cell.getItem(), new String(actualName));
				}
			} 
			else 
			{
				refresh = true;
				changeRegistry.put((TreeItem) cell.getItem(), new String(element.getOptimizationstate().name()));
			}
			if (refresh) 
			{
				// Ordinals below 100 get the icon named after the state; ordinals of 100 or more
				// all share the danger icon.
				if (element.getOptimizationstate().getOrdinal() < 100) 
				{
					String status = element.getOptimizationstate().name();
					cell.setImage(AutegStyleRegistry.getIcon("optimization."+status));
				} 
				else 
				{
					cell.setImage(AutegStyleRegistry.getIcon("troubleshooting.DANGER"));
				}
				cell.setText(element.getOptimizationstate().toString());
			}			
		}
	}

	/**
	 * Editor column: owns embedded widget groups per model object and can drop them per order or
	 * in bulk.
	 */
	public class Column3LabelProvider extends CellLabelProvider {

		/**
		 * Widget group created for each model object shown in this column; each entry must be
		 * disposed when removed so its widgets go away.
		 */
		private final Map<Object, ComponentList> registry = new Hashtable<Object, ComponentList>();
		/**
		 * Last percentage or value drawn per model object, used to skip redraws when nothing
		 * changed.
		 */
		private final Map<Object, Number> changeRegistry = new Hashtable<Object, Number>();		
		/**
		 * Bar painter currently attached for each value, so the previous one can be detached
		 * before a new one is added.
		 */
		private final Map<Object, PaintListener> paintListeners = new Hashtable<Object, PaintListener>();
		
		/**
		 * Disposes and forgets the widgets of the order, of each abstract design, and of every
		 * individual and value below it, then the design combinations tree via removeComponents.
		 */
		public void removeOrder(OptimizationOrderParameters orderToRemove) {
			ComponentList cl = registry.remove(orderToRemove);
			if (cl != null) cl.dispose();
			changeRegistry.remove(orderToRemove);
			for (AbstractDesignIdentifier adi : orderToRemove.getAbstractDesigns()) {
				IndividualsValues isvs = adi.getIndividuals();
				if (isvs != null) {
					for (IndividualValues ivs : isvs.getIndividualValues()) {
						for (IndividualValue iv : ivs.getValues()) {
							cl = registry.remove(iv);
							if (cl != null) cl.dispose();			
							changeRegistry.remove(iv);
						}
						cl = registry.remove(ivs);
						if (cl != null) cl.dispose();			
						changeRegistry.remove(ivs);
					}
				}
				cl = registry.remove(adi);
				if (cl != null) cl.dispose();		
				changeRegistry.remove(adi);
			}
			if (orderToRemove.getDesignCombinations() != null)
				removeComponents(orderToRemove.getDesignCombinations());
		}
		
		/**
		 * Dispatches by model type; strings are ignored, while any other type is only reported on
		 * standard output.
		 */
		@Override
		public void update(final ViewerCell cell) {
			
			final Object element = cell.getElement();
			if (element instanceof OptimizationOrderParameters) {
				updateOOP((OptimizationOrderParameters) element, cell);
				return;
			}
			if (element instanceof AbstractDesignIdentifier) {
				updateADI((AbstractDesignIdentifier) element, cell);
				return;
			}
			if (element instanceof IndividualsValues) {
				updateIndividualsValues((IndividualsValues) element, cell);
				return;
			}
			if (element instanceof IndividualValues) {
				updateIndividual((IndividualValues) element, cell);
				return;
			}
			if (element instanceof IndividualValue) {
				updateValue((IndividualValue) element, cell);
				return;
			}
			if (!(element instanceof String)) {
				System.out
						.println("Unknown model object to update within third column of order management tree viewer: "
								+ element);
			}
		}
		
		/**
		 * Adds preview and apply buttons for a created combination; a disposed element instead has
		 * its widgets removed.
		 */
		private void updateIndividualsValues(final IndividualsValues iv, final ViewerCell cell) {
			
			if (iv.isDisposed()) {
				removeComponents(iv);
				return;
			}

			ComponentList components = registry.get(iv);
			TreeItem item = (TreeItem) cell.getItem();
			if (components == null) {
				components = ComponentList.create(ComponentList.Type.BUTTONS,
						item.getParent());
				registry.put(iv, components);
			}

			// Old listeners are removed before new ones are added, so repeated updates do not
			// stack handlers that would fire several times per click.
			MouseListener listenerButton1;
			Button prevbutton = components.getButton1();
			listenerButton1 = components.getListenerButton1();
			if (listenerButton1 != null) {
				prevbutton.removeMouseListener(listenerButton1);
			}
			prevbutton.setText(Messages.Optimization_ButtonPreview);

			MouseListener listenerButton2;
			Button applybutton = components.getButton2();
			listenerButton2 = components.getListenerButton2();
			if (listenerButton2 != null) {
				applybutton.removeMouseListener(listenerButton2);
			}
			applybutton.setText(Messages.Optimization_ButtonApply);			
			
			// Needs a non-empty individuals list and ADT name list, or next() throws
			// NoSuchElementException; the parent must be a DesignCombinations whose parent is an
			// order.
			final int id = iv.getIndividualValues().iterator().next().getId();
			final DesignCombinations combs = (DesignCombinations)iv.getParent();
			final String adt = combs.getAdtNames().iterator().next();
			final OptimizationOrderParameters oop_f = (OptimizationOrderParameters)combs.getParent();
			
			MouseListener listener1 = new MouseListener() {

				@Override
				public void mouseDoubleClick(MouseEvent e) {
					//nothing
				}

				// Preview asks the server to prepare the first individual for the order's uuid and
				// first ADT name, then shows each returned template; a SOAP fault goes to the
				// handler and nothing is shown.
				@Override
				public void mouseDown(MouseEvent e) {
					List<DetailedDesignTemplate> ddts = null;
					try {
						ddts = ClientSerializer.getInstance().prepareIndividual(oop_f.getUuid(), adt, id);
					} catch (SOAPFaultException t) {
						WebServiceExceptionHandler.handleException(t);
						return;
					}
					if (ddts != null) {
						for (DetailedDesignTemplate ddt : ddts) {
							detailedDesignListener
									.displayDetailedDesign(ddt, id);
						}
					}
				}

				@Override
				public void mouseUp(MouseEvent e) {
					//nothing								
				}
			};
			components.setListenerButton1(listener1);
			prevbutton.addMouseListener(listener1);

			MouseListener listener2 = new MouseListener() {

				@Override
				public void mouseUp(MouseEvent e) {
					//nothing
				}

				// Apply publishes a Result for this order, ADT name and individual id under the
				// add-result variable; any failure is only printed.
				@Override
				public void mouseDown(MouseEvent e) {
					try {
						Activator.commframework.setVariable(
								"de/nordavan/gui/optimization/addresult",
								new Result(oop_f.getUuid(), adt, id), false, true);
					} catch (Exception e1) {
						e1.printStackTrace();
					}		
				}
				
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					//nothing
				}
			};
			components.setListenerButton2(listener2);
			applybutton.addMouseListener(listener2);	
			
			TreeEditor editor = components.getEditor();
			Composite comp = components.getComposite();
			// Column index 2 is the third column, where this provider draws.
			editor.setEditor(comp, item, 2);			
		}
		
		/**
		 * Recursively disposes widgets of the item and everything under it: order to designs,
		 * design to individuals, individual to values, and combinations to their individuals. The
		 * changeRegistry entries are left in place.
		 */
		private void removeComponents(Object item) {
			ComponentList cl = registry.remove(item);
			if (cl != null) cl.dispose(); 
			if (item instanceof OptimizationOrderParameters) {
				for (AbstractDesignIdentifier adi : ((OptimizationOrderParameters)item).getAbstractDesigns()) 
					removeComponents(adi);
			}
			if (item instanceof AbstractDesignIdentifier) {
				IndividualsValues isvs = ((AbstractDesignIdentifier)item).getIndividuals();
				if (isvs != null) {
					for (IndividualValues ivs : isvs.getIndividualValues()) 
						removeComponents(ivs);
				}
			}
			if (item instanceof IndividualValues) {
				for (IndividualValue iv : ((IndividualValues)item).getValues()) 
					removeComponents(iv);
			}	
			if (item instanceof DesignCombinations) {
				for (IndividualsValues individualsValues : ((DesignCombinations)item).getIndividualsValues()) 
					removeComponents(individualsValues);
			}
			if (item instanceof IndividualsValues) {
				for (IndividualValues individualValues : ((IndividualsValues)item).getIndividualValues()) 
					removeComponents(individualValues);
			}						
		}

		/**
		 * Draws a value as a bar scaled against the bounds that its abstract design sets for that
		 * value type.
		 */
		private void updateValue(final IndividualValue iv, final ViewerCell cell) {

			if (iv.isDisposed()) {
				removeComponents(iv);
				return;
			}
			
			// do not update controls without change
			boolean refresh = false;
			TreeItem item = (TreeItem) cell.getItem();
			// On first sight the value is recorded; after that the check compares with the
			// recorded value, which this method does not update.
			if (changeRegistry.containsKey(iv)) {
				refresh = !changeRegistry.get(iv).equals(iv.getValue());
			} else {
				changeRegistry.put(iv, iv.getValue());
				refresh = true;
			}

			ComponentList components;
			// refresh is set to true here, so the bar is rebuilt on every update whatever the
			// check above found.
			refresh = true;
			if (registry.containsKey(iv)) {
				components = registry.get(iv);
			} else {
				components = ComponentList.create(ComponentList.Type.DEFAULT,
						item.getParent());
				registry.put(iv, components);
			}

			if (refresh) {

				// Values not yet linked through an individual to an abstract design get a widget
				// group but no bar.
				if(iv.getParent()==null || iv.getParent().getParent() == null)
					return;
				
				AbstractDesignIdentifier adi = (AbstractDesignIdentifier) iv
						.getParent().getParent();
				Number max = 0.0d;
				Number min = 0.0d;
				Number set = iv.getValue();

				IndividualValue.Type type = iv.getType();
				switch (type) {
				// Interoperability runs up to a fixed 100 with the design's minimum as target.
				case INTEROP:
					max = 100.0d;
					min = adi.getMinInterOp();				
					break;
				case COSTS:
					max = adi.getMaxCost();
					// A maximum cost near zero is replaced by the value itself, so the value bar
					// fills the whole width.
					if (max.doubleValue() < 0.001d) // interpret set as best
													// value
						max = set;
					min = adi.getMinCost();			
					break;
				case DEVICES:
					max = adi.getMaxNoDevices();
					// Device and manufacturer maxima below 1 likewise fall back to the value
					// itself.
					if (max.intValue() < 1) // interpret set as best value
						max = set;
					min = adi.getMinNoDevices();					
					break;
				case MANUFACTORES:
					max = adi.getMaxNoManufacturers();
					if (max.intValue() < 1) // interpret set as best value
						max = set;
					min = adi.getMinNoManufacturers();					
					break;
				default:
					break;
				}

				Composite c = components.getComposite();	
				TreeEditor te = components.getEditor();

				final double min_i = min.doubleValue();
				final double max_i = max.doubleValue();
				final double set_i = set.doubleValue();				
				
				final boolean maximize;
				// Only interoperability is maximized; for the other types the smaller minimum is
				// the target.
				if (type.equals(IndividualValue.Type.INTEROP))
					maximize = true;
				else
					maximize = false;
				//colorize foreground and background according to actual alignment of the settings

				PaintListener paintListener = new PaintListener() {
					
					@Override
					public void paintControl(PaintEvent e) {

						// Bars are scaled to 165 pixels, e.g. a value of 80 with maximum 100 gives
						// 132 pixels.
						Integer width = 165;
						Double set = set_i/max_i*width;

						GC gc = e.gc;
						
						Color backup_bg = gc.getBackground();
						Color backup_fg = gc.getForeground();
						
						Color target_fg = AutegStyleRegistry.getColor("optimization.TARGET_START");
						Color target_bg = AutegStyleRegistry.getColor("optimization.TARGET_STOP");
						Color set_fg = AutegStyleRegistry.getColor("optimization.SET_START");
						Color set_bg = AutegStyleRegistry.getColor("optimization.SET_STOP");
						Double target;
						// The target bar spans the full width when maximizing, otherwise min over
						// max, e.g. cost minimum 50 with maximum 200 gives 41.25, drawn as 41
						// pixels.
						if (maximize)
							target = 1.0d*width;
						else
							target = min_i/max_i*width;	
						// Exact Double equality: only a value whose scaled width equals the
						// target's switches to the optimal colours.
						if (target.equals(set)) {
							set_fg = AutegStyleRegistry.getColor("optimization.SET_START_OPT");
							set_bg = AutegStyleRegistry.getColor("optimization.SET_STOP_OPT");																
						}
						gc.setForeground(set_fg);
						gc.setBackground(set_bg);						
						// Horizontal gradient bar for the value, 11 pixels high from y 3; the
						// target bar below is drawn over its top and is skipped when narrower than
						// 1 pixel.
						gc.fillGradientRectangle(1, 3, set.intValue(), 11, false);										
						
						gc.setForeground(target_fg);
						gc.setBackground(target_bg);						
						if (target.intValue() >= 1) 
							gc.fillGradientRectangle(1, 1, target.intValue(), 4, false);
						
						// The GC colours are restored so other painting on this control is not
						// affected.
						gc.setForeground(backup_fg);
						gc.setBackground(backup_bg);					
					}
				};
				// Replacing and detaching the old painter keeps a single bar painter on the
				// composite across updates.
				PaintListener previousListener = paintListeners.put(iv, paintListener);
				if (previousListener != null)
					c.removePaintListener(previousListener);
				c.addPaintListener(paintListener);
				te.setEditor(c, item, 2);						
			}
		}

		/**
		 * Adds preview and apply buttons for one individual; unlike the value path there is no
		 * change check, so listeners are rebuilt on every update.
		 */
		private void updateIndividual(final IndividualValues iv,
				final ViewerCell cell) {

			if (iv.isDisposed()) {
				removeComponents(iv);
				return;
			}
			
			boolean refresh = true;
			TreeItem item = (TreeItem) cell.getItem();

			ComponentList components;
			if (registry.containsKey(iv)) {
				components = registry.get(iv);
			} else {
				components = ComponentList.create(ComponentList.Type.BUTTONS,
						item.getParent());
				registry.put(iv, components);
			}

			if (refresh) {

				MouseListener listenerButton1;
				Button prevbutton = components.getButton1();
				listenerButton1 = components.getListenerButton1();
				if (listenerButton1 != null) {
					prevbutton.removeMouseListener(listenerButton1);
				}
				prevbutton.setText(Messages.Optimization_ButtonPreview);

				MouseListener listenerButton2;
				Button applybutton = components.getButton2();
				listenerButton2 = components.getListenerButton2();
				if (listenerButton2 != null) {
					applybutton.removeMouseListener(listenerButton2);
				}
				applybutton.setText(Messages.Optimization_ButtonApply);
				
				final IndividualValues iv_f = iv;
				final AbstractDesignIdentifier adi_f = (AbstractDesignIdentifier) iv
						.getParent();
				
				// An individual not yet under an abstract design keeps its relabelled buttons but
				// gets no listeners or editor placement.
				if(adi_f == null)
					return;
				
				final OptimizationOrderParameters oop_f = adi_f.getParent();
				MouseListener listener1 = new MouseListener() {

					@Override
					public void mouseDoubleClick(MouseEvent e) {						
						//nothing
					}

					// Preview uses the order uuid, design name and individual id, and shows every
					// returned template under that id.
					@Override
					public void mouseDown(MouseEvent e) {
						List<DetailedDesignTemplate> ddts = null;
						try {
							ddts = ClientSerializer.getInstance().prepareIndividual(oop_f.getUuid(), adi_f.getName(), iv_f.getId());
						} catch (SOAPFaultException t) {
							WebServiceExceptionHandler.handleException(t);
							return;
						}
						if (ddts != null) {
							for (DetailedDesignTemplate ddt : ddts) {
								detailedDesignListener
										.displayDetailedDesign(ddt, iv_f.getId());
							}
						}
					}

					@Override
					public void mouseUp(MouseEvent e) {
						//nothing								
					}
				};
				components.setListenerButton1(listener1);
				prevbutton.addMouseListener(listener1);

				MouseListener listener2 = new MouseListener() {

					@Override
					public void mouseUp(MouseEvent e) {
						//nothing
					}

					// Apply publishes the same three identifiers as a Result under the add-result
					// variable.
					@Override
					public void mouseDown(MouseEvent e) {
						try {
							Activator.commframework.setVariable(
									"de/nordavan/gui/optimization/addresult",
									new Result(oop_f.getUuid(), adi_f.getName(), iv_f.getId()), false, true);
						} catch (Exception e1) {
							e1.printStackTrace();
						}		
					}
					
					@Override
					public void mouseDoubleClick(MouseEvent e) {
						//nothing
					}
				};
				components.setListenerButton2(listener2);
				applybutton.addMouseListener(listener2);

				TreeEditor editor = components.getEditor();
				Composite comp = components.getComposite();
				editor.setEditor(comp, item, 2);
			}
		}

		/**
		 * Shows a progress bar for an abstract design; a disposed design has its widgets removed
		 * instead.
		 */
		private void updateADI(AbstractDesignIdentifier element, ViewerCell cell) {
			
			if (element.isDisposed()) {
				removeComponents(element);
				return;
			}
			
			boolean refresh = false;
			// Integer halves are added, e.g. selection 75 and setup 50 give 37 + 25 = 62, and 99
			// with 100 gives 99.
			Integer actualPercentage = element.getSelectionPercentage() / 2
					+ element.getSetupPercentage() / 2;

			TreeItem item = (TreeItem) cell.getItem();
			if (changeRegistry.containsKey(element)) {
				Integer recentPercentage = (Integer) changeRegistry
						.get(element);
				if (!recentPercentage.equals(actualPercentage)) {
					refresh = true;
					changeRegistry.put(element, new Integer(actualPercentage));
				}
			} else {
				refresh = true;
				changeRegistry.put(element, new Integer(actualPercentage));
			}

			ComponentList components;
			if (registry.containsKey(element)) {
				components = registry.get(element);
			} else {
				components = ComponentList.create(ComponentList.Type.PROGRESSBAR,
						item.getParent());
				registry.put(element, components);
			}

			if (refresh) {
				components.getProgressBar().setSelection(actualPercentage);
				components.getLabel().setText(actualPercentage + "%    ");

				TreeEditor editor = components.getEditor();
				Composite comp = components.getComposite();
				editor.setEditor(comp, item, 2);

				// At 100 percent the bar is disposed and dropped; changeRegistry keeps 100, so
				// later updates at 100 skip this block.
				if (actualPercentage == 100) {
					components.dispose();
					registry.remove(element);
				}
			}
		}

		/**
		 * Shows the order's overall progress as the mean of its designs' progress.
		 */
		private void updateOOP(final OptimizationOrderParameters oop,
				final ViewerCell cell) {
			
			if (oop.isDisposed()) {
				removeComponents(oop);
				return;
			}
			// do not update controls without change
			boolean refresh = false;
			Integer actualPercentage = 0;

			// E.g. designs at 62 and 100 sum to 162 and average 81 by integer division.
			for (AbstractDesignIdentifier adi : oop.getAbstractDesigns()) {
				actualPercentage += (adi.getSelectionPercentage() / 2 + adi
						.getSetupPercentage() / 2);
			}
			// An order without designs stays at 0 instead of dividing by zero.
			if(oop.getAbstractDesigns().size()!=0)
				actualPercentage = actualPercentage/oop.getAbstractDesigns().size();

			// Once design combinations exist the order counts as complete whatever its designs
			// report.
			if (oop.getDesignCombinations() != null)
				actualPercentage = 100;
				
			if (changeRegistry.containsKey(oop)) {
				Integer recentPercentage = (Integer) changeRegistry.get(oop);
				if (!recentPercentage.equals(actualPercentage)) {
					refresh = true;
					changeRegistry.put(oop, new Integer(actualPercentage));
				}
			} else {
				refresh = true;
				changeRegistry.put(oop, new Integer(actualPercentage));
			}

			TreeItem item = (TreeItem) cell.getItem();
			ComponentList components;
			if (registry.containsKey(oop)) {
				components = registry.get(oop);
			} else {
				components = ComponentList.create(ComponentList.Type.PROGRESSBAR,
						item.getParent());
				registry.put(oop, components);
			}

			if (refresh) {					
				components.getProgressBar().setSelection(actualPercentage);
				components.getLabel().setText(actualPercentage + "%    ");	
					
				TreeEditor editor = components.getEditor();
				Composite comp = components.getComposite();
				editor.setEditor(comp, item, 2);				
			}

		}
		
		/**
		 * Detaches and disposes every widget group except those of orders, and forgets their
		 * cached values so the next update recreates them.
		 */
		public void clearEditorComponentRegistryCache() {
			Set<Object> keysToRemove = new HashSet<Object>();
			// Keys are collected first and removed after the loop, since removing from the map
			// while iterating its entry set is not allowed.
			for (Map.Entry<Object, ComponentList> entry : registry.entrySet()) { // disconnect editors of all components but not the OOP components
				Object key = entry.getKey();
				if (key instanceof OptimizationOrderParameters)
					continue;
				ComponentList cl = entry.getValue();
			    TreeEditor editor = cl.getEditor();
			    editor.setEditor(null);
				cl.dispose();
				keysToRemove.add(key);
			}
			for (Object key : keysToRemove) {
				registry.remove(key);
				changeRegistry.remove(key);
			}
		}
	}
}
