/*
 * Bus variant whose nodes, including every child found during the recursive scan, are
 * EnyxMMNodeMock instances, because EnyxMMNode builds its children through its bus's buildMMNode.
 */
package com.ixvario.libraries.mm.bus;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;

import java.io.IOException;

public class EnyxMMBusMock extends EnyxMMBus {

	public EnyxMMBusMock(MMDeviceInterface mmDevice, EnyxMMBoard board, HwDescriptionManager hwDescManager) throws IOException {
		super(mmDevice, board, hwDescManager);
	}

	@Override
	protected EnyxMMNode buildMMNode(MMDeviceInterface mmDevice, HwDescriptionManager hwDescriptionManager)
			throws IOException {
		return new EnyxMMNodeMock(mmDevice, this, hwDescriptionManager);
	}
}
