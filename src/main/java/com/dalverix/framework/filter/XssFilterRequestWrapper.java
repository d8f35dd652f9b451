/*
 * Wraps a servlet request so that chosen parameters, and on request the header, query string and
 * request URI, come back with "javascript:" removed and HTML-escaped. Each overridden getter reads
 * the wrapped request's value and passes it through clean only when the parameter name is in
 * filterParam or the matching flag is set. All settings start off and are changed only through the
 * setters, so calls made before them return raw values. getParameterMap builds a new map in which
 * only the filtered names get cleaned arrays.
 */
package com.dalverix.framework.filter;

import com.dalverix.commons.collection.ArrayUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 過濾JavaScript語法的<code>HttpServletRequest</code>.
 */
public class XssFilterRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Empty by default, so no parameter is cleaned until setFilterParam is called; contains
     * compares names exactly, case included.
     */
    private List<String> filterParam = Arrays.asList(ArrayUtil.EMPTY_STRING_ARRAY);
    private boolean cleanHeader = false;
    private boolean cleanQueryString = false;
    private boolean cleanRequestUri = false;

    /**
     * 建構子.
     *
     * @param request <code>HttpServletRequest</code>
     */
    public XssFilterRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    /**
     * 設定需過濾之parameter名稱.
     *
     * @param filterParam parameter名稱陣列
     */
    public void setFilterParam(String[] filterParam) {
        // Arrays.asList gives a view over the caller's array, so later writes to that array change
        // which names are cleaned; a null array throws NullPointerException here.
        this.filterParam = Arrays.asList(filterParam);
    }

    public void setCleanHeader(boolean cleanHeader) {
        this.cleanHeader = cleanHeader;
    }

    public void setCleanQueryString(boolean cleanQueryString) {
        this.cleanQueryString = cleanQueryString;
    }

    public void setCleanRequestUri(boolean cleanRequestUri) {
        this.cleanRequestUri = cleanRequestUri;
    }

    @Override
    public String getParameter(String name) {
        String value = super.getParameter(name);
        // A name outside the list returns the wrapped value untouched; a filtered but absent
        // parameter stays null because clean passes null through.
        return filterParam.contains(name) ? clean(value) : value;
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = super.getParameterValues(name);
        return filterParam.contains(name) ? clean(values) : values;
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // Copies into a new HashMap before any put, because the Servlet API specifies the wrapped
        // request's map as immutable.
        Map<String, String[]> map = new HashMap<String, String[]>(super.getParameterMap());
        for (String name : filterParam) {
            // The containsKey check keeps filtered names the request lacks from being added as
            // null entries.
            if (map.containsKey(name)) {
                map.put(name, clean(map.get(name)));
            }
        }
        return map;
    }

    @Override
    public String getHeader(String name) {
        String value = super.getHeader(name);
        // With the flag on, every header name passed in is cleaned, not just some.
        return cleanHeader ? clean(value) : value;
    }

    @Override
    public String getQueryString() {
        String value = super.getQueryString();
        return cleanQueryString ? clean(value) : value;
    }

    @Override
    public String getRequestURI() {
        String value = super.getRequestURI();
        return cleanRequestUri ? clean(value) : value;
    }

    /**
     * Returns a new array, so the wrapped request's values are never overwritten.
     */
    private String[] clean(String[] values) {
        if (values == null) {
            return null;
        }
        String[] cleaned = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            cleaned[i] = clean(values[i]);
        }
        return cleaned;
    }

    /**
     * 將 &lt; &gt; " ' 轉為 HTML entity, 並去除 javascript: (不分大小寫).
     */
    private String clean(String value) {
        if (value == null) {
            return null;
        }
        // "javascript:" is removed before escaping, and "&" is not escaped. For example, <a
        // href="JavaScript:go()">it's</a> becomes &lt;a
        // href=&quot;go()&quot;&gt;it&#39;s&lt;/a&gt;.
        return value.replaceAll("(?i)javascript:", "")
                .replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
