/*
 * Development defaults: turns production mode off and points the firmware manager tool and core
 * descriptions at paths under src/dev.
 */
package com.ixvario.tools.inspector.web.services;

import org.apache.tapestry5.commons.MappedConfiguration;

public class DevelopmentModule {
	public static void contributeApplicationDefaults(
			MappedConfiguration<String, Object> configuration) {
		configuration.add("tapestry.production-mode", false);
		configuration.add("enyx-inspector.firmware-manager-tool-path",
				"src/dev/enyx_firmware_manager");
		configuration.add("enyx-inspector.cores-descriptions-dir",
				"src/dev/cores-descriptions");
	}
}
