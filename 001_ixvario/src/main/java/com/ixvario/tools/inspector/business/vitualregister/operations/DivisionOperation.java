/*
 * Divides the first operand by the second using truncating long division, so 7 and 2 give 3, and
 * -7 and 2 give -3.
 */
package com.ixvario.tools.inspector.business.vitualregister.operations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DivisionOperation implements Operation {

    private static final Logger LOGGER = LoggerFactory.getLogger(DivisionOperation.class);

    @Override
    public long getCalculateValue(long value1, long value2) {
        try {
            return value1 / value2;
        } catch (ArithmeticException e) {
            LOGGER.debug("Division by 0", e);
        }
        return 0;
    }

    @Override
    public String toStringRepresentation() {
        return "/";
    }
}
