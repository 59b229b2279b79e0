/*
 * Builds two fake boards with TestDriver in a temporary folder and checks what EnyxComImpl reads
 * from the proc files: board and device counts, the base MAC address and the MM and PFP device
 * records. It also checks that a missing proc folder yields no boards.
 */
package com.ixvario.libraries.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvario.libraries.com.devices.infos.BoardInfos;
import com.ixvario.libraries.com.devices.infos.MMDeviceInfos;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnyxComImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void countsBoardsAndReadsTheirInformations() throws IOException {
        EnyxCom com = TestDriver.open(folder.getRoot());
        assertEquals(2, com.getBoardsCount());

        BoardInfos board = com.getBoardInfos(1);
        // Board 1's last MAC byte is 0x55 + 1, and its id is those six bytes read as one number.
        assertArrayEquals(new byte[] {0x00, 0x11, 0x22, 0x33, 0x44, 0x56}, board.getRawBaseMacAddress());
        assertEquals(0x001122334456L, board.getId());

        assertEquals(1, com.getMMDevicesCount(1));
        MMDeviceInfos mm = board.getMMDeviceInfo(0);
        assertEquals(4, mm.getPcieSlotNumber());
        assertEquals(0x1000L, mm.getBoardBaseAddress());
        assertEquals(8, mm.getPcieLaneCount());
        assertEquals(26, mm.getAddressBusWidth());

        assertEquals(1, com.getPfpRxDevicesCount(1));
        assertEquals(1, com.getPfpTxDevicesCount(1));
        assertEquals(TestDriver.PAGES, board.getPfpRxMaxPages(0));
        assertEquals(64, board.getPfpTxDeviceInfos(0).getDataBusWidth());
        // Board 1 has a single MM device, so index 1 gets null.
        assertNull(com.requestMMDevice(1, 1));
    }

    @Test
    public void noBoardWithoutDriver() {
        // The folder is never created, so both the proc and dev paths point at nothing.
        File missing = new File(folder.getRoot(), "proc");
        assertEquals(0, new EnyxComImpl(EnyxComConstants.LIB_ENYX_COM_NATIVE, missing.getPath(), missing.getPath()).getBoardsCount());
    }
}
