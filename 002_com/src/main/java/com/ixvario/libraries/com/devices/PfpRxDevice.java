package com.ixvario.libraries.com.devices;

import com.ixvario.libraries.com.EnyxComConstants;
import com.ixvario.libraries.com.devices.listeners.PfpPacketListener;
import com.ixvario.libraries.com.exceptions.EnyxComTechnicalException;
import com.ixvario.libraries.com.utils.Pool;
import com.ixvario.libraries.com.utils.PoolItemFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class {@code PfpRxDevice} provides methods to receive packets from a PFP device.
 */
public class PfpRxDevice extends PfpDevice {

    private static final Logger LOGGER = LoggerFactory.getLogger(PfpRxDevice.class);

    // Orders written to the device
    private static final int REGISTER_UNREGISTER_ORDER_LENGTH = 8;
    /**
     * Both orders are built once, shared by every instance and written through array(), so their
     * position after the puts never matters and they must never be modified.
     */
    private static final ByteBuffer REGISTER_ORDER;
    private static final ByteBuffer UNREGISTER_ORDER;
    /**
     * Room for the 8-byte header, a 4-byte count and up to 20 4-byte sizes: 8 + 4 + 20 * 4 = 92.
     */
    private static final int RELEASE_CREDITS_MESSAGE_LENGTH = 92;
    private static final int BB_RELEASE_CREDITS_POOL_SIZE = 500;

    // Static block used to initiaize static final data-members
    static {
        // REGISTER_ORDER is the message sent to register in PFP, UNREGISTER_ORDER the one sent to unregister.
        // Layout : command code (uint32, register = 1, unregister = 2), length (uint16), pad (uint16)
        // As it is defined, the buffer is of final size and there is no need to check if the message overhead fits into the buffer size parameter.

        REGISTER_ORDER = ByteBuffer.allocate(REGISTER_UNREGISTER_ORDER_LENGTH);
        REGISTER_ORDER.order(ByteOrder.LITTLE_ENDIAN);
        REGISTER_ORDER.putInt(EnyxComConstants.ENYX_PFP_REGISTER_APP).putShort((short) 8).putShort((short) 0);

        UNREGISTER_ORDER = ByteBuffer.allocate(REGISTER_UNREGISTER_ORDER_LENGTH);
        UNREGISTER_ORDER.order(ByteOrder.LITTLE_ENDIAN);
        UNREGISTER_ORDER.putInt(EnyxComConstants.ENYX_PFP_UNREGISTER_APP).putShort((short) 8).putShort((short) 0);

    }

    // Thread where the data are received
    private Thread receiveThread = null;

    // control variable for the thread
    private volatile boolean receive = false;
    private final Pool<ByteBuffer> bbReleaseCreditsPool;

    // Sizes of the received packets to release after copy from the device buffer to client data area.
    private int[] rxPacketSizes = new int[20];

    /**
     * Never exceeds 20, the length of rxPacketSizes; a flush at 20 resets it before the next
     * store.
     */
    private int rxPacketToReleaseCount = 0;
    // Size of all packets to release, used to check if an auto credit release trigger should occur
    private int rxPacketTotalSize = 0;

    /**
     * Zero means no packet seen yet, so the first packet is accepted whatever its sequence number.
     */
    private int lastSeqnum = 0;

    /**
     * Builds a device which can receive packets.
     *
     * @param devDir   the location of device
     * @param boardnum the board number of device
     * @param devnum   the device number
     * @param maxPages the size of the device buffer (in pages)
     * @throws FileNotFoundException if the device cannot be opened
     */

    public PfpRxDevice(final String devDir, final int boardnum, final int devnum, final int maxPages) throws FileNotFoundException {
        super(devDir, boardnum, devnum, Device.DeviceType.PFP_RX_DEVICE, maxPages);

        // Each pooled buffer carries a prewritten header with command code 3 and length 92;
        // callers only rewrite bytes from position 8 on.
        bbReleaseCreditsPool = new Pool<>(ByteBuffer.class, BB_RELEASE_CREDITS_POOL_SIZE, new PoolItemFactory<ByteBuffer>() {

            @Override
            public ByteBuffer createItem() {
                ByteBuffer bb = ByteBuffer.allocate(RELEASE_CREDITS_MESSAGE_LENGTH);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                bb.putInt(EnyxComConstants.ENYX_PFP_RELEASE_CREDITS).putShort((short) RELEASE_CREDITS_MESSAGE_LENGTH).putShort((short) 0);
                return bb;
            }
        });
    }

    /**
     * Sends a message to register the application. The packet handler receives the data.
     *
     * @throws IOException if an I/O error occurs
     */
    private void registerApp() throws IOException {
        device.write(REGISTER_ORDER.array(), 0, REGISTER_UNREGISTER_ORDER_LENGTH);
    }

    /**
     * Sends a message to unregister the application. The packet handler stops receiving packets.
     *
     * @throws IOException if an I/O error occurs
     */
    private void unregisterApp() throws IOException {
        device.write(UNREGISTER_ORDER.array(), 0, REGISTER_UNREGISTER_ORDER_LENGTH);
    }

    /**
     * Function to release credits in router.
     * <p>
     * The packet sizes are collected and sent to the device in one message once enough
     * packets or enough bytes are pending.
     *
     * @param payloadSize the size of payload where credits will be released
     * @throws IOException if an I/O error occurs
     */
    public void releaseCredits(int payloadSize) throws IOException {
        // Credits count whole slots, not payload: a 13-byte payload costs 16 + 8 + 8 = 32.
        int credits = getPacketSize(payloadSize);

        // Check if we want to trigger a flush, based on the number of collected packet sizes and on their total size
        if ((rxPacketTotalSize > bufferSize / 2) || rxPacketToReleaseCount == 20) {
            // If either of the thresholds are reached, perform the flush

            // Get one byte buffer from the pool of pre-allocated
            ByteBuffer message = bbReleaseCreditsPool.borrow();
            // Skip the 8-byte message header
            message.position(8);
            // Write the number of packet sizes that follow
            message.putInt(rxPacketToReleaseCount);
            // Copy all packet sizes into one byte buffer
            for (int i = 0; i < rxPacketToReleaseCount; i++) message.putInt(rxPacketSizes[i]);
            // The buffer goes back to the pool in finally; the catch blocks only wrap the
            // exception.
            try {
                device.write(message.array(), 0, RELEASE_CREDITS_MESSAGE_LENGTH);
            } catch (IOException e) {
                throw new IOException("A IOException occured while releasing credits to PfpRxDevice", e);
            } catch (RuntimeException e) {
                throw new EnyxComTechnicalException("A RuntimeException occured while releasing credits to PfpRxDevice", e);
            } finally {
                bbReleaseCreditsPool.release(message);
            }
            // reset the counters after the flush

            rxPacketToReleaseCount = 0;
            // On a write failure the exception skips this reset and the store below, so the
            // pending sizes stay and are sent again on the next call.
            rxPacketTotalSize = 0;
        }

        // Finally, store the received packet size
        rxPacketSizes[rxPacketToReleaseCount] = credits;
        // Update the total size of packets to release
        rxPacketTotalSize = rxPacketTotalSize + credits;
        // Increment the number of packets to release
        rxPacketToReleaseCount++;
    }

    /**
     * Every item shares the device buffer bb; items differ only in the position and size set on
     * them.
     */
    public QueueItem allocateQueueItem() {
        if (bb != null) {
            return new QueueItem(bb);
        }
        else {
            return null;
        }
    }

    /**
     * Method to calculate the real packet size, aligned to 8 bytes.
     *
     * @param payloadSize is the size of the payload
     * @return the packet size according to PFP protocol
     */
    private static int getPacketSize(int payloadSize) {
        // payload aligned to 8 bytes, plus 8 bytes of header and 8 bytes of footer
        return (payloadSize + 7 & ~7) + EnyxComConstants.PFP_RX_HEADER_SIZE + EnyxComConstants.PFP_RX_FOOTER_SIZE;
    }

    public QueueItem receive(QueueItem item) {
        // Reads at bufferOffset without moving the buffer position; nothing advances until a valid
        // packet is accepted.
        long pfpHeader = bb.getLong(bufferOffset);

        // The header holds the sequence number in its upper 32 bits
        // and the packet size in its lower 16 bits.
        int payloadSize = (int) (pfpHeader & 0xFFFF) - EnyxComConstants.PFP_RX_HEADER_SIZE;

        // Example: a size field of 21 gives a payload of 13 and a slot of 32 bytes.
        int packetSize = getPacketSize(payloadSize);
        // The mask keeps the upper 32 bits, so the shift yields the sequence number even when its
        // top bit is set.
        int seqnum = (int) ((pfpHeader & 0xFFFFFFFF00000000L) >> 32);

        // Slots of 4096 bytes or more are refused and null is returned, leaving the offset
        // unchanged.
        if (packetSize < EnyxComConstants.PFP_MTU) {
            return receivePacket(item, payloadSize, packetSize, seqnum);
        }
        else return null;
    }

    private QueueItem receivePacket(QueueItem item, int payloadSize, int packetSize, int seqnum) {
        // The footer sits in the last 8 bytes of the slot, just after the payload padded to 8
        // bytes.
        long footer = bb.getLong(bufferOffset + packetSize - EnyxComConstants.PFP_RX_FOOTER_SIZE); // jump to packet size and remove 8 to read packet footer

        // A packet is taken only with a known footer and the next sequence number in order;
        // otherwise null is returned and the same offset is polled again.
        if (((footer == EnyxComConstants.PFP_GOOD_FOOTER) || (footer == EnyxComConstants.PFP_BAD_FOOTER)) && ((seqnum == lastSeqnum + 1) || (lastSeqnum == 0))) {
            lastSeqnum = seqnum;
            item.setPacketSize(payloadSize);
            item.setPosition(bufferOffset + EnyxComConstants.PFP_RX_HEADER_SIZE);
            // The buffer position is moved to the payload start so getBuffer().get() reads the
            // payload directly.
            bb.position(item.getPosition());
            // Wraps to 0 once fewer than 4096 bytes would remain, so a packet is never read across
            // the end of the buffer.
            if (bufferOffset + packetSize >= bufferSize - EnyxComConstants.PFP_MTU) {
                bufferOffset = 0;
            }
            else {
                bufferOffset += packetSize;
            }

            if (footer == EnyxComConstants.PFP_GOOD_FOOTER) {
                item.setCorrupted(false);
                return item;
            }
            else {
                LOGGER.warn("Enyxcomm : PFP RX device : Corrupted packet received");
                item.setCorrupted(true);
                return item;
            }
        }
        // The offset is not advanced, so the same position is read again on the next loop.
        return null;
    }

    /**
     * Starts receiving packets.
     *
     * @param listener for PFP packet, or null to poll {@link #receive(QueueItem)} directly
     * @return true if the application was registered, false otherwise
     */
    public boolean startReceive(PfpPacketListener listener) {
        if (bb == null || device == null) {
            // Both the byte buffer and the file descriptor must be created to start the receiving
            return false;
        }

        // Sequence checking and buffer reading restart from the start of the buffer on every
        // start.
        lastSeqnum = 0;
        bufferOffset = 0;

        // Set before the thread starts, so a stopReceive right after this call stops it.
        receive = true;
        if (listener != null) {
            receiveThread = buildReceiveThread(listener);
            receiveThread.start();
        }
        else {
            // No thread : the caller polls receive() itself
            receiveThread = null;
        }

        try {
            registerApp();
        } catch (IOException e) {
            LOGGER.error("Unable to register app. Closing everything.", e);
            // Stops the thread started above; receive is already true at this point in both modes.
            stopReceive();

            return false;
        }
        return true;
    }

    private Thread buildReceiveThread(final PfpPacketListener listener) {
        return new Thread(new Runnable() {

            @Override
            public void run() {
                QueueItem myitem = allocateQueueItem();
                while (receive) {
                    if (receive(myitem) != null) {
                        // Copy the payload out of the device buffer for the listener
                        byte[] returnPacket = new byte[myitem.getPacketSize()];
                        // Reads from the position set by receive, advancing the shared buffer by
                        // the payload size.
                        myitem.getBuffer().get(returnPacket);
                        listener.receivePacket(returnPacket);
                        try {
                            // Credits are released only after the listener returns, so the slot
                            // cannot be reused while it is being copied.
                            releaseCredits(myitem.getPacketSize());
                        } catch (IOException e) {
                            LOGGER.error("Unable to release credits. Those credits are now lost.", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops a thread reception.
     */
    public void stopReceive() {
        if (receive) {
            try {
                unregisterApp();
            } catch (IOException e) {
                LOGGER.error("Unable to unregister app. Stopping thread anyway.", e);
            }
            // Cleared after unregistering, so the thread loop ends and join below can return.
            receive = false;

            if (receiveThread != null) {
                try {
                    receiveThread.join();
                } catch (InterruptedException e) {
                    LOGGER.error("Unable to join the receiving thread.", e);
                    // Restores the interrupt flag for the caller.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


    @Override
    public void close() throws IOException {
        // Reception must stop before the parent closes the device the thread is still reading.
        stopReceive();
        super.close();
    }
}
