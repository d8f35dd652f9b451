/*
 * Struts 2 entry filter that first builds the FrameworkContext from the application config, logs
 * its properties and publishes it in the servlet context. It then starts Struts with a filter
 * config whose config parameter is prefixed with the framework's own Struts files. The encoding
 * property is kept in a field, applied to each request before Struts handles it and given to the
 * Struts dispatcher as its default encoding. init must complete before doFilter, since the field
 * is set there.
 */
package com.dalverix.framework.filter;

import com.dalverix.commons.collection.CollectionUtil;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.Logger;
import com.dalverix.framework.ApplicationConfig;
import com.dalverix.framework.FrameworkContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

/**
 * Struts 2的ActionDispatcher, 將struts2-config並入應用程式的config並
 * 在服務啟動時為其建立<code>FrameworkContext</code>,以初始化logger相關程式.
 *
 * 可在設定參數application-config中指定application config xml的位置.
 */
public class ActionDispatcher extends StrutsPrepareAndExecuteFilter {

    private static final String _APPLICATION_CONFIG = "application-config";
    private static final String _DEFAULT_CONFIG = "struts-default.xml,struts-plugin.xml,conf/framework.xml,";

    private FrameworkContext context = null;
    private String encoding = null;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        ApplicationConfig apConfig = null;
        // When the application-config init parameter is empty or absent, the default
        // conf/application.xml is used.
        String config = filterConfig.getInitParameter(_APPLICATION_CONFIG);
        if (StringUtil.isEmpty(config)) {
            apConfig = new ApplicationConfig(ApplicationConfig.DEFAULT_CONFIG);
        } else {
            apConfig = new ApplicationConfig(config);
        }
        context = new FrameworkContext(apConfig);
        Logger logger = context.getLogger();
        // Any exception from here on, including from super.init, is logged and fails the filter's
        // start.
        try {
            logger.info("Starting Dalverix Framework....");
            logger.info("Application ID: " + context.getApplicationId());
            Properties prop = context.getProperties();
            for (Enumeration e = prop.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                logger.info(k + ": " + prop.get(k));
            }
            ServletContext servletContext = filterConfig.getServletContext();
            // Stored under CONTEXT so that FrameworkContext.getContext finds this instance through
            // the Struts application map during requests.
            servletContext.setAttribute(FrameworkContext.CONTEXT, context);
            // Read before super.init, because super.init calls postInit, which uses this field.
            encoding = context.getProperty("encoding");
            String struts2Config = context.getProperty("struts2-config", "conf/struts2.xml");
            // Example: with no struts2-config property, the Struts config becomes
            // struts-default.xml,struts-plugin.xml,conf/framework.xml,conf/struts2.xml; the
            // trailing comma in the default list separates it from the added file.
            super.init(new ApFilterConfig(filterConfig, _DEFAULT_CONFIG + struts2Config));
            logger.info("Dalverix Framework has started.");
        } catch (Exception e) {
            logger.error(e, e);
            throw new ServletException(e);
        }
    }

    /**
     * Struts sets its own struts.i18n.encoding on every request after doFilter has set this one,
     * so it is given the same encoding.
     */
    @Override
    protected void postInit(Dispatcher dispatcher, FilterConfig filterConfig) {
        if (!StringUtil.isEmpty(encoding)) {
            dispatcher.setDefaultEncoding(encoding);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        if (!StringUtil.isEmpty(encoding)) {
            // Set before Struts reads any parameters, since a character encoding only affects
            // parameters parsed after it is set.
            req.setCharacterEncoding(encoding);
        }
        super.doFilter(req, res, chain);
    }

    public class ApFilterConfig implements FilterConfig {

        private FilterConfig config;
        private String struts2Config;

        public ApFilterConfig(FilterConfig config, String struts2Config) {
            this.config = config;
            this.struts2Config = struts2Config;
        }

        public String getFilterName() {
            return config.getFilterName();
        }

        public String getInitParameter(String name) {
            String value = config.getInitParameter(name);
            // Only config is rewritten. A web.xml value of a.xml yields the merged list followed
            // by ,a.xml, and an empty value yields the merged list alone.
            if ("config".equals(name)) {
                if (StringUtil.isEmpty(value)) {
                    value = struts2Config;
                } else {
                    value = struts2Config + "," + value;
                }
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        public Enumeration getInitParameterNames() {
            List names = CollectionUtil.toList(config.getInitParameterNames());
            // config is added when absent, so Struts still finds it while enumerating names and
            // then receives the merged list.
            if (!names.contains("config")) {
                names.add("config");
            }
            return new StringTokenizer(StringUtil.join(names, ","), ",");
        }

        public ServletContext getServletContext() {
            return config.getServletContext();
        }

    }

}
