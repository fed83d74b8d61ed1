package de.nordavan.eclipsegui.editor.common.figure;

/**
 * This interface marks a class (e.g. a figure), to be output connector
 * 
 */
public interface OutputConnector {

}
