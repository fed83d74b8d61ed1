/*
 * Kinds of parent-to-child relation in the feature tree, each written to XML as its lowercase
 * value name.
 */
package de.nordavan.requirementws.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum WsFeatureRelationType {
	@XmlEnumValue("mandatory")
	MANDATORY,
	
	@XmlEnumValue("optional")
	OPTIONAL,
	
	@XmlEnumValue("alternative")
	ALTERNATIVE,
	
	@XmlEnumValue("or")
	OR	
}
