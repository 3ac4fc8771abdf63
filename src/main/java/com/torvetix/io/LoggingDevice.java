package com.torvetix.io;

/**
 * Takes lines of output, one call per line.
 */
public interface LoggingDevice {

    void log(String line);
}
