/*
 * Groups, under one node with a fixed label, the components whose functional profile instance is a
 * local instance flagged external, sorted by name. The node finds its diagram domain through its
 * parent's model and subscribes to the main component container while active. It rebuilds its
 * children when components are added or removed and when devices are added or removed.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.NamedElementComparator;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDExternalComponent;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

public class ExternalFunctionalProfileTreeEditPart extends AbstractTreeEditPart
    implements PropertyChangeListener {

  /**
   * Cached on first use from the parent's model, so the parent must already be set when activate
   * or getModelChildren first runs.
   */
  private DDDiagramDomain diagramDomain;

  private static final String EDIT_PART_TEXT = Messages.ExternalFunctionalProfileTreeEditPart_EDIT_PART_TEXT;

  @Override
  public void activate() {
    if (!isActive()) {
      super.activate();
      getDiagramDomain().getComponentContainer("detaileddesign.maincontainer").
                                                                                             addPropertyChangeListener(this);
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
    }
  }

  @Override
  protected List<DDComponent> getModelChildren() {
    ArrayList<DDComponent> externalProfiles = new ArrayList<DDComponent>();
    for (AbstractComponent component : getDiagramDomain().getAllComponents()) {
      // A component must be a DDExternalComponent and must also carry an external
      // LocalFunctionalProfileInstance. Other profile instance kinds are skipped, even on external
      // components.
      if (component instanceof DDExternalComponent) {
        DDComponent castedComponent = (DDComponent) component;
        FunctionalProfileInstance fpi = castedComponent.getFuncProfileIns();
        if (fpi instanceof LocalFunctionalProfileInstance && ((LocalFunctionalProfileInstance) fpi).isExternal()) {
          externalProfiles.add(castedComponent);
        }
      }
    }

    Collections.sort(externalProfiles, new NamedElementComparator());
    return externalProfiles;
  }

  @Override
  protected String getText() {
    return EDIT_PART_TEXT;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String eventName = evt.getPropertyName();
    // A component add or remove counts only when the event's new value is a DDComponent. The
    // device add or remove check below rebuilds whatever the value is.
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
   * Returns the cached field without resolving it, so it is null until getDiagramDomain has run
   * once.
   */
  public DDDiagramDomain getDiagramDomain1() {
    return diagramDomain;
  }
  
  @Override
  protected Image getImage(){
      return AutegStyleRegistry.getIcon("outline.EXTERN");
  }


}
