/*
 * Presents one device instance in the outline as an expandable node labelled "device name : local
 * name", with the device's functional profiles, sorted, as its children. It is also the Properties
 * view source for that instance. The diagram domain is found through the first child of the tree
 * root and cached. While active, the part subscribes to the main component container, so component
 * additions and removals rebuild its children. Only the local name can be edited, through
 * setPropertyValue or rename, and both write it straight to the model.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.comparator.FunctionalProfileComparator;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.policy.DeviceInstanceEditPolicy;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class DeviceInstanceTreeEditPart extends AbstractTreeEditPart
    implements PropertyChangeListener, IPropertySource {

  private static final String DEV_LOCALNAME_PROPERTY = "Local Name";
  private static final String DEV_LOCALNAME_PROPERTY_NAME = Messages.DeviceInstanceTreeEditPart_DEV_LOCALNAME_PROPERTY_NAME;

  private static final String DEV_TEMPLATE_PROPERTY = "Template";
  private static final String DEV_TEMPLATE_PROPERTY_NAME = Messages.DeviceInstanceTreeEditPart_DEV_TEMPLATE_PROPERTY_NAME;
  
  private static final String DEV_URI = "URI";
  private static final String DEV_URI_NAME = Messages.DeviceInstanceTreeEditPart_DEV_URI_NAME;

  private static final String DEVICE_CATEGORY = Messages.DeviceInstanceTreeEditPart_DEVICE_CATEGORY;

  /**
   * Holds the last name written through rename or setPropertyValue. Reads go to the model instead,
   * so this field is never consulted for display.
   */
  private String localName = "";

  private DDDiagramDomain detailedDomain;

  public DeviceInstanceTreeEditPart(Object model) {
    super(model);
  }

  private DDDiagramDomain getDiagramDomain() {
    // Assumes the domain edit part is the root's first child. If it is not, the field stays null
    // and the lookup is retried on the next call.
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
    // Expansion runs on every activate call, even when the part is already active, so the node
    // opens as soon as its tree item exists.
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
  protected void createEditPolicies() {
    super.createEditPolicies();
    installEditPolicy("ComponentEditPolicy", new DeviceInstanceEditPolicy());
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String eventName = evt.getPropertyName();
    // Event for component added or removed
    if (eventName.equals("DiagramRootElement.ChildAdded") || eventName.equals("DiagramRootElement.ChildRemoved")) {
      // Only component add and remove events trigger a rebuild; other container events are
      // ignored.
      refreshChildren();
    }
  }

  private DeviceInstance getCastedDevice() {
    return (DeviceInstance) getModel();
  }

  @Override
  protected String getText() {
    return getCastedDevice().getDevice().getName() + " : " + getCastedDevice().getLocalName();
  }

  @Override
  protected List<FunctionalProfile> getModelChildren() {
    // The profiles are copied into a new list before sorting, so the device's own collection is
    // not reordered.
    LinkedList<FunctionalProfile> list = new LinkedList<FunctionalProfile>(getCastedDevice().getDevice().getFunctionalProfiles());
    Collections.sort(list, new FunctionalProfileComparator());
    return list;
  }

  @Override
  public Object getEditableValue() {
    return this;
  }

  @Override
  public IPropertyDescriptor[] getPropertyDescriptors() {
    Device device = getCastedDevice().getDevice();
    Set<String> propNames = device.getPropertyNames();
    List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

    // The three fixed entries come first, followed by one AutegPropertyDescriptor per device
    // property name, labelled with the name itself. Only the local name gets a text descriptor.
    descriptors.add(new TextPropertyDescriptor(DEV_LOCALNAME_PROPERTY, DEV_LOCALNAME_PROPERTY_NAME));
    descriptors.add(new AutegPropertyDescriptor(DEV_TEMPLATE_PROPERTY, DEV_TEMPLATE_PROPERTY_NAME));
    descriptors.add(new AutegPropertyDescriptor(DEV_URI, DEV_URI_NAME));

    for (String propName : propNames) {
      PropertyDescriptor propDescr = new AutegPropertyDescriptor(propName, propName);
      descriptors.add(propDescr);
    }

    // Every descriptor, fixed or derived from the device, is placed in the single device category.
    for (PropertyDescriptor propDescr : descriptors) {
      propDescr.setCategory(DEVICE_CATEGORY);
    }
    return descriptors.toArray(new IPropertyDescriptor[0]);
  }

  @Override
  public Object getPropertyValue(Object id) {
    if (!(id instanceof String))
      return null;
    // If the instance has no template, this check fails and the id falls through to the
    // device-property lookup below. That lookup yields an empty string unless the device defines a
    // property with that id.
    if (id.equals(DEV_TEMPLATE_PROPERTY) && getCastedDevice().getDetailedDesignTemplate() != null)
      return getCastedDevice().getDetailedDesignTemplate().getName();
    if (id.equals(DEV_LOCALNAME_PROPERTY))
      return getCastedDevice().getLocalName();
    if (id.equals(DEV_URI))
      return getCastedDevice().getDevice().getId();

    Device device = getCastedDevice().getDevice();
    Set<String> values = device.getPropertyValues((String) id);

    String propertyValueString;
    // A single value is returned bare, and several values are rendered with the set's toString,
    // e.g. "[a, b]". A missing or empty set becomes an empty string rather than null.
    if (values != null && !values.isEmpty()) {
      if (values.size() == 1)
        propertyValueString = values.iterator().next();
      else
        propertyValueString = values.toString();
    } else {
      propertyValueString = "";
    }

    return propertyValueString;
  }

  public String getLocalName() {
    // Reads through getPropertyValue, so the result is the model's current local name.
    return (String) getPropertyValue(DEV_LOCALNAME_PROPERTY);
  }

  @Override
  public boolean isPropertySet(Object id) {
    // Every id is reported as unset, and resetPropertyValue below does nothing.
    return false;
  }

  @Override
  public void resetPropertyValue(Object id) {

  }

  public void rename(String name) {
    // Unlike setPropertyValue, this does not call refresh, so the label changes only on a later
    // refresh.
    localName = name;
    getCastedDevice().setLocalName(localName);
  }

  @Override
  public void setPropertyValue(Object id, Object value) {
    // Only the local name id is handled; values for any other id are discarded.
    if (id.equals(DEV_LOCALNAME_PROPERTY)) {
      localName = (String) value;
      getCastedDevice().setLocalName(localName);
      // refresh redraws the label, which then shows the new local name.
      refresh();
    }
  }

  @Override
  protected Image getImage(){
      final String platform = getCastedDevice().getDevice().getPlatform();
      // Key example: platform "Foo" gives "editor.foo.SMALLDEVICE".
      return AutegStyleRegistry.getIcon(new StringBuilder().
              append("editor.").append(platform.toLowerCase()).append(".SMALLDEVICE").toString());
    }

}
