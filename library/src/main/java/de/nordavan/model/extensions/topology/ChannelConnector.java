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
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="channelconnector")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bonet:ChannelConnector")
public class ChannelConnector implements Serializable {

	private static final long serialVersionUID = 4502686587486374204L;

	/**
	 * Both wrapper and item are named "channel". Channels are written in full here, not as id
	 * references.
	 */
	@XmlElement(name="channel")
	@XmlElementWrapper(name="channel")
	@OwlProperty("bonet:connects")
	private Set<Channel> connectedChannels = new HashSet<>();

	public final Set<Channel> getConnectedChannels() {
		return connectedChannels;
	}

	public final void setConnectedChannels(Set<Channel> connectedChannels) {
		this.connectedChannels = connectedChannels;
	}
}
