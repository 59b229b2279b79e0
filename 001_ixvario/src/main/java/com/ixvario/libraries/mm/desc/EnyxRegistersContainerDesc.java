/*
 * Shared base for cores and pages that holds three name-keyed, insertion-ordered collections:
 * configurable registers, monitorable registers and commands. Entries are added one at a time
 * after construction. Lookups by name return null when the name is absent, and the lists come back
 * as fresh copies in the order added.
 */
package com.ixvario.libraries.mm.desc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EnyxRegistersContainerDesc extends EnyxDesc {

    /**
     * Separate from the monitorable map, so one name may appear in both.
     */
    private final Map<String, EnyxRegisterDesc> configurableRegistersDescs = new LinkedHashMap<>();
    private final Map<String, EnyxRegisterDesc> monitorableRegistersDescs = new LinkedHashMap<>();
    private final Map<String, EnyxCommandDesc> commandsDescs = new LinkedHashMap<>();

    /**
     * Package-private, so only classes in this package can extend it.
     */
    EnyxRegistersContainerDesc(final String name, final String description) {
        super(name, description);
    }

    public List<EnyxCommandDesc> getCommandsDescs() {
        return new ArrayList<>(commandsDescs.values());
    }

    public List<EnyxRegisterDesc> getMonitorableRegistersDescs() {
        return new ArrayList<>(monitorableRegistersDescs.values());
    }

    public List<EnyxRegisterDesc> getConfigurableRegistersDescs() {
        return new ArrayList<>(configurableRegistersDescs.values());
    }

    public EnyxRegisterDesc findMonitorableRegisterDescByName(final String name) {
        return monitorableRegistersDescs.get(name);
    }

    public EnyxRegisterDesc findConfigurableRegisterDescByName(final String name) {
        return configurableRegistersDescs.get(name);
    }

    public EnyxCommandDesc findCommandDescByName(final String name) {
        return commandsDescs.get(name);
    }

    public void addMonitorableRegisterDesc(final EnyxRegisterDesc monitorable) {
        // Adding a register whose name exists replaces the old entry in place.
        this.monitorableRegistersDescs.put(monitorable.getName(), monitorable);
    }

    public void addConfigurableRegisterDesc(final EnyxRegisterDesc configurable) {
        this.configurableRegistersDescs.put(configurable.getName(), configurable);
    }

    public void addCommandDesc(final EnyxCommandDesc command) {
        this.commandsDescs.put(command.getName(), command);
    }

}
