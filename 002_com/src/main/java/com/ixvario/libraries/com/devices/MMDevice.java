package com.ixvario.libraries.com.devices;

import com.ixvario.libraries.com.devices.infos.MMDeviceInfos;
import com.ixvario.libraries.com.exceptions.EnyxComTechnicalException;
import com.ixvario.libraries.com.utils.Pool;
import com.ixvario.libraries.com.utils.PoolItemFactory;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Vector;

/**
 * Class representing a Memory Mapped Device.
 * 
 * <p>
 * This class provides all methods used for PCIE memory transactions.
 * 
 * <p>
 * For example, it can be used to change I/O configurations.
 * 
 * <p>
 * Read and write operations are executed synchronously (wait before returning).
 */
public class MMDevice extends Device implements MMDeviceInterface {

    public static final String EXCEPTION_IOE_MM_READ = "An IOException occured while reading MM value";
    public static final String EXCEPTION_IOE_MM_WRITE = "An IOException occured while writing MM value";
    public static final String EXCEPTION_RE_MM_READ = "A RuntimeException occured while reading MM value";
    public static final String EXCEPTION_RE_MM_WRITE = "A RuntimeException occured while writing MM value";

    /** Number of bytes available on a single bus. */
    public static final int BUS_SIZE_IN_BYTES = 4;

    /** Number of ByteBuffer to keep inside BBPool. */
    private static final int BB_POOL_SIZE = 100;
    /** Capacity of ByteBuffer max size. */
    private static final int BB_CAPACITY = 8;

    /**
     * Every pooled buffer uses this order, so multi-byte values are written and read
     * little-endian.
     */
    private static final ByteOrder order = ByteOrder.LITTLE_ENDIAN;

    /** Infos related to this. */
    private final MMDeviceInfos mmDeviceInfos;

    /** Pool dispatching ByteBuffer. */
    private final Pool<ByteBuffer> bbPool;

    /** Device Access Random File. */
    protected final ThreadLocalRandomAccessFile device;
    /** List of opened Random file for 'this'. */
    protected final List<RandomAccessFile> openedDevices;

    /**
     * build 'this' device.
     * 
     * @param devDir path to directory containing nodes
     * @param boardNumber number of board containing 'this'
     * @param deviceNumber number of 'this' by board
     * @param mmDeviceInfos Infos related to 'this'
     * @throws FileNotFoundException if an error occurred while opening /dev entry.
     */
    public MMDevice(String devDir, int boardNumber, int deviceNumber,
            MMDeviceInfos mmDeviceInfos) throws FileNotFoundException {

        super(devDir, DeviceType.MM_DEVICE, boardNumber, deviceNumber);
        this.mmDeviceInfos = mmDeviceInfos;

        // Init bbPool
        this.bbPool = new Pool<>(ByteBuffer.class, BB_POOL_SIZE, new PoolItemFactory<ByteBuffer>() {

            @Override
            public ByteBuffer createItem() {
                // Eight bytes fits the largest access, a 64-bit value; smaller accesses use only
                // the leading bytes.
                final ByteBuffer bb = ByteBuffer.allocate(BB_CAPACITY);
                bb.order(MMDevice.order);
                return bb;
            }
        });

        // Init device
        this.openedDevices = new Vector<>();
        // Each thread opens its own file handle on first use, so the seek and the following read
        // or write of one thread are not mixed up by another.
        this.device = new ThreadLocalRandomAccessFile(this);
    }

    /**
     * Make a direct read access to this device with given address and len.
     * 
     * <p>
     * read len values on 'this' starting at offset given by address. The read values are stocked
     * into tab.
     * 
     * <p>
     * Reading is done with byte group of 8, 4, 2 or 1. Note: tab is considered as unsigned.
     * 
     * @param tab Stocking read values
     * @param address offset
     * @param len number of read values
     * @throws IOException if error during read operation of native file.
     */
    protected void read(byte[] tab, int address, int len) throws IOException {
        // Seek and read are two calls, and they pair up only because the file handle belongs to
        // this thread.
        device.get().seek(address);
        // The number of bytes actually read is not checked; on a short read the rest of the buffer
        // keeps its earlier bytes.
        device.get().read(tab, 0, len);
    }

    /**
     * Write received ByteBuffer value to 'this', releases the ByteBuffer.
     * 
     * @param bb Value to write to 'this'
     * @param offset address to write value
     * @param len byte size value to write
     * @return number of bytes written
     * @throws IOException if an IOException occurred while writing on IO.
     */
    private int writeAndRelease(ByteBuffer bb, int offset, int len) throws IOException {
        // The buffer goes back to the pool in every outcome, including failures, so the pool is
        // never drained by errors.
        try {
            device.get().seek(offset);
            device.get().write(bb.array(), 0, len);
            return len;
        } catch (IOException e) {
            throw new IOException(EXCEPTION_IOE_MM_WRITE, e);
        } catch (RuntimeException e) {
            // Unchecked failures are wrapped so callers see one library exception type.
            throw new EnyxComTechnicalException(EXCEPTION_RE_MM_WRITE, e);
        } finally {
            this.bbPool.release(bb);
        }
    }

    @Override
    public int writeq(int offset, long value) throws IOException {
        final ByteBuffer bb = bbPool.borrow();
        // Pooled buffers may have been used before; rewinding puts the value at byte 0, which is
        // where the write starts.
        bb.rewind();
        bb.putLong(value);

        return writeAndRelease(bb, offset, 8);
    }

    @Override
    public int writel(int offset, int value) throws IOException {
        final ByteBuffer bb = bbPool.borrow();
        bb.rewind();
        bb.putInt(value);

        return writeAndRelease(bb, offset, 4);
    }

    @Override
    public int writew(int offset, short value) throws IOException {
        final ByteBuffer bb = bbPool.borrow();
        bb.rewind();
        bb.putShort(value);

        return writeAndRelease(bb, offset, 2);
    }

    @Override
    public int writeb(int offset, byte value) throws IOException {
        final ByteBuffer bb = bbPool.borrow();
        bb.rewind();
        bb.put(value);

        return writeAndRelease(bb, offset, 1);
    }

    @Override
    public byte readb(int offset) throws IOException {
        final ByteBuffer bb = this.bbPool.borrow();
        // After read() fills the array, rewinding makes get() take the value from byte 0, matching
        // where the read started.
        bb.rewind();

        try {
            read(bb.array(), offset, 1);

            return bb.get();
        } catch (IOException e) {
            throw new IOException(EXCEPTION_IOE_MM_READ, e);
        } catch (RuntimeException e) {
            throw new EnyxComTechnicalException(EXCEPTION_RE_MM_READ, e);
        } finally {
            this.bbPool.release(bb);
        }
    }

    @Override
    public short readw(int offset) throws IOException {
        final ByteBuffer bb = this.bbPool.borrow();
        bb.rewind();

        try {
            read(bb.array(), offset, 2);

            // Decoded little-endian: bytes 0x34 0x12 give the short 0x1234.
            return bb.getShort();
        } catch (IOException e) {
            throw new IOException(EXCEPTION_IOE_MM_READ, e);
        } catch (RuntimeException e) {
            throw new EnyxComTechnicalException(EXCEPTION_RE_MM_READ, e);
        } finally {
            this.bbPool.release(bb);
        }
    }

    @Override
    public int readl(int offset) throws IOException {
        final ByteBuffer bb = bbPool.borrow();
        bb.rewind();

        try {
            read(bb.array(), offset, 4);

            return bb.getInt();
        } catch (IOException e) {
            throw new IOException(EXCEPTION_IOE_MM_READ, e);
        } catch (RuntimeException e) {
            throw new EnyxComTechnicalException(EXCEPTION_RE_MM_READ, e);
        } finally {
            this.bbPool.release(bb);
        }
    }

    @Override
    public long readq(int offset) throws IOException {
        final ByteBuffer bb = this.bbPool.borrow();
        bb.rewind();
        try {
            read(bb.array(), offset, 8);

            return bb.getLong();
        } catch (IOException e) {
            throw new IOException(EXCEPTION_IOE_MM_READ, e);
        } catch (RuntimeException e) {
            throw new EnyxComTechnicalException(EXCEPTION_RE_MM_READ, e);
        } finally {
            this.bbPool.release(bb);
        }
    }

    @Override
    public int getAddrBusWidth() {
        return this.mmDeviceInfos.getAddressBusWidth();
    }

    @Override
    public int getBusSizeInBytes() {
        return BUS_SIZE_IN_BYTES;
    }

    @Override
    public int getPcieSlotNumber() {
        return this.mmDeviceInfos.getPcieSlotNumber();
    }

    @Override
    public int getBaseAddress() {
        // Always 0.
        return 0;
    }

    @Override
    public void close() throws IOException { // NOSONAR
        // Closes the handle of every thread that used this device; a thread that touches the
        // device afterwards gets its old, closed handle.
        for (RandomAccessFile randomAccessFile : openedDevices) {
            randomAccessFile.close();
        }
    }

    @Override
    public void lock() throws IOException { // NOSONAR
        // The lock is taken on the calling thread's file descriptor, which is not the one other
        // threads use.
        nativelock(this.device.get().getFD());
    }

    @Override
    public void unlock() throws IOException { // NOSONAR
        nativeunlock(this.device.get().getFD());
    }

    /**
     * Lock native device file.
     * 
     * @param fd Device file descriptor to lock.
     */
    protected native void nativelock(FileDescriptor fd);

    /**
     * Unlock native device file.
     * 
     * @param fd of device to unlock
     */
    protected native void nativeunlock(FileDescriptor fd);

    /**
     * The handles are kept in openedDevices so that close() can reach those opened by other
     * threads.
     */
    protected class ThreadLocalRandomAccessFile extends ThreadLocal<RandomAccessFile> {

        private final MMDevice mmDevice;

        public ThreadLocalRandomAccessFile(MMDevice mmDevice) {
            this.mmDevice = mmDevice;
        }

        @Override
        protected RandomAccessFile initialValue() {
            RandomAccessFile randomAccessDevice;
            try {
                randomAccessDevice = this.mmDevice.openFile();
            } catch (FileNotFoundException e) {
                // initialValue cannot throw a checked exception, so a failed open comes back as an
                // unchecked exception on the first access.
                throw new EnyxComTechnicalException("Could not access file", e);
            }
            // This list must hold every handle; openedDevices is a Vector, so threads can add to
            // it at the same time.
            this.mmDevice.openedDevices.add(randomAccessDevice);

            return randomAccessDevice;
        }
    }
}
