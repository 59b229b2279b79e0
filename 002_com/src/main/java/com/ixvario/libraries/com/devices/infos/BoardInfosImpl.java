/*
 * Builds a snapshot of one board's description by reading binary and text entries under a
 * proc-style directory tree, all inside the constructor. init first reads the board record to get
 * the MAC and derive the id, then the MM device count and records, then the PFP receive and
 * transmit counts and records. Each step catches its own I/O and parse errors and logs them. The
 * matching data is then left null, zero or empty, so construction does not fail on missing files
 * and the later steps still run. After that, the getters only read the fields and lists filled
 * here.
 */
package com.ixvario.libraries.com.devices.infos;

import com.ixvario.libraries.com.utils.EnyxComUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardInfosImpl implements BoardInfos {

    private static final Logger LOGGER = LoggerFactory.getLogger(BoardInfos.class);
    
    /*
     * Board infos file paths & name
     */
    private static final String BOARD_INFOS_FILE_FORMAT = "%s/board%d/board_info_bin";
    /*
     * Expected length for data returned by board infos file: 2 bytes + 6 bytes MAC address
     */
    private static final int BOARD_INFOS_DATA_LENGTH = 8;
    
    /*
     * MM infos file paths & names
     */
    private static final String MM_DEVICES_COUNT_ENTRY_FORMAT = "/board%d/mm/nb_mm_dev";
    /**
     * Takes procRoot and the board number, e.g. root "/r" and board 1 give
     * "/r/board1/mm/mm_info_bin"; the count entry format above has no root slot because procRoot
     * is passed to readIntValueFromProcEntry as its own argument.
     */
    private static final String MM_DEVICES_INFOS_FILE_FORMAT = "%s/board%d/mm/mm_info_bin";
    
    /*
     * Length of one MM device infos record
     */
    private static final int MM_DEVICES_INFOS_DATA_LENGTH = 24;
    
    /*
     * Length of one PFP device infos record
     */
    private static final int PFP_DEVICES_INFOS_DATA_LENGTH = 28;
    
    /*
     * PFP infos files paths & names 
     */
    private static final String PFP_RX_DEVICES_COUNT_ENTRY_FORMAT = "/board%d/pfp/nb_pfprx_dev";
    private static final String PFP_TX_DEVICES_COUNT_ENTRY_FORMAT = "/board%d/pfp/nb_pfptx_dev";
    /**
     * The third slot takes the "rx" or "tx" string passed by init, so board 0 under root "/r"
     * reads "/r/board0/pfp/pfprx_info_bin" for receive devices.
     */
    private static final String PFP_DEVICES_INFOS_FILE_FORMAT = "%s/board%d/pfp/pfp%s_info_bin";
    
    /*
     * Messages logged for exceptions caught during BoardInfo construction
     */
    public static final String LOGGER_NFE_MM_DEVICES_COUNT = "Unable to parse MM devices count." +
            " MM devices count will be 0.";
    public static final String LOGGER_IOE_MM_DEVICES_COUNT = "Unable to access MM devices count." +
            " MM devices count will be 0.";
    public static final String LOGGER_NFE_PFP_RX_DEVICES_COUNT = "Unable to parse PFP Rx devices count." +
            " PFP Rx devices count will be 0.";
    public static final String LOGGER_IOE_PFP_RX_DEVICES_COUNT = "Unable to access PFP Rx devices count." +
    		" PFP Rx devices count will be 0.";
    public static final String LOGGER_NFE_PFP_TX_DEVICES_COUNT = "Unable to parse PFP Tx devices count." +
            " PFP Tx devices count will be 0.";
    public static final String LOGGER_IOE_PFP_TX_DEVICES_COUNT = "Unable to access PFP Tx devices count." +
            " PFP Tx devices count will be 0.";
    /**
     * Logged when mm_info_bin cannot be opened; the MM list then stays empty and getMMDevicesCount
     * returns 0 whatever the count entry holds.
     */
    public static final String LOGGER_FNFE_MM_DEVICES_INFOS = "Unable to find proc file to read MM devices infos." +
            " MM devices will not be available.";
    public static final String LOGGER_IOE_MM_DEVICES_INFOS = "Error while reading MM devices infos proc file.";
    
    /**
     * Prefix formatted in front of "/board<n>/..." for the binary files, and passed separately for
     * the text count entries.
     */
    private final String procRoot;
    private int boardNumber;
    /**
     * Either the MAC packed into the low 48 bits or, when no MAC was read, the board number; only
     * computeBoardId sets it.
     */
    private long id;
    /**
     * Six bytes copied from offset 2 of board_info_bin, or null when the file could not be opened
     * or read; getRawBaseMacAddress returns this array itself.
     */
    private byte[] rawBaseMacAddress;
    /**
     * Each list is filled once during init in file order, so index i is the i-th record; the count
     * getters report these sizes, not the values in the count entries.
     */
    private final List<MMDeviceInfos> mmDevicesInfos = new ArrayList<MMDeviceInfos>();
    private final List<PfpDeviceInfos> pfpRxDevicesInfos = new ArrayList<PfpDeviceInfos>();
    private final List<PfpDeviceInfos> pfpTxDevicesInfos = new ArrayList<PfpDeviceInfos>();
    
    /**
     * All file reading happens here, so constructing an instance does blocking I/O and does not
     * throw for missing or malformed entries; failures show up only as logged errors and fallback
     * data.
     */
    public BoardInfosImpl(String procRoot, int boardnum) {
        
        this.procRoot = procRoot;
        boardNumber = boardnum;
        
        init();
    }

    /**
     * The steps are independent, except that readPfpInfo needs the count from the matching reader;
     * a count of 0 after a failure makes the record loop read nothing.
     */
    private void init() {
        
        readBoardInfo();
        readMMInfo();
        
        int pfpRxDevicesCount = readPfpRxDevicesCount();
        readPfpInfo("rx", pfpRxDevicesCount, pfpRxDevicesInfos);
        
        int pfpTxDevicesCount = readPfpTxDevicesCount();
        readPfpInfo("tx", pfpTxDevicesCount, pfpTxDevicesInfos);
    }

    /**
     * Reads the fixed 8-byte record: two leading bytes that are skipped, then the six-byte base
     * MAC.
     */
    private void readBoardInfo() {
        try{
            
            FileInputStream boardInfosStream = new FileInputStream(String.format(
                    BOARD_INFOS_FILE_FORMAT, procRoot, boardNumber));
            try {
                // First read the board +MAC infos
                ByteBuffer boardInfosBuffer = ByteBuffer.allocate(BOARD_INFOS_DATA_LENGTH);
                boardInfosBuffer.order(ByteOrder.LITTLE_ENDIAN);
                
                //First, we read this buffer
                int readCount = boardInfosStream.read(boardInfosBuffer.array());
                // A short read is logged but does not stop parsing; bytes that were not filled
                // stay zero because the buffer was just allocated. A read that returns -1 on an
                // empty file takes the same path.
                if(readCount < BOARD_INFOS_DATA_LENGTH){
                    LOGGER.error("Error reading board_info_bin file for board " + boardNumber
                                + ": not enough data");
                }
                
                //Skip and read the mac address
                boardInfosBuffer.position(2);
                // Position 2 skips the two leading bytes, and get then copies bytes 2 to 7 into
                // the new array.
                this.rawBaseMacAddress = new byte[6];
                boardInfosBuffer.get(rawBaseMacAddress);
                
                //And compute the board id
                computeBoardId();
                
            } finally {
                boardInfosStream.close();
            }
        } catch (FileNotFoundException e) {
            // On any failure before the MAC is copied, rawBaseMacAddress stays null and
            // computeBoardId falls back to the board number.
            LOGGER.error("Unable to find board_info_bin file for board " + boardNumber, e);
            computeBoardId();
        } catch (IOException e) {
            LOGGER.error("Unable to read board_info_bin file for board " + boardNumber, e);
            computeBoardId();
        }
    }
    
    /**
     * This method computes the board id from the base MAC address, first byte
     * being the most significant. If no MAC address is available, the board
     * number is used as board id.
     */
    private void computeBoardId() {
        
        // Example: MAC bytes 00 1A 2B 3C 4D 5E are shifted by 40, 32, 24, 16, 8 and 0 bits, giving
        // id 0x001A2B3C4D5E; six bytes use only 48 bits, so the long cannot overflow.
        if (rawBaseMacAddress == null) {
            id = boardNumber;
        } else {
            id = 0;
            for (int i = 0; i < rawBaseMacAddress.length; ++i) {
                // The 0xFFL mask turns the signed byte into a long from 0 to 255; without it a
                // byte such as 0x9C would sign-extend to a negative value and set every high bit
                // of id.
                id |= (0xFFL & rawBaseMacAddress[i])
                        << (8 * (rawBaseMacAddress.length - i - 1));
            }
        }
    }
    
    /**
     * Parses the MM device count from its text entry; a NumberFormatException or IOException is
     * logged and 0 is returned. The PFP receive and transmit readers below work the same way on
     * their own entries.
     */
    private int readMMDevicesCount() {
        int count = 0;
        try {
            count = EnyxComUtils.readIntValueFromProcEntry(procRoot,
                    String.format(MM_DEVICES_COUNT_ENTRY_FORMAT, boardNumber));
        } catch (NumberFormatException e) {
            LOGGER.error(LOGGER_NFE_MM_DEVICES_COUNT, e);
        } catch (IOException e) {
            LOGGER.error(LOGGER_IOE_MM_DEVICES_COUNT, e);
        }
        return count;
    }
    
    private int readPfpRxDevicesCount(){
        int count = 0;
        try {
            count = EnyxComUtils.readIntValueFromProcEntry(procRoot,
                    String.format(PFP_RX_DEVICES_COUNT_ENTRY_FORMAT, boardNumber));
        } catch (NumberFormatException e) {
            LOGGER.error(LOGGER_NFE_PFP_RX_DEVICES_COUNT, e);
        } catch (IOException e) {
            LOGGER.error(LOGGER_IOE_PFP_RX_DEVICES_COUNT, e);
        }
        return count;
    }
    
    private int readPfpTxDevicesCount(){
        int count = 0;
        try {
            count = EnyxComUtils.readIntValueFromProcEntry(procRoot,
                    String.format(PFP_TX_DEVICES_COUNT_ENTRY_FORMAT, boardNumber));
        } catch (NumberFormatException e) {
            LOGGER.error(LOGGER_NFE_PFP_TX_DEVICES_COUNT, e);
        } catch (IOException e) {
            LOGGER.error(LOGGER_IOE_PFP_TX_DEVICES_COUNT, e);
        }
        return count;
    }
    /**
     * Reads pfpDevicesCount consecutive 28-byte records from pfp<type>_info_bin and adds one
     * PfpDeviceInfos per record to the given list. The file is opened even when the count is 0, so
     * a missing file is still logged. An IOException part way through keeps the records that were
     * already added.
     */
    private void readPfpInfo(String pfpDeviceType, int pfpDevicesCount,
            List<PfpDeviceInfos> pfpDevicesInfos) {
        try {
            FileInputStream entrystream = new FileInputStream(String.format(
                    PFP_DEVICES_INFOS_FILE_FORMAT, procRoot, boardNumber,
                    pfpDeviceType));
            try {
                ByteBuffer structure = ByteBuffer
                        .allocate(PFP_DEVICES_INFOS_DATA_LENGTH);
                structure.order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < pfpDevicesCount; ++i) {
                    // rewind sets the position back to 0 so the seven getInt calls start at the
                    // new record, while read refills the backing array in place.
                    structure.rewind();
                    int readCount = entrystream.read(structure.array());
                    // A short read is only logged and the record is still built; bytes that were
                    // not overwritten keep their values from the previous record, or zero for the
                    // first record.
                    if(readCount < PFP_DEVICES_INFOS_DATA_LENGTH){
                        LOGGER.error("Error reading PFP info: not enough data");
                    }
                    PfpDeviceInfos pfpDeviceInfos = new PfpDeviceInfos();
                    // The record is seven consecutive little-endian ints at offsets 0, 4, ... 24,
                    // read in exactly this order; reordering these calls would put values into the
                    // wrong fields.
                    pfpDeviceInfos.setBufferAlreadyConfigured(structure.getInt());
                    pfpDeviceInfos.setInterfaceType(structure.getInt());
                    pfpDeviceInfos.setBufferNumber(structure.getInt());
                    pfpDeviceInfos.setMemoryModeAvailable(structure.getInt());
                    pfpDeviceInfos.setPageRamDepth(structure.getInt());
                    pfpDeviceInfos.setCreditManagementAvailable(structure.getInt());
                    pfpDeviceInfos.setDataBusWidth(structure.getInt());
                    pfpDevicesInfos.add(pfpDeviceInfos);
                }
            } finally {
                entrystream.close();
            }
        } catch (FileNotFoundException e) {
            LOGGER.error("Error reading PFP info: file not found", e);
        } catch (IOException e) {
            LOGGER.error("Error reading PFP info: I/O exception", e);
        }
    }
    
    /**
     * Reads the MM count first, then that many 24-byte records from mm_info_bin. Each record holds
     * an int slot number, an int BAR number, a long base address, an int lane count and an int
     * address bus width, all little-endian.
     */
    private void readMMInfo() {
        try {
            int mmDevicesCount = readMMDevicesCount();
            FileInputStream entrystream = new FileInputStream(String.format(
                    MM_DEVICES_INFOS_FILE_FORMAT, procRoot, boardNumber));
            try {
                ByteBuffer structure = ByteBuffer.allocate(MM_DEVICES_INFOS_DATA_LENGTH);
                structure.order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < mmDevicesCount; ++i) {
                    structure.rewind();
                    int readCount = entrystream.read(structure.array());
                    if(readCount < 20){
                        LOGGER.error("Error reading MM infos: not enough data");
                    }
                    MMDeviceInfos mmDeviceInfos = new MMDeviceInfos();
                    mmDeviceInfos.setPcieSlotNumber(structure.getInt());
                    mmDeviceInfos.setBarNumber(structure.getInt());
                    // getLong takes bytes 8 to 15, so the base address sits between the two
                    // leading ints and the two trailing ints.
                    mmDeviceInfos.setBoardBaseAddress(structure.getLong());
                    mmDeviceInfos.setPcieLaneCount(structure.getInt());
                    // The stored width is the raw value plus 2; for example, a raw 30 is reported
                    // as 32 by getAddressBusWidth.
                    mmDeviceInfos.setAddressBusWidth(structure.getInt() + 2);
                    mmDevicesInfos.add(mmDeviceInfos);
                }
            } finally {
                entrystream.close();
            }
        } catch (FileNotFoundException e) {
            LOGGER.error(LOGGER_FNFE_MM_DEVICES_INFOS, e);
        } catch (IOException e) {
            LOGGER.error(LOGGER_IOE_MM_DEVICES_INFOS, e);
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public byte[] getRawBaseMacAddress() {
        return rawBaseMacAddress;
    }

    @Override
    public int getPfpRxDevicesCount() {
        // Counts only the records actually parsed, so this is 0 when pfprx_info_bin was missing,
        // even if the count entry was non-zero.
        return pfpRxDevicesInfos.size();
    }

    @Override
    public int getPfpTxDevicesCount() {
        return pfpTxDevicesInfos.size();
    }
    
    @Override
    public PfpDeviceInfos getPfpRxDeviceInfos(int devnum) {
        // Indexes the parsed list directly, so a devnum outside 0 to count-1 throws
        // IndexOutOfBoundsException.
        return pfpRxDevicesInfos.get(devnum);
    }
    
    @Override
    public PfpDeviceInfos getPfpTxDeviceInfos(int devnum) {
        return pfpTxDevicesInfos.get(devnum);
    }

    @Override
    public int getPfpRxMaxPages(int devnum) {
        // Reports the device's page RAM depth as its maximum page count; the call goes through
        // getPfpRxDeviceInfos, so the same index rule applies.
        return getPfpRxDeviceInfos(devnum).getPageRamDepth();
    }

    @Override
    public int getPfpTxMaxPages(int devnum) {
        return getPfpTxDeviceInfos(devnum).getPageRamDepth();
    }

    @Override
    public int getMMDevicesCount() {
        return mmDevicesInfos.size();
    }

    @Override
    public MMDeviceInfos getMMDeviceInfo(int devnum) {
        // Uses the same index rule as the PFP getters: a devnum out of range throws
        // IndexOutOfBoundsException.
        return mmDevicesInfos.get(devnum);
    }

}
