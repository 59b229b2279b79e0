/*
 * Turns raw register numbers into unsigned 32-bit values and reorders strings two characters at a
 * time, all as static methods with no state.
 */
package com.ixvario.libraries.mm.util;

import com.google.common.base.Strings;

public class ValueHelper {
    public static final long MAX_UNSIGNED_INTEGER_VALUE = 4294967295L;
    public static final long POW_2_32 = 4294967296L;
    public static final short ETHERNET_CRC_LENGTH = 4;

    private ValueHelper() {
    }

    /**
     * Values above 4294967295 keep only their low 32 bits as a signed int, and a negative result
     * is raised by 2^32; for example 4294967301 becomes 5 and -1 becomes 4294967295.
     */
    public static long getUnsignedIntegerValue(long value) {
        long returnValue = value;
        if (value > MAX_UNSIGNED_INTEGER_VALUE) {
            returnValue = (int)value;
        }
        if (returnValue < 0l) {
            return returnValue + POW_2_32;
        } else {
            return returnValue;
        }
    }

    /**
     * Pads with '0' to the next multiple of 16 above the length, so 3 characters give 16 and 16
     * give 32, then emits the character pairs from last to first: "abc" becomes twelve zeros
     * followed by "c0ab".
     */
    public static String reverseLongData(String data) {
        int dataLength = data.length();
        int factor = (int) ((dataLength) / 16d) + 1;
        int multiple = factor * 16;
        StringBuilder reverseBuilder = new StringBuilder(multiple);
        final String paddedString = Strings.padEnd(data, multiple, '0');
        char[] paddedChars = paddedString.toCharArray();
        for (int i = 0; i < paddedChars.length / 2; i++) {
            final int firstCharIndex = (paddedChars.length - (i * 2) - 2);
            reverseBuilder.append(paddedChars[firstCharIndex]);
            reverseBuilder.append(paddedChars[firstCharIndex + 1]);


        }
        return reverseBuilder.toString();
    }
}
