package com.ixvario.libraries.mm.type;

/**
 * Value of a register converted to the java type its description tells.
 *
 * @param <T> java type of the value
 */
public abstract class RegisterValue<T> {

	private final T value;

	protected RegisterValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		// A null value prints as "null" rather than throwing.
		return String.valueOf(value);
	}
}
