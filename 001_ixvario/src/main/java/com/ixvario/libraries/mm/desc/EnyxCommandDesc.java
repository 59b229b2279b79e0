/*
 * Describes a command as a writable one-bit control register, an optional one-bit done register,
 * and ordered, named argument and return-argument registers. The command takes its name and
 * description from the control register. The constructor rejects control or done registers that
 * aren't single-bit BOOLEAN or BINARY. Arguments are added after construction and read back as
 * copied lists in the order added.
 */
package com.ixvario.libraries.mm.desc;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains a informations for a command.
 * 
 */
public final class EnyxCommandDesc extends EnyxDesc {

    private final EnyxRegisterDesc controlRegisterDesc;
    private final EnyxRegisterDesc doneRegisterDesc;
    private final Map<String, EnyxRegisterDesc> argumentsDescs = Maps.newLinkedHashMap();
    private final Map<String, EnyxRegisterDesc> returnArgumentsDescs = Maps.newLinkedHashMap();

    public EnyxCommandDesc(final EnyxRegisterDesc controlRegisterDesc, final EnyxRegisterDesc doneRegisterDesc) {
        // Runs before the checks below, so a null control register fails here with a
        // NullPointerException.
        super(controlRegisterDesc.getName(), controlRegisterDesc.getDescription());

        if (!(controlRegisterDesc.isBoolean()) || !controlRegisterDesc.isWritable()) {
            throw new IllegalArgumentException("The control register must be a writable boolean");
        }
        // A null done register is accepted; a given one must be boolean but may be read-only.
        if ((doneRegisterDesc != null) && !doneRegisterDesc.isBoolean()) {
            throw new IllegalArgumentException("the done register must be a boolean");
        }

        this.controlRegisterDesc = controlRegisterDesc;
        this.doneRegisterDesc = doneRegisterDesc;
    }

    public boolean hasArguments() {
        return !argumentsDescs.isEmpty();
    }

    public List<EnyxRegisterDesc> getArgumentsDescs() {
        // A new list on each call, so callers can't change the argument set through it.
        return new ArrayList<>(argumentsDescs.values());
    }

    public boolean hasReturnArguments() {
        return !returnArgumentsDescs.isEmpty();
    }

    public List<EnyxRegisterDesc> getReturnArgumentsDescs() {
        return new ArrayList<>(returnArgumentsDescs.values());
    }

    public EnyxRegisterDesc getControlRegisterDesc() {
        return controlRegisterDesc;
    }

    public EnyxRegisterDesc getDoneRegisterDesc() {
        return doneRegisterDesc;
    }

    public EnyxRegisterDesc findArgumentDescByName(final String name) {
        return argumentsDescs.get(name);
    }

    public EnyxRegisterDesc findReturnArgumentDescByName(final String name) {
        return returnArgumentsDescs.get(name);
    }

    @Override
    public EnyxHwType getType() {
        return EnyxHwType.COMMAND;
    }

    public void addArgumentDesc(final EnyxRegisterDesc argumentDesc) {
        // A second argument with the same name replaces the first and keeps its position in the
        // order.
        argumentsDescs.put(argumentDesc.getName(), argumentDesc);
    }

    public void addReturnArgumentDesc(final EnyxRegisterDesc returnArgumentDesc) {
        returnArgumentsDescs.put(returnArgumentDesc.getName(), returnArgumentDesc);
    }
}
