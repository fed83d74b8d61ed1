/*
 * Models a channel inside a network, keeping its channel type, a lazily created list of placed
 * devices, a name and a set of connectors, all bound to XML and to ontology terms. The network
 * link runs both ways: the constructor and setNetwork add the channel to the network's own set.
 * After unmarshalling, the JAXB callback does the same, since the network itself is never written
 * to XML. The XML id is built from the network name plus the channel name, so the network must be
 * set before toString or getXmlId is called.
 */
package de.nordavan.model.extensions.topology;

import de.nordavan.model.deviceplacement.RealDeviceInstance;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

@XmlRootElement(name = "channel")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bonet:Channel")
public class Channel implements Serializable {

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private static final long serialVersionUID = -6135485011539731726L;
	@XmlElement(name = "channeltype")
	@OwlProperty("bonet:ofChannelType")
	private ChannelType type;
	@XmlTransient
	@OwlProperty("bonet:inNetwork")
	private Network network;
	@XmlElement(name = "device")
	@OwlProperty("bonet:hasDevice")
	private List<RealDeviceInstance> devices;
	@XmlElement(name = "name")
	@OwlProperty("bodt:name")
	private String name;
	@XmlElement(name = "channelconnector")
	@XmlElementWrapper(name="channelconnector")
	@OwlProperty("bonet:isConnectedTo")
	private Set<ChannelConnector> connectedConnectors = new HashSet<>();

	public Channel() {

	}

	public Channel(Network net, ChannelType type, String name) {
		setNetwork(net);
		setType(type);
		this.name = name;
	}

	public boolean addRealDeviceInstance(RealDeviceInstance rdi) {
		if (this.devices == null) {
			this.devices = new ArrayList<>();
		}
		return this.devices.add(rdi);
	}

	public final List<RealDeviceInstance> getDevices() {
		return devices;
	}

	public final Network getNetwork() {
		return network;
	}

	public final ChannelType getType() {
		return type;
	}

	public boolean removeRealDeviceInstance(RealDeviceInstance rdi) {
		if (this.devices == null) {
			return false;
		}
		// Removes only the first element equal to rdi and returns false when none is present.
		return this.devices.remove(rdi);
	}

	public final void setDevices(List<RealDeviceInstance> devices) {
		this.devices = devices;
	}

	public final void setNetwork(Network network) {
		// A null network is ignored, which leaves any earlier network in place and registers
		// nothing.
		if (network != null) {
			this.network = network;
			Set<Channel> channels = network.getChannelSet();
			if (channels == null) {
				channels = new HashSet<>();
				network.setChannels(channels);
			}
			// Adds into the very set the network hands out, so the network sees this channel at
			// once; adding the same channel again leaves the set unchanged.
			channels.add(this);
		}
	}

	public final void setType(ChannelType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The two names are joined with no separator, e.g. network "lan" and channel "a" give
		// "lana"; a null name on either side becomes the text "null".
		return new StringBuilder(String.valueOf(network.getName())).append(getName())
				.toString();
	}

	@XmlID
	@XmlAttribute(name = "id")
	public String getXmlId() {
		// This is the id other elements refer to, and it changes whenever the name or the network
		// changes.
		return toString();
	}

	// The id is derived from network and name, so there is nothing to store.
	protected void setXmlId(String id) {
	}

	public Set<ChannelConnector> getConnectedConnectors() {
		return connectedConnectors;
	}

	public void setConnectedConnectors(Set<ChannelConnector> connectedConnectors) {
		this.connectedConnectors = connectedConnectors;
	}

	// JAXB callback: links this channel back to its enclosing network.
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only a Network parent is linked; other parents leave the network unset.
		if (parent instanceof Network) {
			this.network = (Network) parent;
			this.network.addChannel(this);
		}
	}

}
