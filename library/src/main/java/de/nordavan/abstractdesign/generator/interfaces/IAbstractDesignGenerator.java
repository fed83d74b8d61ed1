package de.nordavan.abstractdesign.generator.interfaces;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.apache.cxf.annotations.Policies;
import org.apache.cxf.annotations.Policy;
import org.apache.cxf.annotations.Policy.Placement;

/**
 * The namespace and the operation and element names form the published WSDL contract; renaming
 * them breaks existing clients. The policy is resolved through a platform:/plugin URI, so that
 * plugin must be present where the endpoint is built.
 */
@Policies(
	@Policy(
		uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Endpoint_SigEnc.xml",
		placement = Placement.BINDING
	)
)
@WebService(
	targetNamespace = "http://designservice.example/abstractdesigngenerator/",
	name = "abstractdesigngenerator"
)
public interface IAbstractDesignGenerator {

	/**
	 * Takes a requirement template and, if possible, transforms it into an abstract 
	 * design template.
	 * 
	 * @param requirementTemplateContainer A container for a requirement template.
	 * @return An abstract design template with possible abstract design segment templates.
	 * @throws AbstractDesignGeneratorException This exception is thrown if a requirement 
	 * template cannot be transformed into an abstract design template.
	 * 
	 */
	@Policies({
		// The input and output messages of this operation get their own policies, applied in
		// addition to the binding-level policy.
		@Policy(
			uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml",
			placement = Placement.BINDING_OPERATION_INPUT
		),
		@Policy(
			uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml",
			placement = Placement.BINDING_OPERATION_OUTPUT
		)
	})
	@WebMethod(operationName = "generateAbstractDesignTemplate")
	@WebResult(name = "abstractdesigncontainer")
	public AbstractDesignTemplateContainer generateAbstractDesignTemplate(
			@WebParam(name = "requirementtemplatecontainer") RequirementTemplateContainer
			requirementTemplateContainer)
	throws AbstractDesignGeneratorException;
	
}
