/*
 * Stand-in for the commons library's ConfigFactory, which no registry serves.
 */
package com.dalverix.commons.config;

import java.io.File;
import java.net.URL;

public class ConfigFactory {

    /**
     * Loads an XML file, given as a file path or else as a class-path resource.
     *
     * @return the loaded config, or null when the file can't be found or read
     */
    public static Config newConfig(String name) {
        try {
            File file = new File(name);
            URL url = file.isFile() ? file.toURI().toURL()
                    : Thread.currentThread().getContextClassLoader().getResource(name);
            if (url == null) {
                return null;
            }
            Config config = new Config();
            config.setDelimiterParsingDisabled(true);
            config.load(url);
            return config;
        } catch (Exception e) {
            return null;
        }
    }

}
