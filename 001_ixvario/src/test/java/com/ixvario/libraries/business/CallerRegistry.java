/*
 * Builds, on first use, one Tapestry registry from the project modules, the mock board module and
 * CallerModule, and hands its services to tests through service. CallerModule supplies what the
 * library expects from a caller: a cores bean, an empty Generics, the first board of the mock
 * hardware tree, an application service over a fixed model and a request handler. It also supplies
 * symbols for the description, status and licence paths.
 */
package com.ixvario.libraries.business;

import com.ixvario.libraries.business.bean.cores.CoresWithGlobal;
import com.ixvario.libraries.business.bean.cores.CoresWithStats;
import com.ixvario.libraries.business.bean.cores.GlobalCores;
import com.ixvario.libraries.business.bean.cores.StatsCores;
import com.ixvario.libraries.business.model.BaseModel;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.business.service.ApplicationService;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.util.BoardCoreHelper;
import com.ixvario.libraries.tapestry.module.CustomProjectAuthorizationModule;
import com.ixvario.libraries.tapestry.module.EnyxAppDevModule;
import com.ixvario.libraries.tapestry.module.GlobalCoresModule;
import com.ixvario.libraries.tapestry.module.StatsModule;
import com.ixvario.stubs.resteasy.ResteasyModule;
import com.ixvario.tools.inspector.business.services.DevMockModule;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.http.services.HttpServletRequestFilter;
import org.apache.tapestry5.http.services.HttpServletRequestHandler;
import org.apache.tapestry5.ioc.Registry;
import org.apache.tapestry5.ioc.RegistryBuilder;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.services.SymbolProvider;

/**
 * The library services as a caller's application joins them: one registry of the project's modules over the mock
 * board, shared by the library tests; {@link CallerModule} gives what the caller's application gives.
 */
public final class CallerRegistry {

	/** Where the caller's status file and licence file are. */
	public static final File DIR = new File("target", "caller");
	private static Registry registry;

	private CallerRegistry() {
	}

	/**
	 * Synchronized so concurrent callers build only one registry. DIR is made first since the
	 * status and licence symbols point into it. Nothing here shuts the registry down.
	 */
	public static synchronized Registry registry() {
		if (registry == null) {
			DIR.mkdirs();
			registry = new RegistryBuilder().add(GlobalCoresModule.class, StatsModule.class,
					CustomProjectAuthorizationModule.class, DevMockModule.class, EnyxAppDevModule.class,
					ResteasyModule.class, CallerModule.class).build();
			registry.performRegistryStartup();
		}
		return registry;
	}

	public static <T> T service(Class<T> type) {
		return registry().getService(type);
	}

	public static class Cores implements CoresWithGlobal, CoresWithStats {
		/**
		 * Bound as a service by CallerModule.bind and used as the cores type of the application
		 * service; each getter returns the same instance every time.
		 */
		private final GlobalCores globalCores = new GlobalCores();
		private final StatsCores statsCores = new StatsCores();

		public GlobalCores getGlobalCores() {
			return globalCores;
		}

		public StatsCores getStatsCores() {
			return statsCores;
		}
	}

	public static class Model extends BaseModel {
		private static final long serialVersionUID = 1L;

		/**
		 * BaseModel subclasses must implement toString; a constant string is enough here.
		 */
		public String toString() {
			return "model";
		}
	}

	public static class CallerModule {
		public static void bind(ServiceBinder binder) {
			binder.bind(Cores.class);
		}

		public static void contributeSymbolSource(OrderedConfiguration<SymbolProvider> configuration) {
			Map<String, String> symbols = Map.of("enyx-inspector.cores-descriptions-dir", "src/dev/cores-descriptions",
					"enyx.agent.status-file", new File(DIR, "status").getPath(),
					"enyx.license-file", new File(DIR, "licence.lic").getPath());
			// symbols::get answers null for names outside the map, which Tapestry takes as not
			// provided, so other names go on to later providers. before:UserSymbols lets these
			// paths win over user settings.
			configuration.add("Caller", symbols::get, "before:UserSymbols");
		}

		public static Generics buildGenerics() {
			return new Generics() {
			};
		}

		public static EnyxBoard buildEnyxBoard(EnyxHwManager hwManager) throws IOException {
			// Takes the first board of the current hardware tree; an empty tree throws
			// NoSuchElementException.
			return hwManager.getCurrentHwTree().getBoards().iterator().next();
		}

		public static BoardCoreHelper buildBoardCoreHelper(EnyxHwManager hwManager, EnyxBoard board) throws HardwareAccessException {
			return new BoardCoreHelper(hwManager, board.getId());
		}

		public static ApplicationService<Void, Cores, Model> buildApplicationService() {
			// init and refreshData do nothing, and getDataModel always returns the same Model, so
			// data services see a fixed model.
			return new ApplicationService<Void, Cores, Model>() {
				private final Model model = new Model();

				public void init() {
				}

				public void refreshData() {
				}

				public Model getDataModel() {
					return model;
				}
			};
		}

		/** Stands for the web application's request handler, which the JSON-RPC and REST modules contribute to. */
		public static HttpServletRequestHandler buildHttpServletRequestHandler(List<HttpServletRequestFilter> filters) {
			// Answers false for every request, so no request is reported as handled.
			return (request, response) -> false;
		}
	}
}
