/*
 * Builds a problem-kind trouble item with the stop icon from a text, tooltip, diagram domain and
 * component, then registers it with the shared troubleshooting provider. Apart from kind and icon
 * it fills the same fields in the same order as the message builder, and keeps the item for
 * getTroubleItem.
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
 * Problem item builder.
 */
public class ProblemItemBuilder extends TroubleItemBuilder {
  @Override
  public void createTroubleItem(String text, String tooltip,
      AbstractDiagramDomain domain, AbstractComponent component) {
    // A fresh item per call replaces the one the inherited field held before.
    troubleItem = new TroubleItem();
    troubleItem.setKind(TroubleItem.TroubleKind.PROBLEM);
    troubleItem.setIcon(AutegStyleRegistry
      .getIcon("troubleshooting.STOP"));
    troubleItem.setDomain(domain);
    troubleItem.setComponent(component);
    // Checks the detailed-design domain first, then the abstract-design domain. A null or other
    // domain falls through to NO_TYPE.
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
    // Registration comes last, so the provider gets a fully filled item.
    TroubleshootingProvider.getINSTANCE().addTroubleItem(troubleItem);
  }
}
