/*
 * Shows a component search as an SWT tree: the root item is the top search, and under each search
 * every property it has gets one empty placeholder item or one item per child search, built
 * recursively. The maps treeItems and firstPropertyTreeItems link model objects to their items;
 * createTreeItem fills them and the model listeners use them to find the items to dispose, insert
 * or restyle. Each item carries a TreeItemData, which the menu, tooltip, selection and key
 * handlers read back with getData. The context menu and the Delete key send changes to MainModel,
 * and the tree only changes its items when the model's listener callbacks report the change. The
 * PropertyType, Icons and LabelInfo helpers pick each item's colour, icon and text from the
 * property kind, the mode and the repository metadata.
 */
package de.nordavan.creditor.util;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.creditor.MainController.Mode;
import de.nordavan.creditor.MainModel;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.SingleCRSearchProperty;
import de.nordavan.util.CollTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A Tree widget that builds its items from the MainModel's search and stays registered as a
 * listener on that model until it is disposed.
 */
public class CRSearchTree extends Tree {

	/**
	 * Orders the child searches of one multiple property; used when building children and when an
	 * add or attribute change must find an item's new position, so all these places must agree on
	 * the same order.
	 */
	public static class CRSearchComparator implements Comparator<CRSearch> {
		private final CRSearchProperty prop;
		private final String sortingAttributeName;
		private final Mode mode;
		private final DialogFactory df;

		public CRSearchComparator(CRSearch parent, CRSearchProperty prop, Mode mode, DialogFactory df) {
			this.prop = prop;
			this.mode = mode;
			this.df = df;
			// Looks up the sorting attribute for the parent type and property combination; it may
			// be null, in which case only the label rules in compare apply.
			this.sortingAttributeName = MainModel.getTBoxRepository().getSortingAttributeName(CRTBox.createId(parent.getURI(), prop.getURI()));
		}

		@Override
		public int compare(CRSearch one, CRSearch two) {
			// The sorting attribute decides only when both searches have it and the values differ;
			// otherwise the label-based rules below break the tie.
			if (sortingAttributeName != null) {
				PropertyMask attrOne = one.getProperty(sortingAttributeName);
				PropertyMask attrTwo = two.getProperty(sortingAttributeName);
				if (attrOne != null && attrTwo !=  null) {
					int result = attrOne.compareTo(attrTwo, df.getLanguageID());
					if (result != 0) {
						return result;
					}
				}
			}
			
			LabelInfo infoOne = getLabel(prop, one, mode, df);
			LabelInfo infoTwo = getLabel(prop, two, mode, df);
			
			// Numbers are nonzero only for searches with no explicit name under a multiple
			// property. For example, numbers 2 and 5 give -3, so numbered items keep their list
			// position.
			if (infoOne.number != 0 && infoTwo.number != 0) {
				return infoOne.number - infoTwo.number;
			}
			
			// Unnamed searches go after named ones, and two unnamed ones fall back to the
			// searches' own natural ordering.
			if (infoOne.unnamed && infoTwo.unnamed) {
				return one.compareTo(two);
			} else if (infoOne.unnamed) {
				return 1;
			} else if (infoTwo.unnamed) {
				return -1;
			} else {
				// Named searches compare by their labels converted to upper case, so letter case
				// does not affect the order.
				return infoOne.label.toUpperCase().compareTo(infoTwo.label.toUpperCase());
			}
		}
	}

	/**
	 * Classifies a property by two flags: multiple means it holds a list of searches, fixed means
	 * its range is a single type, so no subtype choice is offered.
	 */
	private static enum PropertyType {
		MULTIPLE_FIXED  (true,  true ),
		MULTIPLE_CHOSEN (true,  false),
		SINGLE_FIXED    (false, true ),
		SINGLE_CHOSEN   (false, false);

		final boolean multiple;
		final boolean fixed;

		static PropertyType forProperty(CRSearchProperty prop) {
			// A null property stands for the root item, which is styled and given menus like a
			// single item with a fixed type.
			if (prop == null) {
				return PropertyType.SINGLE_FIXED;
			}

			// Depends on the declaration order above: the first term picks the multiple pair (0)
			// or the single pair (2), and the second adds 1 when the property is not
			// single-ranged. For example, a single property with several possible types gives 2 +
			// 1 = 3, SINGLE_CHOSEN. Reordering the constants would misclassify every property.
			return PropertyType.values()[(prop instanceof MultipleCRSearchProperty ? 0 : 2) + (prop.isSingleRanged() ? 0 : 1)];
		}
		
		private PropertyType(boolean multiple, boolean fixed) {
			this.multiple = multiple;
			this.fixed = fixed;
		}

		/**
		 * Styles the root item: base icon and default colour, switched to the error colour and
		 * error icon when the root's primary value is empty or the model lists it as faulty.
		 */
		private static void formatRootItem(TreeItem item,
				CRSearch crSearch,
				Mode mode,
				MainModel model,
				DialogFactory df,
				CRTBox tBox) {
			final Icons classIcons = Icons.getClassSpecific(tBox, crSearch.getURI(), null);

			item.setForeground(COLOR_DEFAULT);
			item.setImage(classIcons.base);
			
			LabelInfo info = getLabel(null, crSearch, mode, df);
			item.setText(info.label);

			if (info.unnamed || model.getFaultyCRSearches().contains(crSearch)) {
				item.setForeground(COLOR_ERROR);
				item.setImage(classIcons.error);
			}
		}

		/**
		 * Sets colour, icon and text for a property item; it is called again on existing items
		 * whenever their numbering, names or faulty state may have changed.
		 */
		public void formatTreeItem(TreeItem item,
				CRSearchProperty prop,
				CRSearch crSearch,
				Mode mode,
				MainModel model,
				DialogFactory df,
				CRTBox tBox) {
			// Empty, multiple and fixed items take icons from the owner type and property. A
			// filled item with a choosable type takes them from its concrete child type, so the
			// icon reflects the subtype the user picked.
			final Icons classIcons = crSearch == null || multiple || fixed
					? Icons.getClassSpecific(tBox, model.getOwner(prop).getURI(), prop.getURI())
					: Icons.getClassSpecific(tBox, crSearch.getURI(), prop.getURI());

			if (isReadOnly(prop)) {
				item.setForeground(COLOR_READ_ONLY);
				item.setImage(classIcons.readOnly);
			} else {
				item.setForeground(COLOR_DEFAULT);
				item.setImage(classIcons.base);
			}
			
			LabelInfo info = getLabel(prop, crSearch, mode, df);
			item.setText(info.label);

			// An empty placeholder is an error only when the property is mandatory outside search
			// mode; otherwise it shows the empty colour, in a lighter read-only shade where
			// needed.
			if (crSearch == null) {
				if (isMandatory(prop, tBox) && mode != Mode.SEARCH) {
					if (isReadOnly(prop)) {
						item.setForeground(COLOR_ERROR_READ_ONLY);
					} else {
						item.setForeground(COLOR_ERROR);
					}
					item.setImage(classIcons.error);
				} else {
					if (isReadOnly(prop)) {
						item.setForeground(COLOR_EMPTY_READ_ONLY);
					} else {
						item.setForeground(COLOR_EMPTY);
					}
				}
			} else {
				// A filled item is an error when its primary property value is empty.
				if (info.unnamed) {
					if (isReadOnly(prop)) {
						item.setForeground(COLOR_ERROR_READ_ONLY);
					} else {
						item.setForeground(COLOR_ERROR);
					}
					item.setImage(classIcons.error);
				}
			}

			// Runs last so a faulty search always ends in the plain error colour and icon, even
			// when the property is read-only.
			if (model.getFaultyCRSearches().contains(crSearch)) {
				item.setForeground(COLOR_ERROR);
				item.setImage(classIcons.error);
			}
		}
	}

	/**
	 * Holds one base image plus four overlay variants per type or property id, loaded from the
	 * icon path the repository gives.
	 */
	private static class Icons {
		final Image base;
		final Image add;
		final Image remove;
		final Image readOnly;
		final Image error;
		
		private static final Image ADD = Helper.getImage("/icons/add.png");
		private static final Image REMOVE = Helper.getImage("/icons/remove.png");
		private static final Image DUPLICATE = Helper.getImage("/icons/duplicate.png");
		private static final Image OVERLAY_ADD = Helper.getImage("/icons/overlay_add.png");
		private static final Image OVERLAY_REMOVE = Helper.getImage("/icons/overlay_remove.png");
		private static final Image OVERLAY_READ_ONLY = Helper.getImage("/icons/overlay_read_only.png");
		private static final Image OVERLAY_ERROR = Helper.getImage("/icons/overlay_error.png");
		/**
		 * Fallback used when an icon path is configured but building the images throws
		 * IllegalArgumentException.
		 */
		private static final Icons UNKNOWN = new Icons("/icons/unknown.png");
		/**
		 * Fallback for ids without any icon path; its base image is null.
		 */
		private static final Icons NONE = new Icons(null);
		/**
		 * Static and unsynchronised, so it is shared by every tree and expects access from one
		 * thread only.
		 */
		private static final Map<String, Icons> ICON_CACHE = new HashMap<>();

		public static Icons getClassSpecific(CRTBox tBox, String conceptUri, String propUri) {
			final String id = CRTBox.createId(conceptUri, propUri);

			// Failed and missing lookups are cached too, as UNKNOWN and NONE, so the repository
			// and image files are consulted at most once per id.
			if (ICON_CACHE.containsKey(id)) {
				return ICON_CACHE.get(id);
			}

			String iconPath = tBox.getIconPath(id);

			if (iconPath != null) {
				try {
					Icons icons = new Icons(iconPath);
					ICON_CACHE.put(id, icons);
					
					return icons;
				} catch (IllegalArgumentException e) {
					ICON_CACHE.put(id, UNKNOWN);
					
					return UNKNOWN;
				}
			}
			
			ICON_CACHE.put(id, NONE);
			
			return NONE;
		}

		/**
		 * Every variant is derived from the same base image, so all four match the type's own
		 * icon.
		 */
		private Icons(String iconPath) {
			this.base = iconPath == null ? null : Helper.getImage(iconPath);
			this.add = Helper.overlayImage(this.base, OVERLAY_ADD);
			this.remove = Helper.overlayImage(this.base, OVERLAY_REMOVE);
			this.readOnly = Helper.overlayImage(this.base, OVERLAY_READ_ONLY);
			this.error = Helper.overlayImage(this.base, OVERLAY_ERROR);
		}
	}

	/**
	 * An inner, non-static class because it reads the enclosing tree's tBox and languageID to
	 * fetch the description.
	 */
	class TreeItemData {
		
		final CRSearchProperty prop;
		final CRSearch crSearch;
		final String toolTipText;
		final String toolTipAppendix;

		public TreeItemData(CRSearchProperty prop, CRSearch crSearch) {
			this.prop = prop;
			this.crSearch = crSearch;
			// The root item has no property, so it shows the search's own name. All other items
			// show the property name, including empty placeholders, whose crSearch is null.
			this.toolTipText = prop == null ? crSearch.getDisplayName() : prop.getDisplayName();
			// When present, the type description is shown only in the extended tooltip, and its
			// presence makes the short tooltip end with an ellipsis.
			this.toolTipAppendix = crSearch == null ? null : tBox.getDescription(crSearch.getURI(), languageID); 
		}
	}
	
	/**
	 * The result of getLabel. label is the item text; title is the longer form used as the
	 * context-menu heading and in reference error lists. number is the 1-based list position, or
	 * 0.
	 */
	public static class LabelInfo {
		public final String label;
		public final String title;
		public final boolean unnamed;
		public final int number;
		
		private LabelInfo(String label, String title, boolean unnamed, int number) {
			this.label = label;
			this.title = title;
			this.unnamed = unnamed;
			this.number = number;
		}
	}
	
	/**
	 * Fixed colours, built once as static fields; the read-only variants are mixes with white,
	 * called with weights 1 and 1.
	 */
	private static final Color COLOR_DEFAULT = Helper.COLOR_BLACK;
	private static final Color COLOR_EMPTY = Helper.COLOR_BLUE;
	private static final Color COLOR_ERROR = Helper.COLOR_RED;
	private static final Color COLOR_READ_ONLY = Helper.mixColors(Helper.COLOR_BLACK, Helper.COLOR_WHITE, 1, 1);
	private static final Color COLOR_EMPTY_READ_ONLY = Helper.mixColors(COLOR_EMPTY, Helper.COLOR_WHITE, 1, 1);
	private static final Color COLOR_ERROR_READ_ONLY = Helper.mixColors(COLOR_ERROR, Helper.COLOR_WHITE, 1, 1);

	private final MainModel model;
	private final CRTBox tBox;
	private final Mode mode;
	private final String languageID;
	private final DialogFactory df;

	/**
	 * Maps each displayed search to its item. Listeners look items up here, so every item for a
	 * search must be registered through createTreeItem.
	 */
	private final Map<CRSearch, TreeItem> treeItems = new HashMap<>();
	/**
	 * Maps each property to the first of its sibling items, which is either the placeholder or the
	 * first child. A property's items are contiguous, so the listeners find any of them as this
	 * item's index plus an offset.
	 */
	private final Map<CRSearchProperty, TreeItem> firstPropertyTreeItems = new HashMap<>();

	private static boolean isMandatory(CRSearchProperty prop, CRTBox tBox) {
		return tBox.isMandatoryProperty(prop.getURI());
	}

	private static boolean isReadOnly(CRSearchProperty prop) {
		return prop.isReadOnly();
	}
	
	/**
	 * Computes text and flags for an item from the property, the search and the mode. A null
	 * property means the root item and a null search means an empty placeholder; the two must not
	 * both be null.
	 */
	public static LabelInfo getLabel(CRSearchProperty prop, CRSearch crSearch, Mode mode, DialogFactory df) {
		CRTBox tBox = MainModel.getTBoxRepository();
		
		String explicitName = null;
		
		if (crSearch != null) {
			// Outside edit and browse modes, an item with one possible type is named after its
			// property, and otherwise after its chosen type.
			if (mode != Mode.EDIT && mode != Mode.BROWSE) {
				if (prop != null && prop.getRange().size() <= 1) {
					explicitName = prop.getDisplayName();
				} else {
					explicitName = crSearch.getDisplayName();
				}
			} else {
				// In edit and browse modes the repository names the property that identifies a
				// search by value; "URI" or no name means no explicit name, so the item gets a
				// generic or numbered label.
				String primPropName = tBox.getPrimaryPropertyName(crSearch.getURI());
				if (primPropName != null && !primPropName.equals("URI")) {
					// "*" selects the search's display name instead of a property value.
					if (primPropName.equals("*")) {
						explicitName = crSearch.getDisplayName();
					} else {
						PropertyMask primProp = crSearch.getProperty(primPropName);
						if (primProp != null) {
							explicitName = primProp.getValueAsString(df.getLanguageID()); 
							// A missing value becomes the empty string, which marks the item as
							// unnamed below, unlike a missing property, which leaves the name
							// null.
							if (explicitName == null) {
								explicitName = "";
							}
						}
					}
				}
			}
		}
		
		String label = null;
		String title = null;

		boolean unnamed = false;
		int number = 0;

		// Root item: an empty explicit name yields the unnamed label and the error flag regardless
		// of mode.
		if (prop == null) {
			if (explicitName == null) {
				label = crSearch.getDisplayName();
			} else if (explicitName.isEmpty()) {
				label = df.format("LABEL_TREE_ITEM_UNNAMED", crSearch.getDisplayName());
				unnamed = true;
			} else {
				label = explicitName;
			}
			title = crSearch.getDisplayName();
		} else if (crSearch == null) {
			// Empty placeholders read missing for a mandatory property in edit or browse mode,
			// empty for an optional one, and undefined in the other modes.
			if (isMandatory(prop, tBox) && (mode == Mode.EDIT || mode == Mode.BROWSE)) {
				label = df.format("LABEL_TREE_ITEM_MISSING", prop.getDisplayName());
			} else {
				if (mode == Mode.EDIT || mode == Mode.BROWSE) {
					label = df.format("LABEL_TREE_ITEM_EMPTY", prop.getDisplayName());
				} else {
					label = df.format("LABEL_TREE_ITEM_UNDEFINED", prop.getDisplayName());
				}
			}
			title = prop.getDisplayName();
		} else {
			if (explicitName == null) {
				if (prop instanceof MultipleCRSearchProperty) {
					// The position comes from the property's own searches sorted by
					// CollTools.sorted, so it is 1-based. For example, the second of three unnamed
					// entries of a property named Sensor gives number 2 and label "Sensor 2".
					number = CollTools.sorted(((MultipleCRSearchProperty) prop).getCRSearches()).indexOf(crSearch) + 1;
				}
				label = String.format(number > 0 ? "%s %d" : "%s", prop.getDisplayName(), number);
				title = label;
			} else if (explicitName.isEmpty()) {
				label = df.format("LABEL_TREE_ITEM_UNNAMED", prop.getDisplayName());
				title = prop.getDisplayName();
			} else {
				label = explicitName;
				if (mode == Mode.EDIT || mode == Mode.BROWSE) {
					// In edit and browse modes the title adds the property name to the value, e.g.
					// Sensor "Hall A", which is clearer in menus and error lists.
					title = String.format("%s \"%s\"", prop.getDisplayName(), explicitName);
				} else {
					title = label;
				}
			}
			// Search mode never flags empty names here, since an unset value is normal while
			// forming a query.
			if (explicitName != null && explicitName.isEmpty() && mode != Mode.SEARCH) {
				unnamed = true;
			}
		}

		return new LabelInfo(label, title, unnamed, number);
	}

	/**
	 * Creates one item and registers it in both maps when needed, then applies the selection,
	 * formatting and data. An index of -1 appends to the parent, and a null parent makes a
	 * top-level item, where the index is ignored.
	 */
	private TreeItem createTreeItem(TreeItem parentItem,
			int index,
			CRSearchProperty prop,
			CRSearch crSearch,
			boolean first) {
		PropertyType type = PropertyType.forProperty(prop);

		if (index == -1 && parentItem != null) {
			index = parentItem.getItemCount();
		}
		TreeItem item = parentItem == null ? new TreeItem(this, SWT.NONE) : new TreeItem(parentItem, SWT.NONE, index);
		
		if (crSearch != null) {
			treeItems.put(crSearch, item);
		}
		if (first) {
			firstPropertyTreeItems.put(prop, item);
		}
		
		// Selecting here restores the model's current selection when items are rebuilt after a
		// change.
		if (crSearch == model.getSelectedCRSearch()) {
			setSelection(item);
		}
		
		if (prop == null) {
			PropertyType.formatRootItem(item, crSearch, mode, model, df, tBox);
		} else {
			type.formatTreeItem(item, prop, crSearch, mode, model, df, tBox);
		}
		
		// Every item gets its data, because the menu, key, tooltip and listener code cast getData
		// without checking for null.
		item.setData(new TreeItemData(prop, crSearch));

		return item;
	}

	/**
	 * Returns a copy sorted by the repository sort key for each owner type and property pair, so
	 * the model's own collection is left in its order.
	 */
	private Collection<CRSearchProperty> sortedCRSearchProperties(final CRSearch crSearch) {
		List<CRSearchProperty> sortedProps = new ArrayList<>(crSearch.getCRSearchProperties());
		
		Collections.sort(sortedProps, new Comparator<CRSearchProperty>() {
			@Override
			public int compare(CRSearchProperty prop1, CRSearchProperty prop2) {
				int key1 = tBox.getSortKey(CRTBox.createId(crSearch.getURI(), prop1.getURI()));
				int key2 = tBox.getSortKey(CRTBox.createId(crSearch.getURI(), prop2.getURI()));
				
				// The difference of the keys gives the order; equal keys keep the original order,
				// since Collections.sort is stable.
				return key1 - key2;
			}
		});

		return sortedProps;
	}

	/**
	 * Each create...Action helper wires a menu item to a single model call with fixed arguments;
	 * the default-selection event is ignored.
	 */
	private void createAddAction(MenuItem mi, final MultipleCRSearchProperty prop, final String uri) {
		mi.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.addCRSearch(prop, uri);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}
		});
	}

	private void createDuplicateAction(MenuItem mi, final MultipleCRSearchProperty prop, final String crSearchName) {
		mi.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.duplicateCRSearch(prop, crSearchName);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}
		});
	}

	/**
	 * Removes one entry of a multiple property only after checks. Read-only properties are skipped
	 * silently, entries referenced from elsewhere are refused with an error dialog, and otherwise
	 * the user must confirm.
	 */
	private void checkedRemove(MultipleCRSearchProperty prop, String crSearchName) {
		if (isReadOnly(prop)) {
			return;
		}

		CRSearch crSearch = prop.getCRSearch(crSearchName);
		Set<MainModel.ReferenceInfo> references = model.getReferences(crSearch);
		// Each reference becomes a line with the referring item's title and the referring
		// attribute's name, so the user can find what to unlink first.
		if (references.size() > 0) {
			StringBuilder elements = new StringBuilder();

			for (MainModel.ReferenceInfo info : references) {
				CRSearchProperty refProp = model.getHolder(info.crSearch);
				LabelInfo data = getLabel(refProp, info.crSearch, mode, df);
				elements.append("\r\n- ").append(data.title).append(" (").append(info.attribute.getDisplayName()).append(")");
			}
			df.displayDialog(DialogFactory.ERROR, df.format("referenceError", crSearchName, elements.toString()));

			return;
		}

		// The dialog returns its answer as a string, and any value other than "true" counts as no.
		if (!Boolean.parseBoolean(df.displayDialog(DialogFactory.MESSAGEYN, df.format("deleteItem", prop.getDisplayName())))) {
			return;
		}

		model.removeCRSearch(prop, crSearchName);
	}

	/**
	 * Sets or clears a single property. No confirmation is asked when it is empty; otherwise the
	 * prompt says delete when clearing (uri null) and switch when replacing, because the current
	 * child and its subtree are lost.
	 */
	private void checkedChange(SingleCRSearchProperty prop, String uri) {
		if (isReadOnly(prop)) {
			return;
		}

		if (prop.getCRSearch() == null) {
			model.changeCRSearch(prop, uri);
		} else if (Boolean.parseBoolean(df.displayDialog(DialogFactory.MESSAGEYN, df.format(uri == null ? "deleteItem" : "switchRange", prop.getDisplayName())))) {
			model.changeCRSearch(prop, uri);
		}
	}

	private void createRemoveAction(MenuItem mi, final MultipleCRSearchProperty prop, final String crSearchName) {
		mi.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkedRemove(prop, crSearchName);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}
		});
	}
	
	private void createChangeAction(MenuItem mi, final SingleCRSearchProperty prop, final String uri) {
		mi.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkedChange(prop, uri);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}
		});
	}

	/**
	 * Adds the items for every property of a search in repository sort order, recursing
	 * depth-first into each child so the whole subtree is built.
	 */
	private void addChildren(CRSearch crSearch, TreeItem item) {
		for (CRSearchProperty prop : sortedCRSearchProperties(crSearch)) {
			PropertyType type = PropertyType.forProperty(prop);

			if (type.multiple) {
				Collection<String> crSearchNames = ((MultipleCRSearchProperty) prop).getCRSearchNames();
				// An empty multiple property still gets one placeholder item. It is marked first
				// so later additions and selections can find it.
				if (crSearchNames.isEmpty()) {
					createTreeItem(item, -1, prop, null, true);
				} else {
					boolean first = true;

					List<CRSearch> childCRSearches = new ArrayList<CRSearch>(((MultipleCRSearchProperty) prop).getCRSearches());

					// Only edit and browse modes sort children with the comparator; other modes
					// keep the model's order, which crSearchAdded's index arithmetic assumes.
					if (mode == Mode.EDIT || mode == Mode.BROWSE) {
						Collections.sort(childCRSearches, new CRSearchComparator(crSearch, prop, mode, df));
					}

					for (CRSearch childCRSearch : childCRSearches) {
						TreeItem childItem = createTreeItem(item, -1, prop, childCRSearch, first);
						addChildren(childCRSearch, childItem);

						// Only the first child of the property is registered as its first item.
						first = false;
					}
				}
			} else {
				CRSearch childCRSearch = ((SingleCRSearchProperty) prop).getCRSearch();
				if (childCRSearch == null) {
					createTreeItem(item, -1, prop, null, true);
				} else {
					TreeItem childItem = createTreeItem(item, -1, prop, childCRSearch, true);
					addChildren(childCRSearch, childItem);
				}
			}
		}
	}

	/**
	 * Returns the display name of the menu group for one subtype of a property, or null when the
	 * repository groups it nowhere.
	 */
	private String getGroupName(CRSearchProperty prop, String subType) {
		CRSearch owner = model.getOwner(prop);
		String groupUri = tBox.getGroupURI(owner.getURI(), prop.getURI(), subType);

		if (groupUri == null) {
			return null;
		}

		return tBox.getDisplayName(groupUri, languageID);
	}

	private void addRangeMenuItems(Menu menu, CRSearchProperty prop) {
		// A set, so several subtypes in one group create only one cascade entry.
		Set<String> groupNames = new HashSet<String>();
		for (String subType : prop.getRange()) {
			String groupName = getGroupName(prop, subType);

			if (groupName != null) {
				groupNames.add(groupName);
			}
		}

		final Map<String, Menu> groupToMenu = new HashMap<String, Menu>();
		// The null key stands for ungrouped subtypes, whose menu items go straight into the given
		// menu; HashMap accepts null as a key.
		groupToMenu.put(null, menu);

		for (String groupName : groupNames) {
			MenuItem mi = new MenuItem(menu, SWT.CASCADE);
			mi.setText(groupName);
			Menu subMenu = new Menu(menu);
			mi.setMenu(subMenu);
			groupToMenu.put(groupName, subMenu);
		}

		// Pairs each display name with its subtype so sorting orders the menu by display name
		// while the actions keep the subtype id.
		List<CollTools.ComparablePair<String, String>> displayNamesAndSubTypes =
				CollTools.map(prop.getRange(),
				new CollTools.Function<String, CollTools.ComparablePair<String, String>>() {
					@Override
					public CollTools.ComparablePair<String, String> apply(String subType) {
						return new CollTools.ComparablePair<>(tBox.getDisplayName(subType, languageID), subType);
					}
				});

		for (final CollTools.ComparablePair<String, String> subType : CollTools.sorted(displayNamesAndSubTypes)) {
			// The group is looked up again per subtype to place the item in its group's submenu
			// or, for null, the top menu.
			MenuItem subMi = new MenuItem(groupToMenu.get(getGroupName(prop, subType.second)), SWT.NONE);
			subMi.setText(subType.first);
			subMi.setImage(Icons.getClassSpecific(tBox, subType.second, null).base);
			if (prop instanceof MultipleCRSearchProperty) {
				createAddAction(subMi, (MultipleCRSearchProperty) prop, subType.second);
				// For this one property, a subtype already present is disabled, so each subtype
				// can be added at most once.
				if(prop.getURI().equals("http://www.ga-entwurf.de/repository/baDevices#operationModeFunction") && ((MultipleCRSearchProperty) prop).getCRSearches() != null) {
					for(CRSearch existing : ((MultipleCRSearchProperty) prop).getCRSearches()) {
						if(existing.getURI().equals(subType.second)) {
							subMi.setEnabled(false);
							break;
						}
					}
				}
			} else {
				createChangeAction(subMi, (SingleCRSearchProperty) prop, subType.second);
				// The type already chosen for a single property is disabled, since switching to it
				// would change nothing.
				if(((SingleCRSearchProperty) prop).getCRSearch() != null	&& ((SingleCRSearchProperty) prop).getCRSearch().getURI().equals(subType.second)) {
					subMi.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Reverse lookup of the name under which a search is stored, compared by identity; null if the
	 * search is not in the property.
	 */
	private String getCRSearchName(MultipleCRSearchProperty prop, CRSearch crSearch) {
		for (String crSearchName : prop.getCRSearchNames()) {
			if (prop.getCRSearch(crSearchName) == crSearch) {
				return crSearchName;
			}
		}

		return null;
	}

	/**
	 * Builds a fresh menu for one item: a default title entry, then actions for the item's own
	 * child properties, then actions on the item's own property, with a disabled entry when no
	 * action applies.
	 */
	private Menu createContextMenu(CRSearchProperty prop, CRSearch crSearch) {
		PropertyType type = PropertyType.forProperty(prop);

		Menu menu = new Menu(this);

		MenuItem mi = new MenuItem(menu, SWT.NONE);
		LabelInfo info = getLabel(prop, crSearch, mode, df);
		mi.setText(info.title);
		menu.setDefaultItem(mi);

		new MenuItem(menu, SWT.SEPARATOR);
		boolean menuItemsAdded = false;

		// Child actions appear only for filled items, since an empty placeholder has no properties
		// of its own.
		if (crSearch != null) {
			for (CRSearchProperty childProp : sortedCRSearchProperties(crSearch)) {
				PropertyType childType = PropertyType.forProperty(childProp);
				Collection<String> childRange = childProp.getRange();

				if (childType.multiple) {
					menuItemsAdded = true;

					// A fixed type needs no choice, so the first and only range entry is added
					// directly; a chosen type gets a submenu of the range.
					if (childType.fixed) {
						mi = new MenuItem(menu, SWT.NONE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD_A", childProp.getDisplayName()));
						mi.setImage(Icons.getClassSpecific(tBox, crSearch.getURI(), childProp.getURI()).add);
						mi.setEnabled(!isReadOnly(childProp));
						createAddAction(mi, (MultipleCRSearchProperty) childProp, childRange.iterator().next());
					} else {
						mi = new MenuItem(menu, SWT.CASCADE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD_A", childProp.getDisplayName()));
						mi.setImage(Icons.getClassSpecific(tBox, crSearch.getURI(), childProp.getURI()).add);
						mi.setEnabled(!isReadOnly(childProp));

						if (!isReadOnly(childProp)) {
							Menu subMenu = new Menu(menu);
							mi.setMenu(subMenu);
							
							addRangeMenuItems(subMenu, childProp);
						}
					}
				} else {
					// Three cases: a choosable type gets a switch submenu, a fixed type that is
					// mandatory outside search mode gets nothing because it cannot be removed, and
					// any other fixed type gets add or remove depending on whether it is set.
					if (!childType.fixed || isMandatory(childProp, tBox) && mode != Mode.SEARCH) {
						if (!childType.fixed) {
							menuItemsAdded = true;

							mi = new MenuItem(menu, SWT.CASCADE);
							mi.setText(df.format("LABEL_MENU_ITEM_SWITCH_SUBTYPE", childProp.getDisplayName()));
							mi.setImage(Icons.getClassSpecific(tBox, crSearch.getURI(), childProp.getURI()).base);
							mi.setEnabled(!isReadOnly(childProp));

							if (!isReadOnly(childProp)) {
								Menu subMenu = new Menu(menu);
								mi.setMenu(subMenu);
								
								// The null choice is shown as any in search mode and as none for
								// an optional property in other modes; mandatory properties
								// outside search mode get no such entry.
								if (mode == Mode.SEARCH) {
									MenuItem subMi = new MenuItem(subMenu, SWT.NONE);
									subMi.setText(df.get("LABEL_MENU_ITEM_ANY"));
									createChangeAction(subMi, (SingleCRSearchProperty) childProp, null);
								} else if (!isMandatory(childProp, tBox)) {
									MenuItem subMi = new MenuItem(subMenu, SWT.NONE);
									subMi.setText(df.get("LABEL_MENU_ITEM_NONE"));
									createChangeAction(subMi, (SingleCRSearchProperty) childProp, null);
								}

								addRangeMenuItems(subMenu, childProp);
							}
						}
					} else {
						CRSearch childCRSearch = ((SingleCRSearchProperty) childProp).getCRSearch();
						if (childCRSearch == null) {
							menuItemsAdded = true;

							mi = new MenuItem(menu, SWT.NONE);
							mi.setText(df.format("LABEL_MENU_ITEM_ADD_A", childProp.getDisplayName()));
							mi.setImage(Icons.getClassSpecific(tBox, crSearch.getURI(), childProp.getURI()).add);
							mi.setEnabled(!isReadOnly(childProp));
							createChangeAction(mi, (SingleCRSearchProperty) childProp, childRange.iterator().next());
						} else {
							menuItemsAdded = true;

							mi = new MenuItem(menu, SWT.NONE);
							mi.setText(df.format("LABEL_MENU_ITEM_REMOVE_A", childProp.getDisplayName()));
							mi.setImage(Icons.getClassSpecific(tBox, crSearch.getURI(), childProp.getURI()).remove);
							mi.setEnabled(!isReadOnly(childProp));
							createChangeAction(mi, (SingleCRSearchProperty) childProp, null);
						}
					}
				}
			}
		}

		// Actions on the item's own property, with a separator only when child actions were
		// already added.
		if (prop != null) {
			Collection<String> range = prop.getRange();

			if (type.multiple) {
				if (menuItemsAdded) {
					new MenuItem(menu, SWT.SEPARATOR);
				}
				menuItemsAdded = true;

				// An empty placeholder offers add; an existing entry offers add another, duplicate
				// when it has child properties, and remove.
				if (crSearch == null) {
					if (type.fixed) {
						mi = new MenuItem(menu, SWT.NONE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD", prop.getDisplayName()));
						mi.setImage(Icons.ADD);
						mi.setEnabled(!isReadOnly(prop));
						createAddAction(mi, (MultipleCRSearchProperty) prop, range.iterator().next());
					} else {
						mi = new MenuItem(menu, SWT.CASCADE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD", prop.getDisplayName()));
						mi.setImage(Icons.ADD);
						mi.setEnabled(!isReadOnly(prop));

						if (!isReadOnly(prop)) {
							Menu subMenu = new Menu(menu);
							mi.setMenu(subMenu);
							
							addRangeMenuItems(subMenu, prop);
						}
					}
				} else {
					if (type.fixed) {
						mi = new MenuItem(menu, SWT.NONE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD_ANOTHER", prop.getDisplayName()));
						mi.setImage(Icons.ADD);
						mi.setEnabled(!isReadOnly(prop));
						createAddAction(mi, (MultipleCRSearchProperty) prop, range.iterator().next());
					} else {
						mi = new MenuItem(menu, SWT.CASCADE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD_ANOTHER", prop.getDisplayName()));
						mi.setImage(Icons.ADD);
						mi.setEnabled(!isReadOnly(prop));

						if (!isReadOnly(prop)) {
							Menu subMenu = new Menu(menu);
							mi.setMenu(subMenu);
							
							addRangeMenuItems(subMenu, prop);
						}
					}

					if (crSearch.getCRSearchProperties() != null && crSearch.getCRSearchProperties().size() != 0) {
						mi = new MenuItem(menu, SWT.NONE);
						mi.setText(df.format("LABEL_MENU_ITEM_DUPLICATE"));
						mi.setImage(Icons.DUPLICATE);
						mi.setEnabled(!isReadOnly(prop));
						createDuplicateAction(mi, (MultipleCRSearchProperty) prop, getCRSearchName((MultipleCRSearchProperty) prop, crSearch));
					}
					mi = new MenuItem(menu, SWT.NONE);
					mi.setText(df.format("LABEL_MENU_ITEM_REMOVE"));
					mi.setImage(Icons.REMOVE);
					mi.setEnabled(!isReadOnly(prop));
					createRemoveAction(mi, (MultipleCRSearchProperty) prop, getCRSearchName((MultipleCRSearchProperty) prop, crSearch));
				}
			} else {
				// Same three-way split as for child properties; a fixed mandatory type outside
				// search mode gets no actions of its own.
				if (!type.fixed || isMandatory(prop, tBox) && mode != Mode.SEARCH) {
					if (!type.fixed) {
						if (menuItemsAdded) {
							new MenuItem(menu, SWT.SEPARATOR);
						}
						menuItemsAdded = true;

						// In search mode both any and none can appear for an optional property,
						// and both clear the value.
						if (mode == Mode.SEARCH) {
							MenuItem subMi = new MenuItem(menu, SWT.NONE);
							subMi.setText(df.get("LABEL_MENU_ITEM_ANY"));
							createChangeAction(subMi, (SingleCRSearchProperty) prop, null);
						}
						if (!isMandatory(prop, tBox)) {
							MenuItem subMi = new MenuItem(menu, SWT.NONE);
							subMi.setText(df.get("LABEL_MENU_ITEM_NONE"));
							createChangeAction(subMi, (SingleCRSearchProperty) prop, null);
						}
						addRangeMenuItems(menu, prop);
					}
				} else {
					CRSearch childCRSearch = ((SingleCRSearchProperty) prop).getCRSearch();
					if (menuItemsAdded) {
						new MenuItem(menu, SWT.SEPARATOR);
					}
					menuItemsAdded = true;

					if (childCRSearch == null) {
						mi = new MenuItem(menu, SWT.NONE);
						mi.setText(df.format("LABEL_MENU_ITEM_ADD", prop.getDisplayName()));
						mi.setImage(Icons.ADD);
						mi.setEnabled(!isReadOnly(prop));
						createChangeAction(mi, (SingleCRSearchProperty) prop, range.iterator().next());
					} else {
						mi = new MenuItem(menu, SWT.NONE);
						mi.setText(df.format("LABEL_MENU_ITEM_REMOVE"));
						mi.setImage(Icons.REMOVE);
						mi.setEnabled(!isReadOnly(prop));
						createChangeAction(mi, (SingleCRSearchProperty) prop, null);
					}
				}
			}
		}

		// Keeps the menu from showing only the title and separator.
		if (!menuItemsAdded) {
			mi = new MenuItem(menu, SWT.NONE);
			mi.setText(df.get("LABEL_MENU_ITEM_NO_OPTIONS"));
			mi.setEnabled(false);
		}

		return menu;
	}

	/**
	 * Builds the initial tree, then registers the model listeners, keeping each returned handle so
	 * the dispose listener can unregister it.
	 */
	public CRSearchTree(Composite parent, final MainModel model, final Mode mode, String languageID) {
		super(parent, SWT.NONE);
		
		this.tBox = MainModel.getTBoxRepository();
		this.model = model;
		this.mode = mode;
		this.languageID = languageID;
		this.df = new DialogFactory(languageID);

		// Without a root search the tree stays empty; the listeners would then find no items.
		CRSearch crSearch = model.getCRSearch();
		if (crSearch != null) {
			TreeItem item = createTreeItem(null, -1, null, crSearch, true);
			addChildren(crSearch, item);
			item.setExpanded(true);
		}
		
		final MainModel.SelectionListener sl = model.addSelectionListener(new MainModel.SelectionListener() {
			@Override
			public void crSearchSelected(CRSearchProperty prop, CRSearch crSearch) {
				if (crSearch != null) {
					setSelection(treeItems.get(crSearch));
				} else {
					setSelection(firstPropertyTreeItems.get(prop));
				}
			}
		});

		final MainModel.PropertyListener pl = model.addPropertyListener(new MainModel.PropertyListener() {
			@Override
			public void crSearchAdded(MultipleCRSearchProperty prop, CRSearch crSearch) {
				// Relies on a placeholder or first item already existing for the property; the new
				// item is placed relative to it.
				TreeItem firstItem = firstPropertyTreeItems.get(prop);
				TreeItem parentItem = firstItem.getParentItem();
				int index = parentItem.indexOf(firstItem);

				try {
					setRedraw(false);

					// With exactly one entry after the add, the placeholder is still present and
					// is removed. It sat at index, so the new item goes into its place.
					if (prop.getCRSearchNames().size() == 1){
						firstItem.dispose();
					}

					// Outside edit and browse modes new entries go last. In those modes the
					// comparator position is used; e.g. three entries where the new one sorts
					// second gives subIndex 1, inserted at index + 1.
					int subIndex = prop.getCRSearchNames().size() - 1;
					if (mode == Mode.EDIT || mode == Mode.BROWSE) {
						subIndex = CollTools.sorted(prop.getCRSearches(), 
								new CRSearchComparator(model.getOwner(prop), prop, mode, df))
								.indexOf(crSearch);
					}

					// Passing subIndex == 0 makes an item inserted at the front the property's
					// first item.
					TreeItem item = createTreeItem(parentItem, index + subIndex, prop, crSearch, subIndex == 0);
					addChildren(crSearch, item);

					PropertyType type = PropertyType.forProperty(prop);
					// Later siblings are restyled, since numbered labels like "Sensor 3" depend on
					// the positions that just shifted.
					for (int i = subIndex + 1; i < prop.getCRSearchNames().size(); i++) {
						TreeItem siblingItem = parentItem.getItem(index + i);
						TreeItemData data = (TreeItemData) siblingItem.getData();

						type.formatTreeItem(siblingItem, prop, data.crSearch, mode, model, df, tBox);
					}
				} finally {
					setRedraw(true);
				}
			}

			@Override
			public void crSearchRemoved(MultipleCRSearchProperty prop, CRSearch crSearch) {
				TreeItem firstItem = firstPropertyTreeItems.get(prop);
				TreeItem parentItem = firstItem.getParentItem();
				int index = parentItem.indexOf(firstItem);
				// The size is read after the model has removed the entry, so it counts the
				// remaining siblings.
				int size = prop.getCRSearchNames().size();

				TreeItem oldItem = treeItems.get(crSearch);

				try {
					setRedraw(false);

					oldItem.dispose();
					// Remaining siblings are restyled from the front because their numbers may
					// have moved down; with none left, a placeholder takes the freed position.
					if (size != 0) {
						PropertyType type = PropertyType.forProperty(prop);
						for (int i = 0; i < size; i++) {
							TreeItem siblingItem = parentItem.getItem(index + i);
							TreeItemData data = (TreeItemData) siblingItem.getData();

							type.formatTreeItem(siblingItem, prop, data.crSearch, mode, model, df, tBox);
						}
					} else {
						createTreeItem(parentItem, index, prop, null, true);
					}
					// When the first item was removed, the item now at that index becomes the
					// first, which is a sibling or the new placeholder.
					if (oldItem == firstItem) {
						firstPropertyTreeItems.put(prop, parentItem.getItem(index));
					}
				} finally {
					setRedraw(true);
				}
			}

			@Override
			public void crSearchChanged(SingleCRSearchProperty prop, CRSearch oldCRSearch,
					CRSearch newCRSearch) {
				TreeItem oldItem = firstPropertyTreeItems.get(prop);
				TreeItem parentItem = oldItem.getParentItem();
				int index = parentItem.indexOf(oldItem);

				try {
					setRedraw(false);

					// A single property has exactly one item, so it is replaced in place; first =
					// true re-registers the new item as the property's first.
					oldItem.dispose();
					TreeItem item = createTreeItem(parentItem, index, prop, newCRSearch, true);
					if (newCRSearch != null) {
						addChildren(newCRSearch, item);
					}
				} finally {
					setRedraw(true);
				}
			}
		});

		final MainModel.AttributeListener al = model.addAttributeListener(new MainModel.AttributeListener() {
			@Override
			public void valueChanged(PropertyMask attribute) {
				// Labels and ordering depend on attribute values only in edit and browse modes, as
				// in getLabel and addChildren.
				if (mode != Mode.EDIT && mode != Mode.BROWSE) {
					return;
				}
				CRSearch crSearch = model.getOwner(attribute);
				boolean isPrimaryProperty = model.getPrimaryPropertyOwner(attribute) != null;

				TreeItem item = treeItems.get(crSearch);
				TreeItemData data = (TreeItemData) item.getData();

				if (data.prop instanceof MultipleCRSearchProperty) {
					CRSearch parent = model.getOwner(data.prop);
					// Repositioning is needed only when the changed attribute is a primary
					// property or the property's sorting attribute.
					if (isPrimaryProperty || attribute.getURI().equals(tBox.getSortingAttributeName(CRTBox.createId(parent.getURI(), data.prop.getURI())))) {
						TreeItem parentItem = item.getParentItem();
						int baseIndex = parentItem.indexOf(firstPropertyTreeItems.get(data.prop));
						// Offsets are relative to the property's first item. The comparator index
						// is computed over all entries, so inserting at it after disposing the old
						// item lands correctly in either direction; e.g. [A,B,C] with A moving to
						// 1 becomes [B,C] then [B,A,C].
						int oldSubIndex = parentItem.indexOf(item) - baseIndex;
						int newSubIndex = CollTools.sorted(((MultipleCRSearchProperty) data.prop).getCRSearches(),
								new CRSearchComparator(parent, data.prop, mode, df)).indexOf(crSearch);

						if (oldSubIndex != newSubIndex) {
							item.dispose();

							// After the dispose, the item at baseIndex is the old second item if
							// the moved item was first; otherwise the first item is unchanged.
							if (newSubIndex > 0) {
								firstPropertyTreeItems.put(data.prop, parentItem.getItem(baseIndex));
							}
							TreeItem newItem = createTreeItem(parentItem,
									baseIndex + newSubIndex,
									data.prop,
									crSearch,
									newSubIndex == 0);
							// The recreated item starts empty, so its subtree is rebuilt, and the
							// return skips restyling it again.
							addChildren(crSearch, newItem);
							
							return;
						}
					}
				}

				// Items that stay in place are only restyled when a primary value, which feeds
				// their label, changed.
				if (isPrimaryProperty) {
					if (data.prop == null) {
						PropertyType.formatRootItem(item, data.crSearch, mode, model, df, tBox);
					} else {
						PropertyType.forProperty(data.prop).formatTreeItem(item, data.prop, data.crSearch, mode, model, df, tBox);
					}
				}
			}
		});

		final MainModel.FaultyListener fl = model.addFaultyListener(new MainModel.FaultyListener() {
			@Override
			public void crSearchFaulty(CRSearch crSearch, boolean faulty) {
				TreeItem item = treeItems.get(crSearch);
				TreeItemData data = (TreeItemData) item.getData();

				if (data.prop == null) {
					PropertyType.formatRootItem(item, data.crSearch, mode, model, df, tBox);
				} else {
					PropertyType.forProperty(data.prop).formatTreeItem(item, data.prop, data.crSearch, mode, model, df, tBox);
				}
			}
		});

		addMenuDetectListener(new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				// Browse mode offers no context menu. The menu follows the selected item rather
				// than the item under the pointer.
				if (mode == Mode.BROWSE) {
					return;
				}
				
				if (getSelection().length == 0) {
					return;
				}
				
				TreeItem item = getSelection()[0];
				TreeItemData data = (TreeItemData) item.getData();
				
				// A new menu is built on each request, so enabled states and labels reflect the
				// current model.
				setMenu(createContextMenu(data.prop, data.crSearch));
			}
		});
		
		addMouseMoveListener(new Helper.ToolTipMouseMoveListener<TreeItem>(this) {
			@Override
			protected TreeItem getItem(Point p) {
				return CRSearchTree.this.getItem(p);
			}

			@Override
			protected String getToolTipText(TreeItem item, int number) {
				TreeItemData data = (TreeItemData) item.getData();
				
				// An ellipsis signals that the extended tooltip holds a description.
				if (data.toolTipAppendix == null) {
					return data.toolTipText;
				} else {
					return data.toolTipText + "...";
				}
			}

			@Override
			protected String getExtendedToolTipText(TreeItem item, int number) {
				TreeItemData data = (TreeItemData) item.getData();
				
				if (data.toolTipAppendix == null) {
					return null;
				} else {
					return data.toolTipText + "\n" + data.toolTipAppendix;
				}
			}
		});
		
		addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getSelection().length == 0) {
					return;
				}
				
				TreeItem item = getSelection()[0];
				TreeItemData data = (TreeItemData) item.getData();
				// Forwards the selection to the model, which notifies its selection listeners,
				// this tree's own among them.
				model.selectCRSearch(data.prop, data.crSearch);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if (getSelection().length == 0) {
					return;
				}
				
				TreeItem item = getSelection()[0];
				TreeItemData data = (TreeItemData) item.getData();
				if (data.crSearch != null) {
					return;
				}
			}
		});
		
		addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (mode == Mode.BROWSE) {
					return;
				}
				
				if (getSelection().length == 0) {
					return;
				}
				
				TreeItem item = getSelection()[0];
				TreeItemData data = (TreeItemData) item.getData();
				
				PropertyType type = PropertyType.forProperty(data.prop);
				
				switch (e.character) {
				// The Delete key arrives as character 0x7F. Root and placeholder items have
				// nothing to delete.
				case '\u007f': // DEL
					if (data.prop == null || data.crSearch == null) {
						// nothing to do
						break;
					}
					
					if (type.multiple) {
						checkedRemove((MultipleCRSearchProperty) data.prop, getCRSearchName((MultipleCRSearchProperty) data.prop, data.crSearch));
					} else {
						// A mandatory single property can only be cleared in search mode, the same
						// rule the context menu applies.
						if (!isMandatory(data.prop, tBox) || mode == Mode.SEARCH) {
							checkedChange((SingleCRSearchProperty) data.prop, null);
						}
					}
					break;
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// ignore
			}
		});
		
		// Unregisters all four model listeners, which would otherwise keep calling into disposed
		// items.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				model.removeSelectionListener(sl);
				model.removePropertyListener(pl);
				model.removeAttributeListener(al);
				model.removeFaultyListener(fl);
			}
		});
	}

	/**
	 * SWT's Tree rejects subclasses by default through this check, so the empty override allows
	 * CRSearchTree to extend it.
	 */
	@Override
	protected void checkSubclass() {
		// ignore
	}
}
