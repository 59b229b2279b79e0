/*
 * Wraps one native memory-mapped handle, created from a bus id and an mm bus id, and exposes it
 * through Access objects. Every read or write goes through an AccessImpl. Its constructor takes a
 * per-handle Java lock and then the native lock, and its close releases them in reverse order, so
 * accesses from different threads are serialized. Native failures arrive as LastErrorException and
 * are rethrown as IOException. Each access uses the same pointer that close passes to the destroy
 * call.
 */
package com.ixvario.libraries.hfp;

import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.ShortByReference;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final public class MmImpl extends PointerType implements Mm {

    static {
        // Binds the private static native methods below to the HFP library, whose mapper turns,
        // for example, mmWrite8 into enyx_hfp_mm_write8.
        Native.register(Libraries.HFP);
    }

    private static native Pointer mmCreate(int busId, int mmBusId) throws LastErrorException;

    private static native void mmDestroy(Pointer mm);

    private static native int mmLock(Pointer mm) throws LastErrorException;

    private static native int mmUnlock(Pointer mm) throws LastErrorException;

    private static native int mmWrite8(Pointer mm, long address, byte value) throws LastErrorException;

    private static native int mmWrite16(Pointer mm, long address, short value) throws LastErrorException;

    private static native int mmWrite32(Pointer mm, long address, int value) throws LastErrorException;

    private static native int mmWrite64(Pointer mm, long address, long value) throws LastErrorException;

    private static native int mmRead8(Pointer mm, long address, ByteByReference value) throws LastErrorException;

    private static native int mmRead16(Pointer mm, long address, ShortByReference value) throws LastErrorException;

    private static native int mmRead32(Pointer mm, long address, IntByReference value) throws LastErrorException;

    private static native int mmRead64(Pointer mm, long address, LongByReference value) throws LastErrorException;

    /**
     * Shared by all accesses of this handle. As a ReentrantLock it lets the owning thread open
     * nested accesses, each of which must be closed, and only that thread may unlock it.
     */
    protected final Lock lock = new ReentrantLock();

    /**
     * Creates a connection to an HFP bus.
     *
     * @param busId   the bus id.
     * @param mmBusId the mm bus id.
     */
    public MmImpl(int busId, int mmBusId) throws IOException {

        try {
            // Stores the native handle as this object's pointer; every later native call passes it
            // back through getPointer.
            setPointer(mmCreate(busId, mmBusId));
        } catch (LastErrorException lee) {
            throw new IOException(lee);
        }

    }

    @Override
    public Access access() throws IOException {
        // Blocks until the lock is free. The caller must close the returned access on the same
        // thread to release both locks.
        return new AccessImpl();
    }

    @Override
    public void close() throws IOException {
        try {
            mmDestroy(getPointer());
        } catch (LastErrorException lee) {
            throw new IOException(lee);
        }
    }

    /**
     * An inner class, so it uses the enclosing handle's lock and pointer.
     */
    public class AccessImpl implements Access {

        // The lock is held until close() is called.
        protected AccessImpl() throws IOException {
            try {
                // Taking the Java lock before the native lock makes threads queue here rather than
                // inside native code.
                lock.lock();
                mmLock(getPointer());
            } catch (LastErrorException lee) {
                // Releases the Java lock when the native lock fails, so a failed access does not
                // leave the handle locked.
                lock.unlock();
                throw new IOException(lee);
            }
        }

        @Override
        public void close() throws IOException {
            try {
                // Unlocks natively first, which is the reverse of the acquisition order.
                mmUnlock(getPointer());
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            } finally {
                // Placed in finally so the Java lock is freed even when the native unlock throws;
                // without it, other threads would block forever.
                lock.unlock();
            }
        }

        @Override
        public void writeByte(long address, byte value) throws IOException {
            try {
                // Each accessor follows the same pattern: a native call on the shared pointer,
                // with a LastErrorException wrapped in an IOException.
                mmWrite8(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }
        }

        @Override
        public void writeShort(long address, short value) throws IOException {
            try {
                mmWrite16(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }
        }

        @Override
        public void writeInt(long address, int value) throws IOException {
            try {
                mmWrite32(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }
        }

        @Override
        public void writeLong(long address, long value) throws IOException {
            try {
                mmWrite64(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }
        }

        @Override
        public byte readByte(long address) throws IOException {
            //TODO: gérer les erreurs de l'api hfp
            ByteByReference value = new ByteByReference();
            // The native call fills value by reference instead of returning it.
            try {
                mmRead8(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }

            // Returns what the native call wrote, or the initial 0 if it wrote nothing.
            return value.getValue();
        }


        @Override
        public short readShort(long address) throws IOException {
            ShortByReference value = new ShortByReference();
            try {
                mmRead16(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }

            return value.getValue();
        }

        @Override
        public int readInt(long address) throws IOException {

            IntByReference value = new IntByReference();
            try {
                mmRead32(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }

            return value.getValue();
        }

        @Override
        public long readLong(long address) throws IOException {
            LongByReference value = new LongByReference();
            try {
                // The 64-bit read uses the same by-reference pattern as the smaller reads.
                mmRead64(getPointer(), address, value);
            } catch (LastErrorException lee) {
                throw new IOException(lee);
            }

            return value.getValue();
        }

    }

}
