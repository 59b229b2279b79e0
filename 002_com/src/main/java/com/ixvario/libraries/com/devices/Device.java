package com.ixvario.libraries.com.devices;

import com.ixvario.libraries.com.EnyxComConstants;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Common class for all type of devices.
 */
public abstract class Device implements Closeable {

    /**
     * Enumeration of the type of the devices.
     */
    public enum DeviceType {
        /**
         * Type for Ethernet Pfp Tx device.
         */
        PFP_TX_DEVICE,
        /**
         * Type for Ethernet Pfp Rx device.
         */
        PFP_RX_DEVICE,
        /**
         * Type for Memory Mapped device.
         */
        MM_DEVICE;
    }

    /** Directory path of dev entries. */
    private String devDir;
    /** board number. */
    protected final int boardNumber;
    /** Device number on board. */
    protected final int deviceNumber;
    /** Type of the device. */
    protected final DeviceType type;

    /**
     * Create a device.
     * 
     * @param devDir path to directory containing nodes
     * @param type type of 'this'
     * @param boardNumber number of board containing 'this'
     * @param deviceNumber number of 'this' by board
     */
    protected Device(String devDir, DeviceType type, int boardNumber, int deviceNumber) {

        this.devDir = devDir;
        this.boardNumber = boardNumber;
        this.deviceNumber = deviceNumber;
        this.type = type;
    }

    /**
     * Open a file Descriptor linked to 'this'.
     * 
     * @return File Descriptor associated to device
     * @throws FileNotFoundException if an error occurred while opening /dev entry.
     */
    protected RandomAccessFile openFile() throws FileNotFoundException {
        final String deviceFile;
        switch (this.type) {
            case PFP_RX_DEVICE:
                // Board and device numbers are appended with no separator, so board 1 device 12
                // and board 11 device 2 both give "...112".
                deviceFile = devDir + EnyxComConstants.PFP_RX_DEVICE_FILE + boardNumber
                        + deviceNumber;
                break;
            case PFP_TX_DEVICE:
                deviceFile = devDir + EnyxComConstants.PFP_TX_DEVICE_FILE + boardNumber
                        + deviceNumber;
                break;
            default:
                deviceFile = devDir + EnyxComConstants.MM_DEVICE_FILE + boardNumber + deviceNumber;
                break;
        }
        // The node is opened read-write; if it is missing or cannot be opened this way,
        // FileNotFoundException is thrown.
        return new RandomAccessFile(deviceFile, "rw"); // NOSONAR
    }
}
