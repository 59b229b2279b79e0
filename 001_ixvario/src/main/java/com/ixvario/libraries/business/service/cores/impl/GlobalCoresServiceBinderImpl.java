/*
 * Serves board information and board-wide actions on top of the global cores model that
 * GlobalCoresServiceDiscovererImpl fills. getBoardConfig gathers identity details: serial ID read
 * from hw_top, MAC, software name and version, firmware info and hostname. getBoardData gathers
 * runtime details: JVM uptime, authorization data and the hw_top temperature. toggleRXIfaceCores
 * and resetModule write to the hardware. Every method that touches hw_top or the interface map
 * needs discovery to have run first, since they read what it stored.
 */
package com.ixvario.libraries.business.service.cores.impl;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxBoardCoresBinder;
import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresBinder;
import com.ixvario.libraries.business.bean.cores.CoresWithGlobal;
import com.ixvario.libraries.business.bean.cores.GlobalCores;
import com.ixvario.libraries.business.model.BoardConfig;
import com.ixvario.libraries.business.model.BoardData;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.business.service.AuthorizationService;
import com.ixvario.libraries.business.service.cores.GlobalCoresServiceBinder;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.type.SerialID;
import com.ixvario.libraries.mm.util.FirmwareChecker;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalCoresServiceBinderImpl extends AbstractEnyxBoardCoresBinder<GlobalCores, Generics> implements GlobalCoresServiceBinder {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEnyxCoresBinder.class);

    @Inject
    protected AuthorizationService authorizationService;

    @Inject
    protected FirmwareChecker firmwareChecker;

    @Inject
    @Symbol("enyx.agent.app-name")
    protected String appName;
    @Inject
    @Symbol("tapestry.application-version")
    protected String appVersion;

    public GlobalCoresServiceBinderImpl(@Inject CoresWithGlobal cores, @Inject Generics generics) {
        // Uses the GlobalCores instance inside the shared CoresWithGlobal, the same object the
        // discoverer writes hw_top and the interface maps into.
        super(cores.getGlobalCores(), generics);
    }

    /**
     * getBoardConfig resolves the hostname through this method, so a subclass that overrides it
     * changes the reported hostname.
     */
    protected InetAddress getLocalHost() throws UnknownHostException {
        return InetAddress.getLocalHost();
    }

    @Override
    public BoardConfig getBoardConfig() {
        LOGGER.debug("Getting board config");
        BoardConfig res = new BoardConfig();

        // May set null, because readSerialID returns null both when the board flags the ID as
        // invalid and when the read fails.
        res.setSerialID(readSerialID());

        res.setMac(authorizationService.getBoardMAC());

        res.setSoftwareName(appName);
        res.setSoftwareVersion(appVersion);

        res.setFirmwareInfos(firmwareChecker.getFirmwareInfo());
        // A hostname lookup failure is only logged, so the config is still returned with every
        // other field filled and the hostname left unset.
        try {
            res.setHostname(getLocalHost().getHostName());

        }
        catch (UnknownHostException e) {
            LOGGER.error("Failed to get hostname", e);
        }
        return res;
    }

    protected SerialID readSerialID() {
        EnyxCore hwTop = getCoresModel().getHwTop();
        try {
            // The ID is trusted only when the SERIAL_ID_VALID monitorable reads exactly 1; any
            // other value yields null without reading SERIAL_ID.
            boolean valid = getGenericEnyxCoreHelper().readSimpleMonitorable(getHwManager(), hwTop, "SERIAL_ID_VALID") == 1l;
            SerialID res;
            if(valid) {

                long serialIDLong = getGenericEnyxCoreHelper().readSimpleMonitorable(getHwManager(), hwTop, "SERIAL_ID");
                res = new SerialID(serialIDLong);
            }
            else {
                res = null;
            }
            return res;
        }
        catch (HardwareAccessException e) {
            LOGGER.error("Unable to get serial id", e);
            return null;
        }
    }

    @Override
    public BoardData getBoardData() throws HardwareConfigurationException {
        BoardData res = new BoardData();
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();

        // Wraps the JVM uptime, a count of milliseconds, in a DateTime.
        res.setUptime(new DateTime(runtimeBean.getUptime()));
        res.setAuthorization(authorizationService.getAuthorizationData());

        EnyxCore hwTop = getCoresModel().getHwTop();

        try {
            // The temperature is read only when TEMP_DEG_VALID is exactly 1; otherwise the
            // temperature field stays unset and the data is still returned.
            boolean validTemperature = getGenericEnyxCoreHelper().readSimpleMonitorable(getHwManager(), hwTop, "TEMP_DEG_VALID") == 1l;

            if(validTemperature) {
                long temperatureRawValue = getGenericEnyxCoreHelper().readSimpleMonitorable(getHwManager(), hwTop, "TEMP_DEG_VALUE");
                // The raw value is in tenths of a degree, so a raw 453 becomes the string "45.3".
                res.setBoardTemperature(String.valueOf(temperatureRawValue / 10d));
            }
            return res;
        }
        catch (HardwareAccessException e) {
            throw new HardwareConfigurationException("Could not read temperature", e);
        }
    }

    @Override
    public void toggleRXIfaceCores(boolean enabled) throws HardwareConfigurationException {
        // Walks every interface registered by physical name; if discovery found none, nothing is
        // written. Each interface must have an avl_st_test_point child, otherwise get(0) fails on
        // the empty list.
        for (EnyxCore ethIfCore : getCoresModel().getInterfacesByPhysicalName().values()) {
            EnyxCore rxIfaceCore = ethIfCore.getChildrenByName("avl_st_test_point").get(0);

            // The register is a disable flag, so the value is inverted: enabled=true writes false
            // and lets the stream bus run.
            getGenericEnyxCoreHelper().setRegisterValue(getHwManager(), rxIfaceCore, "DISABLE_ST_BUS", !enabled);
        }
    }

    @Override
    public void resetModule() throws HardwareAccessException {
        EnyxCore hwTop = getCoresModel().getHwTop();
        // The reset is a command fetched from hw_top and run by the hardware manager; an
        // IOException while running it is rethrown as HardwareAccessException.
        EnyxCommand resetCmd = hwTop.getCommand("ALL_CMD_MODULE_RESET_EXEC");

        try {
            getHwManager().executeCommand(resetCmd);
        }
        catch (IOException e) {
            throw new HardwareAccessException("Unable to exec reset", e);
        }
    }
}
