package de.nordavan.creditor.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Sorts a Table for all used columns
 * 
 *
 */
public class SortHandler {
	/**
	 * One shared instance serves the most recent table. Passing a different table creates a new
	 * handler for that table.
	 */
	private static SortHandler instance = null;
	private Table table;

	/**
	 * Private Constructor
	 * 
	 * @param table
	 */
	private SortHandler(Table table) {
		this.table = table;
		addSortListeners();
	}

	/**
	 * Returns an instance for Singleton
	 * 
	 * @param table
	 * @return
	 */
	public static SortHandler getInstance(Table table) {
		if (instance == null) {
			instance = new SortHandler(table);
		} else {
			if (!instance.table.equals(table)) {
				instance = new SortHandler(table);
			}
		}
		return instance;
	}

	/**
	 * Iterates over all columns and set a listener for sort
	 */
	public void addSortListeners() {
		assert (table != null);
		final TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			final int column = i;
			// Columns that already have any Selection listener are skipped, so calling this again
			// does not add a second toggle to the same column.
			if (!columns[i].isListening(SWT.Selection)) {
				columns[i].addListener(SWT.Selection, new Listener() {
					private int colPos = -1;
					private boolean sortFlag;

					{
						colPos = column;
					}

					public void handleEvent(Event e) {
						// Each listener keeps its own direction flag and flips it on every click.
						// The first click on a column sorts ascending (false becomes true, shown
						// as SWT.UP).
						sortFlag = !sortFlag;

						table.setSortColumn(table.getColumn(colPos));
						table.setSortDirection(sortFlag ? SWT.UP : SWT.DOWN);
						int itemCount = table.getItems().length;

						String[] array = new String[itemCount];
						for (int i = 0; i < itemCount; i++) {
							TableItem currentItem = table.getItem(i);
							array[i] = currentItem.getText(colPos);
						}
						sortTable(array, sortFlag);
					}

				});
			}
		}
	}

	/**
	 * Updates the table
	 * 
	 * @param array
	 *            the values of the sorted column
	 * @param sortUp
	 *            set the sort order
	 */
	private void sortTable(String[] array, boolean sortUp) {
		// nothing to sort in an empty table
		if (array.length == 0) {
			return;
		}
		// Backup the text content from table
		Map<Integer, String[]> textMap = createTextMap();
		// backups the data objects (use them for update)
		Object[] oldData = getItemDataObjects();
		// Backup the index
		String[] oldIndices = array.clone();
		// Backup the selected Index
		int oldSelectionIndex = table.getSelectionIndex();

		// reset all selection
		table.deselectAll();
		// sort the new array
		try {// check if the first value is parsable, than sort as numbers

			// Only the first value decides on numeric sorting. If a later value does not parse,
			// the comparator throws inside Arrays.sort, lands in the catch and the array is sorted
			// as text instead.
			Float.parseFloat(array[0]);

			Arrays.sort(array, new Comparator<Object>() {
				@Override
				public int compare(final Object f1, final Object f2) {
					if (f1 == null && f2 == null)
						return 0;
					if (f1 == null)
						return 1;
					if (f2 == null)
						return -1;
					// Sorting...
					Float one = Float.parseFloat(f1.toString());
					Float two = Float.parseFloat(f2.toString());
					return one.compareTo(two);
				}
			});
		} catch (NumberFormatException e) {
			System.arraycopy(oldIndices, 0, array, 0, array.length);
			Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);
		}
		// if false reverse the array, to sort all items descending
		if (!sortUp) {
			Collections.reverse(Arrays.asList(array));
		}
		// operate on the backup array - itemsarray
		for (int i = 0; i < oldIndices.length; i++) {
			for (int j = 0; j < array.length; j++) {
				if (!(oldIndices[i].equals(array[j]))) {
					continue;
				}
				array[j] = array[j] + " | old index: " + i;
				// update the values to the table
				table.getItem(j).setText(textMap.get(i));
				table.getItem(j).setData(oldData[i]);
				// Reset the oldSelectionIndex
				if (i == oldSelectionIndex) {
					table.select(j);
				}
				break;
			}
		}
	}

	/**
	 * private helper method to copy the data
	 * 
	 * @return
	 */
	private Object[] getItemDataObjects() {
		// This is indexed by the original row order, matching the keys of createTextMap.
		Object[] result = new Object[table.getItemCount()];
		TableItem item;
		for (int itemIndex = 0; itemIndex < result.length; itemIndex++) {
			item = table.getItem(itemIndex);
			result[itemIndex] = item.getData();
		}
		return result;
	}

	/**
	 * private helper method, for copying the text into an 2d String and keep it in a map
	 * 
	 * @return
	 */
	private Map<Integer, String[]> createTextMap() {
		Map<Integer, String[]> textMap = new HashMap<>();
		TableItem item;
		for (int itemIndex = 0; itemIndex < table.getItemCount(); itemIndex++) {
			item = table.getItem(itemIndex);
			String[] text = new String[table.getColumnCount()];
			for (int i = 0; i < table.getColumnCount(); i++) {
				text[i] = item.getText(i);
			}
			textMap.put(itemIndex, text);
		}
		return textMap;
	}
}
