package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.bean.config.ConfigurationCommand;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method of a {@link ConfigurationApplierService} that applies configuration commands
 * of a given type on a given path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ApplyTo {

	/**
	 * @return the type of command handled by the method
	 */
	ConfigurationCommand.Type type();

	/**
	 *
	 * @return A String that represents the path targeted by the method. Can include asterisk "*" for unmentioned values
	 * (such as list index or collection of names)
	 */
	String path();

	/**
	 * This priority helps to choose which applyTo method to use when multiple methods may handle the same path.
	 * A lower value means a better priority.
	 *
	 * @return the priority of the method
	 */
	int priority() default Integer.MAX_VALUE;

	/**
	 * Container annotation holding several ApplyTo entries, so one method can handle more than one
	 * type or path. A priority left at its default of Integer.MAX_VALUE ranks last.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Inherited
	@interface Group {
		ApplyTo[] value();
	}
}
