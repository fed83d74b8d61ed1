/*
 * Edits a FunctionBlockReference in the properties view: its cell editor opens a dialog that shows
 * a tree of candidate function block instances, and the choice made there becomes the new property
 * value. The dialog either clears the reference, using the UNSET_REFERENT entry, or points it at a
 * function block instance inside a template instance. The cell editor finds the model root by
 * walking up from a location of the reference's template and passes that root to the dialog. A
 * content provider then prunes the tree below the root to the locations and template instances
 * that can hold instances of the reference's type. fbReference and currentLocation are set once in
 * the constructor and are read by all three inner classes.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.AutegIconProvider;
import de.nordavan.eclipsegui.editor.abstractdesign.modeldata.ReferenetLocationNode;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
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
 * Represents a special property which holds a reference to an
 * {@link FunctionBlockInstance}. If the property is selected, the property will
 * offer the possibility to select an appropriate {@link FunctionBlockInstance}
 * or to reset the property.
 * 
 */
public class ReferentLocationPropertyDescriptor extends PropertyDescriptor {

	/**
	 * Modal chooser whose tree listener keeps the OK button, the header message and the selection
	 * field in step. The cell editor reads the result with getSelectedFunctionBlockInstance only
	 * after open() returns OK.
	 */
	private class ReferentLocationDialog extends TitleAreaDialog {

		/**
		 * The tree viewer which displays the structured referent candidates.
		 */
		private TreeViewer referentTreeViewer;

		/**
		 * The data model root location.
		 */
		private Location rootLocation;

		/**
		 * This object is either a {@link ReferenetLocationNode}, the
		 * <code>UNSET_REFERENT</code> object or <code>null</code>.
		 */
		private Object selection;

		/**
		 * root is the topmost location, so the tree can reach every location that may hold a
		 * candidate.
		 */
		public ReferentLocationDialog(Shell parentShell, Location root) {
			super(parentShell);
			rootLocation = root;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			// The messages are captured as final locals so that the anonymous label provider and
			// selection listener can use them.
			final String infoMsg = Messages.ReferentLocationPropertyDescriptor_ReferentLocationDialogMessage;
			final String notFBInstanceMsg = Messages.ReferentLocationPropertyDescriptor_ReferentLocationDialogErrorMessage;
			final String referentChangeMsg = Messages.ReferentLocationPropertyDescriptor_ReferentChangeMessage;
			final String sameTemplateMsg = Messages.ReferentLocationPropertyDescriptor_SameTemplateMessage;

			setTitle(Messages.ReferentLocationPropertyDescriptor_ReferentLocationDialogTitle);
			setMessage(infoMsg);
			Composite content = new Composite(parent, SWT.NONE);
			GridData contentLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
					true);
			// heightHint asks for a preferred height of 350 pixels, so the tree is not collapsed
			// to a few rows when the dialog opens.
			contentLayoutData.heightHint = 350;
			content.setLayoutData(contentLayoutData);
			GridLayout layout = new GridLayout(1, true);
			content.setLayout(layout);
			referentTreeViewer = new TreeViewer(content, SWT.BORDER);
			referentTreeViewer.getControl().setLayoutData(
					new GridData(SWT.FILL, SWT.FILL, true, true));
			// Expanding all levels on setInput shows every candidate at once, which is practical
			// because the content provider has already pruned the tree.
			referentTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
			// Elements that are none of the three model types, in practice the UNSET_REFERENT
			// string, fall through to super.getText, which shows the element's toString().
			referentTreeViewer.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					if (element instanceof ReferenetLocationNode) {
						ReferenetLocationNode info = (ReferenetLocationNode) element;
						return info.getFunctionBlockInstance().getName();
					}
					else if (element instanceof AbstractDesignTemplateInstance) {
						AbstractDesignTemplateBase template = ((AbstractDesignTemplateInstance) element)
								.getTemplate();
						return template.getName();
					}
					else if (element instanceof Location) {
						return ((Location) element).getName();
					}
					return super.getText(element);
				}

				// The colours follow the listener's rules: gray for rows that can't be chosen
				// (containers and nodes of the reference's own template), red for a choice that
				// would clear or replace an existing referent, and blue for a choice that changes
				// nothing already set.
				@Override
				public Color getForeground(Object element) {
					if (element instanceof Location || element instanceof AbstractDesignTemplateInstance) {
						return ColorConstants.gray;
					}
					else if (element.equals(UNSET_REFERENT)) {
						if (fbReference.getReferent() == null) {
							return ColorConstants.blue;
						}
						return ColorConstants.red;
					}
					else if (element instanceof ReferenetLocationNode) {
						AbstractDesignTemplateBase template = ((ReferenetLocationNode) element)
								.getTemplateInstance().getTemplate();
						AbstractDesignTemplateBase currentTemplate = fbReference.getAbstractDesignTemplate();
						if (template.equals(currentTemplate)) {
							return ColorConstants.gray;
						}
						FunctionBlockInstance fbInstance = ((ReferenetLocationNode) element).getFunctionBlockInstance();
						FunctionBlockInstance referent = fbReference.getReferent();
						if (referent != null && !referent.equals(fbInstance)) {
							/*
							 * This means we automatically replace the referent
							 */
							return ColorConstants.red;
						}
						else {
							return ColorConstants.blue;
						}
					}
					else {
						return super.getForeground(element);
					}
				}

				// Nodes take the icon of their function block instance; every other element is
				// passed to the icon provider as it stands.
				public Image getImage(Object element) {
					if (element instanceof ReferenetLocationNode) {
						return AutegIconProvider.getIcon(((ReferenetLocationNode) element).getFunctionBlockInstance());
					} else
						return AutegIconProvider.getIcon(element);
				};
			});
			// The provider computes its candidate sets once, from the type of fbReference.
			referentTreeViewer.setContentProvider(new ReferentCandidateTreeContentProvider(fbReference));

			// Set input
			Object[] input = new Object[] { UNSET_REFERENT, rootLocation };
			referentTreeViewer.setInput(input);

			// Preselects the current referent. It scans the instances of the reference's own
			// template whose location has the same name as currentLocation (matched by name, not
			// identity), asks each one which template instance fbReference points to there, and
			// selects a new node for that pair. If several instances match, the last one decides.
			// JFace finds the tree item by element equality, so the new node is found only if
			// nodes compare by value.
			FunctionBlockInstance fbInstance = fbReference.getReferent();
			if (fbInstance != null) {
				String locName = currentLocation.getName();
				AbstractDesignTemplateBase template = fbReference.getAbstractDesignTemplate();
				Set<AbstractDesignTemplateInstance> templateIns = template.getTemplateInstances();
				for (AbstractDesignTemplateInstance ins : templateIns) {
					if (ins.getLocation().getName().equals(locName)) {
						AbstractDesignTemplateInstance referentTemplate = ins.getReferencedTemplateInstance(fbReference);
						if (referentTemplate != null) {
							referentTreeViewer.setSelection(new StructuredSelection(new ReferenetLocationNode(
									referentTemplate, fbInstance)));
						}
						else {
							referentTreeViewer.setSelection(StructuredSelection.EMPTY);
						}
					}
				}
			} else {
				referentTreeViewer.setSelection(StructuredSelection.EMPTY);
			}
			// Add listener
			referentTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (event.getSelection() instanceof IStructuredSelection) {
						Button okBtn = getButton(IDialogConstants.OK_ID);
						Object selectedObj = ((IStructuredSelection) event.getSelection()).getFirstElement();
						// Locations and template instances are only containers; choosing one
						// disables OK and clears selection, so no container is ever returned.
						if (selectedObj instanceof Location || selectedObj instanceof AbstractDesignTemplateInstance) {
							okBtn.setEnabled(false);
							selection = null;
							setMessage(notFBInstanceMsg, IMessageProvider.ERROR);
						}
						else if (UNSET_REFERENT.equals(selectedObj)) {
							if (fbReference.getReferent() == null) {
								okBtn.setEnabled(true);
								selection = selectedObj;
								setMessage(infoMsg, IMessageProvider.NONE);
							}
							else {
								okBtn.setEnabled(true);
								selection = selectedObj;
								setMessage(referentChangeMsg, IMessageProvider.WARNING);
							}
						}
						else if (selectedObj instanceof ReferenetLocationNode) {
							AbstractDesignTemplateBase template = ((ReferenetLocationNode) selectedObj)
									.getTemplateInstance().getTemplate();
							AbstractDesignTemplateBase currentTemplate = fbReference.getAbstractDesignTemplate();
							if (template.equals(currentTemplate)) {
								okBtn.setEnabled(false);
								selection = null;
								setMessage(sameTemplateMsg, IMessageProvider.ERROR);
							}
							else {
								FunctionBlockInstance fbInstance = ((ReferenetLocationNode) selectedObj)
										.getFunctionBlockInstance();
								FunctionBlockInstance referent = fbReference.getReferent();
								if (referent != null && !referent.equals(fbInstance)) {
									/*
									 * This means we automatically replace the
									 * referent
									 */
									okBtn.setEnabled(true);
									selection = selectedObj;
									setMessage(referentChangeMsg, IMessageProvider.WARNING);
								}
								else {
									okBtn.setEnabled(true);
									selection = selectedObj;
									setMessage(infoMsg, IMessageProvider.NONE);
								}
							}
						}
					}
				}
			});
			return content;
		}

		/**
		 * Returns whatever the listener stored last: null, the UNSET_REFERENT string, or a
		 * ReferenetLocationNode. It is never a FunctionBlockInstance itself, despite the method
		 * name.
		 */
		public Object getSelectedFunctionBlockInstance() {
			return selection;
		}
	}

	/**
	 * The same string is both a row in the tree and the value handed back for clearing, so the
	 * code compares it with equals rather than by type.
	 */
	public static String UNSET_REFERENT = Messages.ReferentLocationPropertyDescriptor_UNSET_REFERENT;

	/**
	 * The reference being edited. The colours, the listener rules, the preselection and the
	 * candidate filter all read it.
	 */
	private FunctionBlockReference fbReference;

	/**
	 * Only the name of this location is used, to match template instances during preselection.
	 */
	private Location currentLocation;

	public ReferentLocationPropertyDescriptor(Object id, String displayName, FunctionBlockReference reference, Location loc) {
		super(id, displayName);
		fbReference = reference;
		currentLocation = loc;
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// A validator set on the descriptor is carried over to each new editor.
		ReferentLocationDialogCellEditor editor = new ReferentLocationDialogCellEditor(parent);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}

	private class ReferentLocationDialogCellEditor extends DialogCellEditor {

		public ReferentLocationDialogCellEditor(Composite parent) {
			super(parent);
			setDescription(" ");
		}

		@Override
		protected Object openDialogBox(Control cellEditorWindow) {
			// Takes any one location of the reference's template, because the walk below only
			// needs a starting point that leads to the root. An empty location set makes next()
			// throw NoSuchElementException.
			Location loc = fbReference.getAbstractDesignTemplate().getLocations().iterator().next();
			Location root = loc;
			while (root.getParentLocation() != null) {
				root = root.getParentLocation();
			}
			ReferentLocationDialog d = new ReferentLocationDialog(cellEditorWindow.getShell(), root);
			// On cancel this returns null, and DialogCellEditor leaves the value unchanged for a
			// null result. OK returns the dialog's selection, which is also null if the user never
			// changed it.
			if (d.open() == Window.OK) {
				return d.getSelectedFunctionBlockInstance();
			}
			else {
				return null;
			}
		}
	}

	/**
	 * Supplies a tree that contains only containers leading to function block instances whose type
	 * equals the reference's type, and then those instances as ReferenetLocationNode leaves.
	 */
	private class ReferentCandidateTreeContentProvider implements ITreeContentProvider {

		private FunctionBlockType referenceType;

		/**
		 * The locations which are able to contain the candidates of this
		 * reference.
		 */
		private Set<Location> possibleLocations;

		/**
		 * The template instanced which can be referenced by this reference.
		 */
		private Set<AbstractDesignTemplateInstance> possibleTemplateInstance;

		public ReferentCandidateTreeContentProvider(FunctionBlockReference reference) {
			referenceType = reference.getType();
			// Computed once at construction, so model changes made while the dialog is open are
			// not reflected in the tree.
			updatePossibleContainers();
		}

		/**
		 * Example: template T contains one instance of the reference type and sits at location B,
		 * whose parent is A. T's locations and template instances are added, giving
		 * possibleLocations {B}; the ancestor walk then adds A, giving {B, A}. One matching
		 * instance is enough per template, hence the break.
		 */
		private void updatePossibleContainers() {
			possibleLocations = new HashSet<Location>();
			possibleTemplateInstance = new HashSet<AbstractDesignTemplateInstance>();

			for (AbstractDesignTemplateBase template : AutegWorkbenchModelProvider.getInstance().getLoadedProject()
					.getAvailableAbstractDesignTemplates()) {
				for (FunctionBlockInstance fb : template.getFunctionBlockInstances()) {
					if (fb.getType().equals(referenceType)) {
						possibleLocations.addAll(template.getLocations());
						possibleTemplateInstance.addAll(template.getTemplateInstances());
						break;
					}
				}
			}
			// The loop iterates over a copy, because adding ancestors to the set it is walking
			// would throw ConcurrentModificationException.
			List<Location> locList = new LinkedList<Location>(possibleLocations);
			for (Location l : locList) {
				Location parentLocation = l.getParentLocation();
				while (parentLocation != null) {
					possibleLocations.add(parentLocation);
					parentLocation = parentLocation.getParentLocation();
				}
			}
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		/**
		 * Only the pruned containers report children. Nodes and the unset string are leaves.
		 */
		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof AbstractDesignTemplateInstance) {
				AbstractDesignTemplateInstance t = (AbstractDesignTemplateInstance) element;
				if (possibleTemplateInstance.contains(t)) {
					return true;
				}
				else {
					return false;
				}
			}
			if (element instanceof Location) {
				Location l = (Location) element;
				if (possibleLocations.contains(l)) {
					return true;
				}
				else {
					return false;
				}
			}
			return false;
		}

		@Override
		public Object getParent(Object element) {
			// Mirrors getChildren: node to template instance, template instance to its location,
			// location to its parent location, and null above the root.
			if (element instanceof Location) {
				return ((Location) element).getParentLocation();
			}
			else if (element instanceof AbstractDesignTemplateInstance) {
				return ((AbstractDesignTemplateInstance) element).getLocation();
			}
			else if (element instanceof ReferenetLocationNode) {
				return ((ReferenetLocationNode) element).getTemplateInstance();
			}
			return null;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The input must be the Object[] set in createDialogArea; any other input fails this
			// cast.
			return (Object[]) inputElement;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			// Each child pairs this template instance with one function block instance of the
			// reference type, ordered by the node's natural ordering.
			if (parentElement instanceof AbstractDesignTemplateInstance) {
				AbstractDesignTemplateBase template = ((AbstractDesignTemplateInstance) parentElement)
						.getTemplate();
				Set<FunctionBlockInstance> fbInstances = template.getFunctionBlockInstances();
				List<ReferenetLocationNode> children = new ArrayList<ReferenetLocationNode>();
				for (FunctionBlockInstance ins : fbInstances) {
					if (ins.getType().equals(referenceType)) {
						children.add(new ReferenetLocationNode((AbstractDesignTemplateInstance) parentElement, ins));
					}
				}
				Collections.sort(children);
				return children.toArray();
			}
			else if (parentElement instanceof Location) {
				Location parentLocation = (Location) parentElement;
				List<Object> children = new ArrayList<Object>();
				for (AbstractDesignTemplateInstance t : parentLocation.getAbstractDesignTemplateInstances()) {
					if (possibleTemplateInstance.contains(t)) {
						children.add(t);
					}
				}
				for (Location l : parentLocation.getChildLocationSet()) {
					if (possibleLocations.contains(l)) {
						children.add(l);
					}
				}
				// Template instances sort before locations. Locations are ordered by name, and
				// template instances by "templateName@locationName"; for example "Pump@Hall" sorts
				// before "Valve@Hall".
				Collections.sort(children, new Comparator<Object>() {
					@Override
					public int compare(Object o1, Object o2) {
						if (o1 instanceof Location && o2 instanceof AbstractDesignTemplateInstance) {
							return 1;
						}
						if (o2 instanceof Location && o1 instanceof AbstractDesignTemplateInstance) {
							return -1;
						}
						if (o1 instanceof Location) {
							return ((Location) o1).getName().compareTo(((Location) o2).getName());
						}
						if (o1 instanceof AbstractDesignTemplateInstance) {
							String thisID = new StringBuilder()
									.append(((AbstractDesignTemplateInstance) o1)
											.getTemplate().getName())
									.append("@").append(((AbstractDesignTemplateInstance) o1).getLocation().getName())
									.toString();
							String otherID = new StringBuilder()
									.append(((AbstractDesignTemplateInstance) o2)
											.getTemplate().getName())
									.append("@").append(((AbstractDesignTemplateInstance) o2).getLocation().getName())
									.toString();
							return thisID.compareTo(otherID);
						}
						return 0;
					}
				});
				return children.toArray();
			}
			// Null is returned for the unset entry and for nodes, which hasChildren reports as
			// leaves.
			return null;
		}

	}

}
