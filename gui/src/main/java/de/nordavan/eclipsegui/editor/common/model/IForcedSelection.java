package de.nordavan.eclipsegui.editor.common.model;

// Elements that can be selected, highlighted and focused programmatically.
public interface IForcedSelection {
    public void doSelect();
    /**
     * Counterpart of undoHighlight.
     */
    public void doHighlight();
    public void undoHighlight();
    public void setFocused();
}
