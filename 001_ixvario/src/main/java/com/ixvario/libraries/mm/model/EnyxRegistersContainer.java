/*
 * Contract for nodes that expose monitorable registers, configurable registers and commands. Each
 * can be looked up singly by name or as a collection, and has-methods tell whether any exist.
 */
package com.ixvario.libraries.mm.model;

import java.util.Collection;

public interface EnyxRegistersContainer extends EnyxHw {

	public abstract boolean hasMonitorables();

	public abstract EnyxRegister getMonitorable(String name);

	public abstract Collection<EnyxRegister> getMonitorables();

	public abstract boolean hasConfigurables();

	public abstract EnyxRegister getConfigurable(String name);

	public abstract Collection<EnyxRegister> getConfigurables();

	public abstract boolean hasCommands();

	public abstract EnyxCommand getCommand(String name);

	public abstract Collection<EnyxCommand> getCommands();

}
