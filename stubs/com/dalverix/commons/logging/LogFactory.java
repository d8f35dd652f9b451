/*
 * Stand-in for the commons library's LogFactory, which no registry serves: hands on to
 * java.util.logging.
 */
package com.dalverix.commons.logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

public class LogFactory {

    private static final LogFactory INSTANCE = new LogFactory();

    private LogFactory() {
    }

    /**
     * Applies the java.util.logging properties file that the config names.
     */
    public LogFactory(LogConfig config) {
        try {
            InputStream in = config.open();
            try {
                LogManager.getLogManager().readConfiguration(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The factory of logging as the JVM has it configured.
     */
    public static LogFactory getInstance() {
        return INSTANCE;
    }

    public Logger getLogger(String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }

}
