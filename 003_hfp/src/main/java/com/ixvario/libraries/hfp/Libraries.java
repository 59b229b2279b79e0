/*
 * Loads the native HFP library once, trying the current library name first and the legacy name if
 * it cannot be linked, then checks the version the library reports against a semantic version
 * range. A function mapper turns each Java native method name into a prefixed snake_case C symbol,
 * so classes that register against HFP bind to the matching C functions.
 */
package com.ixvario.libraries.hfp;

import com.github.zafarkhaja.semver.Version;
import com.sun.jna.FunctionMapper;
import com.sun.jna.Library;
import com.sun.jna.NativeLibrary;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to load and check the required dynamic libraries.
 */
final class Libraries {

    /**
     * The HFP library name.
     */
    public static final String HFP_LIBRARY_NAME = "enyx-hfp-c";

    /**
     * The HFP library function prefix.
     */
    public static final String HFP_LIBRARY_PREFIX = "enyx_hfp_";

    /**
     * The legacy HFP library name.
     */
    public static final String LEGACY_HFP_LIBRARY_NAME = "hfp_c";

    /**
     * The legacy HFP library function prefix.
     */
    public static final String LEGACY_HFP_LIBRARY_PREFIX = "hfp_";

    /**
     * The expected HFP version range.
     */
    public static final String HFP_EXPECTED_VERSION = ">=1.0.0 & <3.0.0";

    /**
     * The expected legacy HFP version range.
     */
    public static final String LEGACY_HFP_EXPECTED_VERSION = ">=1.0.0 & <2.0.0";

    /**
     * Private default constructor to avoid instantiation.
     */
    private Libraries() {
    }

    /**
     * Set when the class is first initialized, for example by the static register blocks of Bus
     * and MmImpl, so a failed load surfaces there.
     */
    public static final NativeLibrary HFP = load();

    private static NativeLibrary load() {
        NativeLibrary hfpLib;

        try {
            hfpLib = tryLoad(HFP_LIBRARY_NAME, HFP_LIBRARY_PREFIX, HFP_EXPECTED_VERSION);
        } catch (UnsatisfiedLinkError ignored) {
            // Only a link failure falls back to the legacy library; a version mismatch in the
            // current library propagates instead.
            hfpLib = tryLoad(LEGACY_HFP_LIBRARY_NAME, LEGACY_HFP_LIBRARY_PREFIX, LEGACY_HFP_EXPECTED_VERSION);
        }

        return hfpLib;
    }

    private static NativeLibrary tryLoad(String libName, final String libPrefix, String expectedVersion) {

        Map<String, Object> options = new HashMap<String, Object>();
        options.put(Library.OPTION_FUNCTION_MAPPER, new FunctionMapper() {
            @Override
            public String getFunctionName(NativeLibrary nativeLibrary, Method method) {
                return toCName(libPrefix, method.getName());
            }
        });

        NativeLibrary lib = NativeLibrary.getInstance(libName, options);

        // Builds the symbol name directly, for example enyx_hfp_version, and parses the returned
        // string as a semantic version.
        String actualVersion = lib.getFunction(toCName(libPrefix, "version")).invokeString(new Object[0], false);
        if (!Version.valueOf(actualVersion).satisfies(expectedVersion)) {
            throw new ExceptionInInitializerError(String.format("Invalid %s version (%s)",
                    lib.getName(),
                    expectedVersion));
        }

        return lib;

    }

    private static String toCName(String libPrefix, String objectName) {
        // Inserts an underscore before each capital and then lowercases, so enyx_hfp_ plus
        // mmCreate gives enyx_hfp_mm_create.
        return (libPrefix + objectName).replaceAll("([A-Z])", "_$1").toLowerCase();
    }

}
