/*
 * Edits a multi-valued enumeration property whose values come from a fixed set of allowed strings,
 * and exposes the logical operator that combines them in a search. Rows list the current values in
 * sorted order, followed by an optional add row. getAttribute() may return an inherited property
 * rather than localAttribute. In that case editing or removing first copies the inherited values
 * into localAttribute so the change starts from what was displayed, and inherited rows get a
 * tinted color. The allowedOperators list, sorted once, is the shared index space for
 * getSearchOptions, getCurrentSearchOption and setCurrentSearchOption.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController.Mode;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty.LogicalOperator;
import de.nordavan.util.CollTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class MultipleEnumStringRow extends TypeRow<MultipleEnumStringProperty> {
	
	private final List<LogicalOperator> allowedOperators;
		
	/**
	 * Inherited values are drawn in blue mixed evenly with white, or in red mixed with white when
	 * they are not allowed locally.
	 */
	private final static Color COLOR_INHERITED = Helper.mixColors(Helper.COLOR_BLUE, Helper.COLOR_WHITE, 1, 1);
	private final static Color COLOR_INHERITED_ERROR = Helper.mixColors(Helper.COLOR_RED, Helper.COLOR_WHITE, 1, 1);

	protected MultipleEnumStringRow(final MainModel model, final CRSearch owner, final MultipleEnumStringProperty localAttribute, Mode mode, DialogFactory df) {
		super(model, owner, localAttribute, mode, df);
		allowedOperators = CollTools.sorted(localAttribute.getAllowedLogicalOperators());
	}

	@Override
	public Control createEditorControl(Table attributesTable, final int index) {
		final Combo editor = new Combo(attributesTable, SWT.DROP_DOWN | SWT.READ_ONLY);
		
		// The value being replaced: the sorted value at index, or emptyString for the add row.
		final String curValue;
		final int oldValueCount = this.getAttribute().getValues().size();
		if(this.getAttribute().hasInitializedValue() && index != oldValueCount)
			curValue = CollTools.sorted(this.getAttribute().getValues()).get(index);
		else curValue = emptyString;

		final boolean wasInherited = this.getAttribute().isInherited();
		
		// The first entry clears the value. On row 0 it is labelled as also using inheritance when
		// nothing is inherited or at most one inherited value exists; otherwise it is labelled as
		// a plain clear.
		if((!wasInherited && index == 0) || (wasInherited && index == 0 && oldValueCount <= 1))
			editor.add(df.get("attr_EmptyValueOrUseInherited"));
		else 
			editor.add(df.get("attr_EmptyValue"));
		// Row 0 of an inherited value gets a second entry that resets the inherited setting, so
		// allowed values start at combo index 2 instead of 1.
		if(wasInherited && index == 0) {
			editor.add(df.get("attr_resetInherited"));
		}
		editor.select(0);
		
		int i = (wasInherited && index == 0) ? 2 : 1;
		for(final String value: CollTools.sorted(this.localAttribute.getAllowedValues())) {
			// Values already present in another row are skipped, but the row's own value stays
			// listed so it can be selected.
			if(!curValue.equals(value) && this.getAttribute().hasInitializedValue() && this.getAttribute().getValues().contains(value))
				continue;
			editor.add(value);
			if(curValue.equals(value)) {
				editor.select(i);
			}
			i++;
		}
		
		editor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Copies inherited values into the local property before modifying it, so the edit
				// starts from the displayed set.
				if(getAttribute() != localAttribute && getAttribute().hasInitializedValue()) {
					for(final String value: getAttribute().getValues()) {
						localAttribute.addValue(value);
					}
				}
				// Only the add row holds the emptyString reference itself, so a value is removed
				// only when an existing row is being replaced.
				if(curValue != emptyString) {
					localAttribute.removeValue(curValue);
				}
				// Selecting the reset entry prefers the local property and resets it, which also
				// discards the values just copied in.
				if(wasInherited && index == 0 && editor.getSelectionIndex() == 1) {
					//reset inherited
					setPreferLocalOverInherited(true);
					localAttribute.reset();
				}
				// Choosing the first entry on row 0 of a non-inherited value passes false to
				// setPreferLocalOverInherited.
				if(!wasInherited && index == 0 && editor.getSelectionIndex() == 0) {
					setPreferLocalOverInherited(false);
				}
				// Index 1 is a value except on row 0 of an inherited value, where it is the reset
				// entry. For example, with wasInherited and index 0, selection 2 adds the first
				// listed allowed value.
				if(editor.getSelectionIndex() > 1 || (editor.getSelectionIndex() == 1 && (!wasInherited || (wasInherited && index!=0)))) {
					localAttribute.addValue(editor.getItem(editor.getSelectionIndex()));
				}
				commitEdit();
				model.notifyAttributeValueChanged(localAttribute);
			}
		});
		
		focusRelatedSettings(editor);
		//Return
		return editor;
	}
	
	/**
	 * Maps each operator to the language key of its label; getSearchOptions resolves those keys
	 * through the dialog factory's language map.
	 */
	private static final Map<LogicalOperator, String> OPTION_LABELS = new HashMap<LogicalOperator, String>();
	static {
		OPTION_LABELS.put(LogicalOperator.ONE , "enum_or" );
		OPTION_LABELS.put(LogicalOperator.ALL , "enum_and");
		OPTION_LABELS.put(LogicalOperator.NONE, "enum_not");
	}
	
	@Override
	public String[] getSearchOptions () {
		return CollTools.map(
			CollTools.map(allowedOperators,new CollTools.MapFunction<LogicalOperator, String>(OPTION_LABELS)),
		    new CollTools.MapFunction<String, String>(df.getLanguageMap())
		).toArray(new String[0]);
	}

	@Override
	public int getCurrentSearchOption() {
		// Returns -1 when the current operator is not among the allowed ones.
		return allowedOperators.indexOf(this.getAttribute().getLogicalOperator());
	}

	@Override
	public void setCurrentSearchOption(int option) {
		localAttribute.setLogicalOperator(allowedOperators.get(option));
	}
	
	@Override
	public int getValueRowCount(Mode mode) {
		int add = ((mode == Mode.EDIT && getAttribute().isReadOnly()) || mode == Mode.BROWSE) ? 0 : 1;
		// The add row is dropped once every allowed value is present; for example, allowed {x, y}
		// with values {x, y} gives 2 rows instead of 3.
		if(add == 1 && this.getAttribute().hasInitializedValue() && CollTools.all(this.localAttribute.getAllowedValues(), CollTools.Predicate.elementOf(this.getAttribute().getValues())))
			add=0;
		return getAttribute().hasInitializedValue() ? getAttribute().getValues().size()+add : 1;
	}
	
	@Override
	public String getValueLine(int index) {
		if(this.getAttribute().hasInitializedValue() && index != getAttribute().getValues().size())
			return CollTools.sorted(getAttribute().getValues()).get(index);
		return "...";
	}
	
	@Override
	public void removeValue(int index) {
		if(!getAttribute().hasInitializedValue()) return;
		if(index >= getAttribute().getValues().size()) return;
		// Takes the value from the displayed, possibly inherited, set before copying that set into
		// the local property and removing the value there.
		String curValue = CollTools.sorted(getAttribute().getValues()).get(index);
		if(getAttribute() != localAttribute) {
			for(String value: getAttribute().getValues()) {
				localAttribute.addValue(value);
			}
		}
		localAttribute.removeValue(curValue);
		this.model.notifyAttributeValueChanged(localAttribute);
	}

	@Override
	public Image getValueIcon(int index) {
		if(getAttribute().isReadOnly())
			return Helper.getImage("/icons/read_only.png");
		if(getAttribute().hasInitializedValue() && index >= getAttribute().getValues().size())
			return Helper.getImage("/icons/add_2.png");
		else
			return Helper.getImage("/icons/edit.png");
	}
	
	@Override
	public Color getValueColor(int index) {
		if(getAttribute() == localAttribute) {
			return super.getValueColor(index);
		} else {
			// An inherited value uses the error tint when the local property does not allow it;
			// the add row past the values uses the normal inherited tint.
			if(index < getAttribute().getValues().size() && !localAttribute.getAllowedValues().contains(CollTools.sorted(getAttribute().getValues()).get(index))) {
				return COLOR_INHERITED_ERROR;
			}
			return COLOR_INHERITED;
		}
	}
}
