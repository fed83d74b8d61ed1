/*
 * Shows one functional profile of a device instance in the outline, labelled with its name and a
 * used/multiplicity counter. Its children are the diagram components that instantiate that profile
 * on that device. It also acts as a Properties view source listing the profile's URI and
 * properties, none of which can be edited. Two update paths keep it current. While active, it
 * listens on the main component container for component additions and removals. From construction
 * until removeNotify, it observes workbench general events and refreshes the counter on
 * counter-update events.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class FPTreeEditPart extends AbstractTreeEditPart
    implements PropertyChangeListener, IPropertySource, IAutegObserver {

  private static final String FUNCTION_PROFILE_CATEGORY = Messages.FPTreeEditPart_FUNCTION_PROFILE_CATEGORY;
  private static final String FP_URI = "URI";
  private static final String FP_URI_NAME = Messages.FPTreeEditPart_FP_URI_NAME;

  private DDDiagramDomain detailedDomain;

  public FPTreeEditPart(Object model) {
    super(model);
    // Registration happens at construction, not at activation, so the workbench observer stays
    // registered until removeNotify removes it.
    AutegWorkbenchModelProvider.getInstance().addGeneralListener(this);
  }

  private DDDiagramDomain getDiagramDomain() {
    // Assumes the domain edit part is the root's first child. Until that holds, the field stays
    // null and the lookup is repeated.
    if (detailedDomain == null && getRoot().getChildren().get(0) instanceof DDDiagramDomainTreeEditPart) {
      detailedDomain = (DDDiagramDomain) ((DDDiagramDomainTreeEditPart) getRoot().getChildren().get(0)).getModel();
    }
    return detailedDomain;
  }

  @Override
  public void activate() {
    if (!isActive()) {
      super.activate();
      getDiagramDomain().getComponentContainer("detaileddesign.maincontainer").addPropertyChangeListener(this);
    }
    if (widget instanceof TreeItem) {
      ((TreeItem) widget).setExpanded(true);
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
  public void removeNotify() {
    // Unregisters before the superclass detaches, ending the subscription made in the constructor.
    AutegWorkbenchModelProvider.getInstance().removeGeneralListener(this);
    super.removeNotify();
  }

  public FunctionalProfile getCastedFProfile() {
    return (FunctionalProfile) getModel();
  }

  @Override
  protected String getText() {
    int multiplicity = getCastedFProfile().getMultiplicity();
    // The used count is the multiplicity minus the unused instances on the parent device, e.g.
    // multiplicity 4 with 1 unused gives "Name (3/4)".
    int used = multiplicity - getDeviceInstance().getNumberOfUnusedFunctionalProfileInstances(getCastedFProfile());

    return getCastedFProfile().getName() + " (" + used + "/" + multiplicity + ")";
  }

  @Override
  protected List<DDComponentBase> getModelChildren() {
    List<DDComponentBase> list = new LinkedList<DDComponentBase>();

    // Every component in the domain is cast to DDComponentBase. One is kept only when both its
    // profile and its device instance match. The list keeps the domain's order and is not sorted.
    for (AbstractComponent abstractComponent : getDiagramDomain().getAllComponents()) {
      DDComponentBase castedComponent = (DDComponentBase) abstractComponent;
      if (castedComponent.getFuncProfileIns().getFunctionalProfile().equals(getCastedFProfile()) &&
          castedComponent.getFuncProfileIns().getDeviceInstance().equals(getDeviceInstance())) {
        list.add(castedComponent);
      }
    }
    return list;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String eventName = evt.getPropertyName();
    // Event for component added or removed
    if (eventName.equals("DiagramRootElement.ChildAdded") || eventName.equals("DiagramRootElement.ChildRemoved")) {

      // The label is refreshed as well as the child list, so the counter is recomputed.
      refreshChildren();
      refreshVisuals();

    }
  }

  @Override
  public void handleGeneralEvent(GeneralEvent event) {
    EventTypes type = event.getEventType();
    if (type.equals(EventTypes.FUNCTIONAL_PROFILE_COUNTER_UPDATE)) {
      refreshVisuals();
    }
  }

  public DeviceInstance getDeviceInstance() {
    // The parent edit part's model is cast to DeviceInstance, so this part must sit under a device
    // instance node.
    return (DeviceInstance) this.getParent().getModel();
  }

  @Override
  public Object getEditableValue() {
    return null;
  }

  @Override
  public IPropertyDescriptor[] getPropertyDescriptors() {

    List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();

    // The URI entry comes first, followed by one descriptor per profile property name, all in the
    // profile category.
    PropertyDescriptor uriDescr = new AutegTextPropertyDescriptor(FP_URI, FP_URI_NAME);
    uriDescr.setCategory(FUNCTION_PROFILE_CATEGORY);
    descriptors.add(uriDescr);

    FunctionalProfile fp = getCastedFProfile();
    Set<String> propNames = fp.getPropertyNames();
    for (String propName : propNames) {
      PropertyDescriptor propDescr = new AutegPropertyDescriptor(propName, propName);
      propDescr.setCategory(FUNCTION_PROFILE_CATEGORY);
      descriptors.add(propDescr);
    }

    return descriptors.toArray(new IPropertyDescriptor[0]);
  }

  @Override
  public Object getPropertyValue(Object id) {
    if (!(id instanceof String))
      return null;

    if (id.equals(FP_URI)) {
      return getCastedFProfile().getId();
    }

    FunctionalProfile fp = getCastedFProfile();
    Set<String> values = fp.getPropertyValues((String) id);

    // A missing value set yields null, whereas an empty set yields an empty string. One value is
    // returned bare and several as the set's toString, e.g. "[a, b]".
    if (values == null)
      return null;

    String propertyValueString;

    if (values.isEmpty()) {
      propertyValueString = "";
    } else if (values.size() == 1)
      propertyValueString = values.iterator().next();
    else
      propertyValueString = values.toString();

    return propertyValueString;
  }

  @Override
  public boolean isPropertySet(Object id) {
    return false;
  }

  @Override
  public void resetPropertyValue(Object id) {

  }

  @Override
  public void setPropertyValue(Object id, Object value) {
  }

  @Override
  protected Image getImage(){
      final String platform = getCastedFProfile().getDevice().getPlatform();
      // The platform comes from the profile's own device, e.g. "Foo" gives "editor.foo.SMALLFP".
      return AutegStyleRegistry.getIcon(new StringBuilder().
              append("editor.").append(platform.toLowerCase()).append(".SMALLFP").toString());
    }
}
