package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;

import java.io.IOException;

/**
 * Register whose value is computed from other registers instead of being read from hardware.
 */
public abstract class VirtualRegister extends EnyxRegister {

	/**
	 * Built from a description and parent like any register; subclasses supply the value through
	 * refreshValue.
	 */
	protected VirtualRegister(EnyxRegisterDesc registerDesc, EnyxHw parent) {
		super(registerDesc, parent);
	}

	/**
	 * Computes the value again from the registers it is made of.
	 */
	public abstract void refreshValue() throws IOException;
}
