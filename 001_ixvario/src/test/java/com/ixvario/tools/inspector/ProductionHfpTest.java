/*
 * Builds the production EnyxCom from EnyxBusinessProdModule, with core descriptions scanned from
 * the development directory. It writes a core header into the first word of board 1's device 1,
 * then builds the MM and hardware managers over it and finds hw_top on board 1. A raw write to one
 * of hw_top's registers is then read back through refreshRegister. The finally block zeroes the
 * words at offsets 0 and 16, so the device memory is blank again afterwards.
 */
package com.ixvario.tools.inspector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.internal.EnyxHwManagerImpl;
import com.ixvario.libraries.mm.internal.EnyxMMManagerImpl;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.tapestry.module.EnyxBusinessProdModule;

import org.junit.Test;

/** The production services over the HFP bus stand-in (a blank device memory keeps what is written). */
public class ProductionHfpTest {

    @Test
    public void boardsAndCoresOverHfpBus() throws Exception {
        EnyxCom com = new EnyxBusinessProdModule().buildEnyxCom();
        HwDescriptionManager descs = new HwDescriptionManager();
        descs.addDirectoryToScan("src/dev/cores-descriptions");
        // Scanning has to finish before the descriptions are handed to EnyxMMManagerImpl.
        descs.scanCores();
        assertEquals(2, com.getBoardsCount());
        assertEquals(2, com.getBoardInfos(1).getMMDevicesCount());
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, com.getBoardInfos(1).getRawBaseMacAddress());

        // The header of an hw_top 1.1 core (type 1, no split) written at the start of board 1's device 1
        MMDeviceInterface dev = com.requestMMDevice(1, 1);
        // Device access sits between lock and unlock; the unlock is in finally, so the lock is
        // released even if the write fails.
        dev.lock();
        try {
            dev.writel(0, 0x00010101);
        } finally {
            dev.unlock();
        }
        try {
            // Created after the header write, so the tree it builds includes hw_top.
            EnyxMMManager mm = new EnyxMMManagerImpl(com, descs);
            EnyxHwManager hw = new EnyxHwManagerImpl(mm);
            assertEquals(2, mm.getBoardsCount());
            EnyxCore top = hw.getCurrentHwTree().getCoreByName("hw_top");
            assertEquals(1, top.getBoard().getBoardNumber());
            assertEquals(2, top.getBoard().getCoresCount());

            // The write goes to register 4, offset 0, 32 bits of hw_top.
            hw.writeRawValue(top, 4, (byte) 0, 32, 0x20261212L);
            EnyxRegister buildDate = top.getMonitorable("BUILD_DATE");
            // refreshRegister reads the device again, so the assertion shows that the value went
            // through the bus.
            hw.refreshRegister(buildDate);
            assertEquals(0x20261212L, buildDate.getLongValue());
            mm.stop();
        } finally {
            dev.lock();
            dev.writel(0, 0);
            dev.writel(16, 0);
            dev.unlock();
        }
    }
}
