package com.ixvario.libraries.com;

import com.ixvario.libraries.com.devices.MMDevice;
import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.com.devices.PfpRxDevice;
import com.ixvario.libraries.com.devices.PfpTxDevice;
import com.ixvario.libraries.com.devices.infos.BoardInfos;
import com.ixvario.libraries.com.devices.infos.BoardInfosImpl;
import com.ixvario.libraries.com.utils.EnyxComUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of {@link EnyxCom} common library implementation.
 * 
 * Must be instantiated once for all.
 */
public class EnyxComImpl implements EnyxCom {

  //ID of file containing total number of available boards
  private static final String BOARDS_COUNT_ENTRY = "/nb_boards";

  /**
   * Holds one entry per board, indexed by board number; it stays empty when the driver is absent
   * or the count cannot be read, so every board lookup then throws IndexOutOfBoundsException.
   */
  private final List<BoardInfos> boardsInfos = new ArrayList<>();

  //Path to enyx proc directories
  private final String procDirPath;
  //Path to enyx devices directories
  private final String devDirPath;

  public static final String DRIVER_LOADED = "Driver is loaded.";

  public static final String DRIVER_NOT_LOADED =
      "Driver is not loaded. No board will be available.";

  public static final String LOGGER_NFE_BOARDS_COUNT =
      "Unable to parse boards count. Boards count will be 0.";

  public static final String LOGGER_IOE_BOARDS_COUNT =
      "Unable to access boards count. Boards count will be 0.";

  private static final Logger LOGGER = LoggerFactory.getLogger(EnyxComImpl.class);

  /**
   * Public constructor.
   * 
   */
  public EnyxComImpl() {
    // The native library is loaded before any device is built, so its native methods can be
    // resolved at call time.
    this(EnyxComConstants.LIB_ENYX_COM_NATIVE, EnyxComConstants.PROC_DIR,
        EnyxComConstants.DEV_DIR);
  }

  /**
   * Protected constructor for testing environment.
   * 
   * @param procDir path to proc directory
   * @param libKey key of library to load
   * @param devDir path to dev directory
   */
  protected EnyxComImpl(String libKey, String procDir, String devDir) {
    this.procDirPath = procDir;
    this.devDirPath = devDir;
    // Loading happens before the driver check, so a missing native library fails construction even
    // when no driver is present.
    this.loadNative(libKey);
    if (isDriverLoaded()) {
      LOGGER.debug(DRIVER_LOADED);
      loadBoardInformations();
    } else {
      LOGGER.error(DRIVER_NOT_LOADED);
    }
  }

  /**
   * Load the native library identified by the given key.
   * 
   * Note: Library is loaded once, even if multiple instances at a time.
   * 
   * @param libKey Native library key name
   */
  private void loadNative(String libKey) {
    System.loadLibrary(libKey);
  }

  /**
   * Checks manually if the driver is loaded or not.
   * 
   * <p>
   * Implemented by checking if the proc directory exists.
   * 
   * @return boolean true if driver is loaded else false
   */
  private boolean isDriverLoaded() {
    final File procDir = new File(this.procDirPath);

    // A plain file at the proc path does not count as a loaded driver.
    return procDir.exists() && procDir.isDirectory();
  }

  /**
   * Loads informations related to all available boards.
   * 
   * <p>
   * This method receives from the driver (through /proc entries) boards informations.
   * 
   * <p>
   * This method must be called at the creation of this class.
   */
  private void loadBoardInformations() {
    // Clearing first means a repeated call rebuilds the list rather than appending duplicate
    // boards.
    boardsInfos.clear();

    int boardsCount = 0;

    try {
      boardsCount = EnyxComUtils.readIntValueFromProcEntry(procDirPath, BOARDS_COUNT_ENTRY);
    } catch (NumberFormatException e) {
      LOGGER.error(LOGGER_NFE_BOARDS_COUNT, e);
    } catch (IOException e) {
      LOGGER.error(LOGGER_IOE_BOARDS_COUNT, e);
    }

    // A zero or negative count, including the 0 left by a parse or read failure, yields no boards
    // instead of an exception.
    if (boardsCount > 0) {
      for (int i = 0; i < boardsCount; i++) {
        final BoardInfos boardInfos = new BoardInfosImpl(this.procDirPath, i);
        // Inserting at index i keeps list position equal to board number, which every lookup below
        // relies on.
        this.boardsInfos.add(i, boardInfos);
      }
    }
  }

  @Override
  public int getBoardsCount() {
    return boardsInfos.size();
  }

  @Override
  public BoardInfos getBoardInfos(int board) {
    // No range check: an unknown board number throws IndexOutOfBoundsException rather than
    // returning null.
    return this.boardsInfos.get(board);
  }

  @Override
  public int getPfpRxDevicesCount(int board) {
    return this.boardsInfos.get(board).getPfpRxDevicesCount();
  }

  @Override
  public int getPfpTxDevicesCount(int board) {
    return this.boardsInfos.get(board).getPfpTxDevicesCount();
  }

  @Override
  public int getMMDevicesCount(int board) {
    return this.boardsInfos.get(board).getMMDevicesCount();
  }

  @Override
  public PfpRxDevice requestPfpRxDevice(int board, int devicenumber) throws FileNotFoundException {
    final BoardInfos boardInfos = this.boardsInfos.get(board);
    // Only the upper bound is checked; a negative device number is passed on unchanged.
    if (devicenumber < boardInfos.getPfpRxDevicesCount()) {
      return new PfpRxDevice(this.devDirPath, board, devicenumber,
          boardInfos.getPfpRxMaxPages(devicenumber));
    }
    return null;
  }

  /**
   * Kept as a separate protected method so that subclasses can supply the TX device built here.
   */
  protected PfpTxDevice buildPfpTx(int board, int devicenumber, BoardInfos boardInfos)
      throws FileNotFoundException {
    return new PfpTxDevice(this.devDirPath, board, devicenumber,
        boardInfos.getPfpTxMaxPages(devicenumber));
  }

  @Override
  public PfpTxDevice requestPfpTxDevice(int board, int devicenumber) throws FileNotFoundException {
    final BoardInfos boardInfos = this.boardsInfos.get(board);
    if (devicenumber < boardInfos.getPfpTxDevicesCount()) {
      return buildPfpTx(board, devicenumber, boardInfos);
    }
    return null;
  }

  @Override
  public MMDeviceInterface requestMMDevice(int board, int devicenumber)
      throws FileNotFoundException {
    final BoardInfos boardInfos = this.boardsInfos.get(board);
    if (devicenumber < boardInfos.getMMDevicesCount()) {
      return new MMDevice(this.devDirPath, board, devicenumber,
          boardInfos.getMMDeviceInfo(devicenumber));
    }
    return null;
  }

}
