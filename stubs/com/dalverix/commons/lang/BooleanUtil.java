/*
 * Stand-in for the commons library's BooleanUtil, which no registry serves.
 */
package com.dalverix.commons.lang;

public class BooleanUtil {

    /**
     * True for "true" in any case; anything else, null included, is false.
     */
    public static boolean booleanValue(String str) {
        return Boolean.parseBoolean(str);
    }

}
