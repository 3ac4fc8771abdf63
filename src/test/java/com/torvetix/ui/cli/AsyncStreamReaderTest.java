/*
 * Checks that AsyncStreamReader, run as its own thread, reads the stream to its end. It must pass
 * each line, without its terminator, to the listener and also collect the lines in the buffer.
 */
package com.torvetix.ui.cli;

import static org.junit.Assert.assertEquals;

import com.torvetix.utils.Systems;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class AsyncStreamReaderTest {

  @Test
  public void readerBuffersAndLogsEveryLineInItsOwnThread() throws InterruptedException {
    // Vector is synchronized, since the listener adds to this list from the reader's thread.
    List<String> logged = new Vector<String>();
    AsyncStreamReader reader = new AsyncStreamReader(
        new ByteArrayInputStream("one\r\ntwo".getBytes()), new StringBuffer(), logged::add);
    reader.start();
    // This waits at most five seconds for the thread to reach the end of the stream.
    reader.join(5000);
    assertEquals(List.of("one", "two"), logged);
    String sep = Systems.LINE_SEPARATOR;
    // Every line, including the last one that had no terminator, is stored followed by the system
    // line separator.
    assertEquals("one" + sep + "two" + sep, reader.getBuffer());
  }
}
