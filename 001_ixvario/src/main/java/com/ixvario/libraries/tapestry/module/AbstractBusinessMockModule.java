/*
 * Base module that swaps the hardware-facing services for mock implementations and lets a subclass
 * fill the mock model at startup. bind maps the communication, hardware and MM manager interfaces
 * to their mock classes. buildEnyxMmMockerManager creates the mocker from the tree file symbol,
 * whose default points at mock/board_tree.xml on the classpath. The mocker runnable is contributed
 * to the ApplicationStartup operations, so doConfigureMock runs between business-init and
 * common-cores-init.
 */
package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.mock.EnyxComMock;
import com.ixvario.libraries.mm.mock.internal.EnyxHwManagerMock;
import com.ixvario.libraries.mm.mock.internal.EnyxMMManagerMock;
import com.ixvario.libraries.mm.mock.services.CoreTreeDescParser;
import com.ixvario.libraries.mm.mock.services.EnyxMmMockerManager;
import com.ixvario.libraries.mm.mock.services.EnyxMmModelManager;
import com.ixvario.libraries.mm.mock.services.impl.CoreTreeDescParserImpl;
import com.ixvario.libraries.mm.mock.services.impl.EnyxMmMockerManagerImpl;

import java.io.IOException;

import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.ioc.internal.util.ClasspathResource;

public abstract class AbstractBusinessMockModule
{

	public static void bind(ServiceBinder binder)
	{
		binder.bind(EnyxCom.class, EnyxComMock.class);
		binder.bind(CoreTreeDescParser.class, CoreTreeDescParserImpl.class);
		binder.bind(EnyxHwManager.class, EnyxHwManagerMock.class);
		binder.bind(EnyxMMManager.class, EnyxMMManagerMock.class);
	}

	/**
	 * Called from the startup operation with the mocker's model manager; subclasses put their
	 * simulated hardware state into it here.
	 */
	protected abstract void doConfigureMock(final EnyxMmModelManager mmModelManager);

	public void contributeApplicationStartup(OrderedConfiguration<Runnable> operations,
											 HwDescriptionManager descriptionManager, // Force configread of hw desc
											 final EnyxMmMockerManager mmMockerManager)
	{
		Runnable mocker = new Runnable()
		{
			@Override
			public void run()
			{
				EnyxMmModelManager mmModelManager = mmMockerManager.getMmModelManager();

				doConfigureMock(mmModelManager);
			}
		};

		// Ordering after business-init and before common-cores-init fills the mock model before
		// the common core discoverers read the hardware.
		operations.add("mocker", mocker, "after:business-init", "before:common-cores-init");
	}

	public EnyxMmMockerManager buildEnyxMmMockerManager(HwDescriptionManager hwDescriptionManager,
														CoreTreeDescParser coreTreeDescParser,
														@Symbol("enyx.agent.mock.tree-file") String coreDescriptionFile)
	{
		return new EnyxMmMockerManagerImpl(coreDescriptionFile, hwDescriptionManager, coreTreeDescParser);
	}

	public void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) throws IOException
	{
		String defMockTreeFile = new ClasspathResource("mock/board_tree.xml").toURL().getFile();
		// Added as an application default, so a value for the same symbol from a symbol source
		// ordered earlier replaces it.
		configuration.add("enyx.agent.mock.tree-file", defMockTreeFile);
	}
}
