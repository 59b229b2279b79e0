package com.ixvario.libraries.mm.type;

/**
 * 48-bit MAC address, held as the low 48 bits of a long and printed as "01:23:45:67:89:ab".
 */
public class MACAddress {

	private static final int BYTES = 6;

	private final long value;

	public MACAddress(long value) {
		this.value = value & 0xFFFFFFFFFFFFL;
	}

	/**
	 * @param raw the six bytes of the address, most significant first
	 */
	public MACAddress(byte[] raw) {
		long v = 0;
		for (int i = 0; i < BYTES; i++) {
			// & 0xFF stops sign extension of bytes above 0x7f. Only the first six bytes are read,
			// so raw needs at least six; e.g. 00 11 22 33 44 55 gives 0x001122334455.
			v = (v << 8) | (raw[i] & 0xFF);
		}
		this.value = v;
	}

	/**
	 * @param mac six hex bytes separated by ':' or '-'
	 */
	public MACAddress(String mac) {
		String[] parts = mac.trim().split("[:-]");
		if (parts.length != BYTES) {
			throw new IllegalArgumentException("Invalid MAC address " + mac);
		}
		long v = 0;
		for (String part : parts) {
			v = (v << 8) | Integer.parseInt(part, 16);
		}
		// The mask keeps the result within 48 bits, whatever the parts held.
		this.value = v & 0xFFFFFFFFFFFFL;
	}

	public long getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MACAddress && ((MACAddress) obj).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = BYTES - 1; i >= 0; i--) {
			// Prints most significant byte first, as two lowercase hex digits each.
			sb.append(String.format("%02x", (value >> (8 * i)) & 0xFF));
			if (i > 0) {
				sb.append(':');
			}
		}
		return sb.toString();
	}
}
