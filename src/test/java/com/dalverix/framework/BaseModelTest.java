/*
 * Checks that a BaseModel for table NOTE hands out a working XdaoConnection: the test creates the
 * table, inserts a row and reads it back. It also checks that asking the shared factory for an
 * unknown connection id throws IllegalArgumentException naming that id.
 */
package com.dalverix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverix.taurus.xdao.XdaoConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class BaseModelTest {

    @Test
    public void modelWritesAndReadsItsTable() throws Exception {
        BaseModel model = new BaseModel("NOTE");
        XdaoConnection xdaoConn = model.getXdaoConnection();
        // open must come first, because getConnection returns the connection that open stores.
        xdaoConn.open();
        try {
            Connection conn = xdaoConn.getConnection();
            // The table is created by the test itself, so the database must not already hold a
            // NOTE table.
            conn.createStatement().execute("CREATE TABLE " + model.getTableName()
                    + " (ID INTEGER PRIMARY KEY, TEXT VARCHAR(40))");
            PreparedStatement insert = conn.prepareStatement(
                    "INSERT INTO " + model.getTableName() + " VALUES (?, ?)");
            insert.setInt(1, 1);
            insert.setString(2, "first note");
            insert.executeUpdate();
            ResultSet rs = conn.createStatement().executeQuery(
                    "SELECT TEXT FROM " + model.getTableName() + " WHERE ID = 1");
            assertTrue(rs.next());
            assertEquals("first note", rs.getString(1));
        } finally {
            // Closing in finally releases the connection even when an assertion fails.
            xdaoConn.close();
        }
    }

    @Test
    public void unknownConnectionIdFails() {
        try {
            BaseModel.getXdaoFactory().getXdaoConnection("nowhere");
            fail();
        } catch (IllegalArgumentException e) {
            // Passing the message as the assertion text shows it on failure; the check relies on
            // the id being quoted in the message.
            assertTrue(e.getMessage(), e.getMessage().contains("'nowhere'"));
        }
    }

}
