/*
 * Stand-in for the XDAO library's XdaoConfig, which no registry serves: an XML file that lists
 * connections as <connection id="..." driver="..." url="..." user="..." password="..."/>, read
 * through the commons Config.
 */
package com.dalverix.taurus.xdao;

import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;

public class XdaoConfig {

    private final String name;
    private final Config config;

    /**
     * A file that can't be loaded fails only when a connection is asked of it.
     */
    public XdaoConfig(String name) {
        this.name = name;
        config = ConfigFactory.newConfig(name);
        if (config != null) {
            config.enableXpath(true);
        }
    }

    /**
     * The connection of that id; "" is the first one of the file.
     */
    XdaoConnection getConnection(String id) {
        if (config == null) {
            throw new IllegalStateException("Fail to load xdao config: " + name);
        }
        String key = id.length() == 0 ? "connection[1]" : "connection[@id='" + id + "']";
        String url = config.getString(key + "/@url");
        if (url == null) {
            throw new IllegalArgumentException("No connection '" + id + "' in xdao config: " + name);
        }
        return new XdaoConnection(config.getString(key + "/@driver"), url,
                config.getString(key + "/@user"), config.getString(key + "/@password"));
    }

}
