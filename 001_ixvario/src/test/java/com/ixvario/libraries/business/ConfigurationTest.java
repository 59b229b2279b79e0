/*
 * Checks that ConfigurationCommandWithAppliers reports the best priority among the applier methods
 * attached to one command. The nested Applier supplies annotated methods. The test reflects over
 * them and wraps each method with one of its ApplyTo annotations and a list of path segment
 * indexes. It then compares the priority that comes out, for two appliers and for none.
 */
package com.ixvario.libraries.business;

import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.business.bean.config.ConfigurationCommand;
import com.ixvario.libraries.business.service.ApplyTo;
import com.ixvario.libraries.business.service.ConfigurationApplierMethod;
import com.ixvario.libraries.business.service.ConfigurationCommandWithAppliers;
import com.google.common.collect.ImmutableList;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

public class ConfigurationTest {

	/** A caller's applier: methods that apply the commands matching their paths. */
	public static class Applier {
		/**
		 * Matches only the mtu leaf under one interface, at priority 2; its one String parameter
		 * lines up with the single wildcard.
		 */
		@ApplyTo(type = ConfigurationCommand.Type.UPDATE, path = "interfaces/*/mtu", priority = 2)
		public void mtu(String index, Object value) {
		}

		/**
		 * One method carries two rules: the first takes any update one level below an interface at
		 * priority 5, the second any interface add with no priority given.
		 */
		@ApplyTo.Group({ @ApplyTo(type = ConfigurationCommand.Type.UPDATE, path = "interfaces/*/*", priority = 5),
				@ApplyTo(type = ConfigurationCommand.Type.ADD, path = "interfaces/*") })
		public void any(String index, String name, Object value) {
		}
	}

	@Test
	public void picksTheBestApplier() throws Exception {
		Method mtu = Applier.class.getMethod("mtu", String.class, Object.class);
		Method any = Applier.class.getMethod("any", String.class, String.class, Object.class);
		ConfigurationCommand command = new ConfigurationCommand(ConfigurationCommand.Type.UPDATE, "interfaces/2/mtu", 9000);
		// Both appliers match the command; the lists 1,2 and 1 are the indexes of the wildcard
		// segments in each chosen path.
		ConfigurationCommandWithAppliers withAppliers = new ConfigurationCommandWithAppliers(command, ImmutableList.of(
				new ConfigurationApplierMethod(any, any.getAnnotation(ApplyTo.Group.class).value()[0], Arrays.asList(1, 2)),
				new ConfigurationApplierMethod(mtu, mtu.getAnnotation(ApplyTo.class), Arrays.asList(1))));
		// The best priority is the smallest number, so 2 beats 5.
		assertEquals(2, withAppliers.getBestPriority());
		// With no appliers the best priority falls back to Integer.MAX_VALUE, which is worse than
		// any real priority.
		assertEquals(Integer.MAX_VALUE, new ConfigurationCommandWithAppliers(command, ImmutableList.of()).getBestPriority());
	}
}
