package com.ixvario.tools.inspector.util;

/**
 * Unexpected, unrecoverable error of the inspector.
 */
public class TechnicalException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked; its message is the cause's toString.
	 */
	public TechnicalException(Throwable cause) {
		super(cause);
	}
}
