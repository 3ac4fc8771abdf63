package com.torvetix.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Static helpers that fetch a URL's body as text or as bytes in one blocking call.
 */
public class HttpUtils {

  /**
   * Default encoding is ISO-8859-1
   */
  private static final String DEFAULT_ENCODING = "ISO-8859-1";

  /**
   * Loads the internet file specified by the given url and returns its String
   * contents.
   * 
   * @param url
   *          the url of the file to load
   * @return the file contents as a String
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static String getTextFile(URL url) throws IOException {

    // The cast throws ClassCastException for URLs whose connection is not HTTP, such as file:
    // URLs. https: passes, because its connection subclasses HttpURLConnection.
    HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

    // Only 200 is accepted. Any other status, including 204 or 206, throws before the body is
    // read.
    if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("Wrong response code. Got "
          + httpConnection.getResponseCode() + ", expected "
          + HttpURLConnection.HTTP_OK);
    }

    // Default: Latin alphapet, single byte
    String encoding = DEFAULT_ENCODING;

    // Remote may provide encoding in header
    String contentTypeHeader = httpConnection.getContentType();

    int charsetStart;
    if (contentTypeHeader != null
        && (charsetStart = contentTypeHeader.indexOf("charset=")) != -1) {
      // The value after "charset=" up to any further parameter, without quotes, is taken as the
      // name, so "text/html; charset=\"UTF-8\"; x=y" yields "UTF-8". An unknown name makes the
      // InputStreamReader constructor throw UnsupportedEncodingException.
      encoding = contentTypeHeader.substring(charsetStart + "charset=".length())
          .split(";")[0].replace("\"", "").trim();
    }

    InputStream inputStream = new BufferedInputStream(
        httpConnection.getInputStream());
    Reader reader = new InputStreamReader(inputStream, encoding);
    StringBuilder fileContents = new StringBuilder();
    try {
      int toRead;
      while ((toRead = reader.read()) != -1) {
        fileContents.append((char) toRead);
      }
    } finally {
      reader.close();
      inputStream.close();
    }
    return fileContents.toString();
  }

  /**
   * Loads the internet file specified by the given url and returns its data as
   * a byte array.
   * 
   * @param url
   *          the url of the file to load
   * @return the file contents as a byte array
   * @throws IOException
   *           if there is an error while reading the file
   */
  public static byte[] getBinaryFile(URL url) throws IOException {

    URLConnection conn = url.openConnection();
    int fileLength = conn.getContentLength();
    InputStream is = null;
    byte data[] = null;
    try {
      is = new BufferedInputStream(conn.getInputStream());
      // Without Content-Length (a chunked answer, say) the length is -1, and the body is read to
      // its end.
      if (fileLength < 0) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int b;
        while ((b = is.read()) != -1) {
          body.write(b);
        }
        return body.toByteArray();
      }
      data = new byte[fileLength];
      int n;
      int offset = 0;
      // Stops once the declared length is filled or the stream ends, so bytes beyond
      // Content-Length are never read.
      while (offset < fileLength
          && ((n = is.read(data, offset, data.length - offset)) != -1)) {
        offset += n;
      }
      // A body shorter than Content-Length throws rather than returning a partly filled array.
      if (offset != fileLength) {
        throw new IOException("Only read " + offset + " bytes; Expected "
            + fileLength + " bytes");
      }
    } finally {
      if(is != null){
        is.close();  
      }
    }
    return data;
  }
}
