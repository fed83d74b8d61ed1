/*
 * Checks that replacing the shown search resets the selection: after a property of the first
 * search is selected, setting a deep clone as the search leaves the clone itself selected and no
 * property selected.
 */
package de.nordavan.creditor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;

import org.junit.Test;

/**
 * The creditor's selection when the shown search is replaced, as undo, reset, open and save do.
 */
public class MainModelSelectionTest {

	@Test
	public void aNewSearchIsShownWithItsRootSelected() {
		CRSearch device = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/lonDevices#LONDevice",
				"DefaultDeviceSearch", "en");
		MainModel model = new MainModel(false);
		model.setCRSearch(device);
		CRSearchProperty functionalProfile = device.getCRSearchProperties().iterator().next();
		model.selectCRSearch(functionalProfile, null);

		// The clone is a different object, so assertSame proves the model selects the new search
		// and not the old one.
		CRSearch shown = device.deepClone();
		model.setCRSearch(shown);
		assertSame(shown, model.getSelectedCRSearch());
		assertNull(model.getSelectedCRSearchProperty());
	}
}
