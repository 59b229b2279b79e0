/*
 * Tapestry module that pulls in the JSON-RPC and REST modules and binds the internal cores service
 * and CoreTreeDumper. It adds the service instance to the JSON-RPC server builder and the REST
 * package name to the Resteasy package configuration.
 */
package com.ixvario.tools.inspector.business.services;

import com.ixvario.libraries.tapestry.module.JsonRpcModule;
import com.ixvario.libraries.tapestry.module.RestModule;
import com.ixvario.tools.inspector.service.cores.InternalCoresService;
import com.ixvario.tools.inspector.service.cores.impl.InternalCoresServiceImpl;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.SubModule;

@SubModule({JsonRpcModule.class, RestModule.class})
public class InternalCoresAPIModule {

    public static void bind(final ServiceBinder binder) {
        binder.bind(InternalCoresService.class, InternalCoresServiceImpl.class);
        binder.bind(CoreTreeDumper.class);
    }

    // Instance method found by Tapestry's contribute naming convention; the configuration receives
    // the service object itself.
    public void contributeJsonRpcServerBuilder(final Configuration<Object> configuration,
            @Inject final InternalCoresService internalCoresService) {
        configuration.add(internalCoresService);
    }

    public void contributeResteasyPackageManager(final Configuration<String> configuration) {
        configuration.add("com.ixvario.tools.inspector.rest");
    }

}
