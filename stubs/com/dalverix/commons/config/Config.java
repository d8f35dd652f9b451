/*
 * Stand-in for the commons library's Config, which no registry serves: an XMLConfiguration of
 * commons-configuration that can switch to XPath keys.
 */
package com.dalverix.commons.config;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

public class Config extends XMLConfiguration {

    private static final long serialVersionUID = 1L;

    /**
     * With true, keys are XPath expressions relative to the root element; false restores the
     * default key syntax.
     */
    public void enableXpath(boolean enable) {
        setExpressionEngine(enable ? new XPathExpressionEngine() : null);
    }

}
