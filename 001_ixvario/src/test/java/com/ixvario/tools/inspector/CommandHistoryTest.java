package com.ixvario.tools.inspector;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.util.TechnicalException;

/** Command history loaded from XML: a command of another core is refused. */
public class CommandHistoryTest {

    @Test
    public void refusesTheCommandsOfAnotherCore() throws Exception {
        EnyxHwTree tree = InspectorServer.service(EnyxHwManager.class).getCurrentHwTree();
        CommandManager manager = InspectorServer.service(CommandManager.class);
        EnyxCore flash = tree.getCoreByPath("board0", "hw_top.flash_mng");
        manager.deleteCommandsHistory(flash);
        manager.executeCommand(flash.getCommand("EXEC"), true);

        String xml = manager.commandsHistoryToXml(manager.findByCoreURI(flash.toURI()));
        try {
            manager.importHistoryToCore(tree.getCoreByPath("board0", "hw_top"), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            fail("a command of another core was loaded");
        } catch (TechnicalException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("is not a command of core hw_top"));
        }
        manager.deleteCommandsHistory(flash);
    }
}
