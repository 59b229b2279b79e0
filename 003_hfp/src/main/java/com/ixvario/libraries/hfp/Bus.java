package com.ixvario.libraries.hfp;

import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.PointerType;

import java.io.IOException;

public final class Bus extends PointerType {

    static {
        // Binds the native methods below to whichever HFP library Libraries loaded, so a failed
        // load makes this class unusable.
        Native.register(Libraries.HFP);
    }

    private static native int busCount() throws LastErrorException;

    private static native int mmCount(int busId) throws LastErrorException;

    private static native int busId(int busId, byte[] buffer, int bufferSize) throws LastErrorException;

    /**
     * Gets number of HFP buses of the current system.
     *
     * @return the number of HFP buses.
     * @throws IOException if the native call fails.
     */
    public static int getBusCount() throws IOException {
        try {
            return busCount();
        } catch (LastErrorException lee) {
            throw new IOException(lee);
        }
    }

    /**
     * Gets number of Memory Mapped HFP buses of the specified HFP bus id.
     *
     * @param busId the HFP bus id.
     * @return the number of Memory Mapped HFP buses.
     * @throws IOException if the native call fails.
     */
    public static int getMmCount(int busId) throws IOException {
        try {
            return mmCount(busId);
        } catch (LastErrorException lee) {
            throw new IOException(lee);
        }
    }

    public static BusInfos getInfos(int busId) {
        byte[] buffer = new byte[128];
        // The returned size bounds the string, so bytes past it in the 128-byte buffer are
        // ignored; a size above 128 would make the String constructor throw.
        int size = busId(busId, buffer, buffer.length);

        // Decoded with the platform default charset, then trimmed to drop padding.
        String idStr = new String(buffer, 0, size);

        BusInfos busInfos = new BusInfos();
        busInfos.setId(idStr.trim());
        return busInfos;
    }

}
