/*
 * Holds one board's description: id, raw MAC bytes, PCIe slot number and one MMDeviceInfos per
 * memory-mapped device. The constructor creates the device entries, each with address bus width
 * 26. Every PFP query throws NotImplementedException.
 */
package com.ixvario.libraries.com.devices.infos;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.NotImplementedException;

public class BoardInfosHfpImpl implements BoardInfos {

    /**
     * The setter stores the caller's array and the getter returns that same array, so changes by
     * either side are shared.
     */
    private byte[] rawBaseMacAddress;
    private long id;
    private int pcieSlotNumber;

    private List<MMDeviceInfos> mmDevices;

    /**
     * A devicesCount of zero or less leaves the device list empty.
     */
    public BoardInfosHfpImpl(int boardId, int devicesCount) {

        mmDevices = Lists.newArrayList();
        id = boardId;
        for (int i = 0; i < devicesCount; i++) {
            MMDeviceInfos devInfos = new MMDeviceInfos();
            // Every device on the board gets the same width of 26.
            devInfos.setAddressBusWidth(26);
            mmDevices.add(devInfos);
        }

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMMDevicesCount() {
        return mmDevices.size();
    }

    /**
     * @see com.ixvario.libraries.com.devices.infos.BoardInfos#getRawBaseMacAddress()
     */
    @Override
    public byte[] getRawBaseMacAddress() {
        return rawBaseMacAddress;
    }

    public void setRawBaseMacAddress(byte[] rawBaseMacAddress) {
        this.rawBaseMacAddress = rawBaseMacAddress;
    }

    public int getPcieSlotNumber() {
        return pcieSlotNumber;
    }

    public void setPcieSlotNumber(int pcieSlotNumber) {
        this.pcieSlotNumber = pcieSlotNumber;
    }

    public int getPfpRxDevicesCount() {
        throw new NotImplementedException("PFP rx communication not implemented");
    }

    public int getPfpTxDevicesCount() {
        throw new NotImplementedException("PFP tx communication not implemented");
    }

    public PfpDeviceInfos getPfpRxDeviceInfos(int devnum) {
        throw new NotImplementedException("PFP rx communication not implemented");
    }

    public PfpDeviceInfos getPfpTxDeviceInfos(int devnum) {
        throw new NotImplementedException("PFP tx communication not implemented");
    }

    public int getPfpRxMaxPages(int devnum) {
        throw new NotImplementedException("PFP rx communication not implemented");
    }

    public int getPfpTxMaxPages(int devnum) {
        throw new NotImplementedException("PFP tx communication not implemented");
    }

    /**
     * @see com.ixvario.libraries.com.devices.infos.BoardInfos#getMMDeviceInfo(int)
     */
    @Override
    public MMDeviceInfos getMMDeviceInfo(int devnum) {
        // devnum must lie from 0 to size - 1, or List.get throws IndexOutOfBoundsException.
        return mmDevices.get(devnum);
    }

    public List<MMDeviceInfos> getMmDevices() {
        // Returns the live list, so adding or removing entries changes getMMDevicesCount and
        // getMMDeviceInfo.
        return mmDevices;
    }

}
