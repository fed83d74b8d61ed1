/*
 * Maps each transport to its URL scheme and default port; values are fixed per constant and only
 * read through getters.
 */
package de.dortario.commservices.cxfintegration.security.transport;

public enum TransportProtocolType {

	/**
	 * These defaults are not the usual 80 and 443.
	 */
	HTTP("http",9090), HTTPS("https",4443);  
	
	private String protocolScheme; 
	private int defaultPort;
	
	private TransportProtocolType(String scheme, int defaultPort){
		this.protocolScheme=scheme;
		this.defaultPort=defaultPort;
	}

	/**
	 * @return the protocolScheme
	 */
	public String getProtocolScheme() {
		return protocolScheme;
	} 
	
	public int getDefaultPort() {
		return defaultPort;
	}
	
}
