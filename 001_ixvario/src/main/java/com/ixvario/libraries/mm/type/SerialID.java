package com.ixvario.libraries.mm.type;

/**
 * Serial id of a board, as read from the SERIAL_ID register of hw_top.
 */
public class SerialID {

	private final long value;

	public SerialID(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Prints sixteen lowercase hex digits, zero-padded; e.g. 255 prints "00000000000000ff".
		return String.format("%016x", value);
	}
}
