/*
 * Checks HwValueUtils conversions between raw register longs and text for each EnyxRegisterType.
 * It uses descriptions that HwDescriptionManager loaded for core types 1, 4 and 2, plus a few
 * built inline. roundTrip checks both directions, so each pair must survive formatting and parsing
 * unchanged. The last checks cover parsing only: lenient input and a rejected enum name.
 */
package com.ixvario.libraries.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.tools.inspector.InspectorServer;

import org.junit.Test;

public class HwValueUtilsTest {

    /**
     * Formatting value must give text, and parsing text must give back value.
     */
    private static void roundTrip(EnyxRegisterDesc desc, long value, String text) {
        assertEquals(text, HwValueUtils.getValueAsString(value, desc));
        assertEquals(value, HwValueUtils.getValueFromString(text, desc));
    }

    @Test
    public void valuesConvertedPerDescriptionType() {
        HwDescriptionManager descs = InspectorServer.service(HwDescriptionManager.class);
        // The arguments are hardware id, major and minor.
        EnyxCoreDesc top = descs.getCoreFromHwType(1, (byte) 1, (byte) 1);
        EnyxCoreDesc eth = descs.getCoreFromHwType(4, (byte) 1, (byte) 1);
        roundTrip(top.findMonitorableRegisterDescByName("TRUNK_REV_ID"), 0x2f1a, "0x2f1a");
        roundTrip(top.findMonitorableRegisterDescByName("TEMP_DEG_VALUE"), 452, "452");
        roundTrip(top.findMonitorableRegisterDescByName("SERIAL_ID_VALID"), 1, "true");
        roundTrip(top.findMonitorableRegisterDescByName("SERIAL_ID_VALID"), 0, "false");
        // The raw date is obtained by parsing first, so the round trip does not depend on how the
        // register encodes dates.
        long date = HwValueUtils.getValueFromString("06/01/2026 10:00:00", top.findMonitorableRegisterDescByName("BUILD_DATE"));
        roundTrip(top.findMonitorableRegisterDescByName("BUILD_DATE"), date, "06/01/2026 10:00:00");
        // Binary text is zero-padded: 15 becomes 00001111.
        roundTrip(eth.findConfigurableRegisterDescByName("FILTER_MASK"), 15, "00001111");
        // Enum registers map raw 2 to the name L3.
        roundTrip(eth.findConfigurableRegisterDescByName("LAYER_MODE"), 2, "L3");
        roundTrip(eth.findConfigurableRegisterDescByName("IPV4_ADDRESS"), 0xC0000202L, "192.0.2.2");
        roundTrip(eth.findConfigurableRegisterDescByName("MAC_ADDRESS"), 0x5e005301L, "00:00:5e:00:53:01");
        // A 16-bit string register holds two characters, low byte first: 0x61 is a and 0x62 is b.
        roundTrip(new EnyxRegisterDesc("S", "", EnyxRegisterType.STRING, 4, (byte) 0, 16, false, null, null), 0x6261, "ab");
        // With 64 bits, -1 shows as all sixteen hex digits, so the full unsigned range
        // round-trips.
        roundTrip(new EnyxRegisterDesc("H", "", EnyxRegisterType.HEXADECIMAL, 4, (byte) 0, 64, true, null, null), -1L, "0xffffffffffffffff");
        roundTrip(new EnyxRegisterDesc("B", "", EnyxRegisterType.BINARY, 4, (byte) 0, 64, true, null, null), -1L, "1111111111111111111111111111111111111111111111111111111111111111");
        EnyxRegisterDesc noLength = eth.findMonitorableRegisterDescByName("USAGE_NAME_STRING_INDEX");
        assertEquals(EnyxRegisterType.STRING_NO_LENGTH, noLength.getRegisterType());
        roundTrip(noLength, 0, "");
        // The first argument of EXEC is an enum where ERASE parses to 4.
        assertEquals(4, HwValueUtils.getValueFromString("ERASE", descs.getCoreFromHwType(2, (byte) 1, (byte) 1)
                .findCommandDescByName("EXEC").getArgumentsDescs().get(0)));
        // Hex text without the 0x prefix still parses.
        assertEquals(0x2f1a, HwValueUtils.getValueFromString("2f1a", top.findMonitorableRegisterDescByName("TRUNK_REV_ID")));
        // Boolean text other than true, such as yes, parses to 0 rather than failing.
        assertEquals(0, HwValueUtils.getValueFromString("yes", top.findMonitorableRegisterDescByName("SERIAL_ID_VALID")));
        try {
            // An enum name the description does not know throws IllegalArgumentException.
            HwValueUtils.getValueFromString("L9", eth.findConfigurableRegisterDescByName("LAYER_MODE"));
            fail("unknown enum name accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
