/*
 * Records a single selected component edit part as the source for a later paste-as-reference,
 * together with the editor taken from the component's Editor property. Both values are kept in
 * static fields, so all instances share one record. Other code reads it through the static getters
 * until cleanUp clears it.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

public class CopyComponentAsReferenceAction extends Action {

  private EditPartViewer viewer;

  private static final String ACTION_CAPTION
    = Messages.CopyComponentAsReferenceAction_ACTION_CAPTION;
  private static final String ACTION_TOOLTIP
    = Messages.CopyComponentAsReferenceAction_ACTION_TOOLTIP;

  /**
   * Static, so a copy made in one viewer stays visible to every other instance. It stays set until
   * cleanUp is called or another component is copied.
   */
  private static AbstractComponentEditPart copiedComponentEP = null;
  private static AutegEditor sourceEditor = null;

  public CopyComponentAsReferenceAction(EditPartViewer viewer){
    this.viewer = viewer;
    this.setText(CopyComponentAsReferenceAction.ACTION_CAPTION);
    this.setToolTipText(CopyComponentAsReferenceAction.ACTION_TOOLTIP);
  }

  public void runWithEvent(Event event) {
    if (viewer.getSelectedEditParts().size() == 1){
      Object selectedEP = viewer.getSelectedEditParts().get(0);
      if (selectedEP instanceof AbstractComponentEditPart){
        copiedComponentEP = (AbstractComponentEditPart)selectedEP;
        AbstractComponent model =
            (AbstractComponent) ((AbstractComponentEditPart)selectedEP).getModel();
        sourceEditor = (AutegEditor) (model.getPropertyValue("Editor")); //$NON-NLS-1$
      }
      // The action disables itself whenever exactly one edit part is selected, even when that edit
      // part is not a component edit part and nothing was recorded.
      this.setEnabled(false);
    }
  }

  public static AbstractComponentEditPart getCopiedComponentEditPart(){
    return copiedComponentEP;
  }

  public static AutegEditor getSourceEditor() {
    return sourceEditor;
  }

  public static void cleanUp(){
    copiedComponentEP = null;
    sourceEditor = null;
  }
}
