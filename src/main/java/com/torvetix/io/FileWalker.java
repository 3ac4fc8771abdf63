/*
 * Walks one or more directory trees depth-first on whatever thread calls run, passing each file
 * and directory the filter accepts to a FileHandler between its start and finish callbacks.
 * setDirectory or setDirectories must be called before run; the default filter accepts everything.
 */
package com.torvetix.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class FileWalker implements Runnable {
    private List<File> directories;
    private FileHandler fileHandler;
    private FileFilter fileFilter;
    private boolean running;

    public FileWalker(FileHandler handler) {
        this.fileHandler = handler;
        this.fileFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return true;
            }
        };

    }

    public void setDirectories(List<File> directories) {
        this.directories = directories;
    }

    public void setDirectory(File directory) {
        this.directories = new Vector<File>(1);
        this.directories.add(directory);
    }

    public void setFileFilter(FileFilter filter) {
        this.fileFilter = filter;
    }

    private void walk() {
        for (File directory : directories) {
            walkSingleDirectory(directory);
        }
    }

    /**
     * Recurses into each accepted subdirectory before handing it to processFile, so a directory's
     * contents are processed before the directory itself; a directory the filter rejects is
     * neither processed nor entered.
     */
    private void walkSingleDirectory(File directory) {
        // check that directory is really a directory
        if (!(directory.isDirectory())) {
            // A path that is not a directory is reported on stderr and skipped, and the walk goes
            // on with the remaining roots.
            try {
                System.err.println("Can't walk directory: '" + directory.getCanonicalPath() + "'");
            } catch (IOException e) {
                System.err.println("");
            }

            return;
        }

        // check that directory is readable
        if (!(directory.canRead())) {
            System.err.println(" ... FAIL: Can't read directory");

            return;
        }

        // list directory contents
        for (File child : directory.listFiles(fileFilter)) {
            if (child.isDirectory()) {
                walkSingleDirectory(child);
            }
            this.fileHandler.processFile(child);
        }
    }

    /**
     * isRunning is true from just before startedProcessingFiles until just after
     * finishedProcessingFiles.
     */
    @Override
    public void run() {
        this.running = true;
        this.fileHandler.startedProcessingFiles();
        this.walk();
        this.fileHandler.finishedProcessingFiles();
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
