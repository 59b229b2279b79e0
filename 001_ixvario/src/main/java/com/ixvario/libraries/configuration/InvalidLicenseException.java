package com.ixvario.libraries.configuration;

/**
 * Thrown when no valid licence allows the application on this board.
 */
public class InvalidLicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidLicenseException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, e.g. the IOException of an unreadable license file.
	 */
	public InvalidLicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
