package com.ixvario.libraries.mm.type;

import java.math.BigInteger;

/**
 * Value of a numeric register: the raw unsigned 64-bit value and its converted form.
 *
 * @param <T> java type of the converted value
 */
public class Register64BitValue<T> extends RegisterValue<T> {

	/**
	 * Held as a BigInteger because a long cannot hold unsigned values above 2^63-1 as positive
	 * numbers.
	 */
	private final BigInteger rawValue;

	public Register64BitValue(BigInteger rawValue, T value) {
		super(value);
		this.rawValue = rawValue;
	}

	public BigInteger getRawValue() {
		return rawValue;
	}
}
