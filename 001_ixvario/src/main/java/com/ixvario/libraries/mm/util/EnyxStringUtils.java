/*
 * Builds camel-case names by lowercasing, splitting on underscores and capitalizing each part, and
 * joins values with a separator through Commons Lang.
 */
package com.ixvario.libraries.mm.util;

import org.apache.commons.lang3.StringUtils;

public class EnyxStringUtils {

    private EnyxStringUtils(){}

    public static String cleanForURL(String str){
        // E.g. "Hello World!" becomes "Hello_World_", and after the split drops the empty trailing
        // part, the result is "helloWorld".
        return camelize(str.replaceAll("[^0-9a-zA-Z]+", "_"), true);
    }

    public static String camelize(String str){
        return camelize(str, false);
    }

    public static String camelize(String str, boolean startWithLowerCase) {
        String[] strings = StringUtils.split(str.toLowerCase(), "_");
        StringBuilder sb = new StringBuilder(str.length());
        if(startWithLowerCase && strings.length > 0){
            sb.append(strings[0]);
        }
        for (int i = startWithLowerCase ? 1 : 0; i < strings.length; i++) {
            sb.append(StringUtils.capitalize(strings[i]));
        }
        return sb.toString();
    }

    public static String join(String separator, Object... array) {
        return StringUtils.join(array, separator);
    }

}
