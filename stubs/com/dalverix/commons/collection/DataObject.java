/*
 * Stand-in for the commons library's DataObject, which no registry serves: named values, the
 * base of the beans that BeanCreator writes.
 */
package com.dalverix.commons.collection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map values = new HashMap();

    @SuppressWarnings("unchecked")
    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * The value as an int; a missing value is 0.
     */
    public int getInt(String name) {
        Integer value = getInteger(name);
        return value == null ? 0 : value.intValue();
    }

    /**
     * A number as an Integer, text parsed as one; a missing value is null.
     */
    public Integer getInteger(String name) {
        Object value = values.get(name);
        if (value == null || value instanceof Integer) {
            return (Integer)value;
        }
        if (value instanceof Number) {
            return Integer.valueOf(((Number)value).intValue());
        }
        return Integer.valueOf(value.toString().trim());
    }

}
