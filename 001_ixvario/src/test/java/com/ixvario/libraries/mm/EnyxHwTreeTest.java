package com.ixvario.libraries.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.tools.inspector.InspectorServer;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;

import org.junit.Test;

public class EnyxHwTreeTest {

    @Test
    public void mockBoardTreeReachableByIdAndUri() throws Exception {
        EnyxHwTree tree = InspectorServer.service(EnyxHwManager.class).getCurrentHwTree();
        EnyxBoard board = tree.getBoardById("board0");
        assertEquals(1, tree.getBoards().size());
        assertEquals("00:00:00:00:00:00", board.getBaseMacAddress().toString());
        EnyxCore top = board.getChildren().get(0);
        assertSame(top, tree.getCoreByPath("board0", "hw_top"));
        // Each URI segment is the core name in camel case followed by a number.
        assertTrue(top.toURI(), top.toURI().matches("core://board0/hwTop\\d+"));
        assertEquals(4, tree.getCoresByName("avl_st_test_point").size());
        // Two cores share hardware id 4; get(1) is eth_if[1], so the list follows index order.
        assertEquals(2, tree.getCoresByHwId(4).size());
        EnyxCore eth1 = tree.getCoreByPath("board0", "hw_top.eth_if[1]");
        assertSame(eth1, tree.getHardwareByURI(eth1.toURI()));
        assertSame(eth1, tree.getCoresByHwId(4).get(1));
        EnyxCore point = tree.getCoreByPath("board0", "hw_top.eth_if[1].avl_st_test_point[0]");
        assertTrue(point.toURI(), point.toURI().matches(eth1.toURI() + "/avlStTestPoint\\d+"));
        assertEquals("hw_top.eth_if[1].avl_st_test_point[0]", tree.getCorePath(point));
        String stats = tree.getCoreByPath("board0", "hw_top.stats_report").toURI();
        // The page URI is the core URI with scheme page and the page name appended.
        EnyxPage page = tree.getHardwareByURI(stats.replaceFirst("core", "page") + "/PAGE_1");
        assertEquals(4, page.getCountRegister().getLongValue());
        EnyxRegister layer = tree.getHardwareByURI(eth1.toURI().replaceFirst("core", "register") + "/LAYER_MODE");
        assertEquals("L3", layer.getValue());
        // The URI lookup returns the same register object the core holds.
        assertSame(layer, eth1.getConfigurable("LAYER_MODE"));
        assertEquals("0x2f1a", tree.getCoreByName("hw_top").getMonitorable("TRUNK_REV_ID").getValue());
        // the web session's own tree, by URI
        EnyxRegister mac = InspectorServer.service(EnyxHwTreeManager.class)
                .getHardwareByURI(tree.getCoreByPath("board0", "hw_top.eth_if[0]").toURI().replaceFirst("core", "register") + "/MAC_ADDRESS");
        assertEquals("MAC_ADDRESS", mac.getName());
    }
}
