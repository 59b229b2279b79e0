/*
 * Read-only view of one board's description: an id, the raw base MAC address, and per-device
 * records for PFP receive devices, PFP transmit devices and MM devices.
 */
package com.ixvario.libraries.com.devices.infos;

public interface BoardInfos {
    
    public long getId();
    public byte[] getRawBaseMacAddress();
    
    public int getPfpRxDevicesCount();
    public int getPfpTxDevicesCount();
    public PfpDeviceInfos getPfpRxDeviceInfos(int devnum);
    public PfpDeviceInfos getPfpTxDeviceInfos(int devnum);
    public int getPfpRxMaxPages(int devnum);
    public int getPfpTxMaxPages(int devnum);
    
    public int getMMDevicesCount();
    public MMDeviceInfos getMMDeviceInfo(int devnum);
    
}
