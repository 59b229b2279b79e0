/*
 * Writes 8, 4, 2 and 1 byte values through board 1's MM device, reads them back and checks the
 * little-endian bytes in its device file.
 */
package com.ixvario.libraries.com.devices;

import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.com.TestDriver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MMDeviceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAndWritesItsDeviceFile() throws IOException {
        MMDeviceInterface mm = TestDriver.open(folder.getRoot()).requestMMDevice(1, 0);
        mm.lock();
        assertEquals(8, mm.writeq(8, 0x0102030405060708L));
        assertEquals(4, mm.writel(16, 0xCAFEBABE));
        assertEquals(2, mm.writew(20, (short) 0x1234));
        assertEquals(1, mm.writeb(22, (byte) 0x56));
        assertEquals(0x0102030405060708L, mm.readq(8));
        assertEquals(0xCAFEBABE, mm.readl(16));
        assertEquals((short) 0x1234, mm.readw(20));
        assertEquals((byte) 0x56, mm.readb(22));
        // readl at 8 takes the low four bytes of the long written there.
        assertEquals(0x05060708, mm.readl(8));
        mm.unlock();
        mm.close();

        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(folder.getRoot().toPath().resolve("dev/enyx_mm10")))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x0102030405060708L, file.getLong(8));
        // Bytes 16 to 23 hold CAFEBABE, then 1234, then 56, with byte 23 still zero.
        assertEquals(0x00561234CAFEBABEL, file.getLong(16));
    }
}
