/*
 * Contract for a binary long calculation paired with its display symbol.
 */
package com.ixvario.tools.inspector.business.vitualregister.operations;

public interface Operation {

    long getCalculateValue(long value1, long value2);

    String toStringRepresentation();
}
