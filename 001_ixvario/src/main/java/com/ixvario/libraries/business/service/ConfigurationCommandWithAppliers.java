/*
 * Binds a configuration command to the applier methods that can handle it and works out once, at
 * construction, the lowest priority value among them. Because the list is immutable, the cached
 * minimum cannot fall out of step with it.
 */
package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.bean.config.ConfigurationCommand;
import com.google.common.collect.ImmutableList;

/**
 * Links a configuration command to the methods able to apply it,
 * along with the best (lowest) priority among them.
 */
public class ConfigurationCommandWithAppliers {
	private final ConfigurationCommand command;

	private final ImmutableList<ConfigurationApplierMethod> appliers;

	private final int bestPriority;

	public ConfigurationCommandWithAppliers(final ConfigurationCommand command,
											final ImmutableList<ConfigurationApplierMethod> appliers) {
		this.command = command;
		this.appliers = appliers;

		// Starts at Integer.MAX_VALUE, the same value ApplyTo.priority defaults to, so an empty
		// list, or appliers that all keep the default, give MAX_VALUE. Example: priorities 5, 2
		// and the default give bestPriority 2.
		int priority = Integer.MAX_VALUE;
		for(final ConfigurationApplierMethod applier : appliers) {
			if(applier.getAnnotation().priority() < priority)
				priority = applier.getAnnotation().priority();
		}

		this.bestPriority = priority;
	}

	public ConfigurationCommand getCommand() {
		return command;
	}

	public ImmutableList<ConfigurationApplierMethod> getAppliers() {
		return appliers;
	}

	public int getBestPriority() {
		return bestPriority;
	}
}
