package de.nordavan.model.variants;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * One mapping of a {@link FeatureMapping}: a model object and the condition string of feature
 * names under which it is active. The object is written as a reference to its XML id.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class FeatureMappingEntry implements Serializable {
	private static final long serialVersionUID = 4726110329476253829L;

	@XmlAttribute(name = "object")
	@XmlIDREF
	private Object object;

	@XmlAttribute(name = "condition")
	private String condition;

	/**
	 * No-argument constructor for JAXB.
	 */
	@SuppressWarnings("unused")
	private FeatureMappingEntry() {
	}

	public FeatureMappingEntry(Object object, String condition) {
		this.object = object;
		this.condition = condition;
	}

	public Object getObject() {
		return this.object;
	}

	public String getCondition() {
		return this.condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
