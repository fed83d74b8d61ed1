/*
 * Property sheet entry that narrows a mixed selection to its component edit parts before the
 * property source is fetched. It then tells any AutegPropertySource how many objects remain
 * selected, so that source can tell one selection from many. Commands still go through the given
 * command stack, as in the undoable parent entry.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The Class AutegPropertySheetEntry.
 */
public class AutegPropertySheetEntry extends UndoablePropertySheetEntry {

    
	   public AutegPropertySheetEntry(CommandStack commandStack )
       {
           super(commandStack);
       }
	
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.views.properties.PropertySheetEntry#getPropertySource(java
     * .lang.Object)
     */
    @Override
    protected IPropertySource getPropertySource(Object object) {
    	
    	// The values are replaced only when filtering changed their count. For example, [A, B, A]
    	// with only A a component edit part becomes [A], so 1 != 3 and the values are set. Three
    	// distinct component edit parts keep their count, so the original values stay.
    	Object[] filteredValues = filterValues();
    	if (filteredValues.length != getValues().length) {
	    	this.setValues(filteredValues);
    	}
    	
        IPropertySource propertySource = super.getPropertySource(object);
        if (propertySource instanceof AutegPropertySource) {
            ((AutegPropertySource) propertySource).setSelectionSize(this.getValues().length);
            
        }
        return propertySource;
    }
    
	/**
	 * Collects the component edit parts into a HashSet, which drops duplicates and does not keep
	 * selection order. If no value is a component edit part, the set is empty and the original
	 * values come back unchanged.
	 */
	private Object[] filterValues() {
		
		Set<Object> componentSet = new HashSet<>();
		
		for (Object o : getValues()) {
			
			if (o instanceof AbstractComponentEditPart) {
				componentSet.add(o);
			}
		}

		if (componentSet.size() >= 1) {
			return componentSet.toArray();
		} else {
			return getValues();
		}
	}
}
