/*
 * Checks BoardCoreHelper for board0 on the current tree. Its read helpers return values typed by
 * register kind: hex text, a DateTime, a Boolean, text looked up from a string index, or plain
 * text. Its check helper compares a raw number, and its write, paging and command helpers each act
 * on one core. The second MAC write replaces the first.
 */
package com.ixvario.libraries.mm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.type.PageRef;
import com.ixvario.tools.inspector.InspectorServer;
import com.google.common.collect.ImmutableMap;

import org.joda.time.DateTime;
import org.junit.Test;

public class BoardCoreHelperTest {

    private final EnyxHwManager hw = InspectorServer.service(EnyxHwManager.class);

    @Test
    public void boardFactsAsJavaValues() throws Exception {
        BoardCoreHelper helper = new BoardCoreHelper(hw, "board0");
        EnyxHwTree tree = hw.getCurrentHwTree();
        EnyxCore top = tree.getCoreByName("hw_top");
        EnyxCore eth = tree.getCoreByPath("board0", "hw_top.eth_if[0]");
        assertEquals("0x2f1a", helper.readSimpleMonitorable(top, "TRUNK_REV_ID").getValue());
        // The date comes back as a joda DateTime; only its year is compared.
        assertEquals(2026, ((DateTime) helper.readSimpleMonitorable(top, "BUILD_DATE").getValue()).getYear());
        assertEquals(Boolean.TRUE, helper.readSimpleMonitorable(top, "SERIAL_ID_VALID").getValue());
        // A string-index register resolves to its text, not the raw index.
        assertEquals("IXV-MOCK-1", helper.readSimpleMonitorable(top, "PRODUCT_ID_STRING_INDEX").getValue());
        assertEquals("00:00:5e:00:53:01", helper.readSimpleConfigurable(eth, "MAC_ADDRESS").getValue().toString());
        assertEquals("192.0.2.1", helper.readSimpleConfigurable(eth, "IPV4_ADDRESS").getValue().toString());
        assertEquals("L2", helper.readSimpleConfigurable(eth, "LAYER_MODE").getValue());
        assertEquals("00001111", helper.readSimpleConfigurable(eth, "FILTER_MASK").getValue());
        // checkSimpleMonitorable compares against a raw number: 1200 packets at this test point,
        // and 0x2f1a even though the read gives text.
        assertTrue(helper.checkSimpleMonitorable(tree.getCoreByPath("board0", "hw_top.eth_if[0].avl_st_test_point[0]"), "PACKET_COUNT", 1200));
        assertTrue(helper.checkSimpleMonitorable(top, "TRUNK_REV_ID", 0x2f1a));
    }

    @Test
    public void writesPagesAndCommands() throws Exception {
        BoardCoreHelper helper = new BoardCoreHelper(hw, "board0");
        EnyxHwTree tree = hw.getCurrentHwTree();
        EnyxCore eth = tree.getCoreByPath("board0", "hw_top.eth_if[1]");
        EnyxCore stats = tree.getCoreByName("stats_report");
        helper.writeSimpleConfigurableWithCheck(eth, "MAC_ADDRESS", "00:00:5e:00:53:99");
        helper.writeSimpleConfigurableWithCheck(eth, "MAC_ADDRESS", "00:00:5e:00:53:02");
        assertEquals(4, helper.readPaginationCount(stats, "PAGE_1"));
        // PageRef names the page and the entry index; page values come back as text.
        assertEquals("180", helper.readPaginatedMonitorable(stats, new PageRef("PAGE_0", 1), "MAX").getValue());
        assertEquals("250", helper.readPaginatedMonitorable(stats, new PageRef("PAGE_0", 0), "MAX").getValue());
        assertEquals("700", helper.readPaginatedMonitorable(stats, new PageRef("PAGE_1", 1), "RANGE_OCCURRENCE").getValue());
        // Sets the named arguments from the map, runs EXEC and returns the return arguments by
        // name.
        assertEquals("0xffffffff", helper.executeSimpleCommand(tree.getCoreByName("flash_mng"), "EXEC",
                ImmutableMap.<String, Object>of("FLASH_CMD_TYPE", "READ", "FLASH_CMD_ADDR", "0x100008"))
                .get("FLASH_CMD_READ_DATA").getValue());
    }
}
