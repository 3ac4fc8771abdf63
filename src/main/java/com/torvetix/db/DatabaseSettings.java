package com.torvetix.db;

/**
 * The JDBC driver class, URL and credentials that the caller hands to Connector.getInstance.
 */
public interface DatabaseSettings {

    String getDriver();

    String getURL();

    String getUsername();

    String getPassword();
}
