/*
 * Models one register as a leaf of the tree. It holds its value both as text and as a long,
 * converted through HwValueUtils according to the register descriptor.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.HwValueUtils;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxRegister extends EnyxHwAbstract<EnyxRegisterDesc> {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(EnyxRegister.class);

	private static final String TO_STRING_FORMAT = "%s(%s)";

	private final EnyxRegisterDesc registerDesc;

	private String stringValue;

	private long longValue;

	EnyxRegister(EnyxRegisterDesc registerDesc, EnyxHw parent) {
		super(registerDesc, parent, true);
		this.registerDesc = registerDesc;
	}

	EnyxRegister(EnyxRegisterDesc registerDesc) {
		super(registerDesc);
		this.registerDesc = registerDesc;
	}

	public void setValue(String value) {
		LOGGER.debug("setting value {} in register {}", value,
				registerDesc.getName());
		// In both setters the conversion runs first, so if it throws, neither stored form changes.
		this.longValue = HwValueUtils.getValueFromString(value, registerDesc);
		this.stringValue = value;
	}

	public void setValue(long value) {
		LOGGER.debug("setting value {} in register {}", value,
				registerDesc.getName());
		this.stringValue = HwValueUtils.getValueAsString(value, registerDesc);
		this.longValue = value;
	}

	/**
	 * Null until a value is set, and getLongValue returns 0 until then.
	 */
	public String getValue() {
		return this.stringValue;
	}

	public long getLongValue() {
		return this.longValue;
	}

	public EnyxRegisterDesc getRegisterDesc() {
		return registerDesc;
	}

	@Override
	public String toString() {
		// Gives the name and the text value, e.g. "len(4)". A value that was never set prints as
		// "len(null)".
		return registerDesc == null ? super.toString() : String.format(
				TO_STRING_FORMAT, registerDesc.getName(), stringValue);
	}

	@Override
	public EnyxHw getChild(String id) {
		// Registers are leaves, so every id lookup misses.
		return null;
	}
}
