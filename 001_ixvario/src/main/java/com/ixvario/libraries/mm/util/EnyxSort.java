/*
 * Returns a new list of cores in ascending base address order, using one shared Guava Ordering.
 */
package com.ixvario.libraries.mm.util;

import com.ixvario.libraries.mm.model.EnyxCore;
import com.google.common.collect.Ordering;

import java.util.Comparator;
import java.util.List;

/**
 * Sorters
 */
public class EnyxSort {
    private EnyxSort(){}

    private final static class EnyxCoresComparator implements Comparator<EnyxCore> {
        @Override
        public int compare(EnyxCore o1, EnyxCore o2) {
            // E.g. base addresses 0x100 and 0x200 give -0x100, which puts o1 first.
            return o1.getBaseAddress() - o2.getBaseAddress();
        }
    }

    private static final Ordering<EnyxCore> ENYX_CORES_COMPARATOR = Ordering.from(new EnyxCoresComparator());

    public static List<EnyxCore> sort(Iterable<EnyxCore> cores){
        return ENYX_CORES_COMPARATOR.sortedCopy(cores);
    }

}
