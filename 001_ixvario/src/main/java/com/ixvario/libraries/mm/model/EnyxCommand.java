/*
 * Models a hardware command as a control register, an optional done register and two sets of named
 * argument registers. All of them are created from the command descriptor with the command as
 * their parent. Argument and return-argument registers are kept in maps sorted by id, and getChild
 * searches arguments before return arguments. A caller may attach an exception to the command with
 * setException and read it back with getException.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxCommandDesc;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

public class EnyxCommand extends EnyxHwAbstract<EnyxCommandDesc> {

	public static final int MAX_DONE_BIT_TEST = 10000;

	private final EnyxCommandDesc commandDesc;

	private final EnyxRegister controlRegister;
	private final EnyxRegister doneRegister;

	private final Map<String, EnyxRegister> arguments = Maps.newTreeMap();
	private final Map<String, EnyxRegister> returnArguments = Maps.newTreeMap();

	private Exception exception;

	/**
	 * The superclass constructor runs initURI before this class's fields are assigned, so the
	 * command's own URI already exists when each register is created under it.
	 */
	EnyxCommand(EnyxCommandDesc commandDesc, EnyxHw parent) {
		super(commandDesc, parent, true);
		this.commandDesc = commandDesc;
		this.controlRegister = EnyxHwFactory.createRegister(
				commandDesc.getControlRegisterDesc(), this);
		if (commandDesc.getDoneRegisterDesc() != null) {
			this.doneRegister = EnyxHwFactory.createRegister(
					commandDesc.getDoneRegisterDesc(), this);
		} else {
			this.doneRegister = null;
		}
		EnyxHwFactory.addRegistersToMap(commandDesc.getArgumentsDescs(),
				this.arguments, this);
		EnyxHwFactory.addRegistersToMap(commandDesc.getReturnArgumentsDescs(),
				this.returnArguments, this);
	}

	@Override
	protected void initURI() {
		super.initURI();
		// These fields are still null when the superclass constructor calls this method. Later
		// calls also rebuild every register's URI from the command's current path.
		if (arguments != null) {
			for (EnyxRegister arg : arguments.values()) {
				arg.initURI();
			}
		}
		if (returnArguments != null) {
			for (EnyxRegister arg : returnArguments.values()) {
				arg.initURI();
			}
		}
		if (controlRegister != null) {
			controlRegister.initURI();
		}
		if (doneRegister != null) {
			doneRegister.initURI();
		}

	}

	public EnyxRegister getControlRegister() {
		return this.controlRegister;
	}

	public EnyxRegister getDoneRegister() {
		return this.doneRegister;
	}

	public boolean hasArguments() {
		return arguments.size() > 0;
	}

	public EnyxRegister getArgument(String name) {
		return arguments.get(name);
	}

	public Collection<EnyxRegister> getArguments() {
		return this.arguments.values();
	}

	public boolean hasReturnArguments() {
		return returnArguments.size() > 0;
	}

	public EnyxRegister getReturnArgument(String name) {
		return returnArguments.get(name);
	}

	public Collection<EnyxRegister> getReturnArguments() {
		return returnArguments.values();
	}

	public EnyxCommandDesc getCommandDesc() {
		return commandDesc;
	}

	@Override
	public EnyxHw getChild(final String id) {
		EnyxHw child = getArgument(id);
		// A name present in both maps resolves to the argument. Control and done registers are not
		// reachable here.
		if (child == null) {
			child = getReturnArgument(id);
		}
		return child;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception e) {
		exception = e;
	}

	@Override
	public String toString() {
		// Starts with the name and URI, then puts each argument group on a new line with its
		// registers tab-separated. For example, a command with one argument len set to 4 appends
		// "\n\targuments:\tlen(4)".
		StringBuilder sb = new StringBuilder(String.format(
				"%s - URI : %s", getName(), toURI()));
		if (!arguments.isEmpty()) {
			sb.append("\n\targuments:");
			for (EnyxRegister r : arguments.values()) {
				sb.append(String.format("\t%s", r));
			}
		}
		if (!returnArguments.isEmpty()) {
			sb.append("\n\treturned arguments:");
			for (EnyxRegister r : returnArguments.values()) {
				sb.append(String.format("\t%s", r));
			}
		}
		return sb.toString();
	}

}
