package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.VirtualRegister;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.business.services.VirtualRegisterManager;
import com.ixvario.tools.inspector.business.services.VirtualRegisterManager.OperationType;
import com.ixvario.tools.inspector.service.cores.InternalCoresService;

/** Virtual registers computed from live register values of avl_st_test_point[1] under eth_if[1]. */
public class VirtualRegisterTest {

    private static final String POINT = "hw_top.eth_if[1].avl_st_test_point[1]";

    @Test
    public void computesFromLiveRegisters() throws Exception {
        VirtualRegisterManager manager = InspectorServer.service(VirtualRegisterManager.class);
        EnyxHwManager hwManager = InspectorServer.service(EnyxHwManager.class);
        EnyxHwTreeManager tree = InspectorServer.service(EnyxHwTreeManager.class);
        EnyxCore point = tree.getHardwareByURI("core://board0/hwTop1/ethIf7/avlStTestPoint9");
        EnyxRegister bytes = point.getMonitorable("PACKET_BYTES_COUNT");
        EnyxRegister packets = point.getMonitorable("PACKET_COUNT");
        EnyxRegister disabled = point.getConfigurable("DISABLE_ST_BUS");

        assertEquals(975, manager.createRegister("vrAdd", OperationType.ADD, point, bytes, packets).getLongValue());
        assertEquals(945, manager.createRegister("vrSub", OperationType.SUB, point, bytes, packets).getLongValue());
        assertEquals(14400, manager.createRegister("vrMul", OperationType.MUL, point, bytes, packets).getLongValue());
        assertEquals(64, manager.createRegister("vrDiv", OperationType.DIV, point, bytes, packets).getLongValue());
        VirtualRegister scalar = manager.createRegister("vrScalar", OperationType.ADD, point, disabled, 10L);
        assertEquals(10, scalar.getLongValue());
        assertEquals("Virtual register : DISABLE_ST_BUS + 10", scalar.getRegisterDesc().getDescription());
        assertEquals(0, manager.createRegister("vrZero", OperationType.DIV, point, packets, 0L).getLongValue());
        assertSame(scalar, tree.getHardwareByURI(scalar.toURI()));

        // the hardware changes: refreshing through the hardware manager service computes the new value
        InternalCoresService cores = InspectorServer.service(InternalCoresService.class);
        cores.writeSimpleConfigurable("board0", POINT, "DISABLE_ST_BUS", true);
        try {
            hwManager.refreshRegister(scalar);
            assertEquals(11, scalar.getLongValue());
        } finally {
            cores.writeSimpleConfigurable("board0", POINT, "DISABLE_ST_BUS", false);
        }
        manager.refreshRegisters(point);
        assertEquals(10, scalar.getLongValue());
    }
}
