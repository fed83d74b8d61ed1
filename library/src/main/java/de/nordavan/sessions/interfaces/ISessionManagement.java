package de.nordavan.sessions.interfaces;

import de.nordavan.model.location.Project;

import java.util.Set;
import java.util.UUID;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.apache.cxf.annotations.Policies;
import org.apache.cxf.annotations.Policy;
import org.apache.cxf.annotations.Policy.Placement;

/**
 * This is the interface of the service that manages sessions. It also has the
 * storage used to save Projects during sessions.
 */
@Policies (
        value = {@Policy(
                placement = Placement.BINDING,
                uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Endpoint_SigEnc.xml")
        }
)
@WebService(targetNamespace = "http://ga-entwurf.de/auterassessionmanagement/", name = "auterassessionmanagement")
public interface ISessionManagement {

    /**
     * Initializes a session for the given user.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "initSession")
    @WebResult(name = "sessionID")
    public UUID initSession(@WebParam(name = "userName") String userName)
            throws SessionManagementException;

    /**
     * Returns true if the session is known and valid.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "pingSession")
    @WebResult(name = "success")
    public boolean pingSession(@WebParam(name = "sessionID") UUID sessionID)
            throws SessionManagementException;

    /**
     * Closes a session.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "closeSession")
    @WebResult(name = "success")
    public boolean closeSession(@WebParam(name = "sessionID") UUID sessionID)
            throws SessionManagementException;

    /**
     * Simple storage method to save a project with the given name.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "saveProject")
    @WebResult(name = "success")
    public boolean saveProject(@WebParam(name = "storageName") String projectName,
            @WebParam(name = "project") Project project)
            throws SessionManagementException;

    /**
     * Returns the project with the given name.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "getProject")
    @WebResult(name = "project")
    public Project getProject(@WebParam(name = "storageName") String projectName)
            throws SessionManagementException;

    /**
     * Returns all project names currently in the storage.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "getProjectNames")
    @WebResult(name = "projectNames")
    public Set<String> getProjectNames() throws SessionManagementException;

    /**
     * Clears and resets the complete project store.
     */
    @Policies ( 
            value = {@Policy(
                    placement = Placement.BINDING_OPERATION_INPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncInput.xml"),
                     @Policy(
                    placement = Placement.BINDING_OPERATION_OUTPUT,
                    uri = "platform:/plugin/de.auteras.cxfintegration.interfaces/wspolicies/Operation_SigEncOutput.xml")
            }
    )
    @WebMethod(operationName = "resetProjectStore")
    @WebResult(name = "success")
    public boolean resetProjectStore() throws SessionManagementException;
}
