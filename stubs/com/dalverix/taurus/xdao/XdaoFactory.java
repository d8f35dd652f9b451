/*
 * Stand-in for the XDAO library's XdaoFactory, which no registry serves.
 */
package com.dalverix.taurus.xdao;

public class XdaoFactory {

    private static final String DEFAULT_CONFIG = "conf/xdao.xml";

    private static XdaoFactory instance = null;

    private final XdaoConfig config;

    public XdaoFactory(XdaoConfig config) {
        this.config = config;
    }

    /**
     * The shared factory over conf/xdao.xml.
     */
    public static synchronized XdaoFactory getInstance() {
        if (instance == null) {
            instance = new XdaoFactory(new XdaoConfig(DEFAULT_CONFIG));
        }
        return instance;
    }

    public XdaoConnection getXdaoConnection(String id) {
        return config.getConnection(id);
    }

    public XdaoSession getXdaoSession(String id, String table) {
        return new XdaoSession(getXdaoConnection(id), table);
    }

    public XdaoTemplate getXdaoTemplate(String id) {
        return new XdaoTemplate(getXdaoConnection(id));
    }

}
