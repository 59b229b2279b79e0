/*
 * Checks the firmware checker service of the running inspector against the mock board. Board 0
 * reports a fixed build date, revision, top name and product id; it accepts the present shell core
 * flash_mng and rejects an unknown name. A second checker, built by hand from the same registry
 * services, shows the other side: no info and a failed check.
 */
package com.ixvario.libraries.mm.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.util.FirmwareChecker;
import com.ixvario.libraries.mm.util.GenericEnyxCoreHelper;
import com.ixvario.tools.inspector.InspectorServer;

import org.junit.Test;

public class FirmwareCheckerImplTest {

    @Test
    public void firmwareOfTheMockBoard() {
        FirmwareChecker checker = InspectorServer.service(FirmwareChecker.class);
        FirmwareInfo info = checker.getFirmwareInfo();
        assertEquals("06/01/2026 10:00:00", info.getBuildDate());
        assertEquals("0x2f1a", info.getRevId());
        assertEquals("ixv_mock_top", info.getTopName());
        assertEquals("IXV-MOCK-1", info.getProductId());
        assertTrue(checker.checkFirmware("flash_mng"));
        assertFalse(checker.checkFirmware("no_such_shell"));
        // Same helper and hardware manager as the registry's checker, but with 1 as the last
        // constructor argument; for this one the mock yields a null info and the check of
        // flash_mng fails.
        FirmwareChecker secondBoard = new FirmwareCheckerImpl(InspectorServer.service(GenericEnyxCoreHelper.class),
                InspectorServer.service(EnyxHwManager.class), 1);
        assertNull(secondBoard.getFirmwareInfo());
        assertFalse(secondBoard.checkFirmware("flash_mng"));
    }
}
