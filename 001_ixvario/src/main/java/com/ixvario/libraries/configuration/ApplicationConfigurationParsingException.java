package com.ixvario.libraries.configuration;

/**
 * Thrown when a configuration sent to the application cannot be parsed; it carries the object
 * that tells what was wrong, sent back to the REST caller.
 */
public class ApplicationConfigurationParsingException extends ApplicationConfigurationException {
	private static final long serialVersionUID = 1L;

	/**
	 * Any object, possibly null; callers of getObj must know what the thrower put there.
	 */
	private final Object obj;

	public ApplicationConfigurationParsingException(String message, Object obj) {
		super(message);
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}
}
