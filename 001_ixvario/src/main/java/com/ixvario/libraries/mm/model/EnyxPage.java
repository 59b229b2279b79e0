/*
 * Models a register page under a core. It holds an id register, a count register and an optional
 * ready register, each created from the page descriptor with the page as parent.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxPageDesc;

public class EnyxPage extends EnyxRegistersContainerAbstract<EnyxPageDesc> {

	private final EnyxPageDesc pageDesc;

	private final EnyxRegister idRegister;
	private final EnyxRegister readyRegister;
	private final EnyxRegister countRegister;

	EnyxPage(EnyxPageDesc pageDesc, EnyxHw parent) {
		super(pageDesc, parent);
		this.pageDesc = pageDesc;
		this.idRegister = EnyxHwFactory.createRegister(
				pageDesc.getIdRegisterDesc(), this);
		// The ready register is optional, and getReadyRegister returns null when the descriptor
		// has none.
		if (pageDesc.getReadyRegisterDesc() != null) {
			this.readyRegister = EnyxHwFactory.createRegister(
					pageDesc.getReadyRegisterDesc(), this);
		} else {
			this.readyRegister = null;
		}
		this.countRegister = EnyxHwFactory.createRegister(
				pageDesc.getCountRegisterDesc(), this);
	}

	public EnyxPageDesc getPageDesc() {
		return pageDesc;
	}

	public EnyxRegister getIdRegister() {
		return idRegister;
	}

	public EnyxRegister getReadyRegister() {
		return readyRegister;
	}

	public EnyxRegister getCountRegister() {
		return countRegister;
	}

}
