/*
 * Builds the mock memory model EnyxMmModelManagerImpl directly from one description and a one-core
 * board tree. It checks that a command whose control bit sits at bit 31 of its register runs when
 * that bit is written.
 */
package com.ixvario.libraries.mm.mock;

import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.mm.mock.services.CoreTreeDescParser;
import com.ixvario.libraries.mm.mock.services.impl.EnyxMmModelManagerImpl;
import com.ixvario.libraries.tapestry.module.BusinessModule;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnyxMmModelManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void commandWithItsControlBitAtTheTopOfTheRegisterRuns() throws Exception {
        Path dir = tmp.getRoot().toPath();
        Files.write(dir.resolve("c.xml"), ("<Core name=\"c\" id=\"9\" major=\"1\" minor=\"0\" revision=\"0\">"
                + "<HwCommand name=\"GO\" regnum=\"4\" offset=\"31\">"
                + "<HwValue name=\"GO_DONE\" class=\"DON\" type=\"bool\" regnum=\"5\" offset=\"0\" size=\"1\"/></HwCommand></Core>")
                .getBytes(StandardCharsets.US_ASCII));
        CoreTreeDescParser.Board board = new CoreTreeDescParser.Board();
        board.busAddrWidth = 16;
        CoreTreeDescParser.Core core = new CoreTreeDescParser.Core();
        core.name = "c";
        core.major = 1;
        board.children.add(core);
        // The board's core is paired with its description by name c and major 1.
        EnyxMmModelManagerImpl mock = new EnyxMmModelManagerImpl(BusinessModule.buildHwDescriptionManager(dir.toString()), board);

        // With four-byte registers, address 4 * 4 is register 4; 1L << 31 sets only bit 31, the GO
        // control bit, and stays positive as a long.
        mock.write(0, 4 * 4, 4, 1L << 31);
        // After the command runs its control bit reads back cleared, and the done flag in register
        // 5, at address 20, reads 1.
        assertEquals(0, mock.read(0, 4 * 4, 4));
        assertEquals(1, mock.read(0, 5 * 4, 4));
    }
}
