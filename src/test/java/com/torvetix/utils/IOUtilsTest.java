/*
 * Checks the file helpers of IOUtils: text and binary writes and reads, moving a file and deleting
 * a directory, stream-to-string conversion, errors from failed reads and writes, extension
 * parsing, and the naming of copies.
 */
package com.torvetix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void fileAndStreamHelpersWriteReadMoveAndDelete() throws IOException {
    File dir = tmp.newFolder("d");
    File text = new File(dir, "a.txt");
    IOUtils.writeTextFile("x", text);
    // appendText is expected to place the system line separator between the old and the new text;
    // trim removes any separator left at the end.
    IOUtils.appendText("y", text);
    assertEquals("x" + Systems.LINE_SEPARATOR + "y", IOUtils.readTextFile(text).trim());

    File bin = new File(tmp.getRoot(), "b.bin");
    IOUtils.writeBinaryFile(new byte[] {7, 8}, bin);
    // move places bin in dir under the new name c.bin and returns true on success.
    assertTrue(IOUtils.move(bin, dir, "c.bin"));
    assertArrayEquals(new byte[] {7, 8}, IOUtils.readBinary(new File(dir, "c.bin")));
    // The directory still holds a.txt and c.bin, so deleteDirectory must remove its contents as
    // well.
    assertTrue(IOUtils.deleteDirectory(dir));
    assertFalse(dir.exists());

    // streamToString turns \r\n into \n and ends every line with \n, even the last line, which had
    // no terminator.
    assertEquals("a\nb\n", IOUtils.streamToString(new ByteArrayInputStream("a\r\nb".getBytes())));
  }

  @Test
  public void failedReadsAndWritesThrow() {
    assertThrows(FileNotFoundException.class,
        () -> IOUtils.readBinary(new File(tmp.getRoot(), "missing.bin")));
    // On Linux, /dev/full can be opened, but every write to it fails with a no-space error, which
    // appendText must pass on as an IOException.
    assertThrows(IOException.class, () -> IOUtils.appendText("x", new File("/dev/full")));
  }

  @Test
  public void extensionComesFromTheLastPathElementOnly() {
    String sep = Systems.FILE_SEPARATOR;
    assertEquals("gz", IOUtils.getExtension("a" + sep + "b.tar.gz"));
    // The dot sits in a folder name, not in the last path element, so the extension is empty.
    assertEquals("", IOUtils.getExtension("dir.v2" + sep + "readme"));
    assertEquals("", IOUtils.getExtension("readme"));
  }

  @Test
  public void autoRenameCountsCopiesUpToAFreeName() throws IOException {
    File free = new File(tmp.getRoot(), "free.txt");
    // A name that is not taken is returned unchanged.
    assertEquals(free, IOUtils.getAutoRename(free));

    File taken = tmp.newFile("a.txt");
    assertEquals("a copy.txt", IOUtils.getAutoRename(taken).getName());
    tmp.newFile("a copy.txt");
    // Once "a copy.txt" is taken, numbering starts at 1 and goes up to the first free name: "a
    // copy 1.txt", then "a copy 2.txt".
    assertEquals("a copy 1.txt", IOUtils.getAutoRename(taken).getName());
    tmp.newFile("a copy 1.txt");
    assertEquals("a copy 2.txt", IOUtils.getAutoRename(taken).getName());
    // A directory is refused with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> IOUtils.getAutoRename(tmp.getRoot()));
  }
}
