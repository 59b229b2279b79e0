// Stand-in for tapestry5-dojo's @DojoRequire: the Dojo modules a page or component needs, and the element ids to parse.
package org.charlouze.tapestry5.dojo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When the annotated page or component renders, its Dojo modules are required and its elements parsed (see
 * DojoModule).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DojoRequire
{
	/** Dojo modules, written with dots ("dijit.layout.BorderContainer") or slashes. */
	String[] components() default {};

	/** Ids of the elements that dojo/parser parses once the modules are loaded. */
	String[] parseElements() default {};
}
