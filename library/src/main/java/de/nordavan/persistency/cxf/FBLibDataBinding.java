package de.nordavan.persistency.cxf;

import com.sun.xml.bind.IDResolver;

import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.util.jaxb.ADInstanceReferentMapAdapter;
import de.nordavan.model.util.jaxb.CRSearchAdapter;
import de.nordavan.model.util.jaxb.CustomIDResolver;
import de.nordavan.model.util.jaxb.FunctionBlockTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Erstellt Readern oder Writern für {@link FunctionBlockLibrary}.
 *
 */
public class FBLibDataBinding extends JAXBDataBindingWithAdapter {

	private FunctionBlockLibrary fbLib;
	
	/**
	 * Erzeugt Reader und Writer für den web-service.
	 * @param fbLib Function block library, gegen die dieser web-service laufen soll.
	 */
	public FBLibDataBinding(FunctionBlockLibrary fbLib) {
		this.fbLib = fbLib;
		// Each call creates a new CustomIDResolver, unlike the second constructor, which hands out
		// one shared instance.
		setIdResolverFactory(new IdResolverFactory() {
			@Override
			public IDResolver createIdResolver() {
				return new CustomIDResolver();
			}
		});
		// Must follow the fbLib assignment, since the adapters built there receive fbLib when they
		// are constructed.
		initXmlAdapters();
	}
	
	/**
	 * Erzeugt Reader und Writer für den CXF-ServiceClient, setzt
	 * dabei voraus, dass alle Instanzen bereits referenziert
	 * sind.
	 * 
	 * @param fbLib Function block library, gegen die dieser web-service laufen soll.
	 * @param idResolver ID-Resolver, den die IdResolverFactory liefert.
	 */
	public FBLibDataBinding(FunctionBlockLibrary fbLib, final IDResolver idResolver) {
		this.fbLib = fbLib;
		// Every call returns this one idResolver, so all readers created by this binding share its
		// state.
		setIdResolverFactory(new IdResolverFactory() {
			@Override
			public IDResolver createIdResolver() {
				return idResolver;
			}
		});
		initXmlAdapters();
	}

	private void initXmlAdapters() {
		Set<XmlAdapter> xmlAdapters = new HashSet<>();
		FunctionBlockTypeAdapter fbTypeAdapter = new FunctionBlockTypeAdapter(
				fbLib);
		xmlAdapters.add(fbTypeAdapter);
		CRSearchAdapter crSearchAdapter = new CRSearchAdapter(
				fbLib);
		xmlAdapters.add(crSearchAdapter);
		ADInstanceReferentMapAdapter adInstRefMapAdapter = new ADInstanceReferentMapAdapter();
		xmlAdapters.add(adInstRefMapAdapter);
		// The same Set object serves both directions, so any later change to it affects
		// marshalling and unmarshalling alike.
		setMarshallerXmlAdapters(xmlAdapters);
		setUnmarshallerXmlAdapters(xmlAdapters);
	}
}
