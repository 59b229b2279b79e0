/*
 * Exercises EnyxHwManager on the mock board reached through InspectorServer: register writes and
 * reads, paged reads, multi-page reads and command execution. Each core call builds a new tree, so
 * two trees hold separate register objects. A value written through one reaches the other only
 * after a refresh call. Tests that change the board restore it, in finally blocks where a failure
 * could leave it changed.
 */
package com.ixvario.libraries.mm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.tools.inspector.InspectorServer;

import org.junit.Test;

public class EnyxHwManagerTest {

    private final EnyxHwManager hw = InspectorServer.service(EnyxHwManager.class);

    /** The core at this path in a new tree. */
    private EnyxCore core(String path) throws Exception {
        // A new tree on every call, so objects from two calls are independent.
        return hw.getNewHwTree().getCoreByPath("board0", path);
    }

    @Test
    public void registerWrittenThenReadFromAnotherTree() throws Exception {
        EnyxRegister ip = core("hw_top.eth_if[1]").getConfigurable("IPV4_ADDRESS");
        // The same register taken from a second, separate tree.
        EnyxRegister other = core("hw_top.eth_if[1]").getConfigurable("IPV4_ADDRESS");
        ip.setValue("198.51.100.7");
        hw.updateRegister(ip);
        try {
            // other was read before the write, so only this refresh brings the new value into it.
            hw.refreshRegister(other);
            assertEquals("198.51.100.7", other.getValue());
        } finally {
            // Puts back the mock's starting value for later tests.
            ip.setValue("192.0.2.2");
            hw.updateRegister(ip);
        }
    }

    @Test
    public void pageElementsGiveTheirOwnValues() throws Exception {
        EnyxPage page = core("hw_top.stats_report").getPage("PAGE_0");
        // The id register picks which entry the page's elements show; refreshPage rereads them,
        // giving MIN 20 for entry 1 and 12 for entry 0.
        page.getIdRegister().setValue(1);
        hw.refreshPage(page);
        assertEquals(20, page.getMonitorable("MIN").getLongValue());
        page.getIdRegister().setValue(0);
        hw.refreshPage(page);
        assertEquals(12, page.getMonitorable("MIN").getLongValue());
        // The count register gives the number of entries in the page, 2 here.
        assertEquals(2, page.getCountRegister().getLongValue());
    }

    @Test
    public void monitorableReadFromEveryEntryOfTwoPages() throws Exception {
        EnyxCore stats = core("hw_top.stats_report");
        long[] ranges = { 300, 700, 460, 40 };
        try {
            // Returns one row per page with RANGE_OCCURRENCE from each of its entries; both pages
            // give the same four counts.
            long[][] read = hw.readMonitorableFromMultiplePages(stats.getPage("PAGE_0"), stats.getPage("PAGE_1"), "RANGE_OCCURRENCE");
            assertEquals(2, read.length);
            assertArrayEquals(ranges, read[0]);
            assertArrayEquals(ranges, read[1]);
        } finally {
            // Sets each page's id register back to entry 0 and rereads it, so later tests see
            // entry 0.
            for (EnyxPage page : stats.getPages()) {
                page.getIdRegister().setValue(0);
                hw.refreshPage(page);
            }
        }
    }

    @Test
    public void commandExecutedWithArguments() throws Exception {
        EnyxCommand exec = core("hw_top.flash_mng").getCommand("EXEC");
        exec.getArgument("FLASH_CMD_TYPE").setValue("READ");
        exec.getArgument("FLASH_CMD_ADDR").setValue("0x100004");
        // Writes the arguments and runs the command; an error would be recorded in getException,
        // and the done register and return arguments are filled in.
        hw.executeCommand(exec);
        assertNull(exec.getException());
        assertEquals("true", exec.getDoneRegister().getValue());
        assertEquals("0xffffffff", exec.getReturnArgument("FLASH_CMD_READ_DATA").getValue());
        // A command object from a new tree shows the address stayed in hardware and the control
        // register is back at false once the command finished.
        EnyxCommand seen = core("hw_top.flash_mng").getCommand("EXEC");
        assertEquals("0x100004", seen.getArgument("FLASH_CMD_ADDR").getValue());
        assertEquals("false", seen.getControlRegister().getValue());
    }
}
