package de.nordavan.model.util.basont;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is applied to Java class fields to describe their OWL equivalent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OwlProperty {

	/**
	 * Like the OwlEquivalent annotation, this annotation's value is a BASont equivalent - but in this case, one that is used to store the field the annotation is
	 * applied to.
	 *
	 * @return the BASont equivalent used to store this field
	 */
	String value();
}
