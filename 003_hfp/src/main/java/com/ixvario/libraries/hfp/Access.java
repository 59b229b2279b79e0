/*
 * Declares reads and writes of byte, short, int and long values at a long address, each able to
 * fail with IOException, plus a close that ends the access.
 */
package com.ixvario.libraries.hfp;

import java.io.Closeable;
import java.io.IOException;

public interface Access extends Closeable {

    void writeLong(long address, long value) throws IOException;

    void writeInt(long address, int value) throws IOException;

    byte readByte(long address) throws IOException;

    void writeByte(long address, byte value) throws IOException;

    void writeShort(long address, short value) throws IOException;

    int readInt(long address) throws IOException;

    short readShort(long address) throws IOException;

    long readLong(long address) throws IOException;

    @Override
    void close() throws IOException;
}
