/*
 * Subtracts the second operand from the first, so 10 and 3 give 7; overflow wraps.
 */
package com.ixvario.tools.inspector.business.vitualregister.operations;

public class SubstractionOperation implements Operation {

    @Override
    public long getCalculateValue(long value1, long value2) {
        return value1 - value2;
    }

    @Override
    public String toStringRepresentation() {
        return "-";
    }
}
