package com.ixvario.libraries.mm.util;

import com.ixvario.libraries.mm.util.impl.FirmwareInfo;

public interface FirmwareChecker {

    /**
     * Property key naming the shell module hardware name that is checked against the firmware.
     */
    public static final String SHELL_MOD_HW_NAME = "enyx.shell-mod-hw-name";

    /**
     * Checks the firmware against the given shell mod hw name
     * @param shellModHwName
     * @return true if firmware is coherent
     */
    public boolean checkFirmware(String shellModHwName);

    /**
     * Retrieves Firmware informations
     * @return FirmwareInfo instance
     */
    public FirmwareInfo getFirmwareInfo();
}
