/*
 * Builds a small Tapestry application in a PageTester, from this package plus AppModule and the
 * library's WebUIModule, and renders its Index page. AppModule maps the library's web package as
 * component library "shared" and sets the application name. It also adds FirmwareCheckerFilter to
 * the component request handler, with a checker that answers false to every shell name. The test
 * expects the rendered page to carry the application name and the firmware error heading, and the
 * core stack symbol to resolve to "false".
 */
package com.ixvario.libraries.tapestry.testapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.mm.util.FirmwareChecker;
import com.ixvario.libraries.mm.util.impl.FirmwareInfo;
import com.ixvario.libraries.tapestry.filter.FirmwareCheckerFilter;
import com.ixvario.libraries.tapestry.module.WebUIModule;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.http.services.Response;
import org.apache.tapestry5.ioc.services.SymbolSource;
import org.apache.tapestry5.services.ComponentRequestFilter;
import org.apache.tapestry5.services.LibraryMapping;
import org.apache.tapestry5.services.PageRenderLinkSource;
import org.apache.tapestry5.test.PageTester;
import org.junit.Test;

/** An application that uses the library's web parts: its pages are sent to FirmwareError while the firmware check fails. */
public class FirmwareCheckerFilterTest {

	/** The application's module: the library as component library "shared", its filter given a failing check. */
	public static class AppModule {

		public static void contributeComponentClassResolver(Configuration<LibraryMapping> configuration) {
			// Maps the prefix "shared" to the library's web package, so the application can use
			// the library's pages and components under that prefix.
			configuration.add(new LibraryMapping("shared", "com.ixvario.libraries.tapestry.web"));
		}

		public static void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) {
			// This name is the h1 heading that the test looks for in the rendered page.
			configuration.add("enyx.agent.app-name", "Library user");
		}

		public static void contributeComponentRequestHandler(OrderedConfiguration<ComponentRequestFilter> configuration,
				PageRenderLinkSource pageRenderLinkSource, Response response) {
			// The anonymous checker returns false for every shell and null info, so the filter
			// sees a failed check on every request; "shell" is the name handed to the filter.
			configuration.add("FirmwareChecker", new FirmwareCheckerFilter(pageRenderLinkSource, response, new FirmwareChecker() {

				public boolean checkFirmware(String shellModHwName) {
					return false;
				}

				public FirmwareInfo getFirmwareInfo() {
					return null;
				}
			}, "shell"));
		}
	}

	@Test
	public void pagesRedirectToFirmwareErrorWhenTheCheckFails() {
		// Arguments are the application package, the application name "app", the context root and
		// the modules, whose contributions the tester merges.
		PageTester tester = new PageTester(getClass().getPackage().getName(), "app", "src/main/webapp", AppModule.class, WebUIModule.class);
		try {
			String page = tester.renderPage("Index").toString();
			assertTrue(page, page.contains("<h1>Library user</h1>") && page.contains("<h2>Firmware error</h2>"));
			// The symbol is read from the tester's own registry, so it shows the value this
			// application ends up with.
			assertEquals("false", tester.getService(SymbolSource.class).valueForSymbol(WebUIModule.INCLUDE_CORE_STACK));
		} finally {
			// Shutting down in finally frees the tester's registry even when an assertion fails.
			tester.shutdown();
		}
	}
}
