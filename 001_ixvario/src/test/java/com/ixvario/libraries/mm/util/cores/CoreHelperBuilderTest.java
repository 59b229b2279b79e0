/*
 * Checks the typed helpers CoreHelperBuilder makes for the stats report, Ethernet interface, test
 * point and flash manager cores of a new tree. The test point check writes through one tree and
 * reads through another, then turns the bus back on.
 */
package com.ixvario.libraries.mm.util.cores;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.cores.types.StatsData;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.cores.impl.FlashMngCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.StatsReportCoreHelper;
import com.ixvario.tools.inspector.InspectorServer;

import java.util.List;

import org.junit.Test;

public class CoreHelperBuilderTest {

    @Test
    public void helpersReadBoardFacts() throws Exception {
        EnyxHwManager hw = InspectorServer.service(EnyxHwManager.class);
        CoreHelperBuilder builder = InspectorServer.service(CoreHelperBuilder.class);
        EnyxHwTree tree = hw.getNewHwTree();

        StatsReportCoreHelper stats = builder.buildStatsReports(tree.getCoreByName("stats_report"));
        assertEquals("latency", stats.getReportNameStringIndex());
        assertArrayEquals(new int[] {50, 100, 200}, stats.getRanges());
        List<StatsData> data = stats.getData();
        assertEquals(2, data.size());
        assertEquals(180, data.get(1).getMax());
        // The sum comes back as a boxed Long.
        assertEquals(Long.valueOf(64000), data.get(0).getSum());
        // Four range counts for the three bounds above.
        assertArrayEquals(new long[] {300, 700, 460, 40}, data.get(1).getRanges());

        assertEquals("trading", builder.buildEthIf(tree.getCoreByPath("board0", "hw_top.eth_if[1]")).getUsageName());

        EnyxCore point = tree.getCoreByPath("board0", "hw_top.eth_if[1].avl_st_test_point[1]");
        // Taken from a second new tree so the refresh shows what the helper wrote to hardware.
        EnyxRegister disabled = hw.getNewHwTree().getHardwareByURI(point.getConfigurable("DISABLE_ST_BUS").toURI());
        builder.buildAvlStTestPoint(point).setDisableStBus(true);
        hw.refreshRegister(disabled);
        assertEquals("true", disabled.getValue());
        // Turns the bus back on for later tests.
        builder.buildAvlStTestPoint(point).setDisableStBus(false);

        FlashMngCoreHelper flash = builder.buildFlashMng(tree.getCoreByName("flash_mng"));
        assertEquals(0x100000, flash.getBaseAddress());
        // 0xff bytes show as -1 because Java bytes are signed.
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1}, flash.read(0, 8));
        try {
            // Reads must span whole words; 8 bytes pass and 3 throw MMTechnicalException.
            flash.read(0, 3);
            throw new AssertionError("length not a word multiple accepted");
        } catch (MMTechnicalException expected) {
        }
    }
}
