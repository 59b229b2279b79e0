/*
 * Wraps an IFG core so callers can set its CONFIG_LEN_OFFSET register through the inherited
 * setRegisterValue, with the hardware manager and core handed to BaseEnyxCoreHelper at
 * construction.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvlStIfgCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AvlStIfgCoreHelper.class);

    public AvlStIfgCoreHelper(final EnyxHwManager hwManager, final EnyxCore mmCore) {
        super(hwManager, mmCore);
        LOGGER.debug("Initializing helper for IFG core");
    }

    public void setConfigLenOffset(final long value) {
        setRegisterValue("CONFIG_LEN_OFFSET", value);
    }
}
