/*
 * Wraps another MMDeviceInterface as a window that starts at a fixed offset. Each read and write
 * adds that offset to its offset argument and forwards the call to the wrapped device, returning
 * its result unchanged. getBaseAddress reports the shifted start. Bus width, slot, bus size, lock,
 * unlock and close pass straight through.
 */
package com.ixvario.libraries.mm.internal;

import com.ixvario.libraries.com.devices.MMDeviceInterface;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class managing modules mapping.
 *
 * This is used to add offset to the base address (BAR + logic offset)
 * if modules starts for example at (BAR + 0x8000), this modules will then be accessed with offset + 0x8000
 */
public class OffsetedMMDevice implements MMDeviceInterface {
    private static final Logger LOGGER = LoggerFactory.getLogger(OffsetedMMDevice.class);

    private final MMDeviceInterface baseInterface;
    /**
     * Added with plain int arithmetic on every access. With offset 0x8000, readl(0x10) reads the
     * wrapped device at 0x8010, and a sum past Integer.MAX_VALUE wraps negative.
     */
    private final int addressOffset;

    public OffsetedMMDevice(MMDeviceInterface baseInterface, int constantAddressOffset) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.trace("Initialization - offset : 0x{}", Integer.toHexString(constantAddressOffset).toUpperCase());
        }
        this.baseInterface = baseInterface;
        this.addressOffset = constantAddressOffset;
    }

    @Override
    public int writeq(int offset, long value) throws IOException {
        // Trace messages print the shifted address in decimal, not in hex as the constructor
        // message does.
        LOGGER.trace("writeq - address : {}", addressOffset + offset);
        return baseInterface.writeq(addressOffset + offset, value);
    }

    @Override
    public int writel(int offset, int value) throws IOException {
        LOGGER.trace("writel - address : {}", addressOffset + offset);
        return baseInterface.writel(addressOffset + offset, value);
    }

    @Override
    public int writew(int offset, short value) throws IOException {
        LOGGER.trace("writew - address : {}", addressOffset + offset);
        return baseInterface.writew(addressOffset + offset, value);
    }

    @Override
    public int writeb(int offset, byte value) throws IOException {
        LOGGER.trace("writeb - address : {}", addressOffset + offset);
        return baseInterface.writeb(addressOffset + offset, value);
    }

    @Override
    public byte readb(int offset) throws IOException {
        LOGGER.trace("readb - address : {}", addressOffset + offset);
        return baseInterface.readb(addressOffset + offset);
    }

    @Override
    public short readw(int offset) throws IOException {
        LOGGER.trace("readw - address : {}", addressOffset + offset);
        return baseInterface.readw(addressOffset + offset);
    }

    @Override
    public int readl(int offset) throws IOException {
        LOGGER.trace("readl - address : {}", addressOffset + offset);
        return baseInterface.readl(addressOffset + offset);
    }

    @Override
    public long readq(int offset) throws IOException {
        LOGGER.trace("readq - address : {}", addressOffset + offset);
        return baseInterface.readq(addressOffset + offset);
    }

    @Override
    public int getAddrBusWidth() {
        // Reports the wrapped device's bus width; the offset does not change it.
        return baseInterface.getAddrBusWidth();
    }

    @Override
    public int getPcieSlotNumber() {
        return baseInterface.getPcieSlotNumber();
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped device itself, not only this window, so any other holder of the same
        // wrapped device sees it closed.
        baseInterface.close();

    }

    @Override
    public int getBaseAddress() {
        // Base 0x1000 with offset 0x8000 reports 0x9000, the point from which reads and writes
        // address the wrapped device.
        return baseInterface.getBaseAddress() + addressOffset;
    }

    @Override
    public void lock() throws IOException {
        // Lock and unlock take no offset and act on the wrapped device.
        baseInterface.lock();
    }

    @Override
    public void unlock() throws IOException {
        baseInterface.unlock();
    }

    @Override
    public int getBusSizeInBytes() {
        return baseInterface.getBusSizeInBytes();
    }
}
