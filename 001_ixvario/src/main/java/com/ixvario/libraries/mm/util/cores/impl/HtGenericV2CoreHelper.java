/*
 * Adds and removes byte-array keys in a hash table core. Each operation first stages the key in
 * page 0's KEY_WR_DATA words, and for add also the value in page 1's VALUE_WR_DATA, then runs
 * CMD_EXEC with the action and reads CMD_SUCCESS, throwing MMTechnicalException when that is 0 or
 * the command fails. Staging must come before the command, since the command itself only carries
 * the action.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.HwValueUtils;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.EnyxPages;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;
import com.google.common.primitives.Ints;

import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtGenericV2CoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(HtGenericV2CoreHelper.class);

    /**
     * Read once from GENERICS2_KEY_SIZE at construction and divided by 8; Ints.checkedCast throws
     * IllegalArgumentException if the register value does not fit in an int.
     */
    protected final int keyMaxLength;

    /**
     * @param hwManager
     *            hw manager instance
     * @param mmCore
     *            the mm core instance
     */
    public HtGenericV2CoreHelper(EnyxHwManager hwManager, EnyxCore mmCore) {
        super(hwManager, mmCore);

        try {
            keyMaxLength = Ints.checkedCast(readSimpleMonitorable("GENERICS2_KEY_SIZE")) / 8;
        } catch (IOException e) {
            throw new MMTechnicalException("I/O error when reading max key size", e);
        }
    }

    private void writeKey(byte[] key) {
        // Rounds the key length up to a multiple of 4: a 6-byte key gives 6 - 2 + 4 = 8, a 4-byte
        // key stays 4, and an empty key gives 0 so nothing is written.
        int memKeySize = key.length % 4 == 0 ? key.length : key.length - (key.length % 4) + 4;
        byte[] paddedKey = new byte[memKeySize];
        // left-pad the key with zeros up to a multiple of 4 bytes
        for (int i = 0; i < key.length; i++) {
            paddedKey[i + memKeySize - key.length] = key[i];
        }

        LOGGER.debug("writing key " + Hex.encodeHexString(paddedKey));
        for (int i = 0; i < memKeySize; i += 4) {
            byte[] keywordArray = ArrayUtils.subarray(paddedKey, i, i + 4);
            // Bytes within each 4-byte group are reversed before conversion, so the hardware word
            // holds them in reverse order.
            ArrayUtils.reverse(keywordArray);

            long keyWord = HwValueUtils.convertByteArrayToLong(keywordArray);
            // Word indexes count down from the end: for an 8-byte padded key, bytes 0-3 go to
            // index 1 and bytes 4-7 to index 0, so the key's last bytes land in word 0.
            int wordIndex = ((memKeySize - i) / 4) - 1;
            LOGGER.debug("writing {} at index {}", "0x" + Long.toHexString(keyWord), wordIndex);
            writePageValue(EnyxPages.PageId.PAGE_0, "KEY_WR_DATA", wordIndex, keyWord);
        }
    }

    public void add(byte[] key, long value) throws MMTechnicalException {
        writeKey(key);

        LOGGER.debug("writing value " + value);
        // The value always goes to index 0 of page 1.
        writePageValue(EnyxPages.PageId.PAGE_1, "VALUE_WR_DATA", 0, value);

        final EnyxCommand execCmd = getMmCore().getCommand("CMD_EXEC");
        execCmd.getArgument("CMD_ACTION").setValue("ADD");

        final long res;
        try {
            res = runCommandWithLongReturn(execCmd, "CMD_SUCCESS");
        } catch (IOException e) {
            throw new MMTechnicalException("error executing add key command", e);
        }

        if (res == 0) {
            throw new MMTechnicalException("error while writing key " + Hex.encodeHexString(key));
        }
    }

    public void remove(byte[] key) throws MMTechnicalException {
        writeKey(key);

        final EnyxCommand execCmd = getMmCore().getCommand("CMD_EXEC");
        // Remove stages only the key; VALUE_WR_DATA keeps whatever it held before.
        execCmd.getArgument("CMD_ACTION").setValue("REMOVE");

        final long res;
        try {
            res = runCommandWithLongReturn(execCmd, "CMD_SUCCESS");
        } catch (IOException e) {
            throw new MMTechnicalException("error executing add key command", e);
        }

        if (res == 0) {
            throw new MMTechnicalException("error while writing key " + Hex.encodeHexString(key));
        }
    }
}
