package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.EnyxPages;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for the ethernet VLAN policer core: a compression flag and per-user MAC-not-found
 * counters.
 */
public class EthVlanPolicerCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(EthVlanPolicerCoreHelper.class);

    /**
     * @param hwManager
     *            hw manager instance
     * @param mmCore
     *            the mm core instance
     */
    public EthVlanPolicerCoreHelper(EnyxHwManager hwManager, EnyxCore mmCore) {
        super(hwManager, mmCore);
        LOGGER.debug("Build EthVlanPolicerCore helper");
    }

    /**
     * Reads back the configured value through the hw manager, so it can differ from a value set
     * but not yet applied.
     */
    public boolean isCompressionEnable() throws IOException {
        return readSimpleConfigurableBoolean(getHwManager(), this.getMmCore(), "COMPRESSION_ENABLE");
    }

    public void setCompressionEnable(final boolean enabled) {
        setRegisterValue("COMPRESSION_ENABLE", enabled);
    }

    /**
     * Read the mac pair not found count for a user id
     * 
     * @param userId
     *            the user id
     * @return the value of the not found pairs
     */
    public long getMacPairNotFoundCount(final long userId) {
        // userId is used as the entry index within page 0.
        return readMonitorableFromPage(EnyxPages.PageId.PAGE_0, "USER_MAC_NOT_FOUND", userId);
    }
}
