/*
 * Root outline node for a detailed-design diagram domain. Its children do not come from the
 * domain: they are every OutlineCategories constant, in enum declaration order, so adding a
 * constant adds a top-level node.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline;

import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDEOutlineEditPartFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;

import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

public class DDDiagramDomainTreeEditPart extends AbstractTreeEditPart {

  public DDDiagramDomainTreeEditPart(DDDiagramDomain model) {
    super(model);
  }

  @Override
  protected List<DDEOutlineEditPartFactory.OutlineCategories> getModelChildren() {
    return Arrays.asList(DDEOutlineEditPartFactory.OutlineCategories.values());
  }

}
