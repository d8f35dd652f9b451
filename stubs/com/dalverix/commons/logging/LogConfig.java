/*
 * Stand-in for the commons library's LogConfig, which no registry serves: names a
 * java.util.logging properties file, given as a file path or else as a class-path resource.
 */
package com.dalverix.commons.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogConfig {

    private final String name;

    public LogConfig(String name) {
        this.name = name;
    }

    InputStream open() throws IOException {
        File file = new File(name);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Log config not found: " + name);
        }
        return in;
    }

}
