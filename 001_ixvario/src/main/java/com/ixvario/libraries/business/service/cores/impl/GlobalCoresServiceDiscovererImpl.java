/*
 * Fills the shared global cores model from the current board tree: it stores the hw_top core, then
 * indexes every eth_if core twice, by the port name and by the usage name read from its string
 * monitorables. The binder reads these entries later, so discover has to run before any binder
 * call.
 */
package com.ixvario.libraries.business.service.cores.impl;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxBoardCoresDiscoverer;
import com.ixvario.libraries.business.bean.cores.CoresWithGlobal;
import com.ixvario.libraries.business.bean.cores.GlobalCores;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.model.EnyxCore;

import java.io.IOException;
import java.util.List;

import org.apache.tapestry5.ioc.annotations.Inject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalCoresServiceDiscovererImpl extends AbstractEnyxBoardCoresDiscoverer<GlobalCores, Generics> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GlobalCoresServiceDiscovererImpl.class);

    public GlobalCoresServiceDiscovererImpl(@Inject CoresWithGlobal cores, @Inject Generics generics) {
        super(cores.getGlobalCores(), generics);
    }

    @Override
    public void discover() throws HardwareConfigurationException {
        // Stores hw_top first, so it is set even if reading an interface name fails afterwards.
        getCoresModel().setHwTop(getCurrentBoardTree().getCoreByName("hw_top"));

        List<EnyxCore> interfaceCores = getCurrentBoardTree().getCoresByName("eth_if");

        LOGGER.debug(interfaceCores.size() + " interface cores found");

        try {
            for (EnyxCore ethIfCore : interfaceCores) {
                // Physical name is the port name
                String port = getGenericEnyxCoreHelper().readSimpleMonitorableString(getHwManager(), ethIfCore, "PHYSICAL_NAME_STRING_INDEX");
                String usage = getGenericEnyxCoreHelper().readSimpleMonitorableString(getHwManager(), ethIfCore, "USAGE_NAME_STRING_INDEX");

                LOGGER.debug("Registering interface for port " + port + " and usage " + usage);
                // Both maps point to the same core object. If two cores report the same name, the
                // later one in list order replaces the earlier under that key. A failed read stops
                // the loop, but entries already added stay.
                getCoresModel().getInterfacesByPhysicalName().put(port, ethIfCore);
                getCoresModel().getInterfacesByUsageName().put(usage, ethIfCore);
            }

        }
        catch (IOException e) {
            throw new HardwareConfigurationException("Unable to read port for interface", e);
        }
    }

}
