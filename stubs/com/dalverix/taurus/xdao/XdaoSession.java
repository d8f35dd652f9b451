/*
 * Stand-in for the XDAO library's XdaoSession, which no registry serves: a connection and the
 * table it works on.
 */
package com.dalverix.taurus.xdao;

public class XdaoSession {

    private final XdaoConnection connection;
    private final String table;

    XdaoSession(XdaoConnection connection, String table) {
        this.connection = connection;
        this.table = table;
    }

}
