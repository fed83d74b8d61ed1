/*
 * Shows the attributes of the selected CRSearch as a scrollable pane with a title, an optional
 * description and a table with one or more rows per attribute. The user can edit values there and,
 * in search or specify mode, pick search options. The constructor builds the widgets and columns;
 * with no options column in EDIT or BROWSE mode, the value column moves from index 2 to 1. It then
 * fills the table once through showSelection and registers model listeners. Selection changes
 * rebuild the table through updateAttributesTable, which creates a TypeRow per attribute and
 * records its rows in attributeItems; value changes refresh only the rows of the changed attribute
 * through that map, adding or removing rows as its value count changes. Subclasses can supply
 * TypeRows and tooltip images through the create and getToolTipImageForAttribute hooks, and the
 * dispose listener detaches from the model and frees the title font and disposableImages.
 */
package de.nordavan.creditor.util;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.typeRows.ResourceRow;
import de.nordavan.creditor.util.typeRows.TypeRow;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.ResourceProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The widget tree lives in an inner composite set as the scrolled content; the pane scrolls
 * vertically and the constructor switches on horizontal expansion.
 */
public class TableAttributesPane extends ScrolledComposite {
	protected static final int maxToolTipImageSize = 512;
	/**
	 * Index of the search-options column, 1 in every mode. In EDIT and BROWSE mode, where no
	 * options column exists, it equals the value column index; where both are compared, the value
	 * column test comes first.
	 */
	private static final int OPTIONS_COLUMN = 1;

	/**
	 * Stores View intern information for each row as item data.
	 */
	private class TableItemData {
		final TypeRow<PropertyMask> typeRow;
		/**
		 * Position of the attribute in the sorted attribute list; its parity picks the row
		 * background.
		 */
		final int index;
		/**
		 * Which value line of the attribute this row shows, 0 for the attribute's first row;
		 * passed to getEditorControl, removeValue and getValueText.
		 */
		final int subIndex;
		/**
		 * Image for the image tooltip, or null for none; not final because the value-change
		 * listener replaces it on the attribute's first row.
		 */
		Image image;

		private TableItemData(TypeRow<PropertyMask> typeRow, int index, int subIndex, Image image) {
			this.typeRow = typeRow;
			this.index = index;
			this.subIndex = subIndex;
			this.image = image;
		}
	}

	/**
	 * Image tooltip for resource rows whose attribute is an image: on hover JFace asks
	 * shouldCreateToolTip and, when that returns true, builds the content with
	 * createToolTipContentArea.
	 */
	private class TableImageToolTip extends ToolTip {
		public TableImageToolTip(Table table) {
			// The false argument is JFace's manualActivation flag, so the tooltip reacts to mouse
			// hover by itself.
			super(table, ToolTip.NO_RECREATE, false);
		}

		@Override
		protected Composite createToolTipContentArea(Event event, Composite parent) {
			Table table = (Table) event.widget;
			Point mousePos = new Point(event.x, event.y);
			TableItem ti = table.getItem(mousePos);
			if (ti == null) {
				return null;
			}
			// Finds the column under the pointer; it stays -1 when the point lies in no cell, for
			// example in a gap between cells.
			int column = -1;
			for (int i=0; i < table.getColumnCount(); i++) {
				if (ti.getBounds(i).contains(mousePos)) {
					column = i;
					break;
				}
			}

			// only allow image tooltip for the second column
			if (column != OPTIONS_COLUMN) {
				// In EDIT and BROWSE mode index 1 is the value column, so there the image shows
				// over the values.
				return null;
			}

			TableItemData tid = (TableItemData) ti.getData();
			if (tid == null) {
				return null;
			}

			if (tid.image == null){
				return null;
			}

			Composite body = new Composite(parent, SWT.NONE);
			body.setLayout(new GridLayout());

			Label label = new Label(body, SWT.LEFT);
		    label.setImage(tid.image);

			label = new Label(body, SWT.CENTER);
			label.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, false));
			// Caption under the image: the localized resourceRow_currentlyUsedImage format with
			// the row's first value line filled in.
			label.setText(String.format(df.get("resourceRow_currentlyUsedImage"), tid.typeRow.getValueLine(0)));

			return body;
		}

		@Override
		protected boolean shouldCreateToolTip(Event event) {
			Table table = (Table) event.widget;
			Point mousePos = new Point(event.x, event.y);
			TableItem ti = table.getItem(mousePos);
			if (ti == null) {
				return false;
			}
			int column = -1;
			for (int i=0; i < table.getColumnCount(); i++) {
				if (ti.getBounds(i).contains(mousePos)) {
					column = i;
					break;
				}
			}

			// only allow image tooltip for the second column
			if (column != -1 && column != OPTIONS_COLUMN) {
				return hideAndFalse();
			}

			TableItemData tid = (TableItemData) ti.getData();

			// Rows without item data return false without hiding anything.
			if (tid == null) {
				return false;
			}
			if (tid.image == null) {
				return hideAndFalse();
			}
			// Only resource rows whose attribute reports isImage get the tooltip; any other row
			// hides an open one.
			if (!((TypeRow<?>) tid.typeRow instanceof ResourceRow)) {
				return hideAndFalse();
			}
			if (!((ResourceRow) (TypeRow<?>) tid.typeRow).getAttribute().isImage()) {
				return hideAndFalse();
			}
			return true;
		}

		/**
		 * Hiding closes a tooltip left open from a cell where it applied once the pointer reaches
		 * a cell where it does not.
		 */
		private boolean hideAndFalse() {
			hide();
			return false;
		}
	}

	/**
	 * Index of the value column: 2 with the options column, lowered to 1 by the constructor in
	 * EDIT and BROWSE mode, then read by the editors, tooltips and refresh code.
	 */
	private int VALUE_COLUMN = 2;
	/**
	 * Foreground for options text when the row has a single option or a read-only attribute, the
	 * two cases in which showOptionsControl opens no combo.
	 */
	private static final Color COLOR_ONE_OPTION = Helper.mixColors(Helper.COLOR_BLACK, Helper.COLOR_WHITE, 1, 1);
	/**
	 * Row backgrounds indexed by attribute parity (index & 1); both entries are white, so
	 * neighbouring attributes get the same background.
	 */
	private static final Color[] COLOR_BACKGROUND = {Helper.COLOR_WHITE, Helper.COLOR_WHITE};
	/**
	 * Value-cell background for rows in error in EDIT or BROWSE mode, mixed from red and white at
	 * weights 1 and 7.
	 */
	private static final Color COLOR_BACKGROUND_ERROR = Helper.mixColors(Helper.COLOR_RED, Helper.COLOR_WHITE, 1, 7);

	private static final Image ICON_READ_ONLY =
			Helper.getImage("/icons/overlay_read_only.png");
	private static final Image ICON_INHERITED =
			Helper.getImage("/icons/overlay_inherited.png");
	private static final Image ICON_OVERRIDDEN =
			Helper.getImage("/icons/overlay_overridden.png");
	private static final Image ICON_RESET_INHERITED =
			Helper.getImage("/icons/overlay_resetInherited.png");
	private static final Image ICON_ERROR =
			Helper.getImage("/icons/overlay_error.png");
	/**
	 * Static map from property class to its name-column icon, refilled with put by every
	 * constructor call; lookups use the attribute's exact class, so an unlisted class yields null.
	 */
	private static final Map<Class<? extends PropertyMask>, Image> icons =
			new HashMap<Class<? extends PropertyMask>, Image>();


	protected final MainModel model;
	private final MainController.Mode mode;
	/**
	 * Supplies descriptions, display names, sort keys and mandatory flags by URI.
	 */
	private final CRTBox tBox;
	private final String languageID;
	private final DialogFactory df;

	private final Composite inner;
	private final Label titleLabel;
	private final Text descriptionText;
	private final Table attributesTable;
	/**
	 * The open options combo, or null; each of its handlers disposes it and resets the field, and
	 * resetAttributesTable drops the reference.
	 */
	private Combo optionsCombo;
	/**
	 * Shared by the in-place value editor and the options combo; each new control disposes the one
	 * it replaces.
	 */
	private final TableEditor editor;

	/**
	 * Rows of each attribute, keyed by the attribute taken from its TypeRow. Rows are pushed onto
	 * the head as they are created, so the tail holds the first row (sub-index 0) and the head the
	 * last; the value listener trims and extends from that end.
	 */
	final Map<PropertyMask, Deque<TableItem>> attributeItems;
	/**
	 * Protected attribute-to-image map; within this class entries are only removed, by
	 * clearToolTipImage.
	 */
	protected final Map<PropertyMask, Image> mapAttributeToToolTipImage;
	/**
	 * The search on display, set by showSelection; the value listener compares it by identity to
	 * decide on a title refresh, and create passes it on.
	 */
	private CRSearch crSearch;

	private TableColumn nameCol;
	private TableColumn optionsCol;
	private TableColumn valueCol;

	/**
	 * Images disposed together with the pane; protected, so subclasses can add images they create.
	 */
	protected Set<Image> disposableImages;

	/**
	 * Shows the editor control of the currently selected table cell.
	 * This may either be an inplace-Control or a popup {@link Shell}.
	 *
	 * @param item
	 *            the {@link org.eclipse.swt.widgets.TableItem} which cell
	 *            should be edited.
	 */
	private void showEditorControl(TableItem item) {
		if (item == null) {
			return;
		}
		TableItemData data = (TableItemData) item.getData();

		// Read-only attributes get no editor only in EDIT and BROWSE mode; in the other modes they
		// still get one.
		if (data.typeRow.getAttribute().isReadOnly() &&
				(mode == MainController.Mode.EDIT || mode == MainController.Mode.BROWSE)) {
			return;
		}

		// The TypeRow chooses the editor for this value line: a popup Shell or a control placed in
		// the cell.
		Control ctrl = data.typeRow.getEditorControl(attributesTable, data.subIndex);
		if (ctrl instanceof Shell) {
			Shell shell = (Shell) ctrl;
			shell.setText(data.typeRow.getNameText());
			// Places the popup at the screen position of the value cell's top-left corner and
			// makes it at least as wide as the cell; a 200-pixel shell over a 300-pixel cell opens
			// 300 wide, a 400-pixel one keeps 400.
			Rectangle rect = item.getBounds(VALUE_COLUMN);
			Point p = attributesTable.toDisplay(rect.x, rect.y);
			Rectangle rect2 = shell.getBounds();
			rect2.x = p.x;
			rect2.y = p.y;
			rect2.width = Math.max(rect.width, rect2.width);
			shell.setBounds(rect2);
			shell.open();
		} else {
			// The popup path leaves the table editor alone; an in-place control instead replaces
			// the previous one, which is disposed first so that only one editing control sits in
			// the table.
			Control oldEditor = editor.getEditor();
			if (oldEditor != null) {
				oldEditor.dispose();
			}
			// assign the new widget to the TableEditor
			editor.setEditor(ctrl, item, VALUE_COLUMN);
		}
	}

	/**
	 * Shows the editor control of the selected search option
	 *
	 * @param item
	 *            the item for which the search options should be changed.
	 */
	private void showOptionsControl(TableItem item) {
		if (item == null) {
			return;
		}
		final TypeRow<PropertyMask> typeRow = ((TableItemData) item.getData()).typeRow;

		String[] options = typeRow.getSearchOptions();
		// With one option there is nothing to choose, and read-only attributes keep their option,
		// so neither gets a combo; their text is drawn in COLOR_ONE_OPTION instead.
		if (options.length == 1) {
			return;
		}

		if (typeRow.getAttribute().isReadOnly()) {
			return;
		}

		optionsCombo = new Combo(attributesTable, SWT.DROP_DOWN | SWT.READ_ONLY);
		int i = 0;
		for (String option : options) {
			optionsCombo.add(option);
			// Preselects the current option; combo and getSearchOptions indices match because
			// items are added in array order.
			if (i == typeRow.getCurrentSearchOption()) {
				optionsCombo.select(i);
			}
			i++;
		}
		optionsCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Update Model with new currentSearchOption
				typeRow.setCurrentSearchOption(optionsCombo.getSelectionIndex());

				// Notifying the model runs this pane's attribute listener, which rewrites the
				// options cell from getCurrentSearchOption and refreshes the icon and values.
				model.notifyAttributeValueChanged(typeRow.getAttribute());

				// The combo is one-shot: it closes after a choice or when focus leaves, and the
				// next double click builds a new one.
				optionsCombo.dispose();
				optionsCombo = null;
			}
		});
		optionsCombo.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				optionsCombo.dispose();
				optionsCombo = null;
			}
		});

		// Focus goes to the combo so that clicking elsewhere fires focusLost and closes it.
		optionsCombo.setFocus();

		// dispose any Control that may still be used for editing
		Control oldEditor = editor.getEditor();
		if (oldEditor != null) {
			oldEditor.dispose();
		}
		// assign the new widget to the TableEditor
		editor.setEditor(optionsCombo, item, OPTIONS_COLUMN);
	}

	/**
	 * Builds the widgets, fills them from the model's current selection and subscribes to
	 * selection, value and fault changes; those subscriptions end only when the pane is disposed.
	 */
	public TableAttributesPane(Composite parent, MainModel model, MainController.Mode mode, String languageID) {
		super(parent, SWT.BORDER | SWT.V_SCROLL);

		icons.put(BooleanProperty.class, Helper.getImage("/icons/prop_bool.png"));
		icons.put(IntProperty.class, Helper.getImage("/icons/prop_int.png"));
		icons.put(FloatProperty.class, Helper.getImage("/icons/prop_float.png"));
		icons.put(SingleStringProperty.class, Helper.getImage("/icons/prop_single_string.png"));
		icons.put(MultipleStringProperty.class, Helper.getImage("/icons/prop_multiple_string.png"));
		icons.put(SingleEnumStringProperty.class, Helper.getImage("/icons/prop_single_enum_string.png"));
		icons.put(MultipleEnumStringProperty.class, Helper.getImage("/icons/prop_multiple_enum_string.png"));
		icons.put(SingleEnumStringReferenceProperty.class, Helper.getImage("/icons/prop_single_enum_string_reference.png"));
		icons.put(MultipleEnumStringReferenceProperty.class, Helper.getImage("/icons/prop_multiple_enum_string_reference.png"));
		icons.put(MultilingualSingleStringProperty.class, Helper.getImage("/icons/prop_multilingual_single_string.png"));
		icons.put(ResourceProperty.class, Helper.getImage("/icons/prop_resource.png"));

		optionsCombo = null;
		attributeItems = new HashMap<PropertyMask, Deque<TableItem>>();
		mapAttributeToToolTipImage = new HashMap<PropertyMask, Image>();
		crSearch = null;
		disposableImages = new HashSet<>();

		this.model = model;
		this.mode = mode;
		tBox = MainModel.getTBoxRepository();
		this.languageID = languageID;
		// Localized strings for column headers, tooltips and captions in the given language.
		df = new DialogFactory(languageID);

		setExpandHorizontal(true);
		inner = new Composite(this, SWT.NONE);
		setContent(inner);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 10;
		inner.setLayout(layout);
		// Title Label
		titleLabel = new Label(inner, SWT.NONE);
		FontData fD = titleLabel.getFont().getFontData()[0];
		// Title font is the label font scaled by 8/6 in integer math, bold italic; height 9
		// becomes 12 and 10 becomes 13.
		fD.setHeight(fD.getHeight() * 8 / 6);
		fD.setStyle(SWT.BOLD | SWT.ITALIC);
		// Created here and released in the dispose listener.
		final Font titleFont = new Font(getDisplay(), fD);
		titleLabel.setFont(titleFont);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// Description Text
		descriptionText = new Text(inner, SWT.BORDER | SWT.MULTI);
		// Disabled, so the description can't be edited, with the list background colour set
		// explicitly.
		descriptionText.setEnabled(false);
		descriptionText.setBackground(Helper.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// Table for attributes
		attributesTable = new Table(inner, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		attributesTable.setHeaderVisible(true);
		attributesTable.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		nameCol = new TableColumn(attributesTable, SWT.NONE);
		nameCol.setWidth(150);
		nameCol.setText(df.get("attr_name"));
		// optionsCol is only used in specify or search mode.
		if (mode != MainController.Mode.EDIT && mode != MainController.Mode.BROWSE) {
			optionsCol = new TableColumn(attributesTable, SWT.NONE);
			optionsCol.setWidth(70);
			optionsCol.setText(df.get("attr_options"));
		} else {
			optionsCol = null;
			// Without the options column the value column becomes index 1.
			VALUE_COLUMN--;
		}
		valueCol = new TableColumn(attributesTable, SWT.NONE);
		valueCol.setWidth(300);
		valueCol.setText(df.get("attr_value"));
		editor = new TableEditor(attributesTable);
		// Editors are left aligned, stretched to the cell width and never narrower than 50 pixels.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		// open editor on double click
		attributesTable.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// do nothing
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// BROWSE mode never opens editors or option combos.
				if (mode == MainController.Mode.BROWSE) {
					return;
				}
				// only react on double click on value or options cell
				TableItem item = (TableItem) e.item;
				if (item == null) {
					return;
				}

				// The clicked column is found from the current cursor position in table
				// coordinates.
				Point cursorLocation = getDisplay().getCursorLocation();

				Point pt = attributesTable.toControl(cursorLocation);
				int i = 0;
				// Walks the columns up to the value column; if no cell contains the point, i ends
				// at VALUE_COLUMN + 1 and nothing opens. A click in the name column stops at i =
				// 0, which matches neither branch.
				while (i <= VALUE_COLUMN && !item.getBounds(i).contains(pt)) {
					i++;
				}

				// In EDIT and BROWSE mode both indices are 1 and the value check wins.
				if (i == VALUE_COLUMN) {
					showEditorControl(item);
				} else if (i == OPTIONS_COLUMN) {
					showOptionsControl(item);
				}
			}
		});
		// Tooltips follow the cell under the pointer: getNumber yields its column, which the two
		// text methods turn into text.
		attributesTable.addMouseMoveListener(new Helper.ToolTipMouseMoveListener<TableItem>(attributesTable) {
			@Override
			protected TableItem getItem(Point p) {
				return attributesTable.getItem(p);
			}

			@Override
			protected int getNumber(TableItem item, Point p) {
				Point cursorLocation = getDisplay().getCursorLocation();

				Point pt = attributesTable.toControl(cursorLocation);
				for (int i = 0; i <= VALUE_COLUMN; i++) {
					if (item.getBounds(i).contains(pt)) {
						return i;
					}
				}
				// Points outside all cells count as the name column.
				return 0;
			}

			@Override
			protected String getToolTipText(TableItem item, int number) {
				TableItemData data = (TableItemData) item.getData();
				TypeRow<PropertyMask> typeRow = data.typeRow;
				if (number == VALUE_COLUMN) {
					return typeRow.getValueText(data.subIndex);
				} else if (number == OPTIONS_COLUMN) {
					// The options cell shows the full text of the current option.
					return typeRow.getSearchOptions()[typeRow.getCurrentSearchOption()];
				}

				// The name gets a trailing "..." exactly when the attribute has a description;
				// getExtendedToolTipText then returns the name with that description on the next
				// line.
				if (tBox.getDescription(typeRow.getAttribute().getURI(), languageID) == null) {
					return ((TableItemData) item.getData()).typeRow.getNameText();
				}
				return ((TableItemData) item.getData()).typeRow.getNameText() + "...";
			}

			@Override
			protected String getExtendedToolTipText(TableItem item, int number) {
				if (number == VALUE_COLUMN || number == OPTIONS_COLUMN) {
					return null;
				} else {
					TypeRow<PropertyMask> typeRow = ((TableItemData) item.getData()).typeRow;
					String desc = tBox.getDescription(typeRow.getAttribute().getURI(), languageID);
					if (desc == null) {
						return null;
					}
					return typeRow.getNameText() +"\n" + desc;
				}
			}
		});

		attributesTable.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// do nothing here...
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (mode == MainController.Mode.BROWSE) {
					return;
				}
				// Only Delete acts: each selected row removes the value at its own sub-index from
				// its TypeRow.
				switch (e.character) {
					case SWT.DEL:
						for (TableItem item : attributesTable.getSelection()) {
							TableItemData data = (TableItemData) item.getData();
							data.typeRow.removeValue(data.subIndex);
						}
						break;
				}
			}
		});

		// Constructing the tooltip is enough, since it hooks the table itself; no reference is
		// kept.
		new TableImageToolTip(attributesTable);

		inner.pack();

		// Populate Table with initial model.
		showSelection(model.getSelectedCRSearchProperty(), model.getSelectedCRSearch());

		// Register listeners to model
		final MainModel.SelectionListener sl = model.addSelectionListener(new MainModel.SelectionListener() {
			@Override
			public void crSearchSelected(CRSearchProperty prop, CRSearch crSearch) {
				showSelection(prop, crSearch);
			}
		});
		final MainModel.AttributeListener al = model.addAttributeListener(new MainModel.AttributeListener() {
			@Override
			public void valueChanged(PropertyMask attribute) {
				// The title is refreshed only when the attribute's primary owner is the search on
				// display.
				CRSearch crSearch = model.getPrimaryPropertyOwner(attribute);
				if (crSearch != null && crSearch == TableAttributesPane.this.crSearch) {
					CRSearchProperty prop = model.getHolder(crSearch);
					titleLabel.setText(CRSearchTree.getLabel(prop, crSearch, mode, df).title);
				}
				Deque<TableItem> items = attributeItems.get(attribute);
				// Attributes without rows in the table are ignored.
				if (items == null) {
					return;
				}
				// The tail of the deque is the attribute's first row; its data holds the TypeRow
				// shared by all its rows.
				TableItem firstItem = items.peekLast();
				TableItemData data = (TableItemData) firstItem.getData();
				// Continues with the TypeRow's attribute, the object used as map key and for the
				// icon lookups.
				attribute = data.typeRow.getAttribute();
				try {
					// Redraw is off during the update and restored in finally even if a step
					// throws.
					attributesTable.setRedraw(false);
					if ((mode == MainController.Mode.SEARCH)  || (mode == MainController.Mode.SPECIFY)) {
						String[] options = data.typeRow.getSearchOptions();
						firstItem.setText(OPTIONS_COLUMN, options[data.typeRow.getCurrentSearchOption()]);
						if (options.length == 1 || attribute.isReadOnly()) {
							firstItem.setForeground(OPTIONS_COLUMN, COLOR_ONE_OPTION);
						} else  {
							firstItem.setForeground(OPTIONS_COLUMN, null);
						}
					}
					// remove items if needed
					while (items.size() > data.typeRow.getValueRowCount(mode)) {
						// pop takes from the head, which holds the last rows; when the count drops
						// from 3 to 1, the rows with sub-index 2 and then 1 are disposed.
						items.pop().dispose();
					}
					// find index of first item
					int baseIndex = attributesTable.indexOf(items.peekLast());
					// add missing items if needed
					while (items.size() < data.typeRow.getValueRowCount(mode)) {
						// New rows go right after the existing ones and are pushed onto the head,
						// keeping the order; with baseIndex 5, one row and a new count of 3, rows
						// are inserted at 6 and 7 with sub-indices 1 and 2.
						TableItem item = new TableItem(attributesTable, SWT.NONE, baseIndex+items.size());
						item.setBackground(COLOR_BACKGROUND[data.index & 1]);
						item.setData(new TableItemData(data.typeRow, data.index, items.size(), data.image));
						items.push(item);
					}

					// Errors count only in EDIT or BROWSE mode: a mandatory property without a
					// complete value, or an attribute the model marks faulty for its owner.
					boolean error = (mode == MainController.Mode.EDIT || mode == MainController.Mode.BROWSE) &&
							((tBox.isMandatoryProperty(attribute.getURI()) &&
									attribute.hasCompleteValue() == false) ||
	      	        		model.isFaulty(model.getOwner(attribute), attribute));

					// update name column icon
					Image icon = icons.get(attribute.getClass());
					if (error) {
						icon = Helper.overlayImage(icon, ICON_ERROR, attribute.getURI()+"?ERROR_ICON");
					}

					if (attribute.isReadOnly()) {
						if (!mode.isSearchOrSpecify()) {
							icon = Helper.overlayImage(icon, ICON_READ_ONLY, attribute.getURI()+"?READ_ONLY_ICON");
						} else {
							// mark attribute in case it inherited a value from a superior TypeRow.
							icon = Helper.overlayImage(icon, ICON_INHERITED, attribute.getURI()+"?INHERITED_ICON");
						}
					} else if (mode.isSearchOrSpecify()){
						// try to find a superior attribute
						if (data.typeRow.hasSuperior()) {
							if (attribute.hasInitializedValue()) {
								// mark attribute if it overrides an inherited value.
								icon = Helper.overlayImage(icon, ICON_OVERRIDDEN, attribute.getURI()+"?OVERRIDDEN_ICON");
							} else {
								// mark attribute if it may inherit a value.
								icon = Helper.overlayImage(icon, ICON_RESET_INHERITED, attribute.getURI()+"?RESET_INHERITED_ICON");
							}
						}
					}
					// Only the first row carries the name icon.
					attributesTable.getItem(baseIndex).setImage(icon);
					// Stored on the first row's data only.
					data.image = getToolTipImageForAttribute(attribute);
					// refresh item contents
					for (int index = 0; index < items.size(); index++) {
						TableItem item = attributesTable.getItem(baseIndex+index);
						item.setText(VALUE_COLUMN, data.typeRow.getValueLine(index));
						item.setImage(VALUE_COLUMN, data.typeRow.getValueIcon(index));
						item.setForeground(VALUE_COLUMN, data.typeRow.getValueColor(index));
						if (error) {
							item.setBackground(VALUE_COLUMN, COLOR_BACKGROUND_ERROR);
						} else {
							item.setBackground(VALUE_COLUMN, null);
						}
					}
					inner.pack();
					// fill table width if needed
					nameCol.pack();
					int width = nameCol.getWidth();
					if (optionsCol != null) {
						optionsCol.pack();
						optionsCol.setWidth(optionsCol.getWidth() + 10);
						width += optionsCol.getWidth();
					}
					// The value column takes the client width left after name, options and 10
					// pixels, at least 10; client 600, name 150 and options 80 give 360.
					valueCol.setWidth(Math.max(attributesTable.getClientArea().width - width - 10, 10));
				} finally {
					attributesTable.setRedraw(true);
				}
			}
		});
		final MainModel.FaultyListener fl = model.addFaultyListener(new MainModel.FaultyListener() {
			@Override
			public void crSearchFaulty(CRSearch crSearch, boolean faulty) {
				if (crSearch == model.getSelectedCRSearch()) {
					// A change in the faulty state of the displayed search rebuilds the whole
					// table so that error icons and backgrounds follow.
					updateAttributesTable(crSearch);
				}
			}
		});

		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				model.removeSelectionListener(sl);
				model.removeAttributeListener(al);
				model.removeFaultyListener(fl);
				titleFont.dispose();
				for (Image image : disposableImages) {
					image.dispose();
				}
				disposableImages.clear();
			}
		});
	}

	private void showControl(Control control, boolean show) {
		// Also excluding the control from the GridLayout frees its space rather than leaving a
		// blank; its layout data must be a GridData, as the constructor sets.
		control.setVisible(show);
		((GridData) control.getLayoutData()).exclude = !show;
	}

	private void resetAttributesTable() {
		optionsCombo = null;
		attributesTable.removeAll();
		attributeItems.clear();
	}

	// Change the View to the given selection.
	// Set all information and populate the above attributesTable with appropriate TypeRows.
	private void showSelection(CRSearchProperty prop, CRSearch crSearch) {
		// Stored before the early return, so clearing the selection also clears the pane's search.
		this.crSearch = crSearch;

		if (prop == null && crSearch == null) {
			// With nothing selected the whole pane hides.
			setVisible(false);
			return;
		}
		setVisible(true);
		titleLabel.setText(CRSearchTree.getLabel(prop, crSearch, mode, df).title);

		if (crSearch != null) {
			String desc = tBox.getDescription(crSearch.getURI(), languageID);
			if (desc != null) {
				descriptionText.setText(desc);
			}
			// A missing description hides the text box; earlier text stays in it but is not shown.
			showControl(descriptionText, desc != null);
			// The table is hidden when the search has no properties, yet it is still rebuilt
			// below.
			showControl(attributesTable, crSearch.getProperties() != null && crSearch.getProperties().size() > 0);
			updateAttributesTable(crSearch);
		} else {
			// A property without a search shows only the title.
			resetAttributesTable();
			showControl(descriptionText, false);
			showControl(attributesTable, false);
		}
	}

	private void updateAttributesTable(CRSearch crSearch) {
		try {
			attributesTable.setRedraw(false);
			// Rebuilds from scratch: existing rows and the attribute map are dropped first.
			resetAttributesTable();
			// get list of all local attributes ordered by TBoxRepository sort-key
			List<PropertyMask> attributes = new ArrayList<>(crSearch.getLocalProperties());
			// Ascending by the tBox sort key of the search URI combined with the attribute URI;
			// keys 3 and 7 compare as -4, so the first attribute comes first.
			Collections.sort(attributes, new Comparator<PropertyMask>() {
				@Override
				public int compare(PropertyMask attr1, PropertyMask attr2) {
					return tBox.getSortKey(CRTBox.createId(crSearch.getURI(), attr1.getURI())) - tBox.getSortKey(CRTBox.createId(crSearch.getURI(), attr2.getURI()));
				}
			});

			for (int i = 0; i < attributes.size(); i++) {
				PropertyMask attribute = attributes.get(i);
				TableItem item = new TableItem(attributesTable, SWT.NONE);
				TypeRow<PropertyMask> typeRow = create(model, crSearch, attribute, mode, df, this);
				// From here on the TypeRow's attribute is used, also as the key in attributeItems,
				// so the value listener finds the rows by that object.
				attribute = typeRow.getAttribute();

				// Background parity follows the attribute's position, so all rows of one attribute
				// share it.
				item.setBackground(COLOR_BACKGROUND[i & 1]);

				boolean error = (mode == MainController.Mode.EDIT || mode == MainController.Mode.BROWSE) &&
						((tBox.isMandatoryProperty(attribute.getURI()) &&
								attribute.hasCompleteValue() == false) ||
								model.isFaulty(crSearch, attribute));

				// update name column icon
				Image icon = icons.get(attribute.getClass());
				if (error) {
					icon = Helper.overlayImage(icon, ICON_ERROR, attribute.getURI()+"?ERROR_ICON");
				}
				if (attribute.isReadOnly()) {
					if (mode == MainController.Mode.EDIT || mode == MainController.Mode.BROWSE) {
						icon = Helper.overlayImage(icon, ICON_READ_ONLY, attribute.getURI()+"?READ_ONLY_ICON");
					} else {
						// mark attribute in case it inherited a value from a superior TypeRow.
						icon = Helper.overlayImage(icon, ICON_INHERITED, attribute.getURI()+"?INHERITED_ICON");
					}
				} else if (mode != MainController.Mode.EDIT && mode != MainController.Mode.BROWSE) {
					// try to find a superior attribute
					if (typeRow.hasSuperior()) {
						if (attribute.hasInitializedValue()) {
							// mark attribute if it overrides an inherited value.
							icon = Helper.overlayImage(icon, ICON_OVERRIDDEN, attribute.getURI()+"?OVERRIDDEN_ICON");
						} else {
							// mark attribute if it may inherit a value.
							icon = Helper.overlayImage(icon, ICON_RESET_INHERITED, attribute.getURI()+"?RESET_INHERITED_ICON");
						}
					}
				}
				item.setImage(icon);

				String nameText = typeRow.getNameText();
				if (nameText != null) {
					item.setText(nameText);
				} else {
					// Without a name from the TypeRow, the tBox display name is looked up and
					// stored on the attribute; a missing one shows the literal text null.
					String displayName = tBox.getDisplayName(attribute.getURI(), languageID);
					attribute.setDisplayName(displayName);
					if (displayName == null) {
						item.setText("null");
					} else {
						item.setText(displayName);
					}
				}
				// set search options if in search or specify mode.
				if (mode != MainController.Mode.EDIT && mode != MainController.Mode.BROWSE) {
					String[] options = typeRow.getSearchOptions();
					// Shows the current option; the options column is index 1 here.
					item.setText(OPTIONS_COLUMN, options[typeRow.getCurrentSearchOption()]);
					if (options.length == 1 || attribute.isReadOnly()) {
						item.setForeground(OPTIONS_COLUMN, COLOR_ONE_OPTION);
					}
				}

				// One row per value line: the first TableItem already exists, each further one is
				// created at the end of an iteration, and every row is pushed onto the head; n = 3
				// gives sub-indices 0, 1 and 2, with the deque holding 2, 1, 0 from head to tail.
				Deque<TableItem> items = new ArrayDeque<>();
				int n = typeRow.getValueRowCount(mode);

				for (int index = 0; index < n; index++) {
					items.push(item);
					item.setText(VALUE_COLUMN, typeRow.getValueLine(index));
					// store Items TypeRow, Attribute reference and value- and cell-index as Items data
					item.setData(new TableItemData(typeRow, i, index, getToolTipImageForAttribute(attribute)));
					Image image = typeRow.getValueIcon(index);
					// The value icon must not be null here; its background is set to the row
					// colour.
					image.setBackground(COLOR_BACKGROUND[i & 1]);
					if (error) {
						item.setBackground(VALUE_COLUMN, COLOR_BACKGROUND_ERROR);
					}
					item.setImage(VALUE_COLUMN, image);
					item.setForeground(VALUE_COLUMN, typeRow.getValueColor(index));
					// create new item for next cell.
					if (index < n - 1) {
						item = new TableItem(attributesTable, SWT.NONE);
						item.setBackground(COLOR_BACKGROUND[i & 1]);
					}
				}

				// store Deque of items in map with Attributes as key for later lookup on model change.
				attributeItems.put(attribute, items);
			}
			inner.pack();
			// fill table width
			nameCol.pack();
			int width = nameCol.getWidth();
			if (optionsCol != null) {
				optionsCol.pack();
				optionsCol.setWidth(optionsCol.getWidth() + 10);
				width += optionsCol.getWidth();
			}
			// Same width rule as in the value listener.
			valueCol.setWidth(Math.max(attributesTable.getClientArea().width - width - 10, 10));
		} finally {
			attributesTable.setRedraw(true);
		}
	}

	/*
	 * Hook method.
	 * Hook Overriders should not change owner or attribute.
	 */
	protected TypeRow<PropertyMask> create(MainModel model, CRSearch owner, PropertyMask localAttribute, MainController.Mode mode, DialogFactory df, TableAttributesPane guiOwner) {
		// Builds the row through TypeRow.create with the pane's crSearch field as owner.
		return TypeRow.create(model, crSearch, localAttribute, mode, df, guiOwner);
	}

	/*
	 * Hook method.
	 * Overriders may return the  table tooltip image for the given attribute.
	 */
	protected Image getToolTipImageForAttribute(PropertyMask attribute) {
		// Returning null means shouldCreateToolTip answers false, so no image tooltip appears.
		return null;
	}

	// Scales the image to the given size and disposes the source image.
	protected Image imageResize(Image sourceImage, int newWidth, int newHeight) {
		// Draws the whole source into a new image of the target size with antialiasing and high
		// interpolation, then disposes the GC and the source; the caller owns the result. A
		// 1024x768 source resized to 512 by 384 yields a 512x384 copy.
		Image scaled = new Image(getDisplay(), newWidth, newHeight);
		GC gc = new GC(scaled);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(sourceImage, 0, 0,
		sourceImage.getBounds().width, sourceImage.getBounds().height,
		0, 0, newWidth, newHeight);
		gc.dispose();
		sourceImage.dispose();

		return scaled;
	}

	/*
	 * Removes the tooltip image stored for the given attribute.
	 * @param localAttribute The attribute whose image should be removed from the attribute:image map.
	 */
	public void clearToolTipImage(PropertyMask localAttribute) {
		// Only the map entry goes; the image itself is not disposed here.
		mapAttributeToToolTipImage.remove(localAttribute);
	}
}
