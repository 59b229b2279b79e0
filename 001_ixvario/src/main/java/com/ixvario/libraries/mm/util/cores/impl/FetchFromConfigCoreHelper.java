/*
 * Reads and writes words stored in a config core by id and sub address, all through the core's
 * CONFIG_CMD_EXEC command, whose mode, id, sub address and data arguments are set before each
 * execution. init fills ids 0 to nbWrites-1 with the same word list, write fills one id while
 * holding the node lock, and read returns one word. Failures surface differently: init throws
 * HardwareAccessException, write throws MMTechnicalException, and read logs a warning and returns
 * 0.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FetchFromConfigCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(FetchFromConfigCoreHelper.class);

    public FetchFromConfigCoreHelper(EnyxHwManager hwManager, EnyxCore mmCore) {
        super(hwManager, mmCore);
    }

    /**
     * Each id from 0 to nbWrites-1 gets every word of writeData at the sub address equal to the
     * word's index, one command per word; for example init(2, 7, 9) runs four commands: (id 0, sub
     * 0, 7), (id 0, sub 1, 9), (id 1, sub 0, 7), (id 1, sub 1, 9). With nbWrites at or below 0, or
     * no words, nothing is executed.
     */
    public void init(int nbWrites, int... writeData) throws HardwareAccessException {

        EnyxCommand cmd = this.getMmCore().getCommand("CONFIG_CMD_EXEC");
        EnyxRegister modeRegister = cmd.getArgument("CONFIG_CMD_MODE");
        EnyxRegister idRegister = cmd.getArgument("CONFIG_CMD_ID");
        EnyxRegister subAddressRegister = cmd.getArgument("CONFIG_CMD_SUB_ADDR");
        EnyxRegister writeDataRegister = cmd.getArgument("CONFIG_WR_DATA");

        // Mode is set once because the same command object is reused across the loop; only id, sub
        // address and data change between executions.
        modeRegister.setValue("WRITE");
        for (int i = 0; i < nbWrites; i++) {
            idRegister.setValue(i);
            for (int j = 0; j < writeData.length; j++) {
                subAddressRegister.setValue(j);
                writeDataRegister.setValue(writeData[j]);

                try {
                    // Each word is executed as a separate command without taking the node lock,
                    // and the first I/O failure stops the remaining writes.
                    this.getHwManager().executeCommand(cmd);
                } catch (IOException e) {
                    throw new HardwareAccessException("Unable to init fetch from config", e);
                }
            }
        }
    }

    /**
     * write data for all sub address
     * 
     * @param id
     *            the ID to set
     * @param writeData
     *            word list for write access, each word reference the matching sub address
     */
    public void write(int id, int... writeData) {
        // Unlike init, this method holds the node lock across all sub-address writes so they reach
        // the hardware as one sequence. I/O errors are thrown as MMTechnicalException.
        LOGGER.debug("writing " + Arrays.toString(writeData) + " at addr " + id);
        try {
            EnyxMMNode node = this.getHwManager().getLockedNode(this.getMmCore());
            try {
                EnyxCommand subAddressCmd = this.getMmCore().getCommand("CONFIG_CMD_EXEC");
                EnyxRegister modeRegister = subAddressCmd.getArgument("CONFIG_CMD_MODE");
                EnyxRegister idRegister = subAddressCmd.getArgument("CONFIG_CMD_ID");
                EnyxRegister subAddressRegister = subAddressCmd.getArgument("CONFIG_CMD_SUB_ADDR");
                EnyxRegister writeDataRegister = subAddressCmd.getArgument("CONFIG_WR_DATA");

                modeRegister.setValue("WRITE");
                // The id is set once outside the loop, so every word lands under the same id at
                // sub addresses 0, 1, 2 and so on.
                idRegister.setValue(id);
                for (int i = 0; i < writeData.length; i++) {
                    subAddressRegister.setValue(i);
                    writeDataRegister.setValue(writeData[i]);
                    this.getHwManager().executeCommandOnLockedNode(subAddressCmd, node);
                }
            } finally {
                // make sure we unlock node
                node.unlock();
            }
        } catch (IOException e) {
            throw new MMTechnicalException(String.format("error while writing %s for id %s", Arrays.toString(writeData), id), e);
        }
    }

    /**
     * Reads sub address 0 of the given id.
     */
    public long read(int id) {
        return this.read(id, 0);
    }

    public long read(int id, int subAddress) {

        EnyxCommand cmd = this.getMmCore().getCommand("CONFIG_CMD_EXEC");
        EnyxRegister modeRegister = cmd.getArgument("CONFIG_CMD_MODE");
        EnyxRegister idRegister = cmd.getArgument("CONFIG_CMD_ID");
        EnyxRegister subAddressRegister = cmd.getArgument("CONFIG_CMD_SUB_ADDR");
        EnyxRegister readDataRegister = cmd.getReturnArgument("CONFIG_RD_DATA");

        modeRegister.setValue("READ");
        subAddressRegister.setValue(subAddress);
        idRegister.setValue(id);

        try {
            getHwManager().executeCommand(cmd);
            // The return argument is read only after executeCommand has run, so it holds the value
            // this command returned.
            return readDataRegister.getLongValue();
        } catch (IOException e) {
            // On I/O failure nothing is thrown: a warning is logged and 0 is returned to the
            // caller.
            LOGGER.warn(String.format("error while reading fetch from config value for id %s", id), e);
            return 0L;
        }
    }
}
