package de.nordavan.eclipsegui.editor.common.dnd;

import de.nordavan.eclipsegui.editor.common.AutegEditor;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

/**
 * This {@link Transfer} implementation is used if a {@link AbstractComponent}
 * is dragged from one editor to another, to create only a reference to another
 * component. The transfer object refers to the dragged component edit part and
 * {@link #getInstance()} returns the singleton instance of this transfer.
 */
public class ComponentReferenceTransfer extends SimpleObjectTransfer {
    /**
     * Create the Singleton instance of this transfer object
     */
    private static final ComponentReferenceTransfer INSTANCE = new ComponentReferenceTransfer();

    /**
     * Is the reference transfer allowed?
     */
    private boolean isDragAllowed = false;

    /**
     * The name of the "template_reference_transfer"
     */
    private static final String TYPE_NAME = "template_reference_transfer"
            + System.currentTimeMillis() + ":" + INSTANCE.hashCode();

    /**
     * The ID of the "template_reference_transfer"
     */
    private static final int TYPEID = registerType(TYPE_NAME);

    /**
     * The editor of the source editor
     */
    public AutegEditor sourceEditor;

    /**
     * Constructor. Nothing to do here.
     */
    private ComponentReferenceTransfer() {
        // Do nothing
    }

    /**
     * @return the Singleton instance of this transfer
     */
    public static ComponentReferenceTransfer getInstance() {
        // Drag source and drop target share drag state through this one instance, so only one
        // reference drag can be in progress at a time.
        return INSTANCE;
    }

    @Override
    protected int[] getTypeIds() {
        // The type name contains the current time and the instance hash, so each running workbench
        // registers its own type. This relies on INSTANCE being declared before TYPE_NAME, and
        // TYPE_NAME before TYPEID.
        return new int[] { TYPEID };
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    /**
     * @return is the transfer to currently allowed
     */
    public boolean isDragAllowed() {
        // Starts out false; while false, every reference drag is cancelled in dragStart.
        return this.isDragAllowed;
    }

    /**
     * Set, if the transfer is allowed
     * 
     * @param isDragAllowed
     *            is the transfer allowed
     */
    public void setDragAllowed(boolean isDragAllowed) {
        this.isDragAllowed = isDragAllowed;
    }

    /**
     * Return the source editor, the component to drag is created in
     * 
     * @return the source editor, the component to drag is created in
     */
    public AutegEditor getSourceEditor() {
        return this.sourceEditor;
    }

    /**
     * Set the source editor, the component to drag is created in
     * 
     * @param sourceEditor
     *            the source editor, the component to drag is created in
     */
    public void setSourceEditor(AutegEditor sourceEditor) {
        // Set when a drag starts and reset to null when it finishes, so it is null outside a drag.
        this.sourceEditor = sourceEditor;
    }
}
