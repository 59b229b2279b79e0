/*
 * Wires the production hardware stack. It switches production mode on, builds EnyxCom as the HFP
 * communication implementation, and binds the MM and hardware manager interfaces to their real
 * implementations instead of the mocks from AbstractBusinessMockModule.
 */
package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.com.EnyxComHfpImpl;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.internal.EnyxHwManagerImpl;
import com.ixvario.libraries.mm.internal.EnyxMMManagerImpl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;

/**
 *
 * Module for business managers in production mode
 */
public class EnyxBusinessProdModule
{
	/**
	 * Protected and non-final, so a subclass can supply its own list of device paths.
	 */
	protected String[] hfpDevicePath = new String[]{"/dev/enyx/hfp", "/dev/hfp"};

	public void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) throws IOException
	{
		configuration.add("tapestry.production-mode", true);
	}

	/**
	* Build and return a new communication framework.
	*
	* @return the built communication framework
	*/
	public EnyxCom buildEnyxCom() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		return new EnyxComHfpImpl(); // TODO : Choose device dynamically if possible
	}

	public static void bind(ServiceBinder binder)
	{
		// These bindings use the same interfaces as the mock module's bind, so the two modules are
		// alternatives within one registry.
		binder.bind(EnyxMMManager.class, EnyxMMManagerImpl.class);
		binder.bind(EnyxHwManager.class, EnyxHwManagerImpl.class);
	}
}
