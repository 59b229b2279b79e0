/*
 * Board variant that builds EnyxMMBusMock buses. Its override does not register the bus's cores,
 * so the board's UID map stays empty and getCoresCount returns 0.
 */
package com.ixvario.libraries.mm.bus;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;

import java.io.IOException;

public class EnyxMMBoardMock extends EnyxMMBoard {

	public EnyxMMBoardMock(int boardNumber, EnyxCom enyxcom, HwDescriptionManager hwDescManager) throws IOException {
		super(boardNumber, enyxcom, hwDescManager);
	}
	
	@Override
	protected EnyxMMBus buildMMBus(MMDeviceInterface mmDevice, HwDescriptionManager hwDescManager) throws IOException {
		return new EnyxMMBusMock(mmDevice, this, hwDescManager);
	}
}
