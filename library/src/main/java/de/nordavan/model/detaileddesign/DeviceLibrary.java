/*
 * Declares a web service contract, using JAX-WS and Apache CXF annotations, for fetching device
 * descriptions by URI, either one at a time or as a set. Both operations attach WS-Policy
 * documents separately to request and response, and report failures as DeviceLibraryException.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import org.apache.cxf.annotations.Policies;
import org.apache.cxf.annotations.Policy;
import org.apache.cxf.annotations.Policy.Placement;

@WebService(name = "DeviceLibrary", targetNamespace = "http://modeling.example/devicelibrary")
@Policies({
	// This service-wide policy is placed at the binding level and applies alongside the
	// per-operation input and output policies below.
	@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Endpoint_SigEnc.xml", placement = Placement.BINDING)
})
public interface DeviceLibrary
{
	@WebMethod
	@Policies({
		@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
		@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT)
	})
	Device getDevice(
		@WebParam(name = "uri")
		String uri
	) throws DeviceLibraryException;

	@WebMethod
	@Policies({
		@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml", placement = Placement.BINDING_OPERATION_INPUT),
		@Policy(uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml", placement = Placement.BINDING_OPERATION_OUTPUT)
	})
	Set<Device> getDevices(Set<String> uri)
	throws DeviceLibraryException;
}
