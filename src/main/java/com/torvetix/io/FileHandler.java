package com.torvetix.io;

import java.io.File;

/**
 * Receives the files a FileWalker finds, between the started and finished callbacks.
 */
public interface FileHandler {

    void startedProcessingFiles();

    void processFile(File file);

    void finishedProcessingFiles();
}
