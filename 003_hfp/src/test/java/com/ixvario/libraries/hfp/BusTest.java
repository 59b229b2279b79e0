/*
 * Checks bus and MM counts of the HFP library: two buses, two MM devices on bus 1, its id, and an
 * IOException for bus index 2.
 */
package com.ixvario.libraries.hfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class BusTest {

    @Test
    public void countsBusesAndTheirMmDevices() throws IOException {
        assertEquals(2, Bus.getBusCount());
        assertEquals(2, Bus.getMmCount(1));
        assertEquals("hfp1", Bus.getInfos(1).getId());
        try {
            Bus.getMmCount(2);
            fail("no bus 2");
        } catch (IOException expected) {
        }
    }
}
