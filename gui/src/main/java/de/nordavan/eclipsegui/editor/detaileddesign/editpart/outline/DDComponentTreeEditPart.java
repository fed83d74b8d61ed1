/*
 * Shows one detailed-design component as a leaf in the outline tree, labelled with the local name
 * of its functional profile instance and given an icon chosen by its device's platform. Activation
 * registers the part as a listener on its model component and deactivation unregisters it. Every
 * property change only refreshes the label and icon. A delete edit policy is installed under the
 * component role key.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy.DDComponentDeleteEditPolicy;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

public class DDComponentTreeEditPart extends AbstractTreeEditPart
    implements PropertyChangeListener {

  public DDComponentTreeEditPart(Object model) {
    super(model);
  }

  @Override
  public void activate() {
    // The isActive guard keeps the listener from being added twice if activate is called again.
    if (!isActive()) {
      super.activate();
      ((AbstractComponent) getModel()).addPropertyChangeListener(this);
    }
  }

  @Override
  public void deactivate() {
    if (isActive()) {
      super.deactivate();
      ((AbstractComponent) getModel()).removePropertyChangeListener(this);
    }
  }

  @Override
  protected void createEditPolicies() {
    super.createEditPolicies();
    installEditPolicy("ComponentEditPolicy", new DDComponentDeleteEditPolicy());
  }

  private DDComponentBase getCastedModel() {
    return ((DDComponentBase) this.getModel());
  }

  /**
   * Each label refresh also recolours the tree item with the outline-instance foreground before it
   * returns the name.
   */
  @Override
  protected String getText() {
    ((TreeItem) this.getWidget()).setForeground(
                               AutegStyleRegistry.getColor("component.OUTLINE_INSTANCES_FOREGROUND"));

    return this.getCastedModel().
                                  getFuncProfileIns().getLocalName();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    refreshVisuals();
  }
  
  @Override
  protected Image getImage(){
      final String platform = getCastedModel().getFuncProfileIns().getDeviceInstance().getDevice().getPlatform();
      // The key contains the lower-cased platform, e.g. platform "Foo" gives "editor.foo.BUBBLE".
      return AutegStyleRegistry.getIcon(new StringBuilder().
              append("editor.").append(platform.toLowerCase()).append(".BUBBLE").toString());
    }

}
