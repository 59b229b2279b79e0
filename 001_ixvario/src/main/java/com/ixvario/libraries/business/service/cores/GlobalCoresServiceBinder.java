/*
 * Declares the board-level operations: reading static configuration and live data, enabling or
 * disabling the receive interface cores, and resetting the module, with hardware failures reported
 * as the declared checked exceptions.
 */
package com.ixvario.libraries.business.service.cores;

import com.ixvario.libraries.business.model.BoardConfig;
import com.ixvario.libraries.business.model.BoardData;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

public interface GlobalCoresServiceBinder {
    /**
     * Reply the current board configuration
     */
    public BoardConfig getBoardConfig();

    public BoardData getBoardData() throws HardwareConfigurationException;

    public void toggleRXIfaceCores(boolean enabled) throws HardwareAccessException;

    public void resetModule() throws HardwareAccessException;
}
