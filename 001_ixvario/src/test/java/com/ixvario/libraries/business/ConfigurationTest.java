package com.ixvario.libraries.business;

import static org.junit.Assert.assertEquals;

import com.ixvario.libraries.business.bean.config.ConfigurationCommand;
import com.ixvario.libraries.business.bean.config.ConfigurationSchemaAttribute;
import com.ixvario.libraries.business.bean.config.ConfigurationSchemaElement;
import com.ixvario.libraries.business.bean.config.ConfigurationSchemaRoot;
import com.ixvario.libraries.business.service.ApplyTo;
import com.ixvario.libraries.business.service.ConfigurationApplierMethod;
import com.ixvario.libraries.business.service.ConfigurationCommandWithAppliers;
import com.ixvario.libraries.tapestry.rpc.EnyxJacksonModule;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConfigurationTest {

	/** A caller's applier: methods that apply the commands matching their paths. */
	public static class Applier {
		final List<String> applied = new ArrayList<>();

		@ApplyTo(type = ConfigurationCommand.Type.UPDATE, path = "interfaces/*/mtu", priority = 2)
		public void mtu(String index, Object value) {
			applied.add("mtu " + index + "=" + value);
		}

		@ApplyTo.Group({ @ApplyTo(type = ConfigurationCommand.Type.UPDATE, path = "interfaces/*/*", priority = 5),
				@ApplyTo(type = ConfigurationCommand.Type.ADD, path = "interfaces/*") })
		public void any(String index, String name, Object value) {
			applied.add(name + " " + index + "=" + value);
		}
	}

	@Test
	public void picksTheBestApplierAndDescribesTheSchema() throws Exception {
		Method mtu = Applier.class.getMethod("mtu", String.class, Object.class);
		Method any = Applier.class.getMethod("any", String.class, String.class, Object.class);
		ConfigurationCommand command = new ConfigurationCommand(ConfigurationCommand.Type.UPDATE, "interfaces/2/mtu", 9000);
		ConfigurationCommandWithAppliers withAppliers = new ConfigurationCommandWithAppliers(command, ImmutableList.of(
				new ConfigurationApplierMethod(any, any.getAnnotation(ApplyTo.Group.class).value()[0], Arrays.asList(1, 2)),
				new ConfigurationApplierMethod(mtu, mtu.getAnnotation(ApplyTo.class), Arrays.asList(1))));
		assertEquals(2, withAppliers.getBestPriority());
		assertEquals(Integer.MAX_VALUE, new ConfigurationCommandWithAppliers(command, ImmutableList.of()).getBestPriority());

		Applier applier = new Applier();
		for (ConfigurationApplierMethod method : withAppliers.getAppliers()) {
			List<Object> args = new ArrayList<>();
			for (int index : method.getIndexParameters()) {
				args.add(withAppliers.getCommand().getParameters()[index]);
			}
			args.add(withAppliers.getCommand().getValue());
			method.getMethod().invoke(applier, args.toArray());
		}
		assertEquals(Arrays.asList("mtu 2=9000", "mtu 2=9000"), applier.applied);

		ConfigurationSchemaRoot root = new ConfigurationSchemaRoot();
		ConfigurationSchemaElement interfaces = new ConfigurationSchemaElement("interfaces");
		interfaces.getAttributes().add(new ConfigurationSchemaAttribute("mtu"));
		root.getSubElements().add(interfaces);
		// As Config.getAppSchema gives it over JSON-RPC.
		assertEquals("{\"subElements\":[{\"subElements\":[],\"attributes\":[{\"name\":\"mtu\"}],\"name\":\"interfaces\"}],\"attributes\":[]}",
				new ObjectMapper().registerModule(new EnyxJacksonModule()).writeValueAsString(root));
	}
}
