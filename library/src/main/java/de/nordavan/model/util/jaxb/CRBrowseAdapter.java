/*
 * Fills in the display names, allowed values, parent links and ranges of a CRBrowse after it is
 * read back from XML, using a CRTBox that all calls share. unmarshal hands off to the static
 * unmarshalServerSide, which needs no adapter instance, while marshal returns its argument
 * unchanged. unmarshalServerSide first names the browse itself. It then walks its local
 * properties, its superior properties and its search properties, naming each one. Each property
 * mask then goes to reconstructPropertyMaskAllowedValues, and each search property to
 * reconstructCRSearchPropertyRange.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.componentrepository.CRTBoxFactory;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;

import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CRBrowseAdapter extends XmlAdapter<CRBrowse, CRBrowse> {

  /**
   * Fetched from CRTBoxFactory on the first unmarshalServerSide call and reused after that; the
   * static synchronized methods lock the class, so the lazy check and the assignment cannot
   * interleave.
   */
  private static CRTBox tboxCR = null;

  private CRBrowseAdapter() {
  }

  /**
   * Changes the given browse in place and returns that same object; crBrowse must not be null, and
   * exceptions from the factory propagate to the caller.
   */
  public synchronized static CRBrowse unmarshalServerSide(CRBrowse crBrowse) throws Exception {
    if (tboxCR == null) {
      tboxCR = CRTBoxFactory.getDefaultCRTBox();
    }
    String conceptURI = crBrowse.getURI();
    // Names follow the JVM default locale of the unmarshalling side, for example "de" under
    // Locale.GERMANY, not any language stored in the XML.
    String languageID = Locale.getDefault().getLanguage();
    // reconstruct displayName
    crBrowse.setDisplayName(tboxCR.getDisplayName(conceptURI, languageID));
    // reconstruct local properties
    for (PropertyMask prop : crBrowse.getLocalProperties()) {
      prop.setDisplayName(tboxCR.getDisplayName(prop.getURI(), languageID));

      reconstructPropertyMaskAllowedValues(prop, conceptURI, languageID, crBrowse);
    }
    // reconstruct superior properties
    for (PropertyMask prop : crBrowse.getSuperiorProperties()) {
      prop.setDisplayName(tboxCR.getDisplayName(prop.getURI(), languageID));

      reconstructPropertyMaskAllowedValues(prop, conceptURI, languageID, crBrowse);
    }
    // reconstruct search properties range
    for (CRSearchProperty crsProp : crBrowse.getCRSearchProperties()) {
      crsProp.setDisplayName(tboxCR.getDisplayName(crsProp.getURI(), languageID));
      // Search properties get only a display name and a range; they never pass through the
      // allowed-value reconstruction.
      reconstructCRSearchPropertyRange(crsProp, conceptURI, languageID);
    }
    return crBrowse;
  }

  @Override
  public synchronized CRBrowse marshal(CRBrowse crBrowse) throws Exception {
    return crBrowse;
  }

  @Override
  public synchronized CRBrowse unmarshal(CRBrowse crBrowse) throws Exception {
    return unmarshalServerSide(crBrowse);
  }

  // private methods

  private static void reconstructCRSearchPropertyRange(CRSearchProperty crsProp, String conceptURI,
          String languageID) {
    // The range is looked up for this property in the context of the browse's concept, so one
    // property URI can get different ranges under different concepts.
    Set<String> range = tboxCR.getPropertyRange(conceptURI, crsProp.getURI(), languageID);
    crsProp.setRange(range);
  }

  /**
   * The checks run in order and the first match wins; a mask of any other kind keeps its state
   * untouched. For the enum kinds a fresh mask is built only to copy its allowed values and its
   * value-to-individual-URI mapping, and the casts assume createPropertyMask returns the same kind
   * as the incoming mask.
   */
  private static void reconstructPropertyMaskAllowedValues(PropertyMask prop, String conceptURI,
          String languageID, CRBrowse crBrowse) {
    if (prop instanceof MultipleEnumStringProperty) {
      MultipleEnumStringProperty tempProp = (MultipleEnumStringProperty) tboxCR
              .createPropertyMask(conceptURI, prop.getURI(), languageID, false);
      MultipleEnumStringProperty enumProp = (MultipleEnumStringProperty) prop;
      enumProp.setAllowedValues(tempProp.getAllowedValues());
      enumProp.setAllowedValuesToIndividualURIs(tempProp.getAllowedValuesToIndividualURIs());
    } else if (prop instanceof SingleEnumStringProperty) {
      SingleEnumStringProperty tempProp = (SingleEnumStringProperty) tboxCR.createPropertyMask(
              conceptURI, prop.getURI(), languageID, false);
      SingleEnumStringProperty enumProp = (SingleEnumStringProperty) prop;
      enumProp.setAllowedValues(tempProp.getAllowedValues());
      enumProp.setAllowedValuesToIndividualURIs(tempProp.getAllowedValuesToIndividualURIs());
    } else if (prop instanceof MultipleEnumStringReferenceProperty) {
      // Reference kinds get no allowed values here; instead they are linked back to the browse
      // that contains them.
      MultipleEnumStringReferenceProperty enumRefProp = (MultipleEnumStringReferenceProperty) prop;
      enumRefProp.setParentCRBrowse(crBrowse);
    } else if (prop instanceof SingleEnumStringReferenceProperty) {
      SingleEnumStringReferenceProperty enumRefProp = (SingleEnumStringReferenceProperty) prop;
      enumRefProp.setParentCRBrowse(crBrowse);
    }
  }

}
