package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.desc.MMDescriptionException;
import com.ixvario.libraries.mm.util.FirmwareChecker;
import com.ixvario.libraries.mm.util.GenericEnyxCoreHelper;
import com.ixvario.libraries.mm.util.cores.CoreHelperBuilder;
import com.ixvario.libraries.mm.util.impl.FirmwareCheckerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.ioc.internal.services.ClasspathResourceSymbolProvider;
import org.apache.tapestry5.ioc.internal.util.ClasspathResource;
import org.apache.tapestry5.ioc.services.SymbolProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusinessModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(BusinessModule.class);

    /** Default environment used if we don't set user with -Denyxuser=blabla */
    public static final String DEFAULT_ENV = "default";


    /** Bind the business objects linked to this module
    *
    * @param binder the service binder
    */
    public static void bind(ServiceBinder binder) {
        LOGGER.debug("Binding business module objects");

        binder.bind(GenericEnyxCoreHelper.class);
    }


    /** Build and return a firmware checker object
    *
    * @param hwManager manager giving access to the hardware
    * @param coreHelper helper object for accessing cores
    * @return the built firmware checker object
    */
    public static FirmwareChecker buildFirmwareChecker(final EnyxHwManager hwManager,
                                                       final GenericEnyxCoreHelper coreHelper)
    {
        // The same checker instance is handed to FirmwareCheckerFilter, which checks the firmware
        // once at construction.
        return new FirmwareCheckerImpl(coreHelper, hwManager);
    }


    /** Build and return the hardware description manager
    *
    * @param coresDescriptionDir cores description directory
    * @return the built manager of core and mm cpld descriptions
    * @throws MMDescriptionException on description parse errors
    */
    public static HwDescriptionManager buildHwDescriptionManager(@Symbol("enyx.agent.cores-desc.dir") final String coresDescriptionDir) throws MMDescriptionException {
        HwDescriptionManager res = new HwDescriptionManager();

        // Only this one directory is scanned. A parse error thrown here stops the manager from
        // being built.
        res.addDirectoryToScan(coresDescriptionDir);
        res.scanCores();

        return res;
    }

    public static CoreHelperBuilder buildCoreHelperBuilder(@Inject EnyxHwManager hwManager) {
        return new CoreHelperBuilder(hwManager);
    }

    public void contributeApplicationStartup(OrderedConfiguration<Runnable> operations,
                                             EnyxMMManager mmManager, // Force reading of cpld desc
                                             FirmwareChecker firmwareChecker // Force initialization of firmware checker
    ) {
        // Other modules order their startup steps relative to business-init, so renaming this id
        // would break that ordering.
        operations.add("business-init", new Runnable() {
            @Override
            public void run() {
                LOGGER.info("Business init");
            }
        }, "before:snmp-agent");
    }

    /**
     * @return the environment to use to get the properties file. The default value if the system property is not set is DEFAULT_ENV
     */
    private static String getEnv() {
        // The enyxuser system property chooses the properties file. For example, -Denyxuser=bob
        // selects conf/bob.properties.
        String confEnv = System.getProperty("enyxuser");
        String res;

        if(confEnv == null) {
            res = DEFAULT_ENV;
        }
        else {
            res = confEnv;
        }

        return res;
    }

    public static void contributeSymbolSource(OrderedConfiguration<SymbolProvider> configuration)
    {
        // User properties rank above application defaults but below system properties, so -D
        // options still override them.
        configuration.add("UserSymbols", new ClasspathResourceSymbolProvider(String.format("conf/%s.properties", getEnv())),
                "after:SystemProperties",
                "before:ApplicationDefaults"
        );
    }

    protected String getPropertyOrReplacement(Properties props, String key) {
        // A missing key returns null here, and the contains call then throws a
        // NullPointerException.
        String propsValue = props.getProperty(key);
        String res;
        if(propsValue.contains("${")) {
            // An unfiltered placeholder is made readable. For example, ${project.version} becomes
            // __project.version__. The greedy match spans from the first ${ to the last }.
            res = propsValue.replaceAll("\\$\\{(.*)\\}", "__$1__");
        }
        else {
            res = propsValue;
        }

        return res;
    }

    public void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) throws IOException
    {
        Properties props = new Properties();
        // The info.properties file must be on the classpath, otherwise opening it fails and the
        // defaults cannot be set.
        try (InputStream info = new ClasspathResource("info.properties").openStream()) {
            props.load(info);
        }

        configuration.add("enyx.agent.app-name", getPropertyOrReplacement(props,"app.name"));
        configuration.add("tapestry.application-version", getPropertyOrReplacement(props,"app.version"));
        configuration.add("enyx.dev-version", getPropertyOrReplacement(props,"app.build.version"));
        configuration.add("enyx.agent.build-date", getPropertyOrReplacement(props,"app.build.timestamp"));
    }

}
