package com.ixvario.libraries.mm.exceptions;

/**
 * This exception is thrown whenever an unrecoverable, unexpected state occurs
 * in the management module.
 */
public class MMTechnicalException extends RuntimeException {
	private static final long serialVersionUID = -5506689462901682443L;

	/**
	 * Constructs a new MMTechnicalException with empty message and cause fields.
	 */
	public MMTechnicalException() {
		super();
	}

	/**
	 * Constructs a new MMTechnicalException with empty message and the specified
	 * cause.
	 * 
	 * @param cause
	 *            The Throwable that caused this exception to be thrown.
	 */
	public MMTechnicalException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new MMTechnicalException with the specified error message and
	 * empty cause field.
	 * 
	 * @param message
	 *            The message describing the reason this exception was thrown.
	 */
	public MMTechnicalException(String message) {
		super(message);
	}

	/**
	 * Constructs a new MMTechnicalException with the specified error message and
	 * cause.
	 * 
	 * @param message
	 *            The message describing the reason this exception was thrown.
	 * @param cause
	 *            The Throwable that caused this exception to be thrown.
	 */
	public MMTechnicalException(String message, Throwable cause) {
		super(message, cause);
	}
}
