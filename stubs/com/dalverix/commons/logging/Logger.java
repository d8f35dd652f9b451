/*
 * Stand-in for the commons library's Logger, which no registry serves: hands on to
 * java.util.logging.
 */
package com.dalverix.commons.logging;

import com.dalverix.commons.util.CommonLogger;

import java.util.logging.Level;

public class Logger implements CommonLogger {

    private final java.util.logging.Logger logger;

    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public void info(Object message) {
        logger.info(String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(message), t);
    }

}
