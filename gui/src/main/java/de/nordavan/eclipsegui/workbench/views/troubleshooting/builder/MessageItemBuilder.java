/*
 * Builds a message-kind trouble item from a text, tooltip, diagram domain and component, gives it
 * the danger icon and hands it to the shared troubleshooting provider. The built item also stays
 * in the inherited field, so getTroubleItem returns the one from the latest call.
 */
package de.nordavan.eclipsegui.workbench.views.troubleshooting.builder;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleItem;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleshootingProvider;

/**
 * Message item builder. 
 */
public class MessageItemBuilder extends TroubleItemBuilder {
  @Override
  public void createTroubleItem(String text, String tooltip,
      AbstractDiagramDomain domain, AbstractComponent component) {
    // Each call starts a new item, so the builder drops its reference to the previous one.
    troubleItem = new TroubleItem();
    troubleItem.setKind(TroubleItem.TroubleKind.MESSAGE);
    troubleItem.setIcon(AutegStyleRegistry
      .getIcon("troubleshooting.DANGER"));
    troubleItem.setDomain(domain);
    troubleItem.setComponent(component);
    // The type follows the domain's runtime class. A detailed-design domain gives DD, an
    // abstract-design domain gives AD, and any other domain gives NO_TYPE, including null, since
    // instanceof is false for null.
    if (domain instanceof DDDiagramDomain) {
      troubleItem.setType(TroubleItem.TroubleType.DD);
    } else if (domain instanceof ADDiagramDomain) {
      troubleItem.setType(TroubleItem.TroubleType.AD);
    } else {
      troubleItem.setType(TroubleItem.TroubleType.NO_TYPE);
    }
    troubleItem.setDescription(text);
    troubleItem.setToolTip(tooltip);
    troubleItem.setId(TroubleItem.generateID());
    // The item reaches the provider only after every field above is set.
    TroubleshootingProvider.getINSTANCE().addTroubleItem(troubleItem);
  }
}
