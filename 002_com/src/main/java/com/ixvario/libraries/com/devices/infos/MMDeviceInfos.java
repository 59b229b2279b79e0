package com.ixvario.libraries.com.devices.infos;

/**
 * One memory-mapped device record from mm_info_bin; setters are package-private so that only this
 * package fills it.
 */
public class MMDeviceInfos {

    private int pcieSlotNumber = 0;
    private int barNumber = 0;
    /**
     * Read from the file as a 64-bit little-endian value at byte offset 8 of the record.
     */
    private long boardBaseAddress = 0;
    private int pcieLaneCount = 0;
    /**
     * Holds the file value plus 2, as set during parsing, not the raw field.
     */
    private int addressBusWidth = 0;
    
    /**
     * @return the pcie_slot_number
     */
    public int getPcieSlotNumber() {
        return pcieSlotNumber;
    }

    /**
     * @param pcieSlotNumber the pcie_slot_number to set
     */
    void setPcieSlotNumber(int pcieSlotNumber) {
        this.pcieSlotNumber = pcieSlotNumber;
    }

    /**
     * @return the bar_number
     */
    public int getBarNumber() {
        return barNumber;
    }

    /**
     * @param barNumber the bar_number to set
     */
    void setBarNumber(int barNumber) {
        this.barNumber = barNumber;
    }

    /**
     * @return the board_base_address
     */
    public long getBoardBaseAddress() {
        return boardBaseAddress;
    }

    /**
     * @param boardBaseAddress the board_base_address to set
     */
    void setBoardBaseAddress(long boardBaseAddress) {
        this.boardBaseAddress = boardBaseAddress;
    }

    /**
     * @return the pcie_lane_count
     */
    public int getPcieLaneCount() {
        return pcieLaneCount;
    }

    /**
     * @param pcieLaneCount the pcie_lane_count to set
     */
    void setPcieLaneCount(int pcieLaneCount) {
        this.pcieLaneCount = pcieLaneCount;
    }

    /**
     * @return the addressBusWidth
     */
    public int getAddressBusWidth() {
        return addressBusWidth;
    }

    /**
     * @param addressBusWidth the addressBusWidth to set
     */
    void setAddressBusWidth(int addressBusWidth) {
        this.addressBusWidth = addressBusWidth;
    }
}
