/*
 * Records which channels one connector joins, for XML and ontology mapping. Each channel is
 * written as its id, the network name plus channel name, and resolved back to the channel object
 * when read.
 */
package de.nordavan.model.extensions.topology;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="channelconnector")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bonet:ChannelConnector")
public class ChannelConnector implements Serializable {

	private static final long serialVersionUID = 4502686587486374204L;

	/**
	 * Both wrapper and item are named "channel". Channels are written as id references, since a
	 * channel writes its connectors in full.
	 */
	@XmlElement(name="channel")
	@XmlElementWrapper(name="channel")
	@XmlIDREF
	@OwlProperty("bonet:connects")
	private Set<Channel> connectedChannels = new HashSet<>();

	/**
	 * Returns the live set, so changes through it change this connector. It starts empty rather
	 * than null.
	 */
	public final Set<Channel> getConnectedChannels() {
		return connectedChannels;
	}

	/**
	 * Replaces the set outright. A null here makes the getter return null.
	 */
	public final void setConnectedChannels(Set<Channel> connectedChannels) {
		this.connectedChannels = connectedChannels;
	}
}
