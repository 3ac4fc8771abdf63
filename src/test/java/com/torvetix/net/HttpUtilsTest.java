/*
 * Starts a local HttpServer before each test and stops it after. The server picks its answer from
 * the request path: fixed bytes for paths under /bin, UTF-8 text for all others, a 404 status for
 * /missing, and a chunked body for paths ending in chunked. The tests check that text is decoded
 * in the charset the server declares, that binary bodies come back unchanged with or without a
 * Content-Length, and that a non-200 answer is refused.
 */
package com.torvetix.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {
  /**
   * The non-ASCII letter makes the test fail if the body is decoded in any charset other than the
   * declared UTF-8.
   */
  private static final String TEXT = "Salam, d\u00fcnya";
  /**
   * Bytes 0 and 255 are not valid UTF-8 text on their own, so they would not survive a pass
   * through text decoding.
   */
  private static final byte[] BINARY = {0, (byte) 255, 7};
  private HttpServer server;
  private String base;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system choose a free port; the chosen port is read back when base is built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] body = path.startsWith("/bin") ? BINARY : TEXT.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
      // A length of 0 sends the body chunked, without Content-Length.
      exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200,
          path.endsWith("chunked") ? 0 : body.length);
      exchange.getResponseBody().write(body);
      // Closing the exchange ends the response, which also terminates a chunked body.
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  @Test
  public void fetchesTextInTheServersCharsetAndBinaryAsIs() throws IOException {
    assertEquals(TEXT, HttpUtils.getTextFile(new URL(base + "/text")));
    assertArrayEquals(BINARY, HttpUtils.getBinaryFile(new URL(base + "/bin")));
  }

  @Test
  public void binaryFetchReadsABodyWithoutContentLength() throws IOException {
    assertArrayEquals(BINARY, HttpUtils.getBinaryFile(new URL(base + "/bin/chunked")));
  }

  @Test
  public void textFetchRefusesANon200Answer() {
    IOException refused = assertThrows(IOException.class,
        () -> HttpUtils.getTextFile(new URL(base + "/missing")));
    // The error message has to carry the status code, for example "Got 404".
    assertTrue(refused.getMessage().contains("Got 404"));
  }
}
