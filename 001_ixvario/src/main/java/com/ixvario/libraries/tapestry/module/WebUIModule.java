package com.ixvario.libraries.tapestry.module;

import org.apache.tapestry5.commons.MappedConfiguration;

/**
 * Sets string application defaults that turn off inclusion of the Tapestry core stack,
 * minification and whitespace compression. Symbol sources ordered before ApplicationDefaults can
 * override them.
 */
public class WebUIModule {

    public final static String INCLUDE_CORE_STACK = "tapestry.include-core-stack";

    public void contributeApplicationDefaults(MappedConfiguration<String, String> configuration)
    {
        configuration.add(INCLUDE_CORE_STACK, "false");

        configuration.add("tapestry.enable-minification", "false");
        configuration.add("tapestry.compress-whitespace", "false");
    }
}
