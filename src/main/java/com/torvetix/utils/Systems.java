package com.torvetix.utils;

/**
 * Separators of the running platform, from the system properties.
 */
public class Systems {

  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  public static final String FILE_SEPARATOR = System.getProperty("file.separator");
}
