package com.ixvario.libraries.business.service.cores;

import com.ixvario.libraries.business.bean.stats.Stats;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.googlecode.jsonrpc4j.JsonRpcMethod;
import com.googlecode.jsonrpc4j.JsonRpcParam;

import java.util.Set;

/**
 * JSON-RPC facade over the stats report cores found on the boards; measure names come from
 * discovery.
 */
public interface StatsCoresService {
    /**
     * Enumerate measures
     * 
     * @return Measure names
     * @throws HardwareConfigurationException
     */
    @JsonRpcMethod("Stats.listMeasures")
    Set<String> listMeasures() throws HardwareConfigurationException;

    /**
     * Get a specific measure
     * 
     * @param measure The measure name
     * @return The associated stat
     * @throws HardwareConfigurationException
     */
    @JsonRpcMethod("Stats.get")
    Stats getStat(@JsonRpcParam("measure") String measure) throws HardwareConfigurationException;
}
