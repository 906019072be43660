/*
 * Helpers for byte and URL conversion: UTF-8 encoding and decoding that turn an
 * unsupported-charset error into a RuntimeException, stream copying, and mapping origin URLs onto
 * the local proxy's address.
 */
package com.soltetia.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public final class StreamUtils {

  public static String toLocalUrl(String url) {
    try {
      if (ProxyServer.getPort() == -1) {
        CrashReporter.reportException(new IllegalStateException("createLocalUrl called too early and it's not ready yet"));
        return url;
      }
      // makes sure the url is valid
      new URL(url);

      String localUrl = url.replace("https://", "https/").replace("http://", "http/");
      localUrl = "http://127.0.0.1:" + ProxyServer.getPort() + "/" + localUrl;

      return new URL(localUrl).toString();
    } catch (Exception e) {
      CrashReporter.reportException(e);
      return url;
    }
  }

  public static byte[] toUtf8Bytes(String string) {
    try {
      return string.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Copies in 4 KB chunks and returns the byte count. Both streams are closed in finally, even
   * when a read or write fails, so callers cannot reuse them.
   */
  public static long copyStream(InputStream input, OutputStream output) throws IOException {
    try {
      byte[] buffer = new byte[4096];
      long total = 0;
      int bytesCopied;
      while (-1 != (bytesCopied = input.read(buffer))) {
        output.write(buffer, 0, bytesCopied);
        total += bytesCopied;
      }
      output.flush();
      return total;
    } finally {
      input.close();
      output.close();
    }
  }

  public static String fromUtf8Bytes(byte[] bytes) {
    try {
      return new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
}
