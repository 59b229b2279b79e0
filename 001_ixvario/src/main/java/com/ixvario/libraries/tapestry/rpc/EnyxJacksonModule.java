/*
 * Jackson module that adds ByteArraySerializer for byte arrays before the base setup runs, so
 * SimpleModule registers it.
 */
package com.ixvario.libraries.tapestry.rpc;

import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

public class EnyxJacksonModule extends SimpleModule {

	@Override
	public void setupModule(Module.SetupContext context) {
		addSerializer(byte[].class, new ByteArraySerializer());
		super.setupModule(context);
	}
}
