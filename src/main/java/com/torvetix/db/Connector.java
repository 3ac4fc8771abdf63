package com.torvetix.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class to handle a database connection
 */
public class Connector {
    /**
     * Private: instances come only from getInstance(), which builds a new one and loads the driver
     * on every call; a driver class that is not on the class path throws IllegalArgumentException.
     */
    private Connector(DatabaseSettings settings)
    {
        this.settings = settings;
        loadDriver();
    }

    private static Connection conn;
    private static List<String> connSettings;
    private DatabaseSettings settings; 

    private void loadDriver()
    {
        try {
            // A missing driver class fails construction, naming the driver that was asked for.
            Class.forName(settings.getDriver());
        } catch(ClassNotFoundException e) {
            throw new IllegalArgumentException("JDBC driver not found: " + settings.getDriver(), e);
        }
    }

    private Connection connect() throws SQLException
    {
        return DriverManager.getConnection(
            settings.getURL(),
            settings.getUsername(),
            settings.getPassword());
    }

    /**
     * The connection is kept in a static field and returned by every instance whose settings give
     * the same driver, URL and credentials. Other settings, or a closed connection, open a new one.
     */
    public Connection getConnection() throws SQLException {
        List<String> given = Arrays.asList(settings.getDriver(), settings.getURL(),
            settings.getUsername(), settings.getPassword());
        if (Connector.conn == null || Connector.conn.isClosed()
            || !given.equals(Connector.connSettings)) {
            Connector.conn = connect();
            Connector.connSettings = given;
        }
        return Connector.conn;
    }

    public static Connector getInstance(DatabaseSettings settings)
    {
        return new Connector(settings);
    }

}
