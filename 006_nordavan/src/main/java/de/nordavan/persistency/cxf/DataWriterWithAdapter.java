package de.nordavan.persistency.cxf;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.cxf.jaxb.io.DataWriterImpl;
import org.apache.cxf.service.model.MessagePartInfo;

/**
 * DataWriter of the {@link JAXBDataBindingWithAdapter}: every marshaller it creates carries the
 * binding's marshaller XmlAdapters, so model objects are written against the libraries those
 * adapters hold.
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
}
