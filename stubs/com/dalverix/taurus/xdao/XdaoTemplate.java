/*
 * Stand-in for the XDAO library's XdaoTemplate, which no registry serves: works over one
 * connection.
 */
package com.dalverix.taurus.xdao;

public class XdaoTemplate {

    private final XdaoConnection connection;

    XdaoTemplate(XdaoConnection connection) {
        this.connection = connection;
    }

}
