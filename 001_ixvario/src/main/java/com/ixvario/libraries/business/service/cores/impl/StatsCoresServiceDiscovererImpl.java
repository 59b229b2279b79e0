/*
 * Registers every stats_report core in the current global tree under a measure name built from its
 * board ID, its path in the tree and its report name. StatsCoresServiceImpl later looks cores up
 * by exactly these keys, so a measure is only reachable after discover has run. A read failure on
 * any core stops registration, and cores registered before it remain.
 */
package com.ixvario.libraries.business.service.cores.impl;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresDiscoverer;
import com.ixvario.libraries.business.bean.cores.CoresWithStats;
import com.ixvario.libraries.business.bean.cores.StatsCores;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.cores.impl.StatsReportCoreHelper;

import java.io.IOException;
import java.util.List;

import org.apache.tapestry5.ioc.annotations.Inject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatsCoresServiceDiscovererImpl extends AbstractEnyxCoresDiscoverer<StatsCores, Generics> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StatsCoresServiceDiscovererImpl.class);

    public StatsCoresServiceDiscovererImpl(@Inject CoresWithStats cores, @Inject Generics generics) {
        super(cores.getStatsCores(), generics);
    }

    private String getSingleMeasureName(EnyxCore statReportCore) throws HardwareAccessException {
        try {
            StatsReportCoreHelper statsReportCoreHelper = getCoreHelperBuilder().buildStatsReports(statReportCore);

            String boardId = statReportCore.getBoard().getId();
            String corePath = getCurrentGlobalTree().getCorePath(statReportCore);

            // Joins three parts with colons; for example board "b0", path "top/stats_report" and
            // report name "latency" give "b0:top/stats_report:latency". The board ID and path keep
            // names apart when several boards or cores share a report name.
            return boardId + ':' + corePath + ':' + statsReportCoreHelper.getReportNameStringIndex();
        }
        catch (IOException e) {
            throw new HardwareConfigurationException("Could not define a name for stat report core", e);
        }
    }

    @Override
    public void discover() throws HardwareAccessException {
        List<EnyxCore> statReportCores = getCurrentGlobalTree().getCoresByName("stats_report");

        LOGGER.debug(statReportCores.size() + " stats reports cores found");

        for (EnyxCore statReportCore : statReportCores) {
            String statsKey = getSingleMeasureName(statReportCore);

            LOGGER.debug("Registering stats reports for " + statsKey);
            // Two cores yielding the same key share one entry, and the one registered last is
            // kept.
            getCoresModel().put(statsKey, statReportCore);
        }
    }
}
