/*
 * Gives subclasses access to one core's registers, pages and commands through a hardware manager
 * and core that are fixed at construction. Register setters put the value into the register object
 * and then push it with updateRegister, while readers refresh a register from the hardware before
 * taking its value. Page access first stores the page index in the page's id register and then
 * refreshes the whole page, so the index must be set before any page read or write. Setters and
 * page methods wrap I/O failures in MMTechnicalException, while the simple readers and command
 * methods let IOException reach the caller.
 */
package com.ixvario.libraries.mm.util.cores;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.EnyxPages;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for core helpers
 */
public class BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseEnyxCoreHelper.class);
    /**
     * Shared by every call, though the configurable readers use the manager and core passed to
     * them instead of these fields.
     */
    private final EnyxHwManager hwManager;
    private final EnyxCore mmCore;

    public BaseEnyxCoreHelper(final EnyxHwManager hwManager, final EnyxCore mmCore) {
        this.hwManager = hwManager;
        this.mmCore = mmCore;
    }

    /**
     * The setters throw an I/O failure as an MMTechnicalException, so a failed update reaches the
     * caller.
     */
    protected void setRegisterValue(String registerName, String value) {
        LOGGER.debug("setting value {} for register {}", value, registerName);
        EnyxRegister register = mmCore.getConfigurable(registerName);
        register.setValue(value);
        try {
            hwManager.updateRegister(register);
        } catch (IOException e) {
            throw new MMTechnicalException(String.format("error while updating %s register with value %s", registerName, value), e);
        }
    }

    protected void setRegisterValue(String registerName, long value) {
        LOGGER.debug("setting value {} for register {}", value, registerName);
        EnyxRegister register = mmCore.getConfigurable(registerName);
        register.setValue(value);
        try {
            hwManager.updateRegister(register);
        } catch (IOException e) {
            throw new MMTechnicalException(String.format("error while updating %s register with value %s", registerName, value), e);
        }
    }

    /**
     * Writes 1 for true and 0 for false.
     */
    protected void setRegisterValue(String registerName, boolean value) {
        setRegisterValue(registerName, (value ? 1L : 0L));
    }

    /**
     * Writes the constant's ordinal, so reordering the enum's constants changes the number sent to
     * the hardware; a null value fails with NullPointerException.
     */
    protected void setRegisterValue(String registerName, Enum<?> value) {
        setRegisterValue(registerName, value.ordinal());
    }

    /**
     * Refreshes the register from the hardware before taking its value, and an I/O failure reaches
     * the caller as IOException.
     */
    protected long readSimpleMonitorable(String monitorableName) throws IOException {
        final EnyxRegister monitorable = mmCore.getMonitorable(monitorableName);
        hwManager.refreshRegister(monitorable);
        return monitorable.getLongValue();
    }

    protected String readSimpleMonitorableString(String monitorableName) throws IOException {
        final EnyxRegister monitorable = mmCore.getMonitorable(monitorableName);
        hwManager.refreshRegister(monitorable);
        return monitorable.getValue();
    }

    /**
     * Reads through the manager and core given as arguments, not this helper's fields.
     */
    protected long readSimpleConfigurable(EnyxHwManager hwManager, EnyxCore core, String configurableName) throws IOException {
        final EnyxRegister configurable = core.getConfigurable(configurableName);
        hwManager.refreshRegister(configurable);
        return configurable.getLongValue();
    }

    /**
     * Only exactly 1 reads as true; 0, 2 or any other value reads as false.
     */
    protected boolean readSimpleConfigurableBoolean(EnyxHwManager hwManager, EnyxCore core, String configurableName) throws IOException {
        return readSimpleConfigurable(hwManager, core, configurableName) == 1L;
    }

    protected <T extends Enum<T>> T readSimpleConfigurable(EnyxHwManager hwManager, EnyxCore core, String configurableName, Class<T> clazz) throws IOException {
        long longVal = readSimpleConfigurable(hwManager, core, configurableName);
        T[] enumValues = clazz.getEnumConstants();
        // The raw value must be a valid ordinal: with three constants, 0 to 2 map to them while 3
        // or -1 fail.
        if (0L <= longVal && enumValues.length > longVal) {
            return enumValues[(int)longVal];
        }
        // An out-of-range value raises an IOException with no message, the same type as a read
        // failure.
        throw new IOException();
    }

    protected void runCommand(final EnyxCommand cmd) throws IOException {
        hwManager.executeCommand(cmd);

    }

    /**
     * The return register is taken from the command before it runs, and its value is read after
     * executeCommand returns.
     */
    protected long runCommandWithLongReturn(final EnyxCommand cmd, final String returnRegName) throws IOException {
        EnyxRegister returnValueRegister = cmd.getReturnArgument(returnRegName);
        hwManager.executeCommand(cmd);
        return returnValueRegister.getLongValue();
    }

    /**
     * Looks the page up by the enum constant's name, and the result comes from the register after
     * the page is refreshed at the chosen index.
     */
    protected long readMonitorableFromPage(EnyxPages.PageId pageId, final String registerId, final long page) {
        final EnyxPage userPage = getMmCore().getPage(pageId.name());
        final EnyxRegister userIdRegister = userPage.getIdRegister();
        final EnyxRegister readRegister = userPage.getMonitorable(registerId);
        userIdRegister.setValue(page);
        try {
            hwManager.refreshPage(userPage);
            return readRegister.getLongValue();
        } catch (IOException e) {
            // A failure is thrown, so a returned 0 is a real reading.
            throw new MMTechnicalException(String.format("error while reading the %s value from register %s of page %s", page, registerId, pageId), e);
        }
    }

    protected void writePageValue(EnyxPages.PageId pageId, String registerId, long page, long value) {
        final EnyxPage enyxPage = mmCore.getPage(pageId.name());
        final EnyxRegister idRegister = enyxPage.getIdRegister();
        final EnyxRegister valueRegister = enyxPage.getConfigurable(registerId);
        // Selects the page index before refreshPage; the value is set after the refresh and then
        // sent with updateRegister, so the write goes to that page.
        idRegister.setValue(page);
        try {
            hwManager.refreshPage(enyxPage);
            valueRegister.setValue(value);
            hwManager.updateRegister(valueRegister);
        } catch (IOException e) {
            // As in the generic helper, a failed page write is reported to the caller.
            throw new MMTechnicalException(String.format("error while writing value %s in register %s", value, registerId), e);
        }
    }

    public EnyxHwManager getHwManager() {
        return hwManager;
    }

    public EnyxCore getMmCore() {
        return mmCore;
    }


}
