/*
 * Holds one PFP device record as seven ints, each stored as read with no conversion. The setters
 * are package-private, so only code in this package, such as BoardInfosImpl, fills the values,
 * while the getters are public.
 */
package com.ixvario.libraries.com.devices.infos;

public class PfpDeviceInfos {
    
    /**
     * The fields follow record order, at offsets 0, 4, 8, 12, 16, 20 and 24 of the 28-byte
     * little-endian record.
     */
    private int bufferAlreadyConfigured;
    private int interfaceType;
    private int bufferNumber;
    private int memoryModeAvailable;
    /**
     * getPfpRxMaxPages and getPfpTxMaxPages return this value as the device's maximum page count.
     */
    private int pageRamDepth;
    private int creditManagementAvailable;
    private int dataBusWidth;
    
    public int getBufferAlreadyConfigured() {
        return bufferAlreadyConfigured;
    }

    public int getInterfaceType() {
        return interfaceType;
    }

    public int getBuffernumber() {
        return bufferNumber;
    }

    public int getMemoryModeAvailable() {
        return memoryModeAvailable;
    }

    public int getPageRamDepth() {
        return pageRamDepth;
    }

    public int getCreditManagementAvailable() {
        return creditManagementAvailable;
    }

    public int getDataBusWidth() {
        return dataBusWidth;
    }

    void setBufferAlreadyConfigured(int bufferAlreadyConfigured) {
        this.bufferAlreadyConfigured = bufferAlreadyConfigured;
    }

    void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }

    void setBufferNumber(int bufferNumber) {
        this.bufferNumber = bufferNumber;
    }

    void setMemoryModeAvailable(int memoryModeAvailable) {
        this.memoryModeAvailable = memoryModeAvailable;
    }

    void setPageRamDepth(int pageRamDepth) {
        this.pageRamDepth = pageRamDepth;
    }

    void setCreditManagementAvailable(int creditManagementAvailable) {
        this.creditManagementAvailable = creditManagementAvailable;
    }

    void setDataBusWidth(int dataBusWidth) {
        this.dataBusWidth = dataBusWidth;
    }
}
