/*
 * Computes a derived register value by applying an arithmetic Operation to one hardware register
 * and a fixed scalar. Each refreshValue call rereads the register through the hardware manager,
 * then stores operation(registerValue, scalar) through setValue.
 */
package com.ixvario.tools.inspector.business.vitualregister;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.VirtualRegister;
import com.ixvario.tools.inspector.business.vitualregister.operations.Operation;

import java.io.IOException;

public class RegisterScalarVirtualRegister extends VirtualRegister {

    private final EnyxHwManager hwManager;
    private final EnyxRegister register;
    private final Long scalar;
    private final Operation operation;

    public RegisterScalarVirtualRegister(EnyxRegisterDesc registerDesc,
            EnyxHw parent, EnyxHwManager hwManager, Operation operation, EnyxRegister register, Long scalar) {
        super(registerDesc, parent);
        this.hwManager = hwManager;
        this.register = register;
        this.scalar = scalar;
        this.operation = operation;
    }

    @Override
    public void refreshValue() throws IOException {
        // Reread first, so the calculation uses the current hardware value rather than the last
        // one read.
        this.hwManager.refreshRegister(register);
        // The Long scalar is unboxed here, so a null scalar throws NullPointerException. For
        // example, register value 10 with scalar 3 and a subtraction operation gives 7.
        setValue(operation.getCalculateValue(register.getLongValue(), scalar));
    }
}
