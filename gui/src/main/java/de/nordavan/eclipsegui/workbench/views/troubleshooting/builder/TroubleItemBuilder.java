package de.nordavan.eclipsegui.workbench.views.troubleshooting.builder;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleItem;

/**
 * Abstract class for all trouble item builder classes.
 */
public abstract class TroubleItemBuilder {
  /**
   * Holds the item from the most recent createTroubleItem call. It is null until the first call.
   */
  protected TroubleItem troubleItem;
  
  /**
   * Returns the last built item, or null if nothing has been built yet.
   */
  public TroubleItem getTroubleItem() {
    return troubleItem;
  }
  
  /**
   * Create trouble item method.
   * @param text - description
   * @param tooltip - tooltip
   * @param domain - diagram domain
   * @param component - abstract component
   */
  public abstract void createTroubleItem(String text, String tooltip,
      AbstractDiagramDomain domain, AbstractComponent component);
}
