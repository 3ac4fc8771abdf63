/*
 * Reads a stream line by line on its own thread, appending each line plus the platform line
 * separator to a caller-supplied buffer and passing it to the logging device when one is set.
 * Callers start the thread, may call stopReading to end the loop, then read the text through
 * getBuffer.
 */
package com.torvetix.ui.cli;

import com.torvetix.io.LoggingDevice;
import com.torvetix.utils.Systems;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream line by line in its own thread, collects the lines in a
 * buffer and passes each line to the logging device, if one is set.
 * 
 */
public class AsyncStreamReader extends Thread {

  private InputStream inputStream = null;
  private StringBuffer buffer = null;
  private LoggingDevice loggingDevice = null;

  /**
   * Volatile so a stop set from another thread is seen, but it is checked only between lines, so a
   * blocked readLine still waits for input.
   */
  private volatile boolean stopReading = false;

  protected AsyncStreamReader(InputStream inputStream, StringBuffer buffer,
      LoggingDevice loggingDevice) {
    this.inputStream = inputStream;
    this.buffer = buffer;
    this.loggingDevice = loggingDevice;
  }

  public String getBuffer() {
    return this.buffer.toString();
  }

  @Override
  public void run() {
    // Read failures are dropped, ending the thread with the lines collected so far.
    try {
      readCommandOutput();
    } catch (Exception exception) {
    }
  }

  private void readCommandOutput() throws IOException {

    String line = null;
    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
    try {
      while (!stopReading) {
        line = in.readLine();
        if (line == null) {
          break;
        }
        buffer.append(line + Systems.LINE_SEPARATOR);
        printToDisplayDevice(line);
      }
    } finally {
      in.close();
    }
  }

  public void stopReading() {
    stopReading = true;
  }

  private void printToDisplayDevice(String line) {
    if (loggingDevice != null) {
      loggingDevice.log(line);
    }
  }
}
