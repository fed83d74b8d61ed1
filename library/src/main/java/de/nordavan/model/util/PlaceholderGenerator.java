/*
 * Creates, renames and removes physical-object placeholders for function block instances of kind
 * OPERATING or ACTUATOR. The function block library given to the constructor decides which
 * physical object type each block type needs. createPlaceholders walks all instances of a
 * template, and renameOrCreatePlaceholder keeps a placeholder id in step with its instance's name.
 * removePlaceholders detaches the placeholders again from both the template and the instances.
 */
package de.nordavan.model.util;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.location.PhysicalObjectPlaceholder;

public class PlaceholderGenerator {

  private final FunctionBlockLibrary fbLib;

  public PlaceholderGenerator(final FunctionBlockLibrary fbLib) {
    this.fbLib = fbLib;
  }

  public void createPlaceholders(final AbstractDesignTemplateBase adTemplate) {
    for (final FunctionBlockInstance fbi : adTemplate.getFunctionBlockInstances()) {
      final PhysicalObjectPlaceholder<AbstractDesignTemplateBase> ph = this.createPlaceholder(fbi);
      if (ph != null) {
        adTemplate.addPhysicalObjectPlaceholder(ph);
      }
    }
  }

  public PhysicalObjectPlaceholder<AbstractDesignTemplateBase> createPlaceholder(
    final FunctionBlockInstance fbi
  ) {
    final FunctionBlockType.FunctionBlockKind kind = fbi.getKind();
    if ((kind == FunctionBlockType.FunctionBlockKind.OPERATING)
      || (kind == FunctionBlockType.FunctionBlockKind.ACTUATOR)) {

      final FunctionBlockType fbType = fbi.getType();
      final String physObjType = this.fbLib.getNeededPhysicalObjectType(fbType);

      // Null is returned when the library names no object type or the instance already holds a
      // placeholder, so an existing placeholder is never replaced here.
      if ((physObjType != null) && (fbi.getPhysicalObjectPlaceholder() == null)) {
        // The id joins instance name and object type, e.g. instance "Fan1" needing type "Motor"
        // gives "Fan1_Motor".
        final String id = fbi.getName() + "_" + physObjType;
        final PhysicalObjectPlaceholder<AbstractDesignTemplateBase> placeholder =
          new PhysicalObjectPlaceholder<>(id, physObjType);
        fbi.setPhysicalObjectPlaceholder(placeholder);

        // Without an owning template the placeholder stays linked only to the instance and has no
        // owner.
        if (fbi.getAbstractDesignTemplate() != null) {
          fbi.getAbstractDesignTemplate().addPhysicalObjectPlaceholder(placeholder);
          placeholder.setOwner(fbi.getAbstractDesignTemplate());
        }
        return placeholder;
      }
    }
    return null;
  }

  public void renameOrCreatePlaceholder(final FunctionBlockInstance fbi) {
    final PhysicalObjectPlaceholder<AbstractDesignTemplateBase> ph =
      fbi.getPhysicalObjectPlaceholder();

    if (ph != null) {
      // The id is rebuilt from the current name and the type stored in the placeholder, so the
      // library is not consulted again on rename.
      final String newId = fbi.getName() + "_" + ph.getType();
      ph.setLocalId(newId);
    } else {
      this.createPlaceholder(fbi);
    }
  }

  public void removePlaceholders(final AbstractDesignTemplateBase adTemplate) {
    for (final FunctionBlockInstance fbi : adTemplate.getFunctionBlockInstances()) {
      final PhysicalObjectPlaceholder<AbstractDesignTemplateBase> placeholder =
        fbi.getPhysicalObjectPlaceholder();
      if (placeholder != null) {
        adTemplate.removePhysicalObjectPlaceholder(placeholder);
        // Clearing the link matters because createPlaceholder skips any instance that still holds
        // a placeholder.
        fbi.setPhysicalObjectPlaceholder(null);
      }
    }
  }

}
