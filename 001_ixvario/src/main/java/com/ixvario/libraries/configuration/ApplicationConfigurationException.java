package com.ixvario.libraries.configuration;

/**
 * Thrown when the application's configuration cannot be read or applied.
 */
public class ApplicationConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must catch or declare it; it holds no cause.
	 */
	public ApplicationConfigurationException(String message) {
		super(message);
	}
}
