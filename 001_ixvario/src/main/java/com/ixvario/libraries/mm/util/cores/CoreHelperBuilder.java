/*
 * Creates the core helpers, each bound to the single hardware manager given at construction and to
 * the core passed to its build method. The builder keeps no other state, so one instance can build
 * any number of helpers, and each call returns a new, separate helper object, even for the same
 * core.
 */
package com.ixvario.libraries.mm.util.cores;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.cores.impl.AvlStIfgCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.AvlStTestPointCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.EthIfCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.EthVlanPolicerCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.FetchFromConfigCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.FlashMngCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.HtGenericV2CoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.StatsReportCoreHelper;
import com.ixvario.libraries.mm.util.cores.impl.UdpMultiStackCoreHelper;

public class CoreHelperBuilder {

    /**
     * Passed unchanged to every helper this builder creates.
     */
    private final EnyxHwManager hwManager;

    public CoreHelperBuilder(final EnyxHwManager hwManager) {
        this.hwManager = hwManager;
    }

    public FetchFromConfigCoreHelper buildFetchFromConfig(EnyxCore mmCore) {
        return new FetchFromConfigCoreHelper(hwManager, mmCore);
    }

    public FlashMngCoreHelper buildFlashMng(EnyxCore mmCore) {
        return new FlashMngCoreHelper(hwManager, mmCore);
    }

    public EthVlanPolicerCoreHelper buildEthVlanPolicer(EnyxCore mmCore) {
        // The empty braces make an anonymous subclass, so getClass() on the result is not
        // EthVlanPolicerCoreHelper itself.
        return new EthVlanPolicerCoreHelper(hwManager, mmCore) {
        };
    }

    public HtGenericV2CoreHelper buildHtGenericV2(EnyxCore mmCore) {
        // As above, the result is an anonymous subclass of HtGenericV2CoreHelper.
        return new HtGenericV2CoreHelper(hwManager, mmCore) {
        };
    }

    public UdpMultiStackCoreHelper buildUdpMultiStack(EnyxCore mmCore) {
        return new UdpMultiStackCoreHelper(hwManager, mmCore);
    }

    public StatsReportCoreHelper buildStatsReports(EnyxCore mmCore) {
        return new StatsReportCoreHelper(hwManager, mmCore);
    }

    public AvlStTestPointCoreHelper buildAvlStTestPoint(EnyxCore mmCore) {
        return new AvlStTestPointCoreHelper(hwManager, mmCore);
    }

    public AvlStIfgCoreHelper buildAvlStIfg(EnyxCore mmCore) {
        return new AvlStIfgCoreHelper(hwManager, mmCore);
    }

    public EthIfCoreHelper buildEthIf(EnyxCore mmCore) {
        return new EthIfCoreHelper(hwManager, mmCore);
    }

}
