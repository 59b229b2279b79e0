/*
 * Immutable IPv4 address kept as an unsigned 32-bit number in a long, parsed from and printed as
 * dotted quads.
 */
package com.ixvario.libraries.mm.type;

/**
 * IPv4 address, held as the low 32 bits of a long and printed in dotted form.
 */
public class IPv4Address {

	private final long value;

	public IPv4Address(long value) {
		// Keeps only the low 32 bits, e.g. -1 becomes 4294967295, printed 255.255.255.255.
		this.value = value & 0xFFFFFFFFL;
	}

	/**
	 * @param ip dotted form, e.g. "192.168.0.1"
	 */
	public IPv4Address(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("Invalid IPv4 address " + ip);
		}
		long v = 0;
		for (String part : parts) {
			int b = Integer.parseInt(part);
			if (b < 0 || b > 255) {
				throw new IllegalArgumentException("Invalid IPv4 address " + ip);
			}
			v = (v << 8) | b;
		}
		this.value = v;
	}

	public long getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IPv4Address && ((IPv4Address) obj).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return String.format("%d.%d.%d.%d", (value >> 24) & 0xFF, (value >> 16) & 0xFF,
				(value >> 8) & 0xFF, value & 0xFF);
	}
}
