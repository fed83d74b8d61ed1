/*
 * Describes a kind of network owned by a location, with a name and a description that are both
 * bound to XML and to ontology terms. The public constructor and the unmarshal callback register
 * the type with its location, which is itself not written to XML. The name serves as both toString
 * and the XML id.
 */
package de.nordavan.model.extensions.topology;

import de.nordavan.model.location.Location;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "networktype")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bonet:NetworkType")
public class NetworkType implements Serializable {

	private static final long serialVersionUID = -7615039386065488267L;
	
	@XmlElement(name = "description")
	@OwlProperty("bodt:description")
	private String description;
	@XmlElement(name = "name")
	@OwlProperty("bodt:name")
	private String name;
	
	@XmlTransient
	private Location instanceLocation;

	protected NetworkType() {
	}

	public NetworkType(String name, Location location) {
		this.name = name;
		this.instanceLocation = location;
		// location must not be null, and the type is registered with it before the constructor
		// returns.
		location.addNetworkType(this);
	}

	public final String getDescription() {
		return description;
	}

	public final String getName() {
		return name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return getName();
	}

	@XmlID
	@XmlAttribute(name = "id")
	public String getXmlId() {
		// Equals the name, so network types with the same name share an id.
		return this.toString();
	}

	// The id is derived from the name, so there is nothing to store.
	protected void setXmlId(String id) {
	}

	public Location getLocation() {
		return instanceLocation;
	}

	public void setLocation(Location instanceLocation) {
		// Sets only this side of the link; the location is not told about this type.
		this.instanceLocation = instanceLocation;
	}

	// JAXB callback: links this network type back to its enclosing location.
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only a Location parent sets the location; other parents leave it unset.
		if (parent instanceof Location) {
			this.instanceLocation = (Location) parent;
			this.instanceLocation.addNetworkType(this);
		}
	}

}
