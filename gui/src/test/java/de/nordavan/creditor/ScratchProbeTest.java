package de.nordavan.creditor;

import de.nordavan.model.componentrepository.*;
import java.io.File;
import org.junit.Test;

public class ScratchProbeTest {
	@Test
	public void probe() throws Exception {
		String fileName = new File("../library/src/test/resources/devicedescriptions/TestLonDevice.owl").getAbsolutePath();
		MainModel model = new MainModel(false);
		CRBrowse b = model.openDeviceDescription(fileName, "en");
		dump(b, "");
		System.out.println("imports " + model.ODDimports + " uri " + model.ontologyURI + " platform " + model.platform + " type " + model.deviceType);
	}
	static void dump(CRSearch s, String ind) {
		if (s == null) { System.out.println(ind + "null"); return; }
		System.out.println(ind + s.getClass().getSimpleName() + " " + s.getURI() + (s instanceof CRBrowse ? " id=" + ((CRBrowse) s).getIndividualID() + " uri=" + ((CRBrowse) s).getIndividualURI() : ""));
		for (PropertyMask p : s.getProperties()) System.out.println(ind + "  P " + p.getClass().getSimpleName() + " " + p.getURI() + " init=" + p.hasInitializedValue() + " val=" + (p.hasInitializedValue() ? p.getValueAsString("en") : ""));
		for (CRSearchProperty p : s.getCRSearchProperties()) {
			System.out.println(ind + "  C " + p.getClass().getSimpleName() + " " + p.getURI());
			if (p instanceof SingleCRSearchProperty) dump(((SingleCRSearchProperty) p).getCRSearch(), ind + "    ");
			else if (((MultipleCRSearchProperty) p).getCRSearches() != null) for (CRSearch c : ((MultipleCRSearchProperty) p).getCRSearches()) dump(c, ind + "    ");
		}
	}
}
