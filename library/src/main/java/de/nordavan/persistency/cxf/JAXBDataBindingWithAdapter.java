package de.nordavan.persistency.cxf;

import com.sun.xml.bind.IDResolver;

import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.cxf.databinding.DataReader;
import org.apache.cxf.databinding.DataWriter;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.w3c.dom.Node;

/**
 * Wird verwendet, damit DataReader und DataWriter erzeugt werden,
 * die XmlAdapter registriert haben.
 * 
 *
 */
public class JAXBDataBindingWithAdapter extends JAXBDataBinding {

	
	public JAXBDataBindingWithAdapter() {
	}
	
	/**
	 * Erzeugt eine Instanz auf Basis des JAXBContext
	 * 
	 * @param context
	 */
	public JAXBDataBindingWithAdapter(JAXBContext context) {
		super(context);
	}
	
	/**
	 * Erzeugt eine Instanz auf Basis gegebener Klassen
	 * 
	 * @param jaxbClasses
	 * @throws JAXBException
	 */
	public JAXBDataBindingWithAdapter(@SuppressWarnings("rawtypes") Class[] jaxbClasses)
			throws JAXBException {
		super(jaxbClasses);
	}
	
	
	/**
	 * Empty by default, so no adapters are installed until a setter runs. This default set is
	 * immutable, so adding to it through the getter throws UnsupportedOperationException.
	 */
	private Set<XmlAdapter> marshallerXmlAdapters = Collections.emptySet();
	private Set<XmlAdapter> unmarshallerXmlAdapters = Collections.emptySet();
	private IdResolverFactory idResolverFactory;

	
	/**
	 * Set of XmlAdpaters to install in the marshaller created by any
	 * {@link DataWriterWithAdapter}.
	 * 
	 * @return The marshallers adapters.
	 */
    public Set<XmlAdapter> getMarshallerXmlAdapters() {
        return marshallerXmlAdapters;
    }


    /**
	 * @param marshallerXmlAdapters the marshallerXmlAdapters to set
	 */
	public void setMarshallerXmlAdapters(Set<XmlAdapter> marshallerXmlAdapters) {
		// Keeps the caller's set itself, not a copy, so the caller can still change it afterwards.
		this.marshallerXmlAdapters = marshallerXmlAdapters;
	}


	/**
	 * Set of XmlAdpaters to install in the unmarshaller created by any
	 * {@link DataReaderWithAdapter}.
	 * 
	 * @return The unmarshallers adapters.
	 */
    public Set<XmlAdapter> getUnmarshallerXmlAdapters() {
        return unmarshallerXmlAdapters;
    }


    public void setUnmarshallerXmlAdapters(Set<XmlAdapter> unmarshallerXmlAdapters) {
        this.unmarshallerXmlAdapters = unmarshallerXmlAdapters;
    }

    /**
     * @return the idResolverFactory
     */
    public IdResolverFactory getIdResolverFactory() {
    	return idResolverFactory;
    }


    /**
     * @param idResolver the idResolverFactory to set
     */
    public void setIdResolverFactory(IdResolverFactory idResolver) {
    	this.idResolverFactory = idResolver;
    }


    /**
     * Each implementation decides whether a call gives a new or a shared resolver, and
     * FBLibDataBinding has one of each kind.
     */
    public static interface IdResolverFactory {
		public IDResolver createIdResolver();
	}

	/**
	 * The adapter of the given set that a message part's only JAXB annotation names, such as the
	 * class annotation of CRSearch. CXF's JAXB bridge would make a new adapter without the set's
	 * libraries, and it cannot take a collection of the type; the reader and writer use the plain
	 * (un)marshaller and apply this adapter to the part's value or to each of its items instead.
	 * 
	 * @return the adapter, or null if the part is left to the bridge or needs none
	 */
	static XmlAdapter findPartAdapter(Annotation[] anns, Set<XmlAdapter> adapters) {
		if (anns.length == 1 && anns[0] instanceof XmlJavaTypeAdapter) {
			for (XmlAdapter adapter : adapters) {
				if (adapter.getClass() == ((XmlJavaTypeAdapter) anns[0]).value()) {
					return adapter;
				}
			}
		}
		return null;
	}

	@Override
    public   <T>  DataWriter<T>  createWriter(Class<T> c)
    {
        final Integer mtomThresholdInt = getMtomThreshold();
        
        // Only these four sinks are supported. Any other type gets null, which means this binding
        // cannot write it.
        if (c == XMLStreamWriter.class || c == OutputStream.class || c == XMLEventWriter.class
            || c == Node.class)  {
            final DataWriterWithAdapter<T> dw = new DataWriterWithAdapter<T>(this);
            // The threshold is copied when the writer is made, so a later change does not reach
            // writers that already exist.
            dw.setMtomThreshold(mtomThresholdInt.intValue());
            return dw;
        }
        return null;
    }
	
	@Override
	 public <T> DataReader<T> createReader(Class<T> c)
	    {
	        // Unlike createWriter, this does not accept a plain stream type, so such a request
	        // gets null.
	        if (c == XMLStreamReader.class
	            || c == XMLEventReader.class
	            || c == Node.class) {

	            final DataReaderWithAdapter<T> dr =
	                (DataReaderWithAdapter<T>) new DataReaderWithAdapter(
	                		this, true);
	            return dr;
	        }
	        return null;
	    }
}
