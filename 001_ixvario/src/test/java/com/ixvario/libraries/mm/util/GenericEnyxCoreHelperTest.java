/*
 * Checks GenericEnyxCoreHelper on a new tree. It reads plain monitorables as numbers and
 * string-index monitorables as text, and maps enum configurables onto a caller's enum by name. It
 * reads page counts and page entries by index and writes one page entry.
 */
package com.ixvario.libraries.mm.util;

import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.tools.inspector.InspectorServer;

import org.junit.Test;

public class GenericEnyxCoreHelperTest {

    /**
     * Has no L3 constant, which forces the mapping failure at the end.
     */
    private enum Layer { L1, L2 }

    @Test
    public void readsAndWritesCoresAndPages() throws Exception {
        EnyxHwManager hw = InspectorServer.service(EnyxHwManager.class);
        GenericEnyxCoreHelper helper = InspectorServer.service(GenericEnyxCoreHelper.class);
        EnyxHwTree tree = hw.getNewHwTree();
        EnyxCore stats = tree.getCoreByName("stats_report");
        EnyxCore eth = tree.getCoreByPath("board0", "hw_top.eth_if[0]");
        assertEquals(250000, helper.readSimpleMonitorable(hw, stats, "CLK_FREQ_KHZ"));
        assertEquals("feed", helper.readSimpleMonitorableString(hw, eth, "USAGE_NAME_STRING_INDEX"));
        assertEquals(Layer.L2, helper.readSimpleConfigurable(hw, eth, "LAYER_MODE", Layer.class));
        assertEquals(4, helper.readPageCount(hw, stats, "PAGE_1"));
        assertEquals(460, helper.readMonitorableFromPage(hw, stats, "PAGE_1", "RANGE_OCCURRENCE", 2));
        assertEquals(500, helper.readMonitorableFromPage(hw, stats, "PAGE_0", "CNT", 1));
        // Writes entry 1 only; entry 0 keeps 200.
        helper.writePageValue(hw, stats, "PAGE_0", "THRESHOLD", 1, 300);
        assertEquals(200, helper.readConfigurableFromPage(hw, stats, "PAGE_0", "THRESHOLD", 0));
        assertEquals(300, helper.readConfigurableFromPage(hw, stats, "PAGE_0", "THRESHOLD", 1));
        // Restores entry 1 for later tests.
        helper.writePageValue(hw, stats, "PAGE_0", "THRESHOLD", 1, 200);
        EnyxCore eth7 = tree.getCoreByPath("board0", "hw_top.eth_if[1]");
        try {
            // eth_if[1] is in L3 mode, which Layer lacks, so the read throws
            // HardwareAccessException.
            helper.readSimpleConfigurable(hw, eth7, "LAYER_MODE", Layer.class);
            throw new AssertionError("L3 has no constant");
        } catch (HardwareAccessException expected) {
        }
    }
}
