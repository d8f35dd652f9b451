/*
 * Base for data models that hands out Xdao connections, sessions and templates from one factory
 * and one connection id, shared by every model instance. Both are set once, when the class is
 * first loaded, from the framework context's properties. Each instance only adds a table name,
 * used by the no-argument session getter.
 */
package com.dalverix.framework;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.taurus.xdao.XdaoConfig;
import com.dalverix.taurus.xdao.XdaoConnection;
import com.dalverix.taurus.xdao.XdaoFactory;
import com.dalverix.taurus.xdao.XdaoSession;
import com.dalverix.taurus.xdao.XdaoTemplate;

/**
 * 所有Model的基底.
 */
public class BaseModel {

    private static final String _PROP_XDAO_CONFIG = "xdao-config";
    private static final String _PROP_DEFAULT_CONN_ID = "default-conn-id";

    protected static XdaoFactory factory = null;
    protected static String connectionId = null;

    static {
        // Runs at class load, so the first use of the class fixes the factory for all models.
        // Inside a Struts request this reads the context stored by the dispatcher filter;
        // elsewhere it reads the context built from the default application config.
        FrameworkContext context = FrameworkContext.getContext();
        String xdaoConfig = context.getProperty(_PROP_XDAO_CONFIG);
        // With no xdao-config property, the library's shared factory instance is used instead of
        // one built from the named config.
        if (StringUtil.isEmpty(xdaoConfig)) {
            factory = XdaoFactory.getInstance();
        } else {
            factory = new XdaoFactory(new XdaoConfig(xdaoConfig));
        }
        connectionId = context.getProperty(_PROP_DEFAULT_CONN_ID);
        // A missing or empty default-conn-id becomes the empty string, so the factory is never
        // given a null connection id.
        if(StringUtil.isEmpty(connectionId)) {
        	connectionId = "";
        }
    }

    protected String tableName = null;

    /**
     * 建構子.
     */
    public BaseModel() {
        super();
    }

    /**
     * 建構子.
     *
     * @param tableName 資料表名稱
     */
    public BaseModel(String tableName) {
        super();
        this.tableName = tableName;
    }

    /**
     * 取得<code>XdaoFactory</code>物件.
     *
     * @return <code>Xdaofactory</code>
     */
    public static XdaoFactory getXdaoFactory() {
        return factory;
    }

    /**
     * 取得<code>XdaoConnection</code>物件.
     *
     * @return <code>XdaoConnection</code>
     */
    public XdaoConnection getXdaoConnection() {
        return factory.getXdaoConnection(connectionId);
    }

    /**
     * 取得<code>XdaoSession</code>物件.
     *
     * @return <code>XdaoSession</code>
     */
    public XdaoSession getXdaoSession() {
        // Uses this instance's table name, which stays null for models built with the no-argument
        // constructor until setTableName is called.
        return factory.getXdaoSession(connectionId, tableName);
    }

    /**
     * 取得<code>XdaoSession</code>物件.
     *
     * @param tableName 資料表名稱
     * @return <code>XdaoSession</code>
     */
    public XdaoSession getXdaoSession(String tableName) {
        return factory.getXdaoSession(connectionId, tableName);
    }

    /**
     * 取得<code>XdaoTemplate</code>物件.
     *
     * @return <code>XdaoTemplate</code>
     */
    public XdaoTemplate getXdaoTemplate() {
        return factory.getXdaoTemplate(connectionId);
    }

    /**
     * 取得資料表名稱.
     *
     * @return 資料表名稱
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 設定資料表名稱.
     *
     * @param tableName 資料表名稱
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
