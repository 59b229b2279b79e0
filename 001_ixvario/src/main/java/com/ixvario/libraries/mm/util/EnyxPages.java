/*
 * Names two pages twice, as PageId enum constants and as matching strings.
 */
package com.ixvario.libraries.mm.util;

public class EnyxPages {
    public static enum PageId {PAGE_0, PAGE_1}

    public static final String PAGE_0           = "PAGE_0";
    public static final String PAGE_1           = "PAGE_1";
}
