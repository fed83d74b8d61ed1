package de.nordavan.model.util.basont;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is applied to Java classes and interfaces to describe the BASOnt-OWL-equivalent of the classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OwlEquivalent {

	/**
	 * The BASont OWL class this type corresponds to. RUNTIME retention lets it be read through
	 * reflection.
	 */
	String value();
}
