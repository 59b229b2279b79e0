package com.ixvario.libraries.com.devices;

import java.nio.ByteBuffer;

/**
 * The class {@code QueueItem} simplify data access.
 * 
 */
public class QueueItem {

    /**
     * Usually the device buffer itself, shared by all items and not copied.
     */
    private final ByteBuffer buffer;
    private int packetSize;
    /**
     * Absolute index of the payload start in the buffer, just past the 8-byte header.
     */
    private int position;
    private boolean corrupted;

    /**
     * Builds a queue item over the given buffer.
     * 
     * @param buffer is the buffer used to send/receive packets
     */
    public QueueItem(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Setter on packet size
     * 
     * @param packetSize is the packet size
     */
    void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getPosition() {
        return position;
    }

    /**
     * True when the packet ended with the bad-packet footer; its payload is still delivered.
     */
    public boolean isCorrupted() {
        return corrupted;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setCorrupted(boolean corrupted) {
        this.corrupted = corrupted;
    }
}
