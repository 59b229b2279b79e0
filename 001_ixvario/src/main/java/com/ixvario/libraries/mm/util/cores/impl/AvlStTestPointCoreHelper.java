/*
 * Wraps a test point core and exposes one setter that writes a boolean to its DISABLE_ST_BUS
 * register through the inherited setRegisterValue, with the hardware manager and core handed to
 * the base class at construction.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvlStTestPointCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AvlStTestPointCoreHelper.class);

    public AvlStTestPointCoreHelper(final EnyxHwManager hwManager, final EnyxCore mmCore) {
        super(hwManager, mmCore);
        LOGGER.debug("Initializing helper for test point core");
    }

    public void setDisableStBus(final boolean disabled) {
        setRegisterValue("DISABLE_ST_BUS", disabled);
    }
}
