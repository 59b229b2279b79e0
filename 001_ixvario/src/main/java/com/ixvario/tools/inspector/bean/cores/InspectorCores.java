/*
 * Each InspectorCores object creates one StatsCores when it is built and returns that same
 * instance from every getStatsCores call.
 */
package com.ixvario.tools.inspector.bean.cores;

import com.ixvario.libraries.business.bean.cores.CoresWithStats;
import com.ixvario.libraries.business.bean.cores.StatsCores;

public class InspectorCores implements CoresWithStats {

    private final StatsCores statsCores = new StatsCores();

    /** {@inheritDoc} */
    @Override
    public StatsCores getStatsCores() {
        return statsCores;
    }
}
