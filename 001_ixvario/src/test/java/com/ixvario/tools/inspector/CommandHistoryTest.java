package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.util.TechnicalException;

/** Command history in the database: add, find by core, re-execute, save to XML, clear, load from XML. */
public class CommandHistoryTest {

    @Test
    public void keepsReExecutesSavesAndLoadsHistory() throws Exception {
        EnyxHwTreeManager tree = InspectorServer.service(EnyxHwTreeManager.class);
        CommandManager manager = InspectorServer.service(CommandManager.class);
        EnyxCore flash = tree.getHardwareByURI("core://board0/hwTop1/flashMng2");
        manager.deleteCommandsHistory(flash);
        // as the core inspector does when it shows the core
        InspectorServer.service(EnyxHwManager.class).refreshCore(flash);
        EnyxCommand exec = flash.getCommand("EXEC");
        exec.getArgument("FLASH_CMD_TYPE").setValue("READ");
        exec.getArgument("FLASH_CMD_ADDR").setValue("0x20");
        manager.executeCommand(exec, true);

        List<CommandHistory> history = manager.findByCoreURI(flash.toURI());
        assertEquals(1, history.size());
        assertEquals("EXEC", history.get(0).getName());
        exec.getArgument("FLASH_CMD_ADDR").setValue("0x0");
        assertSame(exec, manager.reExecuteCommandHistory(history.get(0)));
        assertEquals("0x20", exec.getArgument("FLASH_CMD_ADDR").getValue());

        String xml = manager.commandsHistoryToXml(history);
        manager.deleteCommandsHistory(flash);
        assertTrue(manager.findByCoreURI(flash.toURI()).isEmpty());
        assertEquals(1, manager.importHistoryToCore(flash, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        CommandHistory loaded = manager.findByCoreURI(flash.toURI()).get(0);
        assertEquals(exec.toURI(), loaded.getCommandURI());
        assertEquals(3, loaded.getArguments().size());
        try {
            manager.importHistoryToCore(tree.getHardwareByURI("core://board0/hwTop1"), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            fail("a command of another core was loaded");
        } catch (TechnicalException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("is not a command of core hw_top"));
        }
        manager.deleteCommandsHistory(flash);
    }
}
