/*
 * Pairs a reflected method with its ApplyTo annotation and a list of indexes into the command's
 * parameters, one for each asterisk in the annotated path. The three values are fixed at
 * construction and only read back, and the list is stored as given.
 */
package com.ixvario.libraries.business.service;

import java.lang.reflect.Method;
import java.util.List;

public class ConfigurationApplierMethod {

	private final Method method;

	private final ApplyTo annotation;

	/**
	 * indexes in the parameters array of the command of every * in the path
	 */
	private final List<Integer> indexParameters;

	public ConfigurationApplierMethod(final Method method, final ApplyTo annotation, final List<Integer> indexParameters) {
		this.method = method;
		this.annotation = annotation;
		this.indexParameters = indexParameters;
	}

	public Method getMethod() {
		return method;
	}

	public List<Integer> getIndexParameters() {
		return indexParameters;
	}

	public ApplyTo getAnnotation() {
		return annotation;
	}
}
