/*
 * Callback contract for learning a request's sender, as a Principal or a bare name, and for being
 * told when an earlier name is replaced.
 */
package de.dortario.commservices.cxfintegration.security.principal;

import java.security.Principal;

public interface IPrincipalResultListener {

	public static final String REQUESTOR_NAME_KEY = "cxfintegration.requestor.name";	
	public static final String REQUESTOR_PRINCIPAL_KEY = "cxfintegration.requestor.principal";
	
	public void principalInformationGathered(Principal principal);
	
	public void oldPrincipalInformationReplaced(String newName, String oldName);
	
	public void principalInformationGathered(String requestorName);
	
}
