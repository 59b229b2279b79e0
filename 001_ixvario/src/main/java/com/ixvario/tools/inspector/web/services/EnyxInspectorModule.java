/*
 * Tapestry IoC module that wires the inspector. It pulls in the Dojo, business, stats and cores
 * sub-modules, binds the inspector's own services and sets default symbol values. It also
 * registers value encoders so that hardware objects and command jobs can travel in links, and adds
 * a startup task that makes sure the core descriptions directory exists and names the session
 * cookie.
 */
package com.ixvario.tools.inspector.web.services;

import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.tapestry.module.BusinessModule;
import com.ixvario.libraries.tapestry.module.StatsModule;
import com.ixvario.tools.inspector.bean.cores.InspectorCores;
import com.ixvario.tools.inspector.bean.generics.InspectorGenerics;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.business.services.InspectorBusinessModule;
import com.ixvario.tools.inspector.business.services.InternalCoresAPIModule;
import com.ixvario.tools.inspector.business.services.VirtualRegisterManager;
import com.ixvario.tools.inspector.web.services.commandjob.CommandJob;
import com.ixvario.tools.inspector.web.services.commandjob.CommandJobValueEncoderFactory;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;
import com.ixvario.tools.inspector.web.util.encoders.HardwareValueEncoderFactory;

import java.io.File;

import org.apache.tapestry5.SymbolConstants;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Contribute;
import org.apache.tapestry5.ioc.annotations.SubModule;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.ioc.services.ApplicationDefaults;
import org.apache.tapestry5.ioc.services.FactoryDefaults;
import org.apache.tapestry5.ioc.services.SymbolProvider;
import org.apache.tapestry5.http.services.ApplicationGlobals;
import org.apache.tapestry5.services.ValueEncoderFactory;
import org.apache.tapestry5.services.ValueEncoderSource;
import org.charlouze.tapestry5.dojo.services.DojoModule;

@SubModule({ DojoModule.class, InspectorBusinessModule.class,
		StatsModule.class, InternalCoresAPIModule.class, BusinessModule.class})
public class EnyxInspectorModule {

	// EnyxLoggerFactory is eager-loaded, so it is built when the registry starts rather than on
	// first use.
	public static void bind(ServiceBinder binder) {
		binder.bind(Generics.class, InspectorGenerics.class);

		binder.bind(CommandJobManager.class);
		binder.bind(EnyxLoggerFactory.class).eagerLoad();
		binder.bind(InspectorCores.class);
	}

	@Contribute(SymbolProvider.class)
	@FactoryDefaults
	public static void contributeFactoryDefaults(
			MappedConfiguration<String, Object> configuration) {
		// Uses override rather than add because this symbol already has a factory default, and add
		// rejects a duplicate key.
		configuration.override("tapestry.application-version", "0.5.0");

		// The value is the production-mode symbol expression, so use-hardware follows production
		// mode. With DevelopmentModule setting production mode to false, use-hardware resolves to
		// false.
		configuration.add("enyx-inspector.use-hardware",
				SymbolConstants.PRODUCTION_MODE_VALUE);

		// Relative paths resolve against the server's working directory. DevelopmentModule
		// replaces this path and the tool path at the application-defaults level, which takes
		// precedence over factory defaults.
		configuration.add("enyx-inspector.cores-descriptions-dir",
				"./cores-descriptions");

		configuration.add("enyx-inspector.log-level", "INFO");

		configuration.add("enyx-inspector.firmware-manager-tool-path",
				"bin/enyx_firmware_manager");
	}

	@Contribute(SymbolProvider.class)
	@ApplicationDefaults
	public static void contributeApplicationDefaults(
			MappedConfiguration<String, Object> configuration) {
		configuration.add("tapestry.supported-locales", "en");
		configuration.add("tapestry.hmac-passphrase", "HMAC_PASSPHRASE_PLACEHOLDER");

		configuration.add("tapestry.dojo.compressed", false);
	}

	// Each encoder factory lets Tapestry turn its type to and from a client string in links and
	// event contexts. The five hardware types share one tree manager and virtual register manager,
	// and the CommandJob factory is given commandJobManager, which Index.onStopRunningJob relies
	// on.
	@Contribute(ValueEncoderSource.class)
	public void provideValueEncoder(
			MappedConfiguration<Class<?>, ValueEncoderFactory<?>> configuration,
			EnyxHwTreeManager hardwareTreeManager,
			VirtualRegisterManager virtualRegisterManager,
			CommandJobManager commandJobManager) {
		configuration.add(EnyxBoard.class,
				new HardwareValueEncoderFactory<EnyxBoard>(hardwareTreeManager,
						virtualRegisterManager));
		configuration.add(EnyxCore.class,
				new HardwareValueEncoderFactory<EnyxCore>(hardwareTreeManager,
						virtualRegisterManager));
		configuration.add(EnyxPage.class,
				new HardwareValueEncoderFactory<EnyxPage>(hardwareTreeManager,
						virtualRegisterManager));
		configuration.add(EnyxCommand.class,
				new HardwareValueEncoderFactory<EnyxCommand>(
						hardwareTreeManager, virtualRegisterManager));
		configuration.add(EnyxRegister.class,
				new HardwareValueEncoderFactory<EnyxRegister>(
						hardwareTreeManager, virtualRegisterManager));

		configuration.add(CommandJob.class, new CommandJobValueEncoderFactory(
				commandJobManager));
	}

	public static void contributeRegistryStartup(
			OrderedConfiguration<Runnable> configuration,
			final ApplicationGlobals applicationGlobals,
			@Symbol("enyx-inspector.cores-descriptions-dir") final String coresDescriptionsPathName, final HwDescriptionManager hwDescMgr) {
		// Registered as a registry startup task, so it runs once when the IoC registry starts.
		configuration.add("InitEnyxInspector", new Runnable() {
			public void run() {

				File coresDescriptionsDir = new File(coresDescriptionsPathName);
				// mkdir creates only the last directory level, so the parent path must already
				// exist.
				if (!coresDescriptionsDir.exists())
					coresDescriptionsDir.mkdir();

				// session cookie name specific to this application
				applicationGlobals.getServletContext().getSessionCookieConfig()
						.setName("JSESSIONID.enyx-inspector");
			}
		});
	}
}
