package com.ixvario.tools.inspector.business.services;

import com.ixvario.libraries.mm.mock.services.EnyxMmModelManager;
import com.ixvario.libraries.tapestry.module.AbstractBusinessMockModule;

/**
 * Tapestry module used to fill mock services for development purposes
 */
public class DevMockModule extends AbstractBusinessMockModule {

    /* (non-Javadoc)
     * @see com.ixvario.libraries.tapestry.module.AbstractBusinessMockModule#doConfigureMock(com.ixvario.libraries.mm.mock.services.EnyxMmModelManager)
     */
    @Override
    protected void doConfigureMock(final EnyxMmModelManager mmModelManager) {
    }

}
