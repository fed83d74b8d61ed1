package de.nordavan.eclipsegui.editor.common.model;

/**
 * State of the elements
 */
public enum ElementStatus {
  /**
   * element is suited for connection
   */
  SUITED,
  /**
   * element is unsuitable for connection
   */
  UNSUITABLE,
  /**
   * element is semantically and syntactically interoperable
   */
  SEMANTIC_SYNTACTIC_INTEROPERABLE,
  /**
   * element is only syntactically interoperable
   */
  SYNTACTIC_INTEROPERABLE,
  /**
   * element is incompatible
   */
  INCOMPATIBLE,
  /**
   * status of element is unknown
   */
  UNKNOWN,
  /**
   * element is unsuitable for a connection from the source to a gateway
   */
  UNSUITABLE_GATEWAY_SOURCE2GATE,
  /**
   * element is unsuitable for a connection from a gateway to the target
   */
  UNSUITABLE_GATEWAY_GATE2TARGET,
  /**
   * element is a gateway
   */
  GATEWAY
}
