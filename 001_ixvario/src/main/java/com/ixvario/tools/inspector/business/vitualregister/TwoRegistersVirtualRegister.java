/*
 * Derives a value from two hardware registers combined by an arithmetic Operation. refreshValue
 * rereads both registers through the hardware manager, then passes register1 as the left operand
 * and register2 as the right, which matters for subtraction and division.
 */
package com.ixvario.tools.inspector.business.vitualregister;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.VirtualRegister;
import com.ixvario.tools.inspector.business.vitualregister.operations.Operation;

import java.io.IOException;

public class TwoRegistersVirtualRegister extends VirtualRegister {

    private final EnyxHwManager hwManager;
    private final EnyxRegister register1;
    private final EnyxRegister register2;
    private final Operation operation;

    public TwoRegistersVirtualRegister(EnyxRegisterDesc registerDesc,
            EnyxHw parent, EnyxHwManager hwManager, Operation operation, EnyxRegister register1, EnyxRegister register2) {
        super(registerDesc, parent);
        this.hwManager = hwManager;
        this.register1 = register1;
        this.register2 = register2;
        this.operation = operation;
    }

    @Override
    public void refreshValue() throws IOException {
        // Both registers are reread before either value is used.
        this.hwManager.refreshRegister(register1);
        this.hwManager.refreshRegister(register2);
        // The operand order is fixed: with registers 20 and 4, division yields 5 and subtraction
        // yields 16.
        setValue(operation.getCalculateValue(register1.getLongValue(), register2.getLongValue()));
    }
}
