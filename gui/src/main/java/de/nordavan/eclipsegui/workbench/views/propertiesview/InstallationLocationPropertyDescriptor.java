/*
 * Edits the install location of one given location through a dialog cell editor. The editor finds
 * the Site above that location and opens a title-area dialog. The dialog shows a tree with an
 * "unset" row followed by the Site and all of its sub-locations. The chosen Location, the unset
 * sentinel string, or null on cancel becomes the editor's value. The outer location field is
 * shared by the editor, the dialog, the label provider and the validation. The validation disables
 * OK when the location itself is chosen as its own install location.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.AutegIconProvider;
import de.nordavan.eclipsegui.common.util.RunnableContainer;
import de.nordavan.eclipsegui.common.util.comparator.LocationComparator;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Site;

import java.util.Arrays;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * The Class InstallationLocationPropertyDescriptor.
 */
public class InstallationLocationPropertyDescriptor extends PropertyDescriptor {

    /**
     * The Class InstallationLocationDialogCellEditor.
     */
    private class InstallationLocationDialogCellEditor extends DialogCellEditor {

        /**
         * The Site reached by walking up from the edited location; it becomes the second top-level
         * row of the dialog tree.
         */
        private Location rootLocationForDialog;

        public InstallationLocationDialogCellEditor(Composite parent) {
            super(parent);
            // The root is fixed when the editor is built, so a later change to the location's
            // parents is not seen by this editor.
            computeLocationObjectsForDialog();
            setDescription(" ");
        }

        /**
         * Follows getParentLocation until an instance of Site is found; if the edited location is
         * itself a Site, the loop does not run and it is its own root.
         */
        private void computeLocationObjectsForDialog() {
            Location currentLoc = location;
            while (!(currentLoc instanceof Site)) {
                currentLoc = currentLoc.getParentLocation();
            }
            rootLocationForDialog = currentLoc;

        }

        /**
         * Returns a Location when one is chosen and OK is pressed, and the unset sentinel when the
         * unset row is chosen. It returns null on cancel, which DialogCellEditor treats as no new
         * value. Pressing OK without ever changing the selection also yields null: the field is
         * still null, so isInstallLocationSelected is true and getSelectedInstallLocation returns
         * null.
         */
        @Override
        protected Object openDialogBox(Control cellEditorWindow) {
            Dialog dialog = new Dialog(cellEditorWindow.getShell(), rootLocationForDialog);
            if (dialog.open() == Window.OK) {
                if (dialog.isInstallLocationSelected()) {
                    return dialog.getSelectedInstallLocation();
                } else {
                    return UNSET_INSTALLATION_LOCATION;
                }
            }
            return null;
        }

        /**
         * Keeps the library's button and only replaces its label with the localized text.
         */
        @Override
        protected Button createButton(Composite parent) {
            Button btn = super.createButton(parent);
            btn.setText(Messages.InstallationLocationPropertyDescriptor_InstallationLocationDialogCellEditorBtnText);
            return btn;
        }

    }

    /**
     * The Class Dialog.
     */
    private class Dialog extends TitleAreaDialog {

        /**
         * Localized title-area message, error text and title, read once when the dialog is
         * constructed.
         */
        private final String DIALOG_MSG = Messages.InstallationLocationPropertyDescriptor_DIALOG_MSG;
        private final String SAME_LOCATION_AS_INSTALLLOCATION_ERROR_MSG = Messages.InstallationLocationPropertyDescriptor_SAME_LOCATION_AS_INSTALLLOCATION_ERROR_MSG;
        private final String DIALOG_CAPTION = Messages.InstallationLocationPropertyDescriptor_DIALOG_CAPTION;

        private TreeViewer insLocTreeViewer;
        /**
         * The Site shown under the unset row; it is supplied by the cell editor.
         */
        private Location treeRootObject;

        /**
         * Null until the user changes the selection. Afterwards it holds the first selected
         * element, which is a Location, the unset sentinel, or null for an empty selection.
         */
        private Object selectedInstallLocation;

        public Dialog(Shell parentShell, Location treeRootObject) {
            super(parentShell);
            this.treeRootObject = treeRootObject;
        }

        @Override
        protected Control createDialogArea(Composite parent) {

            setTitle(DIALOG_CAPTION);
            setMessage(DIALOG_MSG);

            Composite contentComposite = new Composite(parent, SWT.NONE);

            parent.getLayout();

            GridData contentCompositeLD = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
            // Fixes the preferred height of the tree area at 350 pixels; the width fills the
            // dialog.
            contentCompositeLD.heightHint = 350;
            contentComposite.setLayoutData(contentCompositeLD);

            // A single column that holds only the tree viewer.
            GridLayout layout1 = new GridLayout(1, true);
            contentComposite.setLayout(layout1);

            insLocTreeViewer = new TreeViewer(contentComposite, SWT.BORDER);
            insLocTreeViewer.getControl().setLayoutData(
                    new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
            // Locations show their name, the unset sentinel shows its own text, and any other
            // element gets an empty label.
            insLocTreeViewer.setLabelProvider(new ColumnLabelProvider() {

                @Override
                public String getText(Object element) {
                    String name = "";

                    if (element instanceof Location) {
                        name = ((Location) element).getName();
                    } else if (element instanceof String) {
                        name = (String) element;
                    }

                    return name;
                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getForeground
                 * (java.lang.Object)
                 */
                @Override
                public Color getForeground(Object element) {
                    // Only the edited location is drawn in the registry's object foreground color,
                    // so the user can see which location is being configured.
                    if (element.equals(location)) {
                        return AutegStyleRegistry.getColor("workbench.OBJECT_FOREGROUND"); //$NON-NLS-1$
                    }
                    return super.getForeground(element);
                }

                @Override
                public Image getImage(Object element) {
                    return AutegIconProvider.getIcon(element);
                };
            });

            // Top-level rows come from the container's array; deeper levels come from each
            // Location's child set.
            insLocTreeViewer.setContentProvider(new ITreeContentProvider() {
                @Override
                public void dispose() {
                }

                @Override
                public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                }

                @Override
                public Object[] getElements(Object element) {
                    // The cast relies on the container being built with an Object[] value, as it
                    // is below.
                    if (element instanceof RunnableContainer<?>) {
                        return (Object[]) ((RunnableContainer<?>) element).getValue();
                    }
                    return new Object[0];
                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see
                 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang
                 * .Object)
                 */
                @Override
                public Object getParent(Object element) {
                    // Lets the viewer find a location's ancestors when the current install
                    // location is selected and revealed deep in the tree.
                    if (element instanceof Location) {
                        return ((Location) element).getParentLocation();
                    }
                    return null;
                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see
                 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren
                 * (java.lang.Object)
                 */
                @Override
                public boolean hasChildren(Object element) {
                    if (element instanceof Location) {
                        // Only Locations with a non-empty child set get an expand arrow; the
                        // sentinel string never has children.
                        if (((Location) element).getChildLocationSet().size() > 0) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see
                 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang
                 * .Object)
                 */
                @Override
                public Object[] getChildren(Object parentElement) {
                    if (parentElement instanceof Location) {
                        // Copies the child set to an array and sorts it with LocationComparator,
                        // so sibling order is stable each time the tree is shown.
                        Location[] sortedLocations = ((Location) parentElement).getChildLocationSet().toArray(
                                new Location[0]);
                        Arrays.sort(sortedLocations, new LocationComparator());
                        return sortedLocations;
                    }
                    return null;
                }
            });

            // Expands every level, so the whole location tree under the Site is visible when the
            // dialog opens.
            insLocTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

            // Two top-level rows in this order: the unset entry first, then the Site root.
            RunnableContainer<Object> container = new RunnableContainer<Object>(new Object[] {
                    UNSET_INSTALLATION_LOCATION, treeRootObject });

            insLocTreeViewer.setInput(container);

            // Preselects and reveals the current install location, or the unset row when none is
            // set.
            Location currentInstallLocation = location.getInstallLocation();
            if (currentInstallLocation != null) {
                StructuredSelection newSelection = new StructuredSelection(currentInstallLocation);
                insLocTreeViewer.setSelection(newSelection, true);
            } else {
                StructuredSelection newSelection = new StructuredSelection(UNSET_INSTALLATION_LOCATION);
                insLocTreeViewer.setSelection(newSelection, true);
            }

            // The listener is added after the preselection, so the initial selection neither runs
            // validation nor fills selectedInstallLocation.
            insLocTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

                @Override
                public void selectionChanged(SelectionChangedEvent event) {
                    if (event.getSelection() instanceof IStructuredSelection) {
                        Object seletedObject = ((IStructuredSelection) event.getSelection()).getFirstElement();
                        // The choice is stored even when it is rejected; the disabled OK button is
                        // what keeps it from being returned.
                        validateSelection(seletedObject);
                        selectedInstallLocation = seletedObject;
                    }
                }
            });

            return contentComposite;
        }

        /**
         * This method compares the selected install location object with the component
         * location. If they are equal the ok button is disabled and an error message is
         * set.
         * 
         * @param selectedObject
         *            the selected object
         */
        private void validateSelection(Object selectedObject) {
            // getButton gives null before the button bar exists, and validation is then skipped.
            Button okBtn = getButton(Window.OK);
            if (okBtn != null) {
                // Choosing the edited location itself shows the error and disables OK. Any other
                // choice, including the unset row, clears the error and enables OK.
                if (location.equals(selectedObject)) {
                    setErrorMessage(SAME_LOCATION_AS_INSTALLLOCATION_ERROR_MSG);
                    okBtn.setEnabled(false);
                } else {
                    setErrorMessage(null);
                    okBtn.setEnabled(true);
                }
            }
        }

        /**
         * True for anything but the sentinel, including null when the selection never changed.
         */
        public boolean isInstallLocationSelected() {
            return !UNSET_INSTALLATION_LOCATION.equals(selectedInstallLocation);
        }

        /**
         * Gives null for the sentinel or an empty selection, because only Location values pass the
         * type check.
         */
        public Location getSelectedInstallLocation() {
            if (selectedInstallLocation instanceof Location) {
                return (Location) selectedInstallLocation;
            }

            return null;
        }
    }

    /**
     * The location whose install location is edited. The dialog reads its current install
     * location, highlights it, and forbids choosing it.
     */
    private Location location;

    /**
     * Sentinel used both as the tree row text and as the editor value meaning "no install
     * location"; it is compared with equals.
     */
    public static final String UNSET_INSTALLATION_LOCATION = Messages.InstallationLocationPropertyDescriptor_UNSET_INSTALLATION_LOCATION;

    public InstallationLocationPropertyDescriptor(Object id, String displayName, Location location) {
        super(id, displayName);
        this.location = location;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.views.properties.IPropertyDescriptor#createPropertyEditor(org
     * .eclipse.swt.widgets.Composite)
     */
    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        // Each call builds a new editor, which computes its Site root right away, and passes on
        // the descriptor's validator if one is set.
        CellEditor cellEditor = new InstallationLocationDialogCellEditor(parent);
        if (getValidator() != null) {
            cellEditor.setValidator(getValidator());
        }
        return cellEditor;
    }

}
