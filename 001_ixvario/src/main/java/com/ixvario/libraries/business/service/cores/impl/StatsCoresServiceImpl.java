/*
 * Serves stats by measure name from the model StatsCoresServiceDiscovererImpl filled. listMeasures
 * returns the registered keys, and getStat resolves one key to its core and reads a full snapshot
 * through a stats report helper. Until discovery runs the model is empty, so no measure can be
 * found.
 */
package com.ixvario.libraries.business.service.cores.impl;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresBinder;
import com.ixvario.libraries.business.bean.cores.CoresWithStats;
import com.ixvario.libraries.business.bean.cores.StatsCores;
import com.ixvario.libraries.business.bean.stats.Stats;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.business.service.cores.StatsCoresService;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.cores.impl.StatsReportCoreHelper;

import java.io.IOException;
import java.util.Set;

import org.apache.tapestry5.ioc.annotations.Inject;

public class StatsCoresServiceImpl extends AbstractEnyxCoresBinder<StatsCores, Generics> implements StatsCoresService {

    public StatsCoresServiceImpl(@Inject CoresWithStats coresWithStats, @Inject Generics generics) {
        super(coresWithStats.getStatsCores(), generics);
    }

    @Override
    public Stats getStat(String measure) throws HardwareConfigurationException {
        // The key must match a discovered name exactly, in the board:path:report form; an unknown
        // name raises an exception that quotes it.
        EnyxCore statCore = getCoresModel().get(measure);

        if(statCore == null) {
            throw new HardwareConfigurationException("no stat with name '" + measure + "'");
        }

        // A new helper is built on each call, so every call reads fresh values from the hardware.
        StatsReportCoreHelper statCoreHelper = getCoreHelperBuilder().buildStatsReports(statCore);

        try {
            return new Stats(statCoreHelper.getReportNameStringIndex(), statCoreHelper.getRanges(), statCoreHelper.getDataUnitStringIndex(),
                    statCoreHelper.getClockFrequency(), statCoreHelper.getDataWidth(), statCoreHelper.getData());
        }
        catch (IOException e) {
            throw new HardwareConfigurationException("Error reading stats", e);
        }
    }

    @Override
    public Set<String> listMeasures() throws HardwareConfigurationException {
        // Hands back the model's own key set rather than a copy made here.
        return getCoresModel().keySet();
    }

}
