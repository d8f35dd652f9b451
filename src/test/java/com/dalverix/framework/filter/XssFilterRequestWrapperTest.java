/*
 * Tests XssFilterRequestWrapper over a dynamic-proxy request that returns the same script-laden
 * string for every parameter, header, query string and URI. Only "name" is set as a filtered
 * parameter, and the header, query and URI flags start off, so the tests can tell cleaned values
 * from raw ones.
 */
package com.dalverix.framework.filter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class XssFilterRequestWrapperTest {

    /**
     * SCRIPT holds every character clean touches: mixed-case "JavaScript:", angle brackets, double
     * quotes and an apostrophe.
     */
    private static final String SCRIPT = "<a href=\"JavaScript:go()\">it's</a>";
    /**
     * Expected result: "JavaScript:" is dropped, then <, >, " and ' become entities.
     */
    private static final String CLEANED = "&lt;a href=&quot;go()&quot;&gt;it&#39;s&lt;/a&gt;";

    private static XssFilterRequestWrapper wrap() {
        final Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("name", new String[] {SCRIPT});
        params.put("other", new String[] {SCRIPT});
        // The proxy answers getParameter with the first value and getParameterValues with the
        // array. getParameterMap returns the mutable map itself, and every other method returns
        // SCRIPT. getParameter for a name not in params would throw NullPointerException.
        HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(
                HttpServletRequest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter": return params.get(args[0])[0];
                        case "getParameterValues": return params.get(args[0]);
                        case "getParameterMap": return params;
                        default: return SCRIPT;
                    }
                });
        XssFilterRequestWrapper wrapper = new XssFilterRequestWrapper(request);
        // Only "name" is filtered, so "other" shows what an unlisted parameter returns.
        wrapper.setFilterParam(new String[] {"name"});
        return wrapper;
    }

    @Test
    public void onlyTheChosenParametersAreCleaned() {
        XssFilterRequestWrapper wrapper = wrap();
        assertEquals(CLEANED, wrapper.getParameter("name"));
        assertEquals(CLEANED, wrapper.getParameterValues("name")[0]);
        assertEquals(CLEANED, wrapper.getParameterMap().get("name")[0]);
        assertEquals(SCRIPT, wrapper.getParameter("other"));
        // The unlisted parameter stays raw both directly and in the copied map.
        assertEquals(SCRIPT, wrapper.getParameterMap().get("other")[0]);
    }

    @Test
    public void headerQueryAndUriAreCleanedOnlyWithTheirFlags() {
        XssFilterRequestWrapper wrapper = wrap();
        // Before the flags are set, header, query string and URI pass through unchanged.
        assertEquals(SCRIPT, wrapper.getHeader("Referer"));
        assertEquals(SCRIPT, wrapper.getQueryString());
        assertEquals(SCRIPT, wrapper.getRequestURI());
        wrapper.setCleanHeader(true);
        wrapper.setCleanQueryString(true);
        wrapper.setCleanRequestUri(true);
        assertEquals(CLEANED, wrapper.getHeader("Referer"));
        assertEquals(CLEANED, wrapper.getQueryString());
        assertEquals(CLEANED, wrapper.getRequestURI());
    }

}
