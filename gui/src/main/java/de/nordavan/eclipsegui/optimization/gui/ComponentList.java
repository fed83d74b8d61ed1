/*
 * Bundles the widgets shown in one cell of a Tree, which are placed in the cell through a
 * TreeEditor. The static create method builds a borderless two-column composite on the tree and a
 * TreeEditor that fills its cell. It then adds children by type: a 0 to 100 progress bar with a
 * percentage label, or two Buttons; TABLE and DEFAULT add nothing. The caller is left to attach
 * the editor to an item and to register the stored mouse listeners, which are only held here.
 * dispose tears down whatever was created.
 */
package de.nordavan.eclipsegui.optimization.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Tree;

/**
 * This class provides access to the different components that can be placed
 * in an element of a {@link Tree} through a {@link TreeEditor}.
 */
public class ComponentList {

    /**
     * The components can be of following types
     */
    public static enum Type {
        PROGRESSBAR, BUTTONS, TABLE, DEFAULT
    }

    /**
     * Parent of every child widget below, created directly on the tree.
     */
    private Composite composite;
    private ProgressBar progressBar;
    private Label label;
    private TreeEditor editor;
    private Button button1;
    private Button button2;
    /**
     * Listeners are only stored for the caller; create does not add them to the buttons.
     */
    private MouseListener listenerButton1;
    private MouseListener listenerButton2;

    public Composite getComposite() {
        return this.composite;
    }

    public void setComposite(Composite composite) {
        this.composite = composite;
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public Label getLabel() {
        return this.label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public TreeEditor getEditor() {
        return this.editor;
    }

    public void setEditor(TreeEditor editor) {
        this.editor = editor;
    }

    public Button getButton1() {
        return this.button1;
    }

    public void setButton1(Button button) {
        this.button1 = button;
    }

    public Button getButton2() {
        return this.button2;
    }

    public void setButton2(Button button) {
        this.button2 = button;
    }

    public MouseListener getListenerButton1() {
        return this.listenerButton1;
    }

    public MouseListener getListenerButton2() {
        return this.listenerButton2;
    }

    public void setListenerButton1(MouseListener listener) {
        this.listenerButton1 = listener;
    }

    public void setListenerButton2(MouseListener listener) {
        this.listenerButton2 = listener;
    }

    /**
     * Generic method to create and structure an item component. It configures
     * and provides the composite and the corresponding components in a
     * structured manner.
     * 
     * @param type
     *            The component's type.
     * @param parent
     *            The parent for the component
     * @return The item's components.
     */
    public static ComponentList create(Type type, Tree parent) {
        ComponentList componentList = new ComponentList();
        // Two columns so the progress bar and its label sit side by side, with all margins zero so
        // the composite fills the cell edge to edge.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        GridData gridData = new GridData(SWT.LEFT, GridData.FILL, true,
                true, 1, 1);
        // The tree's background is reused so the composite and label blend with the row.
        Color background = parent.getBackground();

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackground(background);
        composite.setLayout(gridLayout);
        composite.setLayoutData(gridData);

        TreeEditor editor = new TreeEditor(parent);
        // The editor's control is sized to the full width and height of the cell it is later bound
        // to.
        editor.grabHorizontal = true;
        editor.grabVertical = true;

        componentList.setComposite(composite);
        componentList.setEditor(editor);

        switch (type) {
        case PROGRESSBAR:
            ProgressBar progressBar = new ProgressBar(composite, SWT.SMOOTH);
            // Starts empty on a 0 to 100 scale, matching the percentage shown by the label.
            progressBar.setSelection(0);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);

            Label percentageLabel = new Label(composite, SWT.NONE);
            percentageLabel.setBackground(background);
            // The trailing spaces make the label's initial preferred width wider than the bare
            // "0%".
            percentageLabel.setText("0%    ");
            componentList.setProgressBar(progressBar);
            componentList.setLabel(percentageLabel);
            break;
        case BUTTONS:
            Button button1 = new Button(composite, SWT.PUSH);
            Button button2 = new Button(composite, SWT.PUSH);
            componentList.setButton1(button1);
            componentList.setButton2(button2);
            break;
        // TABLE and DEFAULT return just the composite and editor, leaving every child field null.
        default:
            break;
        }

        return componentList;
    }

    /**
     * Disposes all components created for this item.
     */
    public void dispose() {
        // Null checks let this work for any type, since create fills only the fields its type
        // needs.
        if (this.button1 != null)
            this.button1.dispose();
        if (this.button2 != null)
            this.button2.dispose();
        if (this.progressBar != null)
            this.progressBar.dispose();
        if (this.label != null)
            this.label.dispose();
        // A TreeEditor's dispose only drops its link to the tree and does not dispose its control,
        // so the composite is disposed separately afterwards.
        if (this.editor != null)
            this.editor.dispose();
        if (this.composite != null)
            this.composite.dispose();
    }
}
