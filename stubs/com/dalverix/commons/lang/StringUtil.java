/*
 * Stand-in for the commons library's StringUtil, which no registry serves.
 */
package com.dalverix.commons.lang;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Splits on the delimiter and trims each piece; null or "" gives an empty array.
     */
    public static String[] splitStr2Array(String str, String delim) {
        if (isEmpty(str)) {
            return new String[0];
        }
        String[] pieces = str.split(Pattern.quote(delim), -1);
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = pieces[i].trim();
        }
        return pieces;
    }

    public static String join(Collection c, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = c.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

}
