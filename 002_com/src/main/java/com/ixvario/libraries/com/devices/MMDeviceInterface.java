package com.ixvario.libraries.com.devices;

import java.io.IOException;

/**
 * Accessors for a memory-mapped device; each read or write moves 1, 2, 4 or 8 bytes at a byte
 * offset.
 */
public interface MMDeviceInterface {

    int getPcieSlotNumber();

    /**
     * Close access to 'this'.
     * 
     * @throws IOException if error during close operation of native file.
     */
    void close() throws IOException;

    /**
     * Get base used address.
     * 
     * <p>
     * Base address indicates the position of the first offset for character devices.
     * 
     * @return base address used
     */
    int getBaseAddress();

    /**
     * Get device bus-width's size.
     * 
     * @return size of bus-size
     */
    int getAddrBusWidth();

    /**
     * Get device bus width in bytes.
     * 
     * @return bus width in bytes
     */
    int getBusSizeInBytes();

    /**
     * Write to device 64bit value with given offset.
     * 
     * @param offset offset to write to.
     * @param val value to write at given offset.
     * @return number of bytes written
     * @throws IOException if an IOException occurred while writing on IO.
     */
    int writeq(int offset, long val) throws IOException;

    /**
     * Write to device 32bit value with given offset.
     * 
     * @param offset offset to write to.
     * @param val value to write at given offset.
     * @return number of bytes written
     * @throws IOException if an IOException occurred while writing on IO.
     */
    int writel(int offset, int val) throws IOException;

    /**
     * Write to device 16bit value with given offset.
     * 
     * @param offset offset to write to.
     * @param val value to write at given offset.
     * @return number of bytes written
     * @throws IOException if an IOException occurred while writing on IO.
     */
    int writew(int offset, short val) throws IOException;

    /**
     * Write to device 8bit value with given offset.
     * 
     * @param offset offset to write to.
     * @param val value to write at given offset.
     * @return number of bytes written
     * @throws IOException if an IOException occurred while writing on IO.
     */
    int writeb(int offset, byte val) throws IOException;

    /**
     * Get read value from device with offset in 64bit.
     * 
     * @param offset offset to read from.
     * @return Read value at specific offset.
     * @throws IOException if an IOException occured while reading on IO.
     */
    long readq(int offset) throws IOException;

    /**
     * Get read value from device with offset in 32bit.
     * 
     * @param offset offset to read from.
     * @return Read value at specific offset.
     * @throws IOException if an IOException occured while reading on IO.
     */
    int readl(int offset) throws IOException;

    /**
     * Get read value from device with offset in 16bit.
     * 
     * @param offset offset to read from.
     * @return Read value at specific offset.
     * @throws IOException if an IOException occured while reading on IO.
     */
    short readw(int offset) throws IOException;

    /**
     * Get read value from device with offset in 8bits.
     * 
     * @param offset offset to read from.
     * @return Read value at specific offset.
     * @throws IOException if an IOException occured while reading on IO.
     */
    byte readb(int offset) throws IOException;

    /**
     * locks device for any use.
     * 
     * @throws IOException if an IOException occured locking device.
     */
    void lock() throws IOException;

    /**
     * unlocks device for any use.
     * 
     * @throws IOException if an IOException occured unlocking device.
     */
    void unlock() throws IOException;

}
