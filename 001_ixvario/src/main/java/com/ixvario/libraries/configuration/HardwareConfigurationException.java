package com.ixvario.libraries.configuration;

import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

/**
 * Thrown when the hardware does not hold what the application's configuration needs.
 */
public class HardwareConfigurationException extends HardwareAccessException {
	private static final long serialVersionUID = 1L;

	/**
	 * Being a HardwareAccessException, it also reaches handlers of hardware access errors.
	 */
	public HardwareConfigurationException(String message) {
		super(message);
	}

	public HardwareConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
