package de.nordavan.persistency.cxf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxb.JAXBEncoderDecoder;
import org.apache.cxf.jaxb.io.DataWriterImpl;
import org.apache.cxf.service.model.MessagePartInfo;

/**
 * DataWriter of the {@link JAXBDataBindingWithAdapter}: every marshaller it creates carries the
 * binding's marshaller XmlAdapters, so model objects are written against the libraries those
 * adapters hold; a part of an adapted type (CRSearch, Set&lt;CRSearch&gt;) goes through the binding's
 * adapter too.
 * 
 * @param <T> the output type
 */
public class DataWriterWithAdapter<T> extends DataWriterImpl<T> {

	private final JAXBDataBindingWithAdapter binding;

	/**
	 * Creates a writer for the given binding.
	 * 
	 * @param binding the binding whose context and adapters are used
	 */
	public DataWriterWithAdapter(JAXBDataBindingWithAdapter binding) {
		super(binding);
		this.binding = binding;
	}

	@Override
	public Marshaller createMarshaller(Object elValue, MessagePartInfo part) {
		final Marshaller marshaller = super.createMarshaller(elValue, part);
		for (XmlAdapter adapter : binding.getMarshallerXmlAdapters()) {
			marshaller.setAdapter(adapter);
		}
		return marshaller;
	}

	@Override
	public void write(Object obj, MessagePartInfo part, T output) {
		final XmlAdapter adapter = JAXBDataBindingWithAdapter.findPartAdapter(getJAXBAnnotation(part),
				binding.getMarshallerXmlAdapters());
		// Other parts may go through the JAXB bridge, which uses no marshaller of ours.
		if (adapter == null || obj == null) {
			super.write(obj, part, output);
			return;
		}
		// The value, or each item of a collection or array, passes through the binding's adapter,
		// as JAXB passes the values of an adapted property; the caller's collection stays as it is.
		Object value;
		try {
			if (obj instanceof Collection || obj instanceof Object[]) {
				final List<Object> items = new ArrayList<Object>();
				for (Object item : obj instanceof Collection ? (Collection<?>) obj : Arrays.asList((Object[]) obj)) {
					items.add(adapter.marshal(item));
				}
				value = items;
			} else {
				value = adapter.marshal(obj);
			}
		} catch (Exception ex) {
			throw new Fault(ex);
		}
		JAXBEncoderDecoder.marshall(createMarshaller(value, part), value, part, output);
	}
}
