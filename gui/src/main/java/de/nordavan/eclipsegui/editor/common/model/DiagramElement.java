/*
 * Base for model elements that tell listeners about their changes through a PropertyChangeSupport
 * and act as their own property source. Subclasses call fireStructureChange or firePropertyChange
 * after changing state, and update() sends an UPDATE event that carries no values. The support
 * object is transient and is rebuilt after deserialization. The selection size reported by the
 * property view sets what isMultiSelection returns.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertySource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The root class for elements from the model.
 */
public abstract class DiagramElement implements AutegPropertySource, Cloneable {

    public static final String UPDATE = "ModelElement.Update"; //$NON-NLS-1$
    public static final String DOMAIN_ELEMENT = "Domain"; //$NON-NLS-1$
    public static final String EDITOR = "Editor"; //$NON-NLS-1$

    public static final String ONTOLOGY_PROPERTY = "Ontology File Name"; //$NON-NLS-1$

    /**
     * Transient, so it is not serialized; readObject rebuilds it, otherwise every fire call after
     * loading would hit null.
     */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private boolean isMultipleSelected = false;

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // A null listener is rejected here, while removePropertyChangeListener ignores null
        // without complaint.
        if (listener == null)
            throw new IllegalArgumentException(Messages.DiagramElement_NotAllowedValueExceptionMessage);
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null)
            propertyChangeSupport.removePropertyChangeListener(listener);
    }

    protected void fireStructureChange(String prop, Object child) {
        // The old value is always null, so PropertyChangeSupport delivers the event even when the
        // child equals an earlier one.
        propertyChangeSupport.firePropertyChange(prop, null, child);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        // Skips building the event when nobody listens to this property name or to all properties.
        if (propertyChangeSupport.hasListeners(property)) {
            propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
        }
    }

    public Object getEditableValue() {
        return this;
    }

    /**
     * Explicitly construct the transient property change support after
     * deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public void update() {
        // Both values are null, which PropertyChangeSupport still delivers, because it only drops
        // events whose equal old and new values are non-null.
        this.firePropertyChange(DiagramElement.UPDATE, null, null);
    }

    @Override
    public void setSelectionSize(int size) {
        // For example, size 0 or 1 gives false and size 2 gives true.
        isMultipleSelected = size > 1;
    }

    @Override
    public boolean isMultiSelection() {
        return isMultipleSelected;
    }

}
