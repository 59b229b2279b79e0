/*
 * Extends the library hardware manager so that refreshing a register also works for virtual
 * registers, which recompute their own value, while every other register still goes through the
 * inherited refresh.
 */
package com.ixvario.tools.inspector.business.services.impl;

import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.internal.EnyxHwManagerImpl;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.VirtualRegister;

import java.io.IOException;

/**
 * Implementation for using {@link VirtualRegister} on hardware.
 */
public class InspectorHwManagerImpl extends EnyxHwManagerImpl {

    public InspectorHwManagerImpl(EnyxMMManager mmManager) {
        super(mmManager);
    }

    @Override
    public void refreshRegister(EnyxRegister register) throws IOException {
        // Virtual registers refresh themselves from their operands instead of using the inherited
        // refresh.
        if (register instanceof VirtualRegister) {
            ((VirtualRegister) register).refreshValue();
        } else {
            super.refreshRegister(register);
        }
    }

}
