package com.ixvario.libraries.hfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class BusTest {

    @Test
    public void countsBusesAndTheirMmDevices() throws IOException {
        assertEquals(2, Bus.getBusCount());
        assertEquals(2, Bus.getMmCount(1));
        assertEquals("hfp1", Bus.getInfos(1).getId());
        try {
            Bus.getMmCount(2);
            fail("no bus 2");
        } catch (IOException expected) {
        }
    }

    @Test
    public void mmDeviceKeepsWhatIsWritten() throws IOException {
        Repository repository = new RepositoryImpl();
        try (Mm mm = repository.get(1, 0); Access access = mm.access()) {
            access.writeLong(0x100, 0x0102030405060708L);
            access.writeInt(0x108, 0xCAFEBABE);
            access.writeShort(0x10C, (short) 0x1234);
            access.writeByte(0x10E, (byte) 0x56);
            assertEquals(0x0102030405060708L, access.readLong(0x100));
            assertEquals(0xCAFEBABE, access.readInt(0x108));
            assertEquals((short) 0x1234, access.readShort(0x10C));
            assertEquals((byte) 0x56, access.readByte(0x10E));
        }
        // another connection to the same device reads the same memory, the other device its own
        try (Mm mm = repository.get(1, 0); Access access = mm.access()) {
            assertEquals(0x00561234CAFEBABEL, access.readLong(0x108));
            access.readInt(1L << 26);
            fail("read past the 26-bit address bus");
        } catch (IOException expected) {
        }
        try (Mm mm = repository.get(0, 0); Access access = mm.access()) {
            assertEquals(0, access.readLong(0x108));
        }
    }
}
