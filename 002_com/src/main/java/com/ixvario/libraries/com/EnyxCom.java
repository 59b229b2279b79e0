package com.ixvario.libraries.com;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.com.devices.PfpRxDevice;
import com.ixvario.libraries.com.devices.PfpTxDevice;
import com.ixvario.libraries.com.devices.infos.BoardInfos;

import java.io.FileNotFoundException;

/**
 * common interface of EnyxComJava library.
 * 
 * All functions provided are available for operations.
 */
public interface EnyxCom {

    /**
     * get the number of boards recognized.
     *
     * @return number of boards recognized
     */
    int getBoardsCount();

    /**
     * Get boards informations for the given board number.
     * 
     * @param board Board number
     * @return Board's informations
     */
    BoardInfos getBoardInfos(int board);

    /**
     * Return the number of PfpRx devices available on given board.
     * 
     * @param board Board number
     * @return number of PfpRxDevice on given board
     */
    int getPfpRxDevicesCount(int board);

    /**
     * Return the number of PfpTx devices available on given board.
     * 
     * @param board Board number
     * @return number of PfpTxDevice on given board
     */
    int getPfpTxDevicesCount(int board);

    /**
     * Return the number of MM devices available on given board.
     * 
     * @param board Board number
     * @return number of MMDevice on given board
     */
    int getMMDevicesCount(int board);

    /**
     * Request a Pfp RX device attach to a given board.
     * 
     * @param board Board number
     * @param devicenumber Device number
     * @return A PfpRxDevice object for the given device, null if card or device were not found.
     * @throws FileNotFoundException driver is not loaded (or not load as RDWR)
     */
    PfpRxDevice requestPfpRxDevice(int board, int devicenumber)
            throws FileNotFoundException;


    /**
     * Request a Pfp TX device attach to a given board.
     * 
     * @param board Board number
     * @param devicenumber Device number
     * @return A PfpTxDevice object for the given device, null if card or device were not found.
     *        
     * @throws FileNotFoundException driver is not loaded
     */
    PfpTxDevice requestPfpTxDevice(int board, int devicenumber)
            throws FileNotFoundException;


    /**
     * Request a Memory Mapped device attach to a given board.
     * 
     * @param board Board number
     * @param devicenumber Device number
     * @return A MMDeviceInterface object for the given device, null if card or device were not
     *         found.
     * @throws FileNotFoundException driver is not loaded
     */
    MMDeviceInterface requestMMDevice(int board, int devicenumber)
            throws FileNotFoundException;
}
