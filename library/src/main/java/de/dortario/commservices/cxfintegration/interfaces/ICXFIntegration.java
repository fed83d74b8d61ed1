package de.dortario.commservices.cxfintegration.interfaces;

/**
 * Interface for instances that can be used for the integration of CXF into
 * the system
 */
public interface ICXFIntegration {

}
