/*
 * Implements EnyxCom over HFP access. Board and memory-mapped device counts come from Bus, and
 * each requested device wraps a new MmImpl together with that device's info from the board infos.
 * Board infos are rebuilt on every call with the same fixed MAC bytes and slot number for each
 * board. Each IOException is rethrown as an unchecked MMTechnicalException, and every PFP method
 * throws NotImplementedException.
 */
package com.ixvario.libraries.com;

import com.ixvario.libraries.com.devices.MMDeviceHfpImpl;
import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.com.devices.PfpRxDevice;
import com.ixvario.libraries.com.devices.PfpTxDevice;
import com.ixvario.libraries.com.devices.infos.BoardInfos;
import com.ixvario.libraries.com.devices.infos.BoardInfosHfpImpl;
import com.ixvario.libraries.hfp.Bus;
import com.ixvario.libraries.hfp.Mm;
import com.ixvario.libraries.hfp.MmImpl;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.NotImplementedException;

public class EnyxComHfpImpl implements EnyxCom {

    @Override
    public int getBoardsCount() {
        try {
            return Bus.getBusCount();
        } catch (IOException e) {
            throw new MMTechnicalException(e);
        }
    }

    @Override
    public MMDeviceInterface requestMMDevice(int boardNumber, int mmDevNumber) {

        try {
            // The device info comes from a list sized by getMMDevicesCount, so an mmDevNumber
            // outside 0 to count-1 makes List.get throw IndexOutOfBoundsException.
            Mm hfp = new MmImpl(boardNumber, mmDevNumber);
            return new MMDeviceHfpImpl(hfp, getBoardInfos(boardNumber).getMMDeviceInfo(mmDevNumber));
        } catch (IOException e) {
            throw new MMTechnicalException(e);
        }
    }

    /**
     * @see com.ixvario.libraries.com.EnyxCom#getBoardInfos(int)
     */
    @Override
    public BoardInfos getBoardInfos(int boardNumber) {

        // A new object is built on each call; querying the device count can throw
        // MMTechnicalException.
        final BoardInfosHfpImpl res = new BoardInfosHfpImpl(boardNumber, getMMDevicesCount(boardNumber));

        // These fixed values are the same for every board number.
        res.setRawBaseMacAddress(new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06 });
        res.setPcieSlotNumber(3);

        return res;
    }

    @Override
    public int getMMDevicesCount(int board) {
        try {
            return Bus.getMmCount(board);
        } catch (IOException e) {
            throw new MMTechnicalException(e);
        }
    }

    @Override
    public String toString() {
        return "HFP";
    }

    /**
     * No PFP support: each PFP count and request method throws NotImplementedException.
     */
    public int getPfpRxDevicesCount(int board) {
        throw new NotImplementedException("PFP RX devices communication not implemented");
    }

    public int getPfpTxDevicesCount(int board) {
        throw new NotImplementedException("PFP TX devices communication not implemented");
    }

    public PfpRxDevice requestPfpRxDevice(int board, int devNumber) throws FileNotFoundException {
        throw new NotImplementedException("PFP RX devices communication not implemented");
    }

    public PfpTxDevice requestPfpTxDevice(int board, int devNumber) throws FileNotFoundException {
        throw new NotImplementedException("PFP TX devices communication not implemented");
    }
}
