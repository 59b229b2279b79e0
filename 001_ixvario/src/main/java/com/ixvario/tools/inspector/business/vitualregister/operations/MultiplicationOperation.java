/*
 * Multiplies both operands as longs, wrapping silently on overflow; its display symbol is "x".
 */
package com.ixvario.tools.inspector.business.vitualregister.operations;

public class MultiplicationOperation implements Operation {

    @Override
    public long getCalculateValue(long value1, long value2) {
        return value1 * value2;
    }

    @Override
    public String toStringRepresentation() {
        return "x";
    }
}
