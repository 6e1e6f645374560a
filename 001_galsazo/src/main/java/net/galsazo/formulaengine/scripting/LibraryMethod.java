package net.galsazo.formulaengine.scripting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation describing a library method, with a description and a usage sample.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LibraryMethod {
	/**
	 * The "N/A" defaults let annotated methods leave description and sample out; readers at
	 * runtime should treat "N/A" as absent.
	 */
	String description() default "N/A";

	/**
	 * Sample usage of the annotated method.
	 */
	String sample() default "N/A";
}
