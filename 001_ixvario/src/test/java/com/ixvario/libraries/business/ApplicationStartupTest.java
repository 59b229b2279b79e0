/*
 * Checks the startup run of ApplicationStartupModule. A test module contributes four operations
 * out of order, one of which throws. The test expects the operations to run in constraint order up
 * to the failure, the failure message to appear in the status file, and the reporter to say
 * startup failed.
 */
package com.ixvario.libraries.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.tapestry.module.ApplicationStartupModule;
import com.ixvario.libraries.tapestry.module.ApplicationStatusReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.Registry;
import org.apache.tapestry5.ioc.RegistryBuilder;
import org.junit.Test;

public class ApplicationStartupTest {

	static final List<String> RUN = new ArrayList<>();
	static final File STATUS = new File(CallerRegistry.DIR, "failing-status");

	public static class FailingModule {
		public static void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) {
			configuration.add("enyx.agent.status-file", STATUS.getPath());
		}

		public static void contributeApplicationStartup(OrderedConfiguration<Runnable> operations) {
			// The constraints order these as first, second, fails, never, whatever the add order;
			// never comes after the failing one, so it must not run.
			operations.add("second", () -> RUN.add("second"), "after:first");
			operations.add("fails", () -> {
				throw new IllegalStateException("no board here");
			}, "after:second");
			operations.add("first", () -> RUN.add("first"));
			operations.add("never", () -> RUN.add("never"), "after:fails");
		}
	}

	@Test
	public void runsTheOperationsInOrderAndWritesTheStatus() throws Exception {
		Registry registry = new RegistryBuilder().add(ApplicationStartupModule.class, FailingModule.class).build();
		try {
			registry.performRegistryStartup();
			// RUN is static and never cleared, so this holds only when the test runs once per JVM.
			assertEquals(List.of("first", "second"), RUN);
			assertEquals("no board here\n", FileUtils.readFileToString(STATUS, "UTF-8"));
			assertTrue(registry.getService(ApplicationStatusReporter.class).hasFailed());
		} finally {
			registry.shutdown();
		}
	}
}
