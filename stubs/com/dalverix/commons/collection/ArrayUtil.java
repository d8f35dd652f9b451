/*
 * Stand-in for the commons library's ArrayUtil, which no registry serves.
 */
package com.dalverix.commons.collection;

public class ArrayUtil {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

}
