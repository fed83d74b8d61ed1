/*
 * Passes CRSearch objects through unchanged on marshal and completes them on unmarshal. Without a
 * FunctionBlockLibrary, only a CRBrowse is completed, through CRBrowseAdapter. With a library,
 * that library reconstructs allowed values and ranges in place.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearch;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CRSearchAdapter extends XmlAdapter<CRSearch, CRSearch> {

  private CRSearchAdapter() {
  }

  public CRSearchAdapter(FunctionBlockLibrary functionBlockLibrary) {
    this.functionBlockLibrary = functionBlockLibrary;
  }

  private FunctionBlockLibrary functionBlockLibrary;

  @Override
  public synchronized CRSearch marshal(CRSearch crSearch) throws Exception {
    return crSearch;
  }

  @Override
  public synchronized CRSearch unmarshal(CRSearch crSearch) throws Exception {
    // without a library, a CRBrowse is reconstructed from the default component repository
    if (functionBlockLibrary == null && crSearch instanceof CRBrowse) {
      return CRBrowseAdapter.unmarshalServerSide((CRBrowse) crSearch);
    } else {
      // A search that is not a CRBrowse, read with no library, is returned as it was read.
      if (functionBlockLibrary != null) {
        functionBlockLibrary
                .reconstructCRSearchAllowedValuesAndRanges(crSearch);
      }
      return crSearch;
    }
  }

}
