/*
 * Adds both operands as longs, wrapping silently on overflow; its display symbol is "+".
 */
package com.ixvario.tools.inspector.business.vitualregister.operations;

public class AdditionOperation implements Operation {

    @Override
    public long getCalculateValue(long value1, long value2) {
        return value1 + value2;
    }

    @Override
    public String toStringRepresentation() {
        return "+";
    }
}
