/*
 * Wraps a function block reference for the abstract design editor and adds one property per
 * location of the reference's template, whose value is the location of the referent that location
 * is mapped to. getPropertyDescriptors builds these entries with ids of the form REF_INS_LOC plus
 * location name. getPropertyValue and setPropertyValue strip that prefix to find the location
 * again and read or rewrite the per-location mappings on the template instances. Ids without the
 * prefix go to ADComponentBase, and isAllReferentSet reports whether every template instance has a
 * mapping.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.modeldata.ReferenetLocationNode;
import de.nordavan.eclipsegui.workbench.views.propertiesview.ReferentLocationPropertyDescriptor;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ADComponentReference extends ADComponentBase {

  private static final long serialVersionUID = -1852546175382418334L;

  public static final String REF_INS_LOC="refinsloc.property";
  public static final String REF_INS_LOC_NAME=Messages.ADComponentReference_REF_INS_LOC_NAME;
  public static final String REF_INS_LOC_CATEGORY=Messages.ADComponentReference_REF_INS_LOC_CATEGORY;

  /**
   * Set once in the constructor; every location lookup and mapping change in this class goes
   * through this reference and its template.
   */
  private FunctionBlockReference functionBlockReference;

  public ADComponentReference(final FunctionBlockReference functionBlockRef,
      final ADDiagramDomain domain) {
    super(functionBlockRef, domain);
    this.functionBlockReference = functionBlockRef;
  }
  /**
   * @return the referenced functionblock instance
   */
  public FunctionBlockReference getFunctionBlockReference() {
    // The cast holds as long as getFunctionBlockInstance returns the functionBlockReference field,
    // which is already typed FunctionBlockReference.
    return (FunctionBlockReference) getFunctionBlockInstance();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FunctionBlock getFunctionBlockInstance() {
    return this.functionBlockReference;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IPropertyDescriptor[] getPropertyDescriptors() {
    List<IPropertyDescriptor> properties=new ArrayList<IPropertyDescriptor>();
    // Superclass descriptors come first and the location descriptors are appended after them, one
    // per location of the template.
    properties.addAll(Arrays.asList(super.getPropertyDescriptors()));


    Set<Location> referenceLocations=this.functionBlockReference.getAbstractDesignTemplate().getLocations();

    for (Location l : referenceLocations){
      // The id is the prefix joined to the location name, e.g. location "A" gives
      // "refinsloc.propertyA", and the display name is the bare name, so location names must be
      // unique within the template to keep ids distinct.
      ReferentLocationPropertyDescriptor p = new ReferentLocationPropertyDescriptor(ADComponentReference.REF_INS_LOC+l.getName(), l.getName(),this.functionBlockReference,l);

      p.setCategory(ADComponentReference.REF_INS_LOC_CATEGORY);
      properties.add(p);
    }
    return properties.toArray( new IPropertyDescriptor[0]);
  }

  /**
   * Depending on the id parameter we skip through the properties and call the superclass for other
   * values or return specific parameter
   */
  @Override
  public Object getPropertyValue(final Object id) {
    if (id.toString().startsWith(ADComponentReference.REF_INS_LOC)) {
      FunctionBlockInstance referent=this.functionBlockReference.getReferent();
      // With no referent the value is UNSET_REFERENT, even if template instances still hold
      // mappings.
      if (referent==null) {
        return ReferentLocationPropertyDescriptor.UNSET_REFERENT;
      }
      // Removing the prefix gives back the location name, e.g. "refinsloc.propertyA" becomes "A";
      // the cast expects ids to be Strings.
      String locName=((String) id).substring( ADComponentReference.REF_INS_LOC.length());
      AbstractDesignTemplateBase template=this.functionBlockReference.getAbstractDesignTemplate();
      Set<AbstractDesignTemplateInstance> templateIns=template.getTemplateInstances();
      for(AbstractDesignTemplateInstance ins:templateIns){
        // Returns the location name of the first matching instance that has a mapping; if none has
        // one, it falls through to UNSET_REFERENT.
        if (ins.getLocation().getName().equals(locName)) {
          AbstractDesignTemplateInstance referentTemplateIns=ins.getReferencedTemplateInstance(this.functionBlockReference);
          if (referentTemplateIns!=null){
            Location referentLoc=referentTemplateIns.getLocation();
            return referentLoc.getName();
          }
        }
      }
      return ReferentLocationPropertyDescriptor.UNSET_REFERENT;
    } else {
      return super.getPropertyValue(id);

    }
  }
  /**
   * Checks the id parameter and sets specific values (location referenced by another template instance) or calls the superclass for setting the other property
   */
  @Override
  public void setPropertyValue(final Object id, final Object value) {
    if (id.toString().startsWith(ADComponentReference.REF_INS_LOC)) {
    AbstractDesignTemplateBase template=this.functionBlockReference.getAbstractDesignTemplate();
    Set<AbstractDesignTemplateInstance> templateIns=template.getTemplateInstances();
    // A ReferenetLocationNode value carries both the chosen function block instance and the
    // template instance it lives in.
    if (value instanceof ReferenetLocationNode){
      String locName=((String) id).substring( ADComponentReference.REF_INS_LOC.length());
        FunctionBlockInstance newReferent=((ReferenetLocationNode) value).getFunctionBlockInstance();
        AbstractDesignTemplateInstance referentTemplateInstance=((ReferenetLocationNode) value).getTemplateInstance();
        FunctionBlockInstance oldReferent=this.functionBlockReference.getReferent();
        // A new referent invalidates every existing mapping, since those mappings point at
        // template instances of the old referent.
        if (!newReferent.equals(oldReferent)) {
          this.functionBlockReference.setReferent(newReferent);
          Set<AbstractDesignTemplateInstance> referentTemplateInstanceSet = referentTemplateInstance.getTemplate().getTemplateInstances();
          // When the referent's template has exactly one instance, all locations of this template
          // map to that one instance.
          if (referentTemplateInstanceSet.size() == 1) {
            // If the referent has no location it can only have one mappings for all locations of this template, thus we have to set that mapping for every location
            for (AbstractDesignTemplateInstance ins : templateIns) {
              ins.setReferencedTemplateInstance(this.functionBlockReference,referentTemplateInstance);
            }
          } else {
            // delete all mapping which do not refer to our id location
            for (AbstractDesignTemplateInstance ins : templateIns) {
              if (ins.getLocation().getName().equals(locName)) {
                ins.setReferencedTemplateInstance(this.functionBlockReference, referentTemplateInstance);
                continue;
              }
              ins.setReferencedTemplateInstance(this.functionBlockReference, null);
            }
          }
        } else {
          // Same referent: only the chosen location's mapping changes and all other mappings stay
          // as they were.
          for(AbstractDesignTemplateInstance ins:templateIns){
            if (ins.getLocation().getName().equals(locName)) {
              ins.setReferencedTemplateInstance(this.functionBlockReference,referentTemplateInstance);
            }
          }
       }
    } else {
      // Of the non-node values, only UNSET_REFERENT has an effect: it clears the referent and the
      // mapping of every template instance.
      if (value.equals(ReferentLocationPropertyDescriptor.UNSET_REFERENT)) {
        this.functionBlockReference.setReferent(null);
        for (AbstractDesignTemplateInstance ins : templateIns) {
          ins.setReferencedTemplateInstance(this.functionBlockReference, null);
        }
      }
    }
      // Fired after every location-property write, including writes that changed nothing, so the
      // editor refreshes.
      this.firePropertyChange("ModelElement.Update", null, null);
    } else {
      super.setPropertyValue(id,value);
    }
  }

  /**
   * Checks if all referent mappings set, if yes return true, else false
   */
  public boolean isAllReferentSet() {
    AbstractDesignTemplateBase template=this.functionBlockReference.getAbstractDesignTemplate();
    // Without a template there is nothing to map, so this counts as not set; a template with no
    // instances gives true.
    if(template==null){
      return false;
    }
    Set<AbstractDesignTemplateInstance> templateIns=template.getTemplateInstances();
    for(AbstractDesignTemplateInstance ins:templateIns){
      AbstractDesignTemplateInstance referentInstance=ins.getReferencedTemplateInstance(this.functionBlockReference);
      if(referentInstance==null){
        return false;
      }
    }
    return true;
  }
}
