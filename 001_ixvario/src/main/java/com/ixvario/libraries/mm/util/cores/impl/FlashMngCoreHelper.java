/*
 * Reads, writes and erases flash through the core's EXEC command, choosing the operation by the
 * FLASH_CMD_TYPE argument. Every address the caller passes is an offset added to a base address
 * read once from the GENERICS_PRM_ADDR_STA monitorable at construction. Reads and writes move data
 * one 4-byte word per command, so lengths must be multiples of 4 and the flash address advances by
 * one per word.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.HwValueUtils;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.EnyxCores;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashMngCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlashMngCoreHelper.class);

    /**
     * Fixed for the helper's lifetime; if it cannot be read, the constructor throws and no helper
     * is created.
     */
    private final long baseAddress;

    /**
     * @param hwManager
     *            hw manager instance
     * @param mmCore
     *            the mm core instance
     */
    public FlashMngCoreHelper(EnyxHwManager hwManager, EnyxCore mmCore) {
        super(hwManager, mmCore);
        try {
            baseAddress = readSimpleMonitorable("GENERICS_PRM_ADDR_STA");
        } catch (IOException e) {
            throw new MMTechnicalException("I/O error when reading base flash address", e);
        }

    }

    /**
     * Word i of the result comes from flash address baseAddress + addr + i; for example with base
     * 0x1000, read(0x10, 8) issues two commands at 0x1010 and 0x1011 and fills bytes 0-3 then 4-7.
     * A len of 0 returns an empty array without running any command.
     */
    public byte[] read(int addr, int len) throws MMTechnicalException {
        if (len % 4 != 0) {
            throw new MMTechnicalException("error reading flash. len must be multiple of 4 (called with " + len + ")");
        }

        byte[] res = new byte[len];
        try {
            for (int i = 0; i < len / 4; i++) {
                final EnyxCommand execCmd = getMmCore().getCommand("EXEC");
                // The enum ordinal is the value sent, so reordering the FlashCmdType constants
                // changes the command the hardware receives.
                execCmd.getArgument("FLASH_CMD_TYPE").setValue(EnyxCores.FlashMng.FlashCmdType.READ.ordinal());
                execCmd.getArgument("FLASH_CMD_ADDR").setValue(baseAddress + addr + i);
                long data = runCommandWithLongReturn(execCmd, "FLASH_CMD_READ_DATA");

                byte[] dataBytes = HwValueUtils.convertLongToByteArray(data);
                // Only the first four bytes of the converted long are copied into this word's slot
                // in the result.
                for (int j = 0; j < 4; j++) {
                    res[(4 * i) + j] = dataBytes[j];
                }
            }

            return res;

        } catch (IOException e) {
            throw new MMTechnicalException(e);
        }
    }

    /**
     * Erases with a single command at baseAddress + addr; no length is involved.
     */
    public void erase(int addr) {
        LOGGER.debug("Erasing at addr " + (baseAddress + addr));
        try {
            final EnyxCommand execCmd = getMmCore().getCommand("EXEC");
            execCmd.getArgument("FLASH_CMD_TYPE").setValue(EnyxCores.FlashMng.FlashCmdType.ERASE.ordinal());
            execCmd.getArgument("FLASH_CMD_ADDR").setValue(baseAddress + addr);

            runCommand(execCmd);
        } catch (IOException e) {
            throw new MMTechnicalException("Error erasing flash sector " + addr, e);
        }
    }

    public void write(int addr, byte[] data) throws MMTechnicalException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Writing " + Hex.encodeHexString(data) + " at addr " + (baseAddress + addr));
        }
        int len = data.length;
        // Checked after the debug log, so a rejected buffer is still logged.
        if (len % 4 != 0) {
            throw new MMTechnicalException(
                    "error writing flash. data size must be multiple of 4 (called with size " + len + ")");
        }

        try {
            for (int i = 0; i < len / 4; i++) {
                final EnyxCommand execCmd = getMmCore().getCommand("EXEC");
                execCmd.getArgument("FLASH_CMD_TYPE").setValue(EnyxCores.FlashMng.FlashCmdType.WRITE.ordinal());
                // As in read, the flash address steps by one per 4-byte chunk, so bytes 4i to 4i+3
                // of data go to baseAddress + addr + i.
                execCmd.getArgument("FLASH_CMD_ADDR").setValue((baseAddress + addr) + i);

                byte[] dataElement = ArrayUtils.subarray(data, 4 * i, 4 * (i + 1));
                execCmd.getArgument("FLASH_CMD_DATA").setValue(HwValueUtils.convertByteArrayToLong(dataElement));

                // Each chunk is its own command; an I/O failure stops partway and leaves the
                // earlier chunks already sent.
                runCommand(execCmd);
            }
        } catch (IOException e) {
            throw new MMTechnicalException(e);
        }
    }

    /**
     * @return the baseAddress
     */
    public long getBaseAddress() {
        return baseAddress;
    }

}
