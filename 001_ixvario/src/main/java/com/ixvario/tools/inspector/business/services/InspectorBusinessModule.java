package com.ixvario.tools.inspector.business.services;

import com.ixvario.tools.inspector.business.annotations.TransactionalManager;
import com.ixvario.tools.inspector.business.dao.CrudDAO;
import com.ixvario.tools.inspector.business.dao.impl.CrudDAOImpl;
import com.ixvario.tools.inspector.business.services.impl.CommandManagerImpl;
import com.ixvario.tools.inspector.business.services.impl.LogManagerImpl;
import com.ixvario.tools.inspector.business.services.impl.VirtualRegisterManagerImpl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.VirtualRegister;

import java.io.IOException;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.ioc.MethodAdviceReceiver;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Advise;
import org.apache.tapestry5.ioc.annotations.Contribute;
import org.apache.tapestry5.jpa.JpaEntityPackageManager;
import org.apache.tapestry5.jpa.JpaTransactionAdvisor;
import org.apache.tapestry5.http.services.ApplicationGlobals;
import org.apache.tapestry5.plastic.MethodAdvice;
import org.apache.tapestry5.plastic.MethodInvocation;

public class InspectorBusinessModule {

    /**
     * Declare possible services implementors
     *
     * @param binder
     */
    public static void bind(final ServiceBinder binder) {
        binder.bind(CrudDAO.class, CrudDAOImpl.class);
        // The marker ties these two managers to adviseTransactionally, so their methods commit a
        // JPA transaction when they succeed.
        binder.bind(CommandManager.class, CommandManagerImpl.class).withMarker(TransactionalManager.class);
        binder.bind(LogManager.class, LogManagerImpl.class).withMarker(TransactionalManager.class);
        binder.bind(EnyxHwTreeManager.class);
        binder.bind(SessionListener.class);
        binder.bind(VirtualRegisterManager.class, VirtualRegisterManagerImpl.class);
    }

    /**
     * Contributes a package where the JPA entity bean manager should look for beans
     *
     * @param configuration
     *            the package names configuration
     */
    @Contribute(JpaEntityPackageManager.class)
    public static void providePackages(final Configuration<String> configuration) {
        configuration.add("com.ixvario.tools.inspector.model");
    }

    /**
     * Be sure to commit changes when all has been successful
     *
     * @param advisor
     * @param receiver
     */
    @Advise
    @TransactionalManager
    public static void adviseTransactionally(final JpaTransactionAdvisor advisor, final MethodAdviceReceiver receiver) {
        advisor.addTransactionCommitAdvice(receiver);
    }

    /**
     * Virtual registers are computed from other registers, not read from hardware: whichever
     * hardware manager the mode binds (mock or hardware) computes them on refresh.
     *
     * @param receiver
     * @throws NoSuchMethodException
     */
    @Advise(serviceInterface = EnyxHwManager.class)
    public static void adviseVirtualRegisters(final MethodAdviceReceiver receiver) throws NoSuchMethodException {
        receiver.adviseMethod(receiver.getInterface().getMethod("refreshRegister", EnyxRegister.class), new MethodAdvice() {

            @Override
            public void advise(final MethodInvocation invocation) {
                if (invocation.getParameter(0) instanceof VirtualRegister) {
                    try {
                        ((VirtualRegister) invocation.getParameter(0)).refreshValue();
                    } catch (final IOException e) {
                        invocation.setCheckedException(e);
                    }
                } else {
                    invocation.proceed();
                }
            }
        });
    }

    /**
     * register a {@link SessionListener} to the servlet context
     *
     * @param configuration
     *            IOC configurable
     * @param applicationGlobals
     *            application globals instance
     * @param sessionListener
     *            the listener instance
     */
    public static void contributeRegistryStartup(OrderedConfiguration<Runnable> configuration,
            final ApplicationGlobals applicationGlobals, final SessionListener sessionListener) {
        // The listener is added at registry startup because it needs the servlet context, which is
        // reached through ApplicationGlobals.
        configuration.add("InitEnyxInspectorBusiness",
                new Runnable() {

            @Override
            public void run() {
                applicationGlobals.getServletContext().addListener(sessionListener);
            }
        });
    }
}
