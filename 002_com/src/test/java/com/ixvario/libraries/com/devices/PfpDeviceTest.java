/*
 * Runs PFP TX and RX devices over TestDriver's device files. TX writes the packet and a trigger
 * order into its file. RX reads packets that the test lays out in the file as the board would,
 * first with receive and then through a callback. Both files hold a data buffer of SIZE bytes
 * followed by the orders, which the test reads after close.
 */
package com.ixvario.libraries.com.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.com.EnyxComConstants;
import com.ixvario.libraries.com.TestDriver;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PfpDeviceTest {

    /**
     * Buffer size given to allocate: one MTU per page.
     */
    private static final int SIZE = TestDriver.PAGES * EnyxComConstants.PFP_MTU;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void txSendsAPacketIntoItsDevice() throws IOException {
        PfpTxDevice tx = TestDriver.open(folder.getRoot()).requestPfpTxDevice(0, 0);
        assertTrue(tx.allocate(SIZE));
        byte[] packet = "hello, board!".getBytes();
        tx.sendPacket(packet);
        // 13 bytes take a slot of 16
        assertEquals(SIZE - 16, tx.bytesCredits);
        // One packet also uses one of the PAGES packet credits.
        assertEquals(TestDriver.PAGES - 1, tx.pktCredits);
        tx.close();

        // The packet bytes start at offset 0 of the device file.
        ByteBuffer node = read("dev/enyx_pfp_tx00");
        byte[] sent = new byte[packet.length];
        node.get(sent);
        assertArrayEquals(packet, sent);
        // the trigger order written to the device: command 5, length 12, packet size
        node.position(SIZE);
        assertEquals(5, node.getInt());
        assertEquals(12, node.getShort());
        assertEquals(0, node.getShort());
        assertEquals(packet.length, node.getInt());
    }

    @Test
    public void rxReceivesPacketsPlacedInItsDevice() throws Exception {
        PfpRxDevice rx = TestDriver.open(folder.getRoot()).requestPfpRxDevice(0, 0);
        File node = new File(folder.getRoot(), "dev/enyx_pfp_rx00");
        // The first packet is placed before allocate, at the start of the buffer.
        place(node, 0, 1, "first");
        assertTrue(rx.allocate(SIZE));

        QueueItem item = rx.receive(rx.allocateQueueItem());
        byte[] payload = new byte[item.getPacketSize()];
        item.getBuffer().get(payload);
        assertEquals("first", new String(payload));
        assertFalse(item.isCorrupted());

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        assertTrue(rx.startReceive(packet -> received.add(new String(packet))));
        // reception starts again from the start of the buffer
        assertEquals("first", received.poll(5, TimeUnit.SECONDS));
        // The first packet's slot is 24 bytes (5 rounded up to 8, plus 16), so the next packet
        // starts at 24 with the next sequence number.
        place(node, 24, 2, "second");
        assertEquals("second", received.poll(5, TimeUnit.SECONDS));
        rx.close();

        // register then unregister orders
        ByteBuffer orders = read("dev/enyx_pfp_rx00");
        assertEquals(1, orders.getInt(SIZE));
        assertEquals(2, orders.getInt(SIZE + 8));
    }

    /** Places a good packet, as the board writes it, at the given offset of the device. */
    private static void place(File node, long offset, int seqnum, String payload) throws IOException {
        byte[] bytes = payload.getBytes();
        // Slot size is the payload rounded up to a multiple of 8, plus an 8-byte header and an
        // 8-byte footer; 5 bytes give 24.
        ByteBuffer slot = TestDriver.le((bytes.length + 7 & ~7) + 16);
        // The header has the sequence number in the high 32 bits and the payload length plus 8 in
        // the low ones; for "first" that is 1 << 32 | 13.
        slot.putLong((long) seqnum << 32 | bytes.length + 8).put(bytes);
        // The footer fills the last 8 bytes, after any padding.
        slot.putLong(slot.capacity() - 8, EnyxComConstants.PFP_GOOD_FOOTER);
        try (RandomAccessFile file = new RandomAccessFile(node, "rw")) {
            // Seeking past the end of the empty file extends it when writing.
            file.seek(offset);
            file.write(slot.array());
        }
    }

    private ByteBuffer read(String path) throws IOException {
        return ByteBuffer.wrap(Files.readAllBytes(folder.getRoot().toPath().resolve(path))).order(ByteOrder.LITTLE_ENDIAN);
    }
}
