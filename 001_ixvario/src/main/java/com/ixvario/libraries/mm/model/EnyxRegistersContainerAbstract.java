/*
 * Base for hardware elements that own registers and commands. The constructor first lets the
 * superclass set up the element, then fills three insertion-ordered maps from the description:
 * monitorable registers, configurable registers and commands, each with this element as parent.
 * Lookups by name go to one map, or to all three in turn for getChild. initURI passes a URI
 * rebuild from this element down to everything it holds.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxRegistersContainerDesc;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

/**
 * Element holding the monitorables, configurables and commands built from its description: a
 * core or a page.
 */
public abstract class EnyxRegistersContainerAbstract<C extends EnyxRegistersContainerDesc>
		extends EnyxHwAbstract<C> implements EnyxRegistersContainer {

	private final Map<String, EnyxRegister> monitorables = Maps.newLinkedHashMap();

	private final Map<String, EnyxRegister> configurables = Maps.newLinkedHashMap();

	private final Map<String, EnyxCommand> commands = Maps.newLinkedHashMap();

	EnyxRegistersContainerAbstract(C desc, EnyxHw parent) {
		// Same as passing initURI true, so the element's URI is built during construction.
		this(desc, parent, true);
	}

	EnyxRegistersContainerAbstract(C desc, EnyxHw parent, boolean initURI) {
		super(desc, parent, initURI);
		// Java requires the super call first, so registers and commands are created only after the
		// element has its parent and, when asked, its URI.
		EnyxHwFactory.addRegistersToMap(desc.getMonitorableRegistersDescs(),
				monitorables, this);
		EnyxHwFactory.addRegistersToMap(desc.getConfigurableRegistersDescs(),
				configurables, this);
		EnyxHwFactory.addCommandsToMap(desc.getCommandsDescs(), commands, this);
	}

	/**
	 * Rebuilds the URIs of the registers and commands too, as their paths derive from this one.
	 */
	@Override
	protected void initURI() {
		super.initURI();
		// The maps are not yet assigned when this runs during super construction.
		if (commands != null) {
			for (EnyxRegister register : monitorables.values()) {
				register.initURI();
			}
			for (EnyxRegister register : configurables.values()) {
				register.initURI();
			}
			for (EnyxCommand command : commands.values()) {
				command.initURI();
			}
		}
	}

	@Override
	public boolean hasMonitorables() {
		return !monitorables.isEmpty();
	}

	@Override
	public EnyxRegister getMonitorable(String name) {
		return monitorables.get(name);
	}

	@Override
	public Collection<EnyxRegister> getMonitorables() {
		// Returns a live view of the map's values in insertion order, not a copy.
		return monitorables.values();
	}

	@Override
	public boolean hasConfigurables() {
		return !configurables.isEmpty();
	}

	@Override
	public EnyxRegister getConfigurable(String name) {
		return configurables.get(name);
	}

	@Override
	public Collection<EnyxRegister> getConfigurables() {
		return configurables.values();
	}

	@Override
	public boolean hasCommands() {
		return !commands.isEmpty();
	}

	@Override
	public EnyxCommand getCommand(String name) {
		return commands.get(name);
	}

	@Override
	public Collection<EnyxCommand> getCommands() {
		return commands.values();
	}

	@Override
	public EnyxHw getChild(String id) {
		// Monitorables are tried first, then configurables, then commands, so a name present in
		// more than one map resolves to the first that holds it; null if none does.
		EnyxHw child = monitorables.get(id);
		if (child == null) {
			child = configurables.get(id);
			if (child == null) {
				child = commands.get(id);
			}
		}
		return child;
	}
}
