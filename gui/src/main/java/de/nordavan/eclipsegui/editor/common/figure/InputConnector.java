package de.nordavan.eclipsegui.editor.common.figure;

/**
 * This interface marks a class (e.g. a figure), to be input connector
 */
public interface InputConnector {

}
