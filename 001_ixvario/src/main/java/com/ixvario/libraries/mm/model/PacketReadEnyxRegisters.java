package com.ixvario.libraries.mm.model;

/**
 * Registers of a core that hands out a packet through a fifo: the index, size and data registers,
 * and the hex string of the last packet read.
 */
public class PacketReadEnyxRegisters {

	private final EnyxRegister index;

	private final EnyxRegister size;

	private final EnyxRegister data;

	/**
	 * The only mutable field. It is null until setHexValue is first called, then holds the last
	 * stored value.
	 */
	private String hexValue;

	/**
	 * The registers are kept as given; none is checked for null.
	 */
	public PacketReadEnyxRegisters(EnyxRegister index, EnyxRegister size, EnyxRegister data) {
		this.index = index;
		this.size = size;
		this.data = data;
	}

	public EnyxRegister getIndex() {
		return index;
	}

	public EnyxRegister getSize() {
		return size;
	}

	public EnyxRegister getData() {
		return data;
	}

	public String getHexValue() {
		return hexValue;
	}

	public void setHexValue(String hexValue) {
		this.hexValue = hexValue;
	}
}
