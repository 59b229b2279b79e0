package com.ixvario.libraries.mm.type;

/**
 * Value of a string register, which has no numeric form.
 */
public class RegisterStringValue extends RegisterValue<String> {

	/**
	 * The string is both the value and what toString prints.
	 */
	public RegisterStringValue(String value) {
		super(value);
	}
}
