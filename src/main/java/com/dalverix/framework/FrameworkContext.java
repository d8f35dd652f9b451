/*
 * Per-application runtime context holding the application id, its properties and settings, and the
 * log factory and default logger chosen from those properties. The constructor copies properties
 * and settings out of an ApplicationConfig once, and init then builds logging from them. Property
 * and setting lookups read those copies; only getSettingArray goes back to the config on each
 * call. getContext finds the context for the running code: the one placed in the Struts
 * application map, or else a lazily built process-wide instance from the default config file.
 */
package com.dalverix.framework;

import com.opensymphony.xwork2.ActionContext;
import com.dalverix.commons.collection.ArrayUtil;
import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.LogConfig;
import com.dalverix.commons.logging.LogFactory;
import com.dalverix.commons.logging.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

/**
 * 通用Framework的執行環境.
 */
public class FrameworkContext implements Serializable {

    /**
     * 此<code>FrameworkContext</code>在{@link javax.servlet.ServletContext}中的屬性名稱.
     * <br><code>com.dalverix.framework.FRAMEWORK_CONTEXT</code>
     */
    public static final String CONTEXT = "com.dalverix.framework.FRAMEWORK_CONTEXT";

    /**
     * 預設之Logger名稱.
     * <br><code>APLogger</code>
     */
    public static final String DEFAULT_LOGGER = "APLogger";

    private static final long serialVersionUID = -4863228362816306903L;
    private static final String _PROP_LOG_CONFIG = "log-config";
    private static final String _PROP_DEFAULT_LOGGER = "default-logger";

    /**
     * Volatile so that the double-checked locking in getContext publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FrameworkContext _INSTANCE = null;

    private String applicationId;
    private ApplicationConfig config;
    private LogFactory logFactory;
    private Logger logger;
    private Properties prop;
    private Properties settings;

    /**
     * 建構子.
     *
     * @param config <code>ApplicationConfig</code>
     */
    public FrameworkContext(ApplicationConfig config) {
        this.config = config;
        // A null config gives an empty id and empty property sets, so init falls back to the
        // shared log factory and the APLogger logger.
        if (config != null) {
            applicationId = config.getApplicationId();
            prop = config.getProperties(applicationId);
            settings = config.getSettings(applicationId);
        } else {
            applicationId = "";
            prop = new Properties();
            settings = new Properties();
        }
        // init must run after prop is filled, since it reads log-config and default-logger from
        // it.
        init();
    }

    /**
     * 以當下正在運作之應用程式環境取得與其對應的<code>FrameworkContext</code>.
     *
     * @return <code>FrameworkContext</code>
     */
    public static FrameworkContext getContext() {
        ActionContext context = ActionContext.getContext();
        if (context != null) {
            Map ap = context.getApplication();
            // When an application map exists, its entry is returned as stored, even if no context
            // was registered there. The shared fallback is reached only when there is no action
            // context or no application map.
            if (ap != null) {
                return (FrameworkContext)ap.get(CONTEXT);
            }
        }
        if (_INSTANCE == null) {
            synchronized (FrameworkContext.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new FrameworkContext(
                            new ApplicationConfig(ApplicationConfig.DEFAULT_CONFIG));
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * 取得環境設定列表.
     *
     * @return <code>Properties</code>
     */
    public Properties getProperties() {
        return prop;
    }

    /**
     * 以環境設定名稱取得環境設定值.
     *
     * @param propName 環境設定名稱
     * @return 環境設定值
     */
    public String getProperty(String propName) {
        return prop.getProperty(propName);
    }

    /**
     * 以環境設定名稱取得環境設定值, 若找不到與指定環境設定名稱相同之環境設定值, 則以指定的預設值替代之.
     *
     * @param propName 環境設定名稱
     * @param defaultValue 預設值
     * @return 環境設定值
     */
    public String getProperty(String propName, String defaultValue) {
        return prop.getProperty(propName, defaultValue);
    }

    /**
     * 以應用程式環境設定名稱取得應用程式環境設定值.
     *
     * @param settingName 應用程式環境設定名稱
     * @return 應用程式環境設定值
     */
    public String getSetting(String settingName) {
        return settings.getProperty(settingName);
    }

    /**
     * 以應用程式環境設定名稱取得應用程式環境設定值, 若找不到與指定環境設定名稱相同之應用程式環境設定值,
     * 則以指定的預設值替代之.
     *
     * @param settingName 應用程式環境設定名稱
     * @param defaultValue 預設值
     * @return 應用程式環境設定值
     */
    public String getSetting(String settingName, String defaultValue) {
        return settings.getProperty(settingName, defaultValue);
    }

    /**
     * 以應用程式環境設定名稱取得應用程式環境設定值陣列.
     *
     * @param settingName 應用程式環境設定名稱
     * @return 應用程式環境設定值陣列
     */
    public String[] getSettingArray(String settingName) {
        if (config != null) {
            // Unlike getSetting, this asks the config again and returns every value matching the
            // name. The cached settings keep only one value per name, taken from a single string
            // lookup.
            return config.getSettingArray(applicationId, settingName);
        }
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }

    /**
     * 取得應用程式識別碼.
     *
     * @return 應用程式識別碼
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * 取得此<code>FrameworkContext</code>之應用程式設定檔.
     *
     * @return <code>ApplicationConfig</code>
     */
    public ApplicationConfig getConfig() {
        return config;
    }

    /**
     * 取得預設之Logger.
     *
     * @return <code>Logger</code>
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * 取得指定名稱的Logger.
     *
     * @param loggerName Logger名稱
     * @return <code>Logger</code>
     */
    public Logger getLogger(String loggerName) {
        return logFactory.getLogger(loggerName);
    }

    /**
     * 取得<code>LogFactory</code>物件.
     *
     * @return <code>LogFactory</code>
     */
    public LogFactory getLogFactory() {
        return logFactory;
    }

    private void init() {
        // Example: a log-config of conf/log.xml builds a LogFactory from that file, while an empty
        // or missing value uses the shared LogFactory instance. The same empty check on
        // default-logger chooses between the named logger and APLogger.
        String logConfig = prop.getProperty(_PROP_LOG_CONFIG);
        if (StringUtil.isEmpty(logConfig)) {
            logFactory = LogFactory.getInstance();
        } else {
            logFactory = new LogFactory(new LogConfig(logConfig));
        }
        String defaultLogger = prop.getProperty(_PROP_DEFAULT_LOGGER);
        if (StringUtil.isEmpty(defaultLogger)) {
            logger = logFactory.getLogger(DEFAULT_LOGGER);
        } else {
            logger = logFactory.getLogger(defaultLogger);
        }
    }

}
