/*
 * Models a named network at a location, with a network type and a set of channels written inside a
 * channels wrapper element. Channels and the location point back at it. The constructor and the
 * unmarshal callback register the network with its location, and channels add themselves into the
 * set this class hands out. The XML id combines the network name with the location name, so the
 * location must be set before toString or getXmlId is called.
 */
package de.nordavan.model.extensions.topology;

import de.nordavan.model.location.Location;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "network")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bonet:Network")
public class Network implements Serializable {

	private static final long serialVersionUID = -4989642227967209033L;
	
	@XmlElementWrapper(name = "channels")
	@XmlElement(name="channel")
	@OwlProperty("bonet:hasChannel")
	private Set<Channel> channels;
	
	@XmlElement(name = "name")
	@OwlProperty("bodt:name")
	private String name;
	
	@XmlElement(name = "networktype")
	@OwlProperty("bonet:ofNetworkType")
	private NetworkType type;
	
	@XmlTransient
	private Location instanceLocation;

	protected Network() {
	}

	public Network(String name, Location location, NetworkType type) {
		this.name = name;
		this.setType(type);
		this.instanceLocation = location;
		// location must not be null.
		location.addNetwork(this);
	}

	public void addChannel(Channel channel) {
		if (this.channels == null) {
			this.channels = new HashSet<>();
		}
		this.channels.add(channel);
	}

	public void addChannelSet(Set<Channel> channelSet) {
		if (this.channels == null) {
			this.channels = new HashSet<>();
		}
		// Copies the elements, so later changes to channelSet are not reflected here.
		this.channels.addAll(channelSet);
	}

	public void setChannelSet(Set<Channel> channelSet) {
		// Stores the given set itself; Channel.setNetwork adds into whatever set getChannelSet
		// returns.
		this.channels = channelSet;
	}

	public Set<Channel> getChannelSet() {
		return channels;
	}

	public final String getName() {
		return name;
	}

	public final NetworkType getType() {
		return type;
	}

	public boolean removeChannel(Channel channel) {
		if (this.channels == null) {
			return false;
		}
		// Returns false when no set exists yet or when the channel is not in it.
		return this.channels.remove(channel);
	}

	public final void setChannels(Set<Channel> channels) {
		// Has the same effect as setChannelSet.
		this.channels = channels;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setType(NetworkType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// For example, network "lan" at location "hall" gives "lan@hall".
		return new StringBuilder(String.valueOf(getName())).append("@")
				.append(instanceLocation.getName()).toString();
	}

	@XmlID
	@XmlAttribute(name = "id")
	public String getXmlId() {
		return this.toString();
	}

	// The id is derived from name and location, so there is nothing to store.
	protected void setXmlId(String id) {
	}

	public Location getLocation() {
		return instanceLocation;
	}

	public void setLocation(Location instanceLocation) {
		this.instanceLocation = instanceLocation;
	}

	// JAXB callback: links this network back to its enclosing location.
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// The parent is cast without a check, so this network is expected to be unmarshalled
		// directly inside a Location.
		this.instanceLocation = (Location) parent;
		this.instanceLocation.addNetwork(this);
	}

}
