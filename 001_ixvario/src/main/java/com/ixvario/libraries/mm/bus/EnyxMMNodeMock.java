/*
 * Node variant built by EnyxMMBusMock. It reads the same registers and builds its children exactly
 * as the base node does, adding only a debug log line.
 */
package com.ixvario.libraries.mm.bus;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxMMNodeMock extends EnyxMMNode {

	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxMMNodeMock.class);
	
	public EnyxMMNodeMock(MMDeviceInterface mmDevice, EnyxMMBus bus, HwDescriptionManager hwDescriptionManager)
			throws IOException {
		super(mmDevice, bus, hwDescriptionManager);
		
		LOGGER.debug("Building mock node");
		
	}
}
