package de.nordavan.model.detaileddesign;

import de.nordavan.constants.URIConstants;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.MapStringMapStringSetStringAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Property values are kept per language: the outer key is a language ID, the inner key a property
 * name.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignDatapoint")
public abstract class Datapoint implements Serializable {

    /**
     * Changing this value makes previously serialized Datapoint instances unreadable.
     */
    private static final long serialVersionUID = 8904584344455541769L;

    /**
     * The functional profile the datapoint belongs to.
     */
    @XmlTransient
    @OwlProperty("bodd:variableOf")
    protected FunctionalProfile functionalProfile;

    /**
     * The URI of the DDO which represents this datapoint.
     */
    @XmlAttribute(name = "uri")
    @OwlProperty("bodd:ddoURI")
    protected String uri;

    /**
     * Name of the datatpoint. This is a label in user interface languages
     */
    @XmlAttribute(name = "name")
    @OwlProperty("bodt:name")
    protected String name;

    /**
     * The number is used to compare datapoints to each other. By this one
     * decides whether an instance a B can use the advertised datapoints of an
     * instance of A.
     */
    @XmlAttribute(name = "number")
    @OwlProperty("bodd:datapointNumber")
    protected int number;

    /**
     * Description and properties of the datapoint are all maps/sets of string to
     * sets of string.
     */
    @XmlElement(name = "properties")
    @XmlJavaTypeAdapter(MapStringMapStringSetStringAdapter.class)
    private Map<String, Map<String, Set<String>>> properties = new HashMap<String, Map<String, Set<String>>>();

    /**
     * Creates an empty map for every SupportedLanguages constant, keyed by its name, so
     * setPropertyValues finds a map for any supported language. This replaces the map set by the
     * field initializer.
     */
    public Datapoint() {
        /*
         * initialize properties, important for adding new properties to datapoints
         */
        properties = new HashMap<String, Map<String, Set<String>>>();
        for (int i = 0; i < URIConstants.SupportedLanguages.values().length; i++) {
            String languageID = URIConstants.SupportedLanguages.values()[i].name();
            properties.put(languageID, new HashMap<String, Set<String>>());
        }
    }

    /**
     * Get the values of a property. If the property is not set or does not
     * exist null will be returned. This method uses the default locale.
     * 
     * @param propertyName
     *            the name of the property
     * 
     * @return the values of the property
     */
    public Set<String> getPropertyValues(String propertyName) {
        // The default locale's language code must equal one of the SupportedLanguages names.
        // Otherwise there is no map for it, and the second lookup is made on null.
        return properties.get(Locale.getDefault().getLanguage()).get(propertyName);
    }

    /**
     * Set the values of property.
     * 
     * @param propertyName
     *            the name of the property
     * @param values
     *            Set of strings associated with a property.
     * @param languageID
     *            the language id to store the values for.
     * 
     */
    public void setPropertyValues(String propertyName, Set<String> values, String languageID) {
        // languageID must be a SupportedLanguages name. The given set itself is stored and
        // replaces earlier values for this name.
        properties.get(languageID).put(propertyName, values);
    }

    /**
     * Gets the first value of a given property. For properties without value it
     * will return null. For shortcut purpose it uses the default locale
     * language.
     * 
     * @param propertyName
     *            the name of the property.
     * @return the first value of a given property.
     */
    public String getPropertyValue(String propertyName) {
        // "First" is whatever the set's iterator yields first; unless the set is ordered, this
        // choice is not stable. An empty set gives null, like an absent one.
        Set<String> values = properties.get(Locale.getDefault().getLanguage()).get(propertyName);
        if (values != null && (!values.isEmpty())) {
            return values.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * @return the functionalProfile
     */
    public FunctionalProfile getFunctionalProfile() {
        return functionalProfile;
    }

    /**
     * @param functionalProfile
     *            the functionalProfile to set
     */
    public void setFunctionalProfile(FunctionalProfile functionalProfile) {
        this.functionalProfile = functionalProfile;
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @param uri
     *            the uri to set
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the number
     */
    public int getNumber() {
        // Datapoints are compared by this number, not by name or URI.
        return number;
    }

    /**
     * @param number
     *            the number to set
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Get the names of the properties of the Datapoint.
     * 
     * @return the names of the properties of the datapoint (whether instance or
     *         original datapoint of a functional profile)
     */
    public Set<String> getPropertyNames() {
        // we use the default language for shortcut
        return properties.get(Locale.getDefault().getLanguage()).keySet();
    }

    @Override
    public String toString() {
        String s = "";
        // For example, number 3 and name "Switch" give "3 Switch".
        s += this.number + " " + this.name;
        return s;
    }

    @SuppressWarnings("unused")
    protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        // JAXB passes the enclosing object. Datapoints must therefore appear inside a
        // FunctionalProfile element, and this restores the back reference that is not written to
        // XML.
        functionalProfile = (FunctionalProfile) parent;

    }
}
