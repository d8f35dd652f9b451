/*
 * Stand-in for the XDAO library's XdaoConnection, which no registry serves: one JDBC connection.
 */
package com.dalverix.taurus.xdao;

import com.dalverix.commons.lang.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class XdaoConnection {

    private final String driver;
    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    XdaoConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public void open() throws ClassNotFoundException, SQLException {
        if (!StringUtil.isEmpty(driver)) {
            Class.forName(driver);
        }
        connection = DriverManager.getConnection(url, user, password);
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() throws SQLException {
        connection.close();
    }

}
