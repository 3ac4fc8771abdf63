/*
 * Checks that FileWalker, given a directory and a filter, calls the handler's start method once,
 * then processFile for each entry the filter accepts, then the finish method once, all within run.
 */
package com.torvetix.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileWalkerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void walkHandsEveryFileToTheHandlerBetweenStartAndFinish() throws IOException {
        File sub = tmp.newFolder("sub");
        tmp.newFile("sub/a.txt");
        tmp.newFile("b.txt");
        final List<String> calls = new ArrayList<String>();
        FileWalker walker = new FileWalker(new FileHandler() {
            public void startedProcessingFiles() { calls.add("start"); }
            public void processFile(File file) { calls.add(file.getName()); }
            public void finishedProcessingFiles() { calls.add("end"); }
        });
        walker.setDirectory(tmp.getRoot());
        // The filter drops b.txt, so only the folder sub and sub/a.txt are left to reach
        // processFile.
        walker.setFileFilter(f -> !f.getName().equals("b.txt"));
        walker.run();
        // The expected order puts a.txt before sub, so folders are handed to processFile too, and
        // only after the files inside them.
        assertEquals(List.of("start", "a.txt", sub.getName(), "end"), calls);
    }
}
