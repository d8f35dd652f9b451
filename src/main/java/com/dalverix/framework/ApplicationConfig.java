package com.dalverix.framework;

import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * 應用程式設定檔.
 */
public class ApplicationConfig implements Serializable {

    /**
     * 預設之設定檔名稱.
     * <br><code>conf/application.xml</code>
     */
    public static final String DEFAULT_CONFIG = "conf/application.xml";

    private static final long serialVersionUID = 3967249599414446063L;
    private static final String _APPLICATION_ID = "application/@id";
    private static final String _APPLICATION_PROPERTIES = "application[@id=''{0}'']/property/@name";
    private static final String _APPLICATION_PROPERTY = "application[@id=''{0}'']/property[@name=''{1}'']/@value";
    private static final String _APPLICATION_SETTINGS = "application[@id=''{0}'']/settings/set/@name";
    private static final String _APPLICATION_SET = "application[@id=''{0}'']/settings/set[@name=''{1}'']/@value";

    private Config config;

    /**
     * 建構子.
     *
     * @param conf 設定檔名稱
     */
    public ApplicationConfig(String conf) {
        // A null from the factory is turned into a RuntimeException, so a constructed instance
        // always holds a non-null config.
        config = ConfigFactory.newConfig(conf);
        if (config == null) {
            throw new RuntimeException("Fail to load application config: " + conf);
        }
        // Every key this class passes to the config is an XPath expression, so XPath lookup must
        // be on before any getter runs.
        config.enableXpath(true);
    }

    /**
     * 取得 <code>Config</code> 物件.
     *
     * @return <code>Config</code>
     */
    public Config getConfig() {
        return config;
    }

    /**
     * 取得應用程式識別碼.
     *
     * @return 應用程式識別碼
     */
    public String getApplicationId() {
        return config.getString(_APPLICATION_ID);
    }

    /**
     * 以指定的應用程式識別碼取得所有的環境設定.
     *
     * @param applicationId 應用程式識別碼
     * @return <code>Properties</code>
     */
    public Properties getProperties(String applicationId) {
        return getProperties(applicationId, _APPLICATION_PROPERTIES,
                _APPLICATION_PROPERTY);
    }

    /**
     * 依指定的環境設定名稱取得環境設定值.
     *
     * @param applicationId 應用程式識別碼
     * @param propName 環境設定名稱
     * @return 環境設定值
     */
    public String getProperty(String applicationId, String propName) {
        return config.getString(MessageFormat.format(_APPLICATION_PROPERTY,
                applicationId, propName));
    }

    /**
     * 依指定的環境設定名稱取得環境設定值陣列.
     *
     * @param applicationId 應用程式識別碼
     * @param propName 環境設定名稱
     * @return 環境設定值陣列
     */
    public String[] getPropertyArray(String applicationId, String propName) {
        // This uses the same expression as getProperty but returns every match instead of one
        // value.
        return config.getStringArray(MessageFormat.format(_APPLICATION_PROPERTY,
                applicationId, propName));
    }

    /**
     * 以指定的應用程式識別碼取得所有應用程式環境設定.
     *
     * @param applicationId 應用程式識別碼
     * @return <code>Properties</code>
     */
    public Properties getSettings(String applicationId) {
        return getProperties(applicationId, _APPLICATION_SETTINGS,
                _APPLICATION_SET);
    }

    /**
     * 以指定的應用程式識別碼取得所有應用程式環境設定名稱.
     *
     * @param applicationId 應用程式識別碼
     * @return 環境設定名稱陣列
     */
    public String[] getSettingNames(String applicationId) {
        // _APPLICATION_SETTINGS has only the {0} placeholder, so only the application id is filled
        // in.
        return config.getStringArray(MessageFormat.format(_APPLICATION_SETTINGS,
                applicationId));
    }

    /**
     * 依指定的應用程式識別碼及環境設定名稱取得應用程式環境設定值.
     *
     * @param applicationId 應用程式識別碼
     * @param settingName 環境設定名稱
     * @return 應用程式環境設定值
     */
    public String getSetting(String applicationId, String settingName) {
        return config.getString(MessageFormat.format(_APPLICATION_SET,
                applicationId, settingName));
    }

    /**
     * 依指定的應用程式識別碼及環境設定名稱取得環境設定值陣列.
     *
     * @param applicationId 應用程式識別碼
     * @param settingName 環境設定名稱
     * @return 環境設定值陣列
     */
    public String[] getSettingArray(String applicationId, String settingName) {
        return config.getStringArray(MessageFormat.format(_APPLICATION_SET,
                applicationId, settingName));
    }

    /**
     * This first lists the names selected by namesKey, then looks up each value with valueKey. No
     * names gives an empty Properties. A repeated name just sets the same key again.
     * Properties.setProperty rejects a null value, so a value lookup yielding null ends the call
     * with NullPointerException.
     */
    private Properties getProperties(String id, String namesKey, String valueKey) {
        Properties prop = new Properties();
        String[] propNames = config.getStringArray(MessageFormat.format(namesKey, id));
        for (int i = 0; i < propNames.length; i++) {
            String value = config.getString(MessageFormat.format(valueKey, id, propNames[i]));
            prop.setProperty(propNames[i], value);
        }
        return prop;
    }

}
