package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for the ethernet interface core; it only reads the interface usage name.
 */
public class EthIfCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(EthIfCoreHelper.class);

    public EthIfCoreHelper(final EnyxHwManager hwManager, final EnyxCore mmCore) {
        super(hwManager, mmCore);
        LOGGER.debug("Initializing helper for ethernet interface core");
    }

    /**
     * @return the usage name of the ethernet interface
     * @throws IOException when reading the register or writing the data for the reading
     */
    public String getUsageName() throws IOException {
        // The register holds a string index rather than the text, and the base class resolves it
        // into a String.
        return readSimpleMonitorableString("USAGE_NAME_STRING_INDEX");
    }
}
