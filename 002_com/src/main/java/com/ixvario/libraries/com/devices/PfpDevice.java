package com.ixvario.libraries.com.devices;

import com.ixvario.libraries.com.EnyxComConstants;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Abstract class for pfpTx and pfpRx devices.
 */
public abstract class PfpDevice extends Device implements Closeable {

    /** Max size of buffer (in pages of 4096 bytes). */
    private final int maxPages;

    /** buffer. */
    protected ByteBuffer bb = null;
    /** current offset in circular buffer bb (in bytes). */
    protected int bufferOffset;
    /** buffer size (in bytes). */
    protected int bufferSize;

    /** Device access. */
    protected RandomAccessFile device;

    /**
     * build a pfp device.
     *
     * @param devDir path pointing to dev directory
     * @param boardnum id of card containing device
     * @param devnum id of device on card
     * @param type (Rx or Tx) of the device
     * @param maxPages max size of buffer (in pages)
     * @throws FileNotFoundException if an error occurred while opening /dev entry.
     */
    protected PfpDevice(String devDir, int boardnum, int devnum,
            DeviceType type, int maxPages) throws FileNotFoundException {
        // The device node is opened here, so a missing node makes construction throw
        // FileNotFoundException.
        super(devDir, type, boardnum, devnum);
        this.maxPages = maxPages;
        this.bufferOffset = 0;
        this.bufferSize = 0;
        this.device = openFile();
    }

    /**
     * Allocate buffer.
     *
     * @param size buffer size (in bytes)
     * @return true if buffer was allocated correctly
     * @throws IOException if error during allocation
     */
    public synchronized boolean allocate(int size) throws IOException { // NOSONAR
        // Allocation succeeds only once per device: a second call returns false while a buffer is
        // still held.
        if ((this.bb == null) && (this.device != null)) {
            // Limit in bytes: for example 16 pages allow up to 16 * 4096 = 65536 bytes.
            if (size > (this.maxPages * EnyxComConstants.PFP_MTU)) {
                return false;
            }

            final boolean writeable;
            if (this.type == DeviceType.PFP_RX_DEVICE) {
                // An RX buffer is mapped read-only; only a TX buffer can be written.
                writeable = false;
            } else {
                writeable = true;
            }

            this.bb = this.mmapDevice(this.device.getFD(), size, writeable);
            if (this.bb != null) {
                this.bb.order(ByteOrder.LITTLE_ENDIAN); // enyx is little-endian
            }
            this.bufferOffset = 0;
            // The size is recorded even when mapping fails, but the null buffer makes the call
            // return false.
            this.bufferSize = size;
            return this.bb != null;
        }

        return false;
    }

    /**
     * Map device buffer into user space
     * 
     * <p>
     * Create a Circular buffer.
     *
     * @param nativefd File descriptor to map
     * @param size size of buffer to allocate
     * @param writable true if buffer is writable, else false
     * @return ByteBuffer allocated or null if mmap didn't work
     */
    protected native ByteBuffer mmapDevice(FileDescriptor nativefd, int size, boolean writable);

    /**
     * get free slot over a specified device.
     *
     * @param nativefd of device
     * @return number of free space
     */
    protected native int getCredits(FileDescriptor nativefd);

    /**
     * get packets free-slots.
     *
     * <p>
     * usable only data slots (only mtu), not missed slot
     *
     * @param nativefd id of device
     * @return number of packets free-slots.
     */
    protected native int getPacketsCredits(FileDescriptor nativefd);

    @Override
    public void close() throws IOException {
        // Dropping the reference allows a later allocate on this object, but the device file is
        // already closed, so the mapping would not work.
        this.bb = null;
        this.device.close();
    }
}
