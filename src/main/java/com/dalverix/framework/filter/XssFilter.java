/*
 * Servlet filter that wraps every request in an XssFilterRequestWrapper and passes the wrapper
 * down the chain. The wrapper is set with the parameters to clean and with whether to clean
 * headers, the query string and the request URI. These four options are read once in init and
 * shared by all requests.
 */
package com.dalverix.framework.filter;

import com.dalverix.commons.collection.ArrayUtil;
import com.dalverix.commons.lang.BooleanUtil;
import com.dalverix.commons.lang.StringUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 過濾JavaScript語法的程式.
 */
public class XssFilter implements Filter {

    /**
     * These defaults are replaced in init by whatever the init parameters yield.
     */
    private String[] filterParam = ArrayUtil.EMPTY_STRING_ARRAY;
    private boolean cleanHeader = true;
    private boolean cleanQueryString = true;
    private boolean cleanRequestUri = true;

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        String param = filterConfig.getInitParameter("clean-parameter");
        // clean-parameter is a comma-separated list of parameter names, split into the array
        // handed to each wrapper.
        filterParam = StringUtil.splitStr2Array(param, ",");
        cleanHeader = BooleanUtil.booleanValue(filterConfig.getInitParameter("clean-header"));
        cleanQueryString = BooleanUtil.booleanValue(filterConfig.getInitParameter("clean-query"));
        cleanRequestUri = BooleanUtil.booleanValue(filterConfig.getInitParameter("clean-uri"));
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     * javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        // Because of this cast the filter handles only HTTP requests; any other request type fails
        // with ClassCastException.
        XssFilterRequestWrapper r = new XssFilterRequestWrapper(
                (HttpServletRequest)request);
        r.setFilterParam(filterParam);
        r.setCleanHeader(cleanHeader);
        r.setCleanQueryString(cleanQueryString);
        r.setCleanRequestUri(cleanRequestUri);
        chain.doFilter(r, response);
    }
    
}
