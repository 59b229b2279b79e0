package com.ixvario.libraries.com.devices;

import com.ixvario.libraries.com.EnyxComConstants;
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
 * The class {@code PfpTxDevice} provides methods to send packets through a PFP device.
 * 
 */
public class PfpTxDevice extends PfpDevice {

    private static final Logger LOGGER = LoggerFactory.getLogger(PfpTxDevice.class);

    /** Exception messages **/
    public static final String EXCEPTION_IOE_PFP_TX_RELEASE_CREDITS = "A IOException occured while releasing credits to PfpTxDevice";
    public static final String EXCEPTION_RE_PFP_TX_RELEASE_CREDITS = "A RuntimeException occured while releasing credits to PfpTxDevice";

    public static final String LOGGER_IOE_PFP_TX_DEVICE_UPDATE_CREDITS = "Unable to update credits.";
    public static final String LOGGER_IOE_PFP_TX_DEVICE_UPDATE_PACKETS_CREDITS = "Unable to update packets credits.";

    /**
     * Constants
     */
    // command code (uint32), length (uint16), pad (uint16), size (uint32)
    private static final int TRIGGER_ORDER_LENGTH = 12;
    
    private static final int BB_TRIGGER_POOL_SIZE = 100;
    private final Pool<ByteBuffer> bbTriggerPool;

    /**
     * Byte credits: a cached value refreshed from the device and reduced locally after each send.
     */
    int bytesCredits;
    int pktCredits;

    /**
     * Builds a device which can send packets.
     *
     * @param devDir         the location of device
     * @param boardnum       the board number of device
     * @param devnum         the device number
     * @param maxPages       the size of the device buffer (in pages)
     * @throws FileNotFoundException if the device cannot be opened
     */
    public PfpTxDevice(final String devDir, final int boardnum, final int devnum, final int maxPages) throws FileNotFoundException {
        super(devDir, boardnum, devnum, Device.DeviceType.PFP_TX_DEVICE, maxPages);
        updateCredits();
        updatePacketCredits();

        bbTriggerPool = new Pool<>(ByteBuffer.class, BB_TRIGGER_POOL_SIZE, new PoolItemFactory<ByteBuffer>() {

            @Override
            public ByteBuffer createItem() {
                ByteBuffer bb = ByteBuffer.allocate(TRIGGER_ORDER_LENGTH);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                // Pooled trigger buffers carry command code 5 and length 12; only the size at
                // offset 8 is rewritten per send.
                bb.putInt(EnyxComConstants.ENYX_PFP_TRIG_SEND).putShort((short) TRIGGER_ORDER_LENGTH).putShort((short) 0);
                return bb;
            }
        });
    }

    private void updateCredits() {
        try {
            bytesCredits = getCredits(device.getFD());
        } catch (IOException e) {
            LOGGER.error(LOGGER_IOE_PFP_TX_DEVICE_UPDATE_CREDITS, e);
        }
    }

    private void updatePacketCredits() {
        try {
            pktCredits = getPacketsCredits(device.getFD());
        } catch (IOException e) {
            LOGGER.error(LOGGER_IOE_PFP_TX_DEVICE_UPDATE_PACKETS_CREDITS, e);
        }
    }

    private void triggerSend(int size) throws IOException {
        ByteBuffer message = bbTriggerPool.borrow();
        // Skip the 8-byte message header
        message.position(8);
        // Write the size of the packet to send
        message.putInt(size);
        try {
            device.write(message.array(), 0, TRIGGER_ORDER_LENGTH);
        } catch (IOException e) {
            // wrap the exception; finally gives the borrowed item back
            throw new IOException(EXCEPTION_IOE_PFP_TX_RELEASE_CREDITS, e);
        } catch (RuntimeException e) {
            throw new EnyxComTechnicalException(EXCEPTION_RE_PFP_TX_RELEASE_CREDITS, e);
        } finally {
            bbTriggerPool.release(message);
        }
    }
    
    /**
     * Sends a whole packet.
     *
     * @param packet the packet to send
     * @throws IOException if an I/O error occurs
     */
    public void sendPacket(byte[] packet) throws IOException {
        sendPacket(packet, 0, packet.length);
    }

    /**
     * Waits until at least 4096 byte credits and one packet credit exist, polling about every
     * millisecond up to 10 seconds each.
     */
    private synchronized void checkCredits() throws IOException, InterruptedException {
        int timeoutUsec = EnyxComConstants.ENYX_PFP_TX_TIMEOUT_USEC;
        while (bytesCredits < EnyxComConstants.PFP_MTU) {
            updateCredits();
            if (bytesCredits < EnyxComConstants.PFP_MTU) {
                wait(1);
                timeoutUsec -= 1000;
                // 10,000,000 minus 1000 per loop reaches exactly 0 after 10,000 waits.
                if (timeoutUsec == 0) {
                    throw new IOException("Enyxcomm : Timeout trying to send a packet : Not enough credits after 10 seconds : " + bytesCredits);
                }
            }
        }

        timeoutUsec = EnyxComConstants.ENYX_PFP_TX_TIMEOUT_USEC;

        while (pktCredits == 0) {
            updatePacketCredits();
            if (pktCredits < 1) {
                wait(1);
                timeoutUsec -= 1000;
                if (timeoutUsec == 0) {
                    throw new IOException("Enyxcomm : Timeout trying to send a packet : Not enough packet credits after 10 seconds : " + pktCredits);
                }
            }
        }

    }

    /**
     * Sends a packet.
     *
     * @param packet the array holding the packet
     * @param offset the start of the packet in the array
     * @param len    the length of the packet
     * @throws IOException if the packet is too large, credits run out or an I/O error occurs
     */
    public synchronized void sendPacket(byte[] packet, int offset, int len) throws IOException {
        if (len > EnyxComConstants.PFP_MTU) {
            throw new IOException("Packet size > MTU");
        }

        try {
            // On interrupt the flag is restored and the packet is not sent without confirmed credits.
            checkCredits();
        } catch (InterruptedException e) {
            LOGGER.error("Unable to check credits.", e);
            Thread.currentThread().interrupt();
            throw new IOException("Enyxcomm : Interrupted while waiting for credits", e);
        }
        
        //Write in the buffer.
        bb.put(packet, offset, len);

        triggerSend(len);
        
        // Packets are padded to a multiple of 8 bytes
        int alignedPacketSize = len + 7 & ~7;
        
        //Update credits counters
        bytesCredits -= alignedPacketSize;
        pktCredits--;
        
        // Changing the position of the buffer (padding)
        int adj = alignedPacketSize - len;
        if (adj > 0) {
            bb.position(bb.position() + adj);
        }

        //  Check remaining space (avoid case of splitted packet on round about)
        if (bb.remaining() <= EnyxComConstants.PFP_MTU) {
            // Rewinds once 4096 bytes or fewer remain, so the next packet, at most 4096 bytes, is
            // never split across the buffer end.
            bb.rewind();
        }

    }

}
