/*
 * Exercises CommandManager directly, through the running server's registry, on the mock board's
 * flash_mng core. Each test first deletes that core's history and deletes it again at its end, so
 * get(0) is the entry the test made. The tests cover three things: exporting the history to XML
 * and importing it into a core, checking which core a command belongs to, and recording the values
 * returned by the command registers.
 */
package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.util.TechnicalException;

/** Command history: the values a run returned are recorded; saved XML loads back, a command of another core is refused. */
public class CommandHistoryTest {

    /**
     * The history of flash_mng is exported and then imported into hw_top, whose commands do not
     * include flash_mng's EXEC, so the import must throw a TechnicalException that names hw_top.
     */
    @Test
    public void refusesTheCommandsOfAnotherCore() throws Exception {
        EnyxHwTree tree = InspectorServer.service(EnyxHwManager.class).getCurrentHwTree();
        CommandManager manager = InspectorServer.service(CommandManager.class);
        EnyxCore flash = tree.getCoreByPath("board0", "hw_top.flash_mng");
        manager.deleteCommandsHistory(flash);
        manager.executeCommand(flash.getCommand("EXEC"), true);

        // The XML is built from the whole list that findByCoreURI returns for flash_mng.
        String xml = manager.commandsHistoryToXml(manager.findByCoreURI(flash.toURI()));
        try {
            manager.importHistoryToCore(tree.getCoreByPath("board0", "hw_top"), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            fail("a command of another core was loaded");
        } catch (TechnicalException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("is not a command of core hw_top"));
        }
        manager.deleteCommandsHistory(flash);
    }

    /**
     * Puts 0x1234 into the register behind FLASH_CMD_READ_DATA before the run, so the recorded
     * returned value can only have come from this run.
     */
    @Test
    public void recordsTheValuesReturnedByThisRun() throws Exception {
        EnyxHwManager hw = InspectorServer.service(EnyxHwManager.class);
        CommandManager manager = InspectorServer.service(CommandManager.class);
        EnyxCore flash = hw.getCurrentHwTree().getCoreByPath("board0", "hw_top.flash_mng");
        // The register description supplies the number, offset and size that writeRawValue needs.
        EnyxRegisterDesc data = flash.getCommand("EXEC").getReturnArgument("FLASH_CMD_READ_DATA").getRegisterDesc();
        manager.deleteCommandsHistory(flash);
        hw.writeRawValue(flash, data.getNumber(), data.getOffset(), data.getSize(), 0x1234);
        try {
            manager.executeCommand(flash.getCommand("EXEC"), true);
            assertEquals("0x1234", manager.findByCoreURI(flash.toURI()).get(0).getReturnedArguments().get(0).getValue());
        } finally {
            // Writes back 0xffffffff, the value JsonRpcTest expects when it reads
            // FLASH_CMD_READ_DATA from the same shared server.
            hw.writeRawValue(flash, data.getNumber(), data.getOffset(), data.getSize(), 0xffffffffL);
            manager.deleteCommandsHistory(flash);
        }
    }

    /**
     * A value holding a quote, an ampersand and angle brackets only comes back unchanged if
     * commandsHistoryToXml escapes them and importHistoryToCore restores them.
     */
    @Test
    public void savedHistoryLoadsBackAValueWithMarkupCharacters() throws Exception {
        CommandManager manager = InspectorServer.service(CommandManager.class);
        EnyxCore flash = InspectorServer.service(EnyxHwManager.class).getCurrentHwTree().getCoreByPath("board0", "hw_top.flash_mng");
        manager.deleteCommandsHistory(flash);
        manager.executeCommand(flash.getCommand("EXEC"), true);
        CommandHistory saved = manager.findByCoreURI(flash.toURI()).get(0);
        // The value is changed on the fetched entry just before it is serialized.
        saved.getArguments().get(0).setValue("\"a\" & <b>");
        String xml = manager.commandsHistoryToXml(saved);
        // Deleting before the import leaves the imported entry as the only one, at index 0.
        manager.deleteCommandsHistory(flash);

        manager.importHistoryToCore(flash, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("\"a\" & <b>", manager.findByCoreURI(flash.toURI()).get(0).getArguments().get(0).getValue());
        manager.deleteCommandsHistory(flash);
    }
}
