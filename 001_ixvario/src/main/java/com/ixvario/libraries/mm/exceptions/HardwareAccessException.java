/*
 * Checked IOException subtype with only a message, or a message plus a cause, so IOException
 * handlers also catch it.
 */
package com.ixvario.libraries.mm.exceptions;

import java.io.IOException;

public class HardwareAccessException extends IOException {

	private static final long serialVersionUID = 684616164654687467L;

	public HardwareAccessException(String message) {
		super(message);
	}

	/**
	 * The cause stays reachable through getCause.
	 */
	public HardwareAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
