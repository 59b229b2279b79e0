package com.ixvario.libraries.mm.util;

/**
 * A helper class to test conditions which can throw IllegalArgumentException with
 * optional custom message. This is a very simple and limited class.
 */
public class Assert {

    /**
     * Asserts that object is not null.
     * @param object the object to test
     */
    public static void notNull(final Object object) {
        notNull(object, null);
    }

    /**
     * Asserts that object is not null.
     * @param object the object to test
     * @param msg error message
     */
    public static void notNull(final Object object, final String msg) {
        if ( object == null ) {
            throw new IllegalArgumentException( msg == null? "Object must not be null": msg );
        }
    }

    /**
     * Asserts that object is null.
     * @param object the object to test
     */
    public static void isNull(final Object object) {
        isNull(object, null);
    }

    /**
     * Asserts that object is null.
     * @param object the object to test
     * @param msg error message
     */
    public static void isNull(final Object object, final String msg) {
        if ( object != null ) {
            throw new IllegalArgumentException( msg == null? "Object must be null": msg );
        }
    }

    /**
     * Asserts that objects are not equals.
     * @param object1 first object
     * @param object2 second object
     */
    public static void notEquals(final Object object1, final Object object2) {
        notEquals(object1, object2, null);
    }

    /**
     * Asserts that objects are not equals.
     * @param object1 first object
     * @param object2 second object
     * @param msg error message
     */
    public static void notEquals(final Object object1, final Object object2, final String msg) {
        // The first object is dereferenced, so a null object1 raises NullPointerException; a null
        // object2 is allowed and is never equal.
        if ( object1.equals(object2) ) {
            throw new IllegalArgumentException( msg == null? "Objects must not be equals": msg );
        }
    }

    /**
     * Asserts that given string is a valid v4 IP address.
     * @param object the string to test
     */
    public static void isIpV4(final String object) {
        isIpV4(object, null);
    }

    /**
     * Asserts that given string is a valid v4 IP address.
     * @param object the string to test
     * @param msg error message
     */
    public static void isIpV4(final String object, final String msg) {
        // The pattern is a regex, so the dot is escaped; an unescaped "." would match every
        // character and leave no components. Trailing empty parts are dropped by split, so
        // "1.2.3." yields three parts and fails the length check.
        final String[] ipComponents = object.split("\\.");
        // isIpV4Throw always throws, so the loop below only runs when there are exactly four
        // components.
        if ( ipComponents.length != 4 ) isIpV4Throw(msg);
        for ( final String ipComponent: ipComponents ) {
            // A non-numeric or empty component ("1..2.3") makes parseInt throw
            // NumberFormatException, not IllegalArgumentException with the custom message. A
            // leading sign passes parseInt, so "+1" is accepted as 1.
            final int intIpComponent = Integer.parseInt(ipComponent);
            if ( intIpComponent > 255 || intIpComponent < 0 ) isIpV4Throw(msg);
        }
    }

    /**
     * Always throws; it only exists to share the default message between the two failure checks.
     */
    private static void isIpV4Throw(final String msg) {
        throw new IllegalArgumentException( msg == null? "String is not a v4 ip address": msg );
    }

}
