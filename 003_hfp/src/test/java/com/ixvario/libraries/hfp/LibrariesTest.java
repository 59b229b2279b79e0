/*
 * Checks that the loaded HFP library is accepted, then calls the private tryLoad with the legacy
 * version range and expects the version check to fail.
 */
package com.ixvario.libraries.hfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class LibrariesTest {

    @Test
    public void refusesALibraryOutsideTheExpectedRange() throws Exception {
        // the library found (version 2.1.0) is in the expected range
        assertNotNull(Libraries.HFP);

        // but outside the range expected of the legacy library
        Method tryLoad = Libraries.class.getDeclaredMethod("tryLoad", String.class, String.class, String.class);
        // tryLoad is private; it is static, so invoke takes null as its target.
        tryLoad.setAccessible(true);
        try {
            tryLoad.invoke(null, Libraries.HFP_LIBRARY_NAME, Libraries.HFP_LIBRARY_PREFIX,
                    Libraries.LEGACY_HFP_EXPECTED_VERSION);
            fail("a 2.1.0 library was accepted for " + Libraries.LEGACY_HFP_EXPECTED_VERSION);
        } catch (InvocationTargetException e) {
            // Reflection wraps what tryLoad throws; the cause is the error carrying the expected
            // range in its message.
            assertEquals(ExceptionInInitializerError.class, e.getCause().getClass());
            assertEquals("Invalid enyx-hfp-c version (>=1.0.0 & <2.0.0)", e.getCause().getMessage());
        }
    }
}
