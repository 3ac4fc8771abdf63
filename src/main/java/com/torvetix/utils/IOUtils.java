package com.torvetix.utils;

import com.google.common.base.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;

/**
 * Static file and stream helpers. Text methods without an encoding argument use the platform
 * default.
 */
public class IOUtils {

  /**
   * The Prefix for a "copy" File, also used for auto-rename. Needs to be all
   * lower case.
   */
  private static final String copyPF = "copy";

  /**
   * Moves a File.
   * 
   * @param oldFile
   *          The File to be moved.
   * @param newLocation
   *          The new location of the File. This File must not exist.
   * @return <b>true</b> if and only if the renaming succeeded; <b>false</b>
   *         otherwise
   * 
   */
  public static boolean move(File oldFile, File newLocation) {
    // renameTo reports failure through its return value, not an exception. Whether it works across
    // file systems or onto an existing target depends on the platform.
    return oldFile.renameTo(newLocation);
  }

  /**
   * Moves a file from its current location to a new directory. The new
   * directory must exist.
   * 
   * @param oldFile
   *          The file to move.
   * @param newLocation
   *          The new directory.
   * @param newName
   *          The new name of the file.
   * @return true if the output file was successfully moved.
   * 
   */
  public static boolean move(File oldFile, File newLocation, String newName) {
    File newFileLocation = new File(newLocation, newName);
    return oldFile.renameTo(newFileLocation);
  }

  /**
   * Moves a file from its current location to a new directory. The new
   * directory must exist.
   * 
   * @param oldFile
   *          The file to move.
   * @param newLocation
   *          The new directory.
   * @param newFileName
   *          The new name of the file.
   * @return true if the output file was successfully moved.
   * 
   */
  public static boolean move(File oldFile, File newLocation, File newFileName) {
    // Only the name of newFileName is used and its parent path is ignored, so the target always
    // lies inside newLocation.
    File newLocationFile = new File(newLocation, newFileName.getName());
    return oldFile.renameTo(newLocationFile);
  }

  /**
   * Reads the given text file and returns its String contents.
   * 
   * @param fileName
   *          the name of the file to load as a String
   * @return the file contents as a String
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static String readTextFile(String fileName) throws IOException {
    return readTextFile(new File(fileName));
  }

  /**
   * Loads the given text file and returns its String contents.
   * 
   * @param file
   *          the file to load
   * @return the file contents as a String
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static String readTextFile(File file) throws IOException {
    // Uses the platform default charset, as reported by an InputStreamReader.
    return readTextFile(file, getDefaultInputEncoding());
  }

  /**
   * Reads the given text file and returns its String contents.
   * 
   * @param fileName
   *          the name of the file to load as a String
   * @param encoding
   *          the encoding of the given file
   * @return the file contents as a String
   * @throws FileNotFoundException
   *           if the file cannot be found
   * @throws UnsupportedEncodingException
   *           if the encoding isn't supported
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static String readTextFile(String fileName, String encoding)
      throws IOException, UnsupportedEncodingException {

    return readTextFile(new File(fileName), encoding);
  }

  /**
   * Loads the given text file and returns its String contents.
   * 
   * @param file
   *          the file to load
   * @param encoding
   *          the encoding of the given file
   * @return the file contents as a String
   * @throws FileNotFoundException
   *           if the file cannot be found
   * @throws UnsupportedEncodingException
   *           if the encoding isn't supported
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static String readTextFile(File file, String encoding)
      throws IOException, UnsupportedEncodingException {

    FileInputStream stream = new FileInputStream(file);
    BufferedReader reader;
    try {
      reader = new BufferedReader(new InputStreamReader(stream, encoding));
    } catch (UnsupportedEncodingException e) {
      stream.close();
      throw e;
    }

    StringBuffer out = new StringBuffer();
    try {
      String str;
      // Each line is followed by the platform line separator, so "a\r\nb" becomes "a", separator,
      // "b", separator. A trailing separator is added even when the file has none, and an empty
      // file gives "".
      while ((str = reader.readLine()) != null) {
        out.append(str);
        out.append(System.getProperty("line.separator"));
      }
    } finally {
      // Closing the reader also closes the FileInputStream beneath it.
      reader.close();
    }
    return out.toString();
  }

  /**
   * Returns a byte-array representing the given file.
   * 
   * @param fileName
   *          the file to read as a byte-array
   * @return the file as a byte-array.
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static byte[] readBinary(String fileName) throws IOException {
    return readBinary(new File(fileName));
  }

  /**
   * Returns a byte-array representing the given file in the
   * <code>File</code>-object.
   * 
   * @param file
   *          the file from which to build the byte-array
   * @return the file as a byte-array.
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static byte[] readBinary(File file) throws IOException {

    BufferedInputStream is = null;
    byte binFile[];
    try {
      is = new BufferedInputStream(new FileInputStream(file));

      binFile = new byte[is.available()];
      is.read(binFile);

    } finally {
      close(is);
    }
    return binFile;
  }

  /**
   * Saves a byte-Array to a given file.
   * 
   * @param b
   *          the byte array to save.
   * @param fileName
   *          the file name of the file the array should be saved to.
   * @throws IOException
   *           if there is an error while writing to the file.
   */
  public static void writeBinaryFile(byte[] b, String fileName)
      throws IOException {
    writeBinaryFile(b, new File(fileName));
  }

  /**
   * Saves a byte-Array to a given file.
   * 
   * @param b
   *          the byte array to save.
   * @param file
   *          the file the array should be saved to.
   * @throws IOException
   *           if there is an error while writing to the file
   */
  public static void writeBinaryFile(byte[] b, File file) throws IOException {

    // Copy chunk size of 64 KiB.
    int DEFAULT_BUFFER_SIZE = 65536;

    InputStream in = new BufferedInputStream(new ByteArrayInputStream(b));

    // Without the append flag FileOutputStream truncates an existing file, so an empty array
    // leaves a zero-length file.
    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    int len;

    try {
      // read returns -1 only after the whole array has been copied.
      while ((len = in.read(buffer)) >= 0) {
        out.write(buffer, 0, len);
      }
    } finally {
      in.close();
      out.close();
    }
  }

  /**
   * Writes a String to a file using the default encoding for the current
   * Operating System. The file will be overwritten, if it exsists. If it
   * doesn't exist, it will get created if possible.
   * 
   * @param text
   *          the text to use for the file.
   * @param fileName
   *          the name of the new (created or overwritten) file.
   * @throws IOException
   *           if there is an error while writing to the file.
   */
  public static void writeTextFile(String text, String fileName)
      throws IOException {

    writeTextFile(text, new File(fileName));
  }

  /**
   * Writes a String to a file using the default encoding for the current
   * Operating System. The file will be overwritten.
   * 
   * @param text
   *          the text to write into the file
   * @param file
   *          the new (created or overwritten) file.
   * @throws IOException
   *           if there is an error while writing to the file.
   */
  public static void writeTextFile(String text, File file) throws IOException {
    writeTextFile(text, getDefaultOutputEncoding(), file);
  }

  /**
   * Writes a String to a file. The file will be overwritten, if it exsists. If
   * it doesn't exist, it will get created if possible.
   * 
   * @param text
   *          the text to write into the file.
   * @param encoding
   *          the encoding to use, when writing the given text into the file.
   * @param fileName
   *          the name of the file to save to.
   * @throws IOException
   *           if there is an error while writing to the file.
   */
  public static void writeTextFile(String text, String encoding, String fileName)
      throws IOException {

    writeTextFile(text, encoding, new File(fileName));

  }

  /**
   * Writes a String to a file. The file will be overwritten, if it exsists. If
   * it doesn't exist, it will get created if possible.
   * 
   * @param text
   *          the text to write into the file.
   * @param encoding
   *          the encoding to use, when writing the given text into the file.
   * @param file
   *          the file to overwrite.
   * @throws IOException
   *           if there is an error while writing to the file.
   */
  public static void writeTextFile(String text, String encoding, File file)
      throws IOException {
    try {
      // The boolean result is not checked. A missing file is fine, and if the delete does not
      // happen the text is appended to the old contents.
      file.delete();
    } catch (SecurityException e) {
      throw new IOException("Can't delete old file. Check Access Control.");
    }

    // appendText writes a line separator before the text, so the new file starts with one: writing
    // "x" gives a separator followed by "x".
    appendText(text, encoding, file);
  }

  /**
   * * Writes a String to a file. Will create new file, if it doesn't exist.
   * Will append a line separator for separation and then write the text to the
   * file. Will use default OutputStream encoding.
   * 
   * @param text
   *          the text to append.
   * @param fileName
   *          the name of the file to save to.
   * @throws IOException
   *           if there is an error while writing to the file
   */
  public static void appendText(String text, String fileName)
      throws IOException {

    appendText(text, new File(fileName));
  }

  /**
   * Writes a String to a file. Will create new file, if it doesn't exist.
   * Will append a line separator for separation and then write the text to the
   * file. Will use default OutputStream encoding.
   * 
   * @param text
   *          the text to append.
   * @param file
   *          the file to append to.
   * @throws IOException
   */
  public static void appendText(String text, File file) throws IOException {
    appendText(text, getDefaultOutputEncoding(), file);
  }

  /**
   * * Writes a String to a file. Will create new file, if it doesn't exist.
   * Will append a "\n" (System dependant, see
   * <code>System.getProperty("line.separator")</code>) for separation and then
   * write the text to the file.
   * 
   * @param text
   *          the text to append.
   * @param encoding
   *          the encoding of the given text.
   * @param fileName
   *          the name of the file to save to.
   * @throws IOException
   *           if there is an error while writing to the file
   */
  public static void appendText(String text, String encoding, String fileName)
      throws IOException {

    appendText(text, encoding, new File(fileName));

  }

  /**
   * * Appends a String to a file. Will create new file, if it doesn't exist.
   * Will append a "\n" (System dependant, see
   * <code>System.getProperty("line.separator")</code>) for separation and then
   * write the text to the file.
   * 
   * @param text
   *          the text to append.
   * @param encoding
   *          the encodinf of the given text.
   * @param file
   *          the file to which the text should to be appended.
   * @throws IOException
   *           if there is an error while writing to the file
   */
  public static void appendText(String text, String encoding, File file)
      throws IOException {
    /*
     * If file doesn't exist, create new one.
     */
    if (!file.exists()) {
      try {
        // The return value is ignored, so a file that appears in between is simply reused.
        file.createNewFile();

      } catch (IOException e) {
        throw new IOException("Can't create new File. Check Access Control.");
      }
    }

    // Checked up front to give a clear message; otherwise the FileOutputStream constructor would
    // throw FileNotFoundException.
    if (!file.canWrite()) {
      throw new IOException("Can't write to file. Check Access Control.");
    }

    // true opens the stream at the end of the file instead of truncating it.
    final boolean append = true;
    /*
     * FileOutputStream( File file, boolean append ) Creates a file output
     * stream to write to the file represented by the specified File object.
     */
    final FileOutputStream stream = new FileOutputStream(file, append);
    final PrintWriter output;
    try {
      output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(stream, encoding)));
    } catch (UnsupportedEncodingException e) {
      stream.close();
      throw e;
    }

    try {
      // The separator goes before the text and none after it, so appending "a" and then "b" to an
      // empty file gives separator, "a", separator, "b".
      output.println();
      output.print(text);

    } finally {
      output.close();
    }
    // PrintWriter keeps write errors to itself, such as a full disk; checkError reports them.
    if (output.checkError()) {
      throw new IOException("Can't write to file " + file);
    }
  }

  /**
   * Gets the extension of any filename. Has to be a valid name, though the
   * file itself doesn't have to exist, since this refers only to the String.
   * 
   * @param name
   *          the name of the file/path as String to determine the extension
   *          of.
   * @return The extension without leading '.', or an empty String if there is
   *         no extension.
   */
  public static String getExtension(String name) {
    String ext = "";
    // Only Systems.FILE_SEPARATOR counts as a separator. When the name has none, mid is -1.
    int mid = name.lastIndexOf(Systems.FILE_SEPARATOR);
    int i = name.lastIndexOf('.');

    // A dot counts only if it lies in the last path element. With "/" as separator,
    // "dir.v2/readme" gives "", "a/b.tar.gz" gives "gz", "a." gives "" and ".bashrc" gives
    // "bashrc".
    if ((i != -1) && (mid <= i)) {
      ext = name.substring(i + 1, name.length());
    }
    return ext;
  }

  public static String getExtension(File file) {
    String name = file.getName();
    return getExtension(name);
  }

  /**
   * Determines the file-name of a file.
   * 
   * If the filename contains any fileextension, the extension will be
   * truncated.
   * 
   * Examples: Input ==> Output
   * 
   * "C:/work/README.txt" ==> "README" "C:/images/bild.jpg" ==> "bild"
   * 
   * 
   * @param path
   *          The filepath.
   * @return The filename without extension.
   */
  public static String getFilename(String path) {

    // The characters after the last file.separator
    String file = path.substring(path.lastIndexOf(Systems.FILE_SEPARATOR) + 1,
        path.length());

    // Everything from the last dot on is cut, so "archive.tar.gz" gives "archive.tar" and
    // ".bashrc" gives "". A path without a separator is kept whole as the name.
    if (file.lastIndexOf('.') >= 0) {
      // The extension will be truncated.
      file = file.substring(0, file.lastIndexOf('.'));
    }
    return file;
  }

  public static String getFilename(File file) {
    // getName already drops the directories, so only the extension is cut here.
    String path = file.getName();
    return getFilename(path);
  }

  /**
   * Returns the BaseDir of the given File.
   * 
   * Uses <code>File.getCanonicalPath()</code> to throw any "IOException's".
   * Differs from <code>File.getParent()</code>, which returns null if file has
   * no parent directory/file
   * 
   * @param file
   *          The File to get the basedir of.
   * @return The absolute base directory of the given <code>File</code> .
   * @throws IOException
   *           Thrown by <code>File.getCanonicalPath()</code>.
   */
  public static String getBaseDir(File file) throws IOException {
    // The canonical form resolves "." and ".." and symbolic links before the last separator is
    // searched for, so the result is absolute.
    String path = file.getCanonicalPath();
    int startName = path.lastIndexOf(Systems.FILE_SEPARATOR);

    // For "/home/u/a.txt" this gives "/home/u". A file directly under the root "/" gives "".
    return path.substring(0, startName);
  }

  /**
   * Removes the filename of the given file path.
   * 
   * @param filepath
   *          the filepath.
   * @return The filepath without filename.
   */
  public static String getBaseDir(String filepath) {

    String filename = filepath;

    // filepath must contain a separator. Otherwise lastIndexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException.
    return filename.substring(0, filename.lastIndexOf(Systems.FILE_SEPARATOR));
  }

  /**
   * Gets the current Encoding of the Platform.
   * 
   * @return The default outputstream encoding.
   */
  public static String getDefaultOutputEncoding() {
    // The writer exists only to ask for the platform default charset. It wraps an in-memory
    // stream, so nothing needs closing. getEncoding returns the historical name, such as "UTF8",
    // which the stream constructors accept.
    OutputStreamWriter out = new OutputStreamWriter(new ByteArrayOutputStream(0));
    return out.getEncoding();
  }

  /**
   * Gets the current Encoding of the Platform.
   * 
   * @return The default inputstream encoding.
   */
  public static String getDefaultInputEncoding() {
    // Same approach for readers, over an empty array.
    InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(
        new byte[0]));
    return in.getEncoding();
  }

  /**
   * Create directories. Stops at the first directory that can't be created.
   * 
   * @param directories
   *          directories to be created.
   * @return true if the directories where created successfully.
   * @throws IOException
   * 
   */
  public static boolean makeDirectories(Set<File> directories)
      throws IOException {

    boolean success = true;
    // Create destination directories
    Iterator<File> it = directories.iterator();
    // Stops at the first false. mkdirs also returns false for a directory that already exists, so
    // an existing entry ends the loop with false. An empty set returns true, and the order is the
    // set's iteration order.
    while ((it.hasNext()) && (success == true)) {
      File dir = it.next();
      success = dir.mkdirs();
    }
    return success;
  }

  public static boolean deleteDirectory(File dir) {

    if (dir.isDirectory() == true) {

      // Recursive delete of all sub directories and files

      String[] children = dir.list();
      // Children are removed depth-first. The first failure returns false, and anything already
      // deleted stays deleted.
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDirectory(new File(dir, children[i]));
        if (success == false) {
          return false;
        }
      }
    }
    // The directory is now empty so delete it
    return dir.delete();
  }

  /**
   * Renames a non existing File for the pattern
   * "<filename> copy(Number).<extension>" return "filename copy.extension".
   * 
   * @param file
   *          The file to auto-rename.
   * @return The autorenamed "File".
   * @throws IOException
   *           If <code>getCanonicalPath()</code> fails.
   * @throws IllegalArgumentException
   *           Given File represents a directory.
   */
  public static File getAutoRename(File file) throws IOException {
    File rename = file;
    StringBuilder sb = new StringBuilder();
    int termination;

    // A name that is free is returned as is. Directories are rejected below.
    if (rename.exists() == false) {
      return rename;
    } else if (rename.isDirectory()) {
      throw new IllegalArgumentException("Can't rename directories.");
    } else {
      String basename = getFilename(rename.getName());
      String extension = getExtension(rename.getName());
      // Extension including its leading '.', if there is one
      String suffix = extension.length() > 0 ? "." + extension : "";
      sb.append(getBaseDir(rename));
      sb.append(Systems.FILE_SEPARATOR);
      sb.append(basename);

      termination = basename.lastIndexOf(copyPF);
      // If filename doesn't contain "copy":
      if (termination < 0) {

        // "a.txt" becomes "<dir>/a copy.txt", and the recursive call checks that name in turn.
        sb.append(" " + copyPF).append(suffix);
        return getAutoRename(new File(sb.toString()));
      }
      // If copy string is in filename
      else {
        // Copy-String is followed by further characters
        if (termination < (basename.length() - copyPF.length())) {
          try {
            Integer.parseInt(basename.substring(termination + copyPF.length(),
                basename.length()).trim());
          } catch (NumberFormatException nfe) {
            sb.append(" " + copyPF).append(suffix);
            rename = getAutoRename(new File(sb.toString()));
            return rename;
          }

        } else {
          // The filename ends with the Copy String: "a copy.txt" goes on to "a copy 1.txt"
          return getAutoRename(new File(sb.append(" 1").append(suffix).toString()));
        }
        int zahl = Integer.parseInt(basename.substring(termination + copyPF.length(),
            basename.length()).trim());
        // The number after the Copy String is replaced: "a copy 1.txt" goes on to "a copy 2.txt"
        sb.setLength(sb.length() - basename.length() + termination + copyPF.length());
        sb.append(" ").append(zahl + 1).append(suffix);
        return getAutoRename(new File(sb.toString()));
      }
    }
  }

  public static String streamToString(InputStream inputStream)
      throws IOException {
    // Decodes with the platform default charset.
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(
          inputStream));
      String line;
      StringBuilder result = new StringBuilder();
      while (true) {
        line = reader.readLine();
        if (line == null) {
          break;
        } else {
          result.append(line);
          // Lines are joined with '\n' whatever the platform, and the result ends with '\n' unless
          // the stream is empty.
          result.append('\n');
        }
      }

      return result.toString();
    } finally {
      // The caller's stream is closed here, even when reading fails.
      close(inputStream);
    }
  }

  /**
   * Safely close closeable devices, be it streams or something else.
   * Failures are reported to <code>System.err</code>.
   * 
   * @param closeables
   *          the closeable items
   */
  public static void close(@Nullable Closeable... closeables) {
    // A null array means there is nothing to close.
    if (closeables == null) {
      return;
    }

    // Every element is tried even if an earlier one failed. A null element, such as a stream whose
    // opening failed, is skipped.
    for (Closeable closeable : closeables) {
      if (closeable == null) {
        continue;
      }
      // if instance of Flushable, flush the stream before closing
      if (closeable instanceof Flushable) {
        try {
          ((Flushable) closeable).flush();
        } catch (IOException e) {
          System.err
              .println("IO Exception during closing, when trying to flush stream ("
                  + closeable + ")." + e);
        }
      }

      // try closing the stream
      try {
        // Errors go to System.err and are not rethrown, so callers cannot tell that a close
        // failed.
        closeable.close();
      } catch (IOException e) {
        System.err.println("IO Exception during closing stream (" + closeable
            + ")." + e);
      }
    }
  }

}
