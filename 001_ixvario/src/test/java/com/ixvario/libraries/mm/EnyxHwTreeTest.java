package com.ixvario.libraries.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
        assertEquals("core://board0/hwTop1", top.toURI());
        assertEquals(4, tree.getCoresByName("avl_st_test_point").size());
        assertEquals(2, tree.getCoresByHwId(4).size());
        EnyxCore eth7 = tree.getHardwareByURI("core://board0/hwTop1/ethIf7");
        assertSame(eth7, tree.getCoresByHwId(4).get(1));
        EnyxCore tp8 = tree.getCoreByPath("board0", "hw_top.eth_if[1].avl_st_test_point[0]");
        assertEquals("core://board0/hwTop1/ethIf7/avlStTestPoint8", tp8.toURI());
        assertEquals("hw_top.eth_if[1].avl_st_test_point[0]", tree.getCorePath(tp8));
        EnyxPage page = tree.getHardwareByURI("page://board0/hwTop1/statsReport3/PAGE_1");
        assertEquals(4, page.getCountRegister().getLongValue());
        EnyxRegister layer = tree.getHardwareByURI("register://board0/hwTop1/ethIf7/LAYER_MODE");
        assertEquals("L3", layer.getValue());
        assertSame(layer, eth7.getConfigurable("LAYER_MODE"));
        assertEquals("0x2f1a", tree.getCoreByName("hw_top").getMonitorable("TRUNK_REV_ID").getValue());
        // the web session's own tree, by URI
        EnyxRegister mac = InspectorServer.service(EnyxHwTreeManager.class)
                .getHardwareByURI("register://board0/hwTop1/ethIf4/MAC_ADDRESS");
        assertEquals("MAC_ADDRESS", mac.getName());
    }
}
