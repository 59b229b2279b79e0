package com.ixvario.tools.inspector.business.services;

import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.mm.model.VirtualRegister;

import java.io.IOException;
import java.util.Collection;

/**
 * This service component allows to manage virtual registers.
 */
public interface VirtualRegisterManager {

    /**
     * Operation that the virtual register perform on parent registers.
     */
    public enum OperationType {
        /**
         * Each constant must have an Operation mapped in VirtualRegisterManagerImpl, or
         * createRegister gets a null operation and fails.
         */
        ADD, SUB, MUL, DIV;
    }

    /**
     * Create a "{@link VirtualRegister}" for the specified "{@link EnyxRegistersContainer}".
     * 
     * @param name name of the new register
     * @param operationType operation for the "{@link VirtualRegister}"
     * @param parent parent of the new "{@link VirtualRegister}"
     * @param register1 register number 1
     * @param register2 register number 2
     * @return the {@link VirtualRegister}
     */
    VirtualRegister createRegister(String name, OperationType operationType, final EnyxRegistersContainer parent,
            EnyxRegister register1, EnyxRegister register2);

    /**
     * Create a "{@link VirtualRegister}" computed from a register and a scalar for the specified
     * "{@link EnyxRegistersContainer}".
     * 
     * @param name name of the new register
     * @param operationType operation for the "{@link VirtualRegister}"
     * @param parent parent of the new "{@link VirtualRegister}"
     * @param register1 register, the left operand
     * @param scalar scalar, the right operand
     * @return the {@link VirtualRegister}
     */
    VirtualRegister createRegister(String name, OperationType operationType, EnyxRegistersContainer parent,
            EnyxRegister register1, Long scalar);

    /**
     * Return an {@link Collection} of {@link VirtualRegister} for the specified "{@link EnyxRegistersContainer}".
     * 
     * @param parent the "{@link EnyxRegistersContainer}" that contains the virtual registers
     * @return a {@link Collection} of {@link VirtualRegister}
     */
    Collection<VirtualRegister> getRegisters(final EnyxRegistersContainer parent);

    /**
     * Refresh virtual registers values for the specified "{@link EnyxRegistersContainer}".
     * 
     * @param registersContainer the "{@link EnyxRegistersContainer}" that contains the virtual registers
     * @throws IOException throw an {@link IOException} if the refresh goes wrong
     */
    void refreshRegisters(EnyxRegistersContainer registersContainer) throws IOException;

    /**
     * Return the "{@link VirtualRegister}" for the specified "{@link EnyxRegistersContainer}".
     * 
     * @param parent the "{@link EnyxRegistersContainer}" that contains the virtual register
     * @param virtualRegisterName name of the "{@link VirtualRegister}"
     * @return the {@link VirtualRegister}
     */
    VirtualRegister getRegister(EnyxRegistersContainer parent, String virtualRegisterName);

}
