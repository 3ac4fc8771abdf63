/*
 * JDBC tests of Connector.getInstance against in-memory H2 databases, using anonymous
 * DatabaseSettings that supply the driver, URL, user and password. H2 upper-cases an unquoted user
 * name, so "reader" is reported as READER. Settings with another URL get their own connection.
 * Settings with the same URL return the same Connection object even when a new settings object is
 * passed, so the reuse does not depend on the settings instance.
 */
package com.torvetix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.Test;

public class ConnectorTest {

    @Test
    public void connectsWithTheSettingsTheCallerHandsIn() throws SQLException {
        DatabaseSettings settings = new DatabaseSettings() {
            public String getDriver() { return "org.h2.Driver"; }
            public String getURL() { return "jdbc:h2:mem:library"; }
            public String getUsername() { return "reader"; }
            public String getPassword() { return "secret"; }
        };
        Connection connection = Connector.getInstance(settings).getConnection();
        assertEquals("jdbc:h2:mem:library", connection.getMetaData().getURL());
        assertEquals("READER", connection.getMetaData().getUserName());
        // Evaluating 6 * 7 = 42 shows that the connection actually runs queries.
        ResultSet answer = connection.createStatement().executeQuery("SELECT 6 * 7");
        answer.next();
        assertEquals(42, answer.getInt(1));
    }

    @Test
    public void otherSettingsGiveTheirOwnConnection() throws SQLException {
        // The first connection is closed before the other settings are used, so the second must be
        // freshly opened.
        Connector.getInstance(settings("jdbc:h2:mem:first")).getConnection().close();
        Connection second = Connector.getInstance(settings("jdbc:h2:mem:second")).getConnection();
        assertEquals("jdbc:h2:mem:second", second.getMetaData().getURL());
        assertSame(second, Connector.getInstance(settings("jdbc:h2:mem:second")).getConnection());
    }

    private static DatabaseSettings settings(final String url) {
        return new DatabaseSettings() {
            public String getDriver() { return "org.h2.Driver"; }
            public String getURL() { return url; }
            public String getUsername() { return "reader"; }
            public String getPassword() { return ""; }
        };
    }
}
