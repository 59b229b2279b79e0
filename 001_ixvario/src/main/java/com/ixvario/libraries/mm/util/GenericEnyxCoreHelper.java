package com.ixvario.libraries.mm.util;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper giving simple access to the registers and pages of a core through a given hardware manager
 */
public class GenericEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(GenericEnyxCoreHelper.class);

    /**
     * Selects the given page and reads a register of it
     *
     * @throws MMTechnicalException if we were unable to read the value
     */
    private long readRegisterFromPage(EnyxHwManager hwManager, EnyxPage userPage, long page, EnyxRegister readRegister) {
        EnyxRegister idRegister = userPage.getIdRegister();
        // The page index is written into the id register before the refresh, so the refresh reads
        // the register values of that page.
        idRegister.setValue(page);
        try {
            hwManager.refreshPage(userPage);
            return readRegister.getLongValue();
        } catch (IOException e) {
            throw new MMTechnicalException(String.format("error while reading the %s value from register %s of page %s", page, readRegister.getName(), userPage.getName()), e);
        }
    }


    /**
     * Read a value from the core for the specified page
     *
     * @param hwManager  The hardware manager
     * @param core       The core to read from
     * @param pageId     The id of the page
     * @param registerId The name of the monitorable register of the page
     * @param page       The index of the page to read
     * @return The value of the pre-selected register
     */
    public long readMonitorableFromPage(EnyxHwManager hwManager, EnyxCore core, String pageId, String registerId, long page) {
        EnyxPage enyxPage = core.getPage(pageId);
        EnyxRegister readRegister = enyxPage.getMonitorable(registerId);
        return readRegisterFromPage(hwManager, enyxPage, page, readRegister);
    }

    /**
     * Read the number of pages available from a core
     *
     * @param hwManager The hardware manager
     * @param core      The core to read from
     * @param pageId    The id of the page
     * @return the number of pages available the core
     * @throws HardwareAccessException if the count register could not be read
     */
    public long readPageCount(EnyxHwManager hwManager, EnyxCore core, String pageId) throws HardwareAccessException {
        EnyxPage enyxPage = core.getPage(pageId);
        EnyxRegister countRegister = enyxPage.getCountRegister();
        return readSimpleLongRegister(hwManager, countRegister);
    }


    /**
     * Read a value from the core for the specified page. The value is a configurable and not a monitorable
     *
     * @param hwManager  The hardware manager
     * @param core       The core to read from
     * @param pageId     The id of the page
     * @param registerId The name of the configurable register of the page
     * @param page       The index of the page to read
     * @return The value of the pre-selected register
     */
    public long readConfigurableFromPage(EnyxHwManager hwManager, EnyxCore core, String pageId, String registerId, long page) {
        EnyxPage enyxPage = core.getPage(pageId);
        EnyxRegister readRegister = enyxPage.getConfigurable(registerId);
        return readRegisterFromPage(hwManager, enyxPage, page, readRegister);
    }

    /**
     * Write a value to the core for the specified page. The value is a configurable and not a monitorable
     *
     * @param hwManager  The hardware manager
     * @param core       The core to write to
     * @param pageId     The id of the page
     * @param registerId The name of the configurable register of the page
     * @param page       The index of the page to write
     * @param value      The value to write to the {@link EnyxRegister}
     * @throws HardwareAccessException if the page could not be selected or the register could not be written
     */
    public void writePageValue(EnyxHwManager hwManager, EnyxCore core, String pageId, String registerId, long page, long value) throws HardwareAccessException {
        EnyxPage enyxPage = core.getPage(pageId);
        EnyxRegister idRegister = enyxPage.getIdRegister();
        EnyxRegister valueRegister = enyxPage.getConfigurable(registerId);
        // The page must be selected and refreshed before the value is set, otherwise the write
        // would land on whichever page was selected last.
        idRegister.setValue(page);
        try {
            hwManager.refreshPage(enyxPage);
            valueRegister.setValue(value);
            hwManager.updateRegister(valueRegister);
        } catch (IOException e) {
            // A failed write is reported to the caller as a HardwareAccessException.
            throw new HardwareAccessException("error while writing value " + value + " in register " + registerId, e);
        }
    }

    /**
     * Generic way to set register specified by the name
     *
     * @param hwManager    The hardware manager
     * @param core         The core
     * @param registerName The configurable register name
     * @param value        The value to set to the register
     */
    public void setRegisterValue(EnyxHwManager hwManager, EnyxCore core, String registerName, String value) {
        // These setters throw I/O failures as MMTechnicalException, so a caller learns that the
        // hardware was not updated.
        LOGGER.info("setting value {} for register {}", value, registerName);
        EnyxRegister register = core.getConfigurable(registerName);
        register.setValue(value);
        try {
            hwManager.updateRegister(register);
        } catch (IOException e) {
            throw new MMTechnicalException(String.format("error while updating %s register with value %s", registerName, value), e);
        }
    }

    /**
     * Generic way to set register specified by the name
     *
     * @param hwManager    The hardware manager
     * @param core         The core
     * @param registerName The configurable register name
     * @param value        The value to set to the register
     */
    public void setRegisterValue(EnyxHwManager hwManager, EnyxCore core, String registerName, long value) {
        LOGGER.info("setting value {} for register {}", value, registerName);
        EnyxRegister register = core.getConfigurable(registerName);
        register.setValue(value);
        try {
            hwManager.updateRegister(register);
        } catch (IOException e) {
            throw new MMTechnicalException(String.format("error while updating %s register with value %s", registerName, value), e);
        }
    }

    /**
     * Generic way to set register specified by the name
     *
     * @param hwManager    The hardware manager
     * @param core         The core
     * @param registerName The configurable register name
     * @param value        The value to set to the register
     */
    public void setRegisterValue(EnyxHwManager hwManager, EnyxCore core, String registerName, boolean value) {
        // Booleans are stored as 1 for true and 0 for false.
        setRegisterValue(hwManager, core, registerName, (value ? 1L : 0L));

    }

    /**
     * Generic way to set register specified by the name
     *
     * @param hwManager The hardware manager
     * @param core         The core
     * @param registerName The configurable register name
     * @param value        The value to set to the register
     */
    public void setRegisterValue(EnyxHwManager hwManager, EnyxCore core, String registerName, Enum<?> value) {
        // The enum is written as its ordinal, so reordering the constants changes the value sent
        // to the hardware; the enum readers below map it back the same way.
        setRegisterValue(hwManager, core, registerName, value.ordinal());

    }


    /**
     * These readers throw HardwareAccessException on I/O failure; the page readers throw
     * MMTechnicalException.
     */
    public long readSimpleMonitorable(EnyxHwManager hwManager, EnyxCore core, String monitorableName) throws HardwareAccessException {
        EnyxRegister register = core.getMonitorable(monitorableName);
        return readSimpleLongRegister(hwManager, register);
    }

    private long readSimpleLongRegister(EnyxHwManager hwManager, EnyxRegister register) throws HardwareAccessException {
        try {
            // The register is refreshed from the hardware first so the value returned is current
            // rather than the cached model value.
            hwManager.refreshRegister(register);
        } catch (IOException e) {
            throw new HardwareAccessException("I/O exception while reading monitorable", e);
        }
        return register.getLongValue();
    }

    public <T extends Enum<T>> T readSimpleMonitorable(EnyxHwManager hwManager, EnyxCore core, String monitorableName, Class<T> clazz) throws HardwareAccessException {
        long longVal = readSimpleMonitorable(hwManager, core, monitorableName);
        T[] enumValues = clazz.getEnumConstants();
        // The value maps to a constant by ordinal; a negative value or one at or past the constant
        // count has no match and throws. For example, with three constants, 2 maps to the third
        // and 3 throws.
        if (0L <= longVal && enumValues.length > longVal) {
            return enumValues[(int)longVal];
        }
        throw new HardwareAccessException("Unable to match ENUM monitorable value");
    }

    /**
     * Returns the refreshed value in its string form, for registers not read as a long.
     */
    public String readSimpleMonitorableString(EnyxHwManager hwManager, EnyxCore core, String monitorableName) throws HardwareAccessException {
        EnyxRegister register = core.getMonitorable(monitorableName);
        try {
            hwManager.refreshRegister(register);
        } catch (IOException e) {
            throw new HardwareAccessException("I/O exception while reading monitorable", e);
        }
        return register.getValue();
    }

    public long readSimpleConfigurable(EnyxHwManager hwManager, EnyxCore core, String configurableName) throws HardwareAccessException {
        EnyxRegister register = core.getConfigurable(configurableName);
        return readSimpleLongRegister(hwManager, register);
    }

    /**
     * Same ordinal mapping as the monitorable enum reader, applied to a configurable register.
     */
    public <T extends Enum<T>> T readSimpleConfigurable(EnyxHwManager hwManager, EnyxCore core, String configurableName, Class<T> clazz) throws HardwareAccessException {
        long longVal = readSimpleConfigurable(hwManager, core, configurableName);
        T[] enumValues = clazz.getEnumConstants();
        if (0L <= longVal && enumValues.length > longVal) {
            return enumValues[(int)longVal];
        }
        throw new HardwareAccessException("Unable to bind enum value from configurable");
    }

    public String readSimpleConfigurableString(EnyxHwManager hwManager, EnyxCore core, String configurableName) throws HardwareAccessException {
        EnyxRegister register = core.getConfigurable(configurableName);
        try {
            hwManager.refreshRegister(register);
        } catch (IOException e) {
            throw new HardwareAccessException("Error while reading configurable string", e);
        }
        return register.getValue();
    }

}
