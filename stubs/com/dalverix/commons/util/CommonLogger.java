/*
 * Stand-in for the commons library's CommonLogger, which no registry serves.
 */
package com.dalverix.commons.util;

public interface CommonLogger {

    void info(Object message);

    void error(Object message, Throwable t);

}
