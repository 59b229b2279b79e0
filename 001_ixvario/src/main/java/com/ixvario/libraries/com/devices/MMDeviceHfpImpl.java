/*
 * Exposes an Mm handle as an MMDeviceInterface. Reads and writes of 8, 4, 2 and 1 bytes go through
 * an Access that lock obtains from the handle and unlock closes. Accesses are therefore valid only
 * between lock and unlock; outside that window the field is null and any read or write throws
 * NullPointerException. Each write returns the number of bytes written, and close releases only
 * the Mm handle.
 */
package com.ixvario.libraries.com.devices;

import com.ixvario.libraries.com.devices.infos.MMDeviceInfos;
import com.ixvario.libraries.hfp.Access;
import com.ixvario.libraries.hfp.Mm;

import java.io.IOException;

public class MMDeviceHfpImpl implements MMDeviceInterface {

    private final Mm hfp;
    private final MMDeviceInfos infos;

    /**
     * Non-null only between lock and unlock.
     */
    private Access access; /* Will be used for all accesses */

    public MMDeviceHfpImpl(Mm hfp, MMDeviceInfos infos) {
        this.hfp = hfp;
        this.infos = infos;
        access = null;
    }

    @Override
    public int getAddrBusWidth() {
        return infos.getAddressBusWidth();
    }

    @Override
    public void close() throws IOException {
        hfp.close();
    }

    @Override
    public int getPcieSlotNumber() {
        return infos.getPcieSlotNumber();
    }

    /**
     * The return value is the access width in bytes, as with the other writes.
     */
    @Override
    public int writeq(int address, long value) throws IOException {
        access.writeLong(address, value);
        return 8;
    }

    @Override
    public int writel(int address, int value) throws IOException {
        access.writeInt(address, value);
        return 4;
    }

    @Override
    public int writew(int address, short value) throws IOException {
        access.writeShort(address, value);
        return 2;
    }

    @Override
    public int writeb(int address, byte value) throws IOException {
        access.writeByte(address, value);
        return 1;
    }

    /**
     * Offsets go straight to Access with no base added, matching getBaseAddress returning 0.
     */
    @Override
    public long readq(int offset) throws IOException {
        return access.readLong(offset);
    }

    @Override
    public int readl(int offset) throws IOException {
        return access.readInt(offset);
    }

    @Override
    public short readw(int offset) throws IOException {
        return access.readShort(offset);
    }

    @Override
    public byte readb(int offset) throws IOException {
        return access.readByte(offset);
    }

    @Override
    public int getBaseAddress() {
        return 0;
    }

    @Override
    public void lock() throws IOException {
        // Replaces the field with a new Access from the handle each time it is called.
        access = hfp.access();
    }

    @Override
    public void unlock() throws IOException {
        // The field is cleared even when closing fails, so no operation runs on the closed Access
        // after unlock.
        try {
            // Calling unlock without a prior lock throws NullPointerException here.
            access.close();
        } finally {
            access = null;
        }
    }

    @Override
    public int getBusSizeInBytes() {
        return MMDevice.BUS_SIZE_IN_BYTES;
    }

    @Override
    public String toString() {
        return "HFP";
    }

}
