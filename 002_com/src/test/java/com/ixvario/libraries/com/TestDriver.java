/*
 * Writes the files EnyxComImpl reads. Counts are text (a number and a newline), records are
 * little-endian binary under proc/boardN, and device files under dev are named by type, board and
 * device index.
 */
package com.ixvario.libraries.com;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Driver proc and dev folders made under a folder: two boards, each with one MM, one PFP RX and
 * one PFP TX device.
 */
public final class TestDriver {

    public static final int PAGES = 16;

    private TestDriver() {
    }

    public static EnyxComImpl open(File root) throws IOException {
        File proc = new File(root, "proc");
        File dev = new File(root, "dev");
        write(new File(proc, "nb_boards"), "2\n".getBytes());
        for (int b = 0; b < 2; b++) {
            File board = new File(proc, "board" + b);
            // Boards differ only in the last byte, 0x55 + b, so board 1 reads 00:11:22:33:44:56 as
            // its base MAC.
            write(new File(board, "board_info_bin"), new byte[] {0, 0, 0x00, 0x11, 0x22, 0x33, 0x44, (byte) (0x55 + b)});
            write(new File(board, "mm/nb_mm_dev"), "1\n".getBytes());
            // A 24-byte record: two ints, a long and two ints, little-endian.
            write(new File(board, "mm/mm_info_bin"), le(24).putInt(3 + b).putInt(0).putLong(0x1000).putInt(8).putInt(24).array());
            for (String type : new String[] {"rx", "tx"}) {
                write(new File(board, "pfp/nb_pfp" + type + "_dev"), "1\n".getBytes());
                // A 28-byte record of seven ints; the fifth is PAGES, which EnyxComImplTest reads
                // as the RX page count.
                write(new File(board, "pfp/pfp" + type + "_info_bin"),
                        le(28).putInt(0).putInt(1).putInt(1).putInt(0).putInt(PAGES).putInt(1).putInt(64).array());
                // Empty device files; the PFP tests write into them past their end.
                write(new File(dev, "enyx_pfp_" + type + b + "0"), new byte[0]);
            }
            // A 4096-byte zeroed file backs the MM device's registers.
            write(new File(dev, "enyx_mm" + b + "0"), new byte[4096]);
        }
        return new EnyxComImpl(EnyxComConstants.LIB_ENYX_COM_NATIVE, proc.getPath(), dev.getPath());
    }

    /**
     * Little-endian buffer of a fixed size, also used by PfpDeviceTest to build packets.
     */
    public static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Creates nested folders such as boardN/mm before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
