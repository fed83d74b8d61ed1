/*
 * Property source that also takes the number of selected objects and reports whether more than one
 * is selected.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The Interface AutegPropertySource.
 */
public interface AutegPropertySource extends IPropertySource {

    public void setSelectionSize(int elements);
    
    public boolean isMultiSelection(); 

}
