package de.nordavan.persistency.cxf;

import com.sun.xml.bind.IDResolver;

import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.namespace.QName;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.cxf.jaxb.JAXBEncoderDecoder;
import org.apache.cxf.jaxb.io.DataReaderImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.model.MessagePartInfo;
import org.pmw.tinylog.Logger;

/**
 * DataReader of the {@link JAXBDataBindingWithAdapter}. Every read gets its own unmarshaller that
 * carries the binding's unmarshaller XmlAdapters and an IDResolver of the binding's
 * IdResolverFactory; a part of an adapted type (CRSearch, Set&lt;CRSearch&gt;) goes through the
 * binding's adapter too. The model's after-complete-unmarshal callbacks registered during a read
 * run when the read is done.
 * 
 * @param <T> the input type
 */
public class DataReaderWithAdapter<T> extends DataReaderImpl<T> {

	private final JAXBDataBindingWithAdapter binding;

	private boolean unwrap;

	/**
	 * Creates a reader for the given binding.
	 * 
	 * @param binding the binding whose context, adapters and IDResolvers are used
	 * @param unwrap true to return the value of a JAXBElement instead of the element
	 */
	public DataReaderWithAdapter(JAXBDataBindingWithAdapter binding, boolean unwrap) {
		super(binding, unwrap);
		this.binding = binding;
		this.unwrap = unwrap;
	}

	@Override
	public void setProperty(String prop, Object value) {
		super.setProperty(prop, value);
		Object unwrapProperty = null;
		if (prop.equals(JAXBDataBinding.UNWRAP_JAXB_ELEMENT)) {
			unwrapProperty = value;
		} else if (prop.equals(Message.class.getName())) {
			final Message m = (Message) value;
			unwrapProperty = m.get(JAXBDataBinding.UNWRAP_JAXB_ELEMENT);
			if (unwrapProperty == null) {
				unwrapProperty = m.getExchange().get(JAXBDataBinding.UNWRAP_JAXB_ELEMENT);
			}
		}
		if (unwrapProperty != null) {
			unwrap = Boolean.TRUE.equals(unwrapProperty);
		}
	}

	@Override
	public Object read(MessagePartInfo part, T reader) {
		final XmlAdapter adapter = JAXBDataBindingWithAdapter.findPartAdapter(getJAXBAnnotation(part),
				binding.getUnmarshallerXmlAdapters());
		// Other parts read through the JAXB bridge use no unmarshaller of ours.
		if (adapter == null && honorJAXBAnnotations(part) && getJAXBAnnotation(part).length > 0) {
			return super.read(part, reader);
		}
		final Unmarshaller um = createUnmarshaller();
		AfterCompleteUnmarshalCallbackLister.getInstance().registerUnmarshaller(um);
		try {
			final Object obj = adapt(adapter, JAXBEncoderDecoder.unmarshall(um, reader, part, unwrap));
			AfterCompleteUnmarshalCallbackLister.getInstance().doCallbacks(um);
			return obj;
		} finally {
			AfterCompleteUnmarshalCallbackLister.getInstance().unregisterUnmarshaller(um);
		}
	}

	/**
	 * Passes the value read, or each item of the collection or array read, through the part's
	 * adapter, as JAXB does with the values of an adapted property.
	 */
	@SuppressWarnings("unchecked")
	private static Object adapt(XmlAdapter adapter, Object obj) {
		if (adapter == null || obj == null) {
			return obj;
		}
		try {
			if (obj instanceof Collection) {
				final Collection<Object> items = (Collection<Object>) obj;
				final List<Object> read = new ArrayList<Object>(items);
				items.clear();
				for (Object item : read) {
					items.add(adapter.unmarshal(item));
				}
				return items;
			}
			if (obj instanceof Object[]) {
				final Object[] items = (Object[]) obj;
				for (int i = 0; i < items.length; i++) {
					items[i] = adapter.unmarshal(items[i]);
				}
				return items;
			}
			return adapter.unmarshal(obj);
		} catch (Exception ex) {
			throw new Fault(ex);
		}
	}

	@Override
	public Object read(QName name, T input, Class<?> type) {
		final Unmarshaller um = createUnmarshaller();
		AfterCompleteUnmarshalCallbackLister.getInstance().registerUnmarshaller(um);
		try {
			final Object obj = JAXBEncoderDecoder.unmarshall(um, input, name, type, unwrap);
			AfterCompleteUnmarshalCallbackLister.getInstance().doCallbacks(um);
			return obj;
		} finally {
			AfterCompleteUnmarshalCallbackLister.getInstance().unregisterUnmarshaller(um);
		}
	}

	/**
	 * Creates an unmarshaller as the CXF reader does and installs the adapters and the IDResolver.
	 */
	private Unmarshaller createUnmarshaller() {
		try {
			final Unmarshaller um = context.createUnmarshaller();
			if (binding.getUnmarshallerListener() != null) {
				um.setListener(binding.getUnmarshallerListener());
			}
			if (binding.getUnmarshallerProperties() != null) {
				for (Map.Entry<String, Object> propEntry : binding.getUnmarshallerProperties().entrySet()) {
					try {
						um.setProperty(propEntry.getKey(), propEntry.getValue());
					} catch (PropertyException e) {
						Logger.info(e, "Unmarshaller property " + propEntry.getKey() + " not set");
					}
				}
			}
			um.setSchema(schema);
			um.setAttachmentUnmarshaller(getAttachmentUnmarshaller());
			for (XmlAdapter adapter : binding.getUnmarshallerXmlAdapters()) {
				um.setAdapter(adapter);
			}
			if (binding.getIdResolverFactory() != null) {
				um.setProperty(IDResolver.class.getName(), binding.getIdResolverFactory().createIdResolver());
			}
			return um;
		} catch (JAXBException ex) {
			throw new Fault(ex);
		}
	}
}
