/*
 * Stand-in for the commons library's CollectionUtil, which no registry serves.
 */
package com.dalverix.commons.collection;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class CollectionUtil {

    /**
     * The elements of the enumeration in a new list, which may be added to.
     */
    public static List toList(Enumeration e) {
        return Collections.list(e);
    }

}
