/*
 * Checks how HwDescriptionManager loads core descriptions. It tests the shared instance scanned
 * from its folder and instances that BusinessModule.buildHwDescriptionManager builds from a
 * temporary folder of bad files. Covered are lookup by name, lookup by hardware type with version
 * matching, a description dropped for an unknown value class, and errors for unparsable XML and a
 * missing folder.
 */
package com.ixvario.libraries.mm.desc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvario.libraries.tapestry.module.BusinessModule;
import com.ixvario.tools.inspector.InspectorServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HwDescriptionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void descriptionsScannedFromFolder() {
        HwDescriptionManager descs = InspectorServer.service(HwDescriptionManager.class);
        // Core name to hardware id.
        assertEquals(Integer.valueOf(3), descs.getHwId("stats_report"));
        EnyxCoreDesc stats = descs.getCoreFromHwType(3, (byte) 1, (byte) 1);
        assertTrue(descs.getCoresDescriptionsList().contains(stats));
        assertEquals("PAGE_1_COUNT", stats.findPageDescByName("PAGE_1").getCountRegisterDesc().getName());
        assertEquals(3, descs.getCoreFromHwType(2, (byte) 1, (byte) 1).findCommandDescByName("EXEC").getArgumentsDescs().size());
        // a newer minor version is served by the nearest description, another major is not
        assertEquals(stats, descs.getCoreFromHwType(3, (byte) 1, (byte) 4));
        assertNull(descs.getCoreFromHwType(3, (byte) 2, (byte) 1));
    }

    @Test
    public void badDescriptionFiles() throws Exception {
        Path dir = tmp.getRoot().toPath();
        // The value class NOPE is unknown, so this core is dropped without an error, leaving the
        // list empty.
        Files.write(dir.resolve("a.xml"), ("<Core name=\"bad\" id=\"9\" major=\"1\" minor=\"0\" revision=\"0\">"
                + "<HwValue name=\"X\" class=\"NOPE\" type=\"int\" regnum=\"4\" offset=\"0\" size=\"8\"/></Core>")
                .getBytes(StandardCharsets.US_ASCII));
        HwDescriptionManager descs = BusinessModule.buildHwDescriptionManager(dir.toString());
        assertEquals(0, descs.getCoresDescriptionsList().size());
        // One unparsable file fails the whole build with MMDescriptionException.
        Files.write(dir.resolve("b.xml"), "<Core name=\"broken\"".getBytes(StandardCharsets.US_ASCII));
        try {
            BusinessModule.buildHwDescriptionManager(dir.toString());
            fail("unreadable description accepted");
        } catch (MMDescriptionException expected) {
        }
        try {
            // A folder that does not exist also throws, instead of giving an empty manager.
            BusinessModule.buildHwDescriptionManager(dir.resolve("missing").toString());
            fail("missing folder accepted");
        } catch (MMDescriptionException expected) {
        }
    }
}
