/*
 * Maps AuthorizationService to the custom project implementation, so every injection of that
 * service in the registry receives it.
 */
package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.business.service.AuthorizationService;
import com.ixvario.libraries.business.service.impl.CustomProjectAuthorizationServiceImpl;

import org.apache.tapestry5.ioc.ServiceBinder;

public class CustomProjectAuthorizationModule
{
	public static void bind(ServiceBinder binder)
	{
		binder.bind(AuthorizationService.class, CustomProjectAuthorizationServiceImpl.class);
	}
}
