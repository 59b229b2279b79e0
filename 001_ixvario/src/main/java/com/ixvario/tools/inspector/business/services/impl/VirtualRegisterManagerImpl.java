/*
 * Creates and keeps in memory registers whose values are computed from two registers, or from a
 * register and a scalar, grouped by the URI of the container they belong to. Each create call
 * looks up the operation for the requested type and builds a decimal register description naming
 * the operands. It then stores the new register in the per-container map and computes its first
 * value at once. Later lookups and refreshes go through the same per-container map, which is
 * created empty on first access, so an unknown container gives an empty map rather than null.
 */
package com.ixvario.tools.inspector.business.services.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.mm.model.VirtualRegister;
import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.business.services.VirtualRegisterManager;
import com.ixvario.tools.inspector.business.vitualregister.RegisterScalarVirtualRegister;
import com.ixvario.tools.inspector.business.vitualregister.TwoRegistersVirtualRegister;
import com.ixvario.tools.inspector.business.vitualregister.operations.AdditionOperation;
import com.ixvario.tools.inspector.business.vitualregister.operations.DivisionOperation;
import com.ixvario.tools.inspector.business.vitualregister.operations.MultiplicationOperation;
import com.ixvario.tools.inspector.business.vitualregister.operations.Operation;
import com.ixvario.tools.inspector.business.vitualregister.operations.SubstractionOperation;
import com.ixvario.tools.inspector.util.TechnicalException;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Implementation of {@link VirtualRegisterManager}.
 */
public class VirtualRegisterManagerImpl implements VirtualRegisterManager {

    /**
     * Fills in as first register name, operator symbol, second register name or scalar, e.g.
     * "Virtual register : a + b".
     */
    private final String DESCRIPTION_FORMAT = "Virtual register : %s %s %s";

    /**
     * Filled in the constructor with one Operation for each OperationType constant.
     */
    private final Map<OperationType, Operation> operations = CollectionFactory.newMap();

    /**
     * Keyed by container URI, then by virtual register id; the inner map is created on first
     * access.
     */
    private final Map<String, Map<String, VirtualRegister>> registers = CollectionFactory.newMap();
    
    private final EnyxHwManager hwManager;

    public VirtualRegisterManagerImpl(EnyxHwManager hwManager) {
        this.hwManager = hwManager;
        operations.put(OperationType.ADD, new AdditionOperation());
        operations.put(OperationType.SUB, new SubstractionOperation());
        operations.put(OperationType.MUL, new MultiplicationOperation());
        operations.put(OperationType.DIV, new DivisionOperation());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualRegister createRegister(String name, OperationType operationType,
            final EnyxRegistersContainer parent, EnyxRegister register1, EnyxRegister register2) {
        Operation operation = operations.get(operationType);
        // Only register2's name goes into the description text, while both registers are handed to
        // the new virtual register.
        return addRegister(parent, new TwoRegistersVirtualRegister(buildDesc(name, register1, operation, register2.getName()),
                parent, hwManager, operation, register1, register2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualRegister createRegister(String name, OperationType operationType,
            final EnyxRegistersContainer parent, EnyxRegister register1, Long scalar) {
        Operation operation = operations.get(operationType);
        // The scalar is formatted with %s, so a Long of 5 appears as 5 in the description.
        return addRegister(parent, new RegisterScalarVirtualRegister(buildDesc(name, register1, operation, scalar),
                parent, hwManager, operation, register1, scalar));
    }

    private EnyxRegisterDesc buildDesc(String name, EnyxRegister register1, Operation operation, Object operand2) {
        // Every virtual register is described as DECIMAL; the remaining positional arguments are
        // the same constants for all virtual registers.
        return new EnyxRegisterDesc(name, String.format(DESCRIPTION_FORMAT, register1.getName(),
                operation.toStringRepresentation(), operand2), EnyxRegisterType.DECIMAL, 0, (byte) 0, 1, false, null,
                null);
    }

    private VirtualRegister addRegister(final EnyxRegistersContainer parent, VirtualRegister virtualRegister) {
        // The register is stored before its first refresh, so it stays in the map even when that
        // refresh throws. A register whose id is already present replaces the earlier entry.
        retrieveRegistersMap(parent).put(virtualRegister.getId(), virtualRegister);
        try {
            virtualRegister.refreshValue();
        } catch (IOException e) {
            // createRegister declares no checked exceptions, so TechnicalException must be
            // unchecked here; it wraps the IOException from the first refresh.
            throw new TechnicalException(e);
        }
        return virtualRegister;
    }

    private Map<String, VirtualRegister> retrieveRegistersMap(EnyxRegistersContainer parent) {
        Map<String, VirtualRegister> registers = this.registers.get(parent.toURI());
        // A missing inner map is created and stored, so later calls for the same container URI
        // share it.
        if (registers == null) {
            registers = CollectionFactory.newMap();
            this.registers.put(parent.toURI(), registers);
        }

        return registers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<VirtualRegister> getRegisters(final EnyxRegistersContainer parent) {
        // Returns the values view of the inner map, so registers added later also appear in a
        // collection already handed out.
        return retrieveRegistersMap(parent).values();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshRegisters(EnyxRegistersContainer registersContainer) throws IOException {
        // Refreshes in map iteration order and stops at the first IOException, leaving the
        // registers not yet reached with their previous values.
        for (VirtualRegister register : getRegisters(registersContainer)) {
            register.refreshValue();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualRegister getRegister(EnyxRegistersContainer parent, String virtualRegisterName) {
        // The map is keyed by register id, so the name passed in matches only when it equals that
        // id.
        return retrieveRegistersMap(parent).get(virtualRegisterName);
    }
}
