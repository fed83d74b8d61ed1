/*
 * Groups, under one node with a fixed label, the non-external device instances of the domain's
 * referenced detail template, sorted with the device instance comparator. While active, it listens
 * both on the main component container and on the diagram domain itself. It rebuilds its children
 * on component additions or removals that carry a DDComponent, and on any device addition or
 * removal.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.DeviceInstanceComparator;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.DeviceInstance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

public class LocalFunctionalProfileTreeEditPart extends AbstractTreeEditPart
    implements PropertyChangeListener {

  private static final String EDIT_PART_TEXT = Messages.LocalFunctionalProfileTreeEditPart_EDIT_PART_TEXT;

  /**
   * Resolved lazily from the parent edit part's model on first use and then reused.
   */
  private DDDiagramDomain diagramDomain;

  @Override
  public void activate() {
    if (!isActive()) {
      super.activate();
      getDiagramDomain().getComponentContainer("detaileddesign.maincontainer").
                                                                                             addPropertyChangeListener(this);
      // The second subscription is on the domain, so this node also receives events that the
      // domain fires itself, not only those from the container.
      getDiagramDomain().addPropertyChangeListener(this);
    }
    if (this.widget instanceof TreeItem) {
      ((TreeItem) this.widget).setExpanded(true);
    }
  }

  @Override
  public void deactivate() {
    if (isActive()) {
      super.deactivate();
      getDiagramDomain().getComponentContainer("detaileddesign.maincontainer").removePropertyChangeListener(this);
      // Both listeners are removed in the same guarded block, so each registration in activate has
      // a matching removal.
      getDiagramDomain().removePropertyChangeListener(this);
    }
  }

  @Override
  protected List<DeviceInstance> getModelChildren() {
    List<DeviceInstance> localDevices = new ArrayList<DeviceInstance>();
    // Device instances come from the template, not from the diagram's components, so a device is
    // listed even when no component uses it.
    for (DeviceInstance deviceInstance : getDiagramDomain().getRefDetailTemplate().getDeviceInstances()) {
      if (!deviceInstance.isExternal()) {
        localDevices.add(deviceInstance);
      }
    }

    Collections.sort(localDevices, new DeviceInstanceComparator());
    return localDevices;
  }

  @Override
  protected String getText() {
    return EDIT_PART_TEXT;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String eventName = evt.getPropertyName();
    if ((eventName.equals("DiagramRootElement.ChildAdded") || eventName.equals("DiagramRootElement.ChildRemoved"))
        && evt.getNewValue() instanceof DDComponent) {
      refreshChildren();
    }

    if (eventName.equals("DiagramRootElement.DeviceAdded") || eventName.equals("DiagramRootElement.DeviceRemoved")) {
      refreshChildren();
    }
  }

  private DDDiagramDomain getDiagramDomain() {
    if (diagramDomain == null) {
      diagramDomain = (DDDiagramDomain) this.getParent().getModel();
    }
    return diagramDomain;
  }

  /**
   * Returns the field as it is, which is null until getDiagramDomain has first run.
   */
  public DDDiagramDomain getDiagramDomain1() {
    return diagramDomain;
  }

  @Override
  protected Image getImage(){
      return AutegStyleRegistry.getIcon("outline.LOCAL");
  }
}
