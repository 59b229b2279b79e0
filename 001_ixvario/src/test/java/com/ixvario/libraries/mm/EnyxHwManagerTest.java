package com.ixvario.libraries.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.tools.inspector.InspectorServer;

import org.junit.Test;

public class EnyxHwManagerTest {

    private final EnyxHwManager hw = InspectorServer.service(EnyxHwManager.class);

    @Test
    public void registerWrittenThenReadFromAnotherTree() throws Exception {
        EnyxRegister ip = hw.getNewHwTree().getHardwareByURI("register://board0/hwTop1/ethIf7/IPV4_ADDRESS");
        EnyxRegister other = hw.getNewHwTree().getHardwareByURI("register://board0/hwTop1/ethIf7/IPV4_ADDRESS");
        ip.setValue("198.51.100.7");
        hw.updateRegister(ip);
        try {
            hw.refreshRegister(other);
            assertEquals("198.51.100.7", other.getValue());
        } finally {
            ip.setValue("192.0.2.2");
            hw.updateRegister(ip);
        }
    }

    @Test
    public void pageElementsGiveTheirOwnValues() throws Exception {
        EnyxPage page = hw.getNewHwTree().getHardwareByURI("page://board0/hwTop1/statsReport3/PAGE_0");
        page.getIdRegister().setValue(1);
        hw.refreshPage(page);
        assertEquals(20, page.getMonitorable("MIN").getLongValue());
        page.getIdRegister().setValue(0);
        hw.refreshPage(page);
        assertEquals(12, page.getMonitorable("MIN").getLongValue());
        assertEquals(2, page.getCountRegister().getLongValue());
    }

    @Test
    public void commandExecutedWithArguments() throws Exception {
        EnyxCommand exec = hw.getNewHwTree().getHardwareByURI("command://board0/hwTop1/flashMng2/EXEC");
        exec.getArgument("FLASH_CMD_TYPE").setValue("READ");
        exec.getArgument("FLASH_CMD_ADDR").setValue("0x100004");
        hw.executeCommand(exec);
        assertNull(exec.getException());
        assertEquals("true", exec.getDoneRegister().getValue());
        assertEquals("0xffffffff", exec.getReturnArgument("FLASH_CMD_READ_DATA").getValue());
        EnyxCommand seen = hw.getNewHwTree().getHardwareByURI("command://board0/hwTop1/flashMng2/EXEC");
        assertEquals("0x100004", seen.getArgument("FLASH_CMD_ADDR").getValue());
        assertEquals("false", seen.getControlRegister().getValue());
    }
}
