package com.ixvario.libraries.utils;

import org.joda.time.DateTime;

/**
     * Utility class used to get the current time. This can be mocked by a tests and overridden by an alternative values.
     */
    public class Clock {
        public DateTime get() {
            // Builds a new instance on every call in the default time zone, so two calls never
            // share a value.
            return new DateTime();
        }
    }
