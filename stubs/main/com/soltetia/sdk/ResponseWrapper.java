// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The form in which the proxy serves a response: the headers are read before the body (the page's
 * responses need that order), the body is read once and held, and the headers then carry its real
 * content-length. A failure is logged with the source's description and passed on.
 */
public final class ResponseWrapper implements ResponseSource {

  private final ResponseSource inner;
  private Map<String, String> headers;
  private byte[] body;

  public ResponseWrapper(ResponseSource inner) {
    this.inner = inner;
  }

  @Override
  public String describe() {
    return "Wrapped(" + inner.describe() + ")";
  }

  @Override
  public String getUrl() {
    return inner.getUrl();
  }

  @Override
  public synchronized Map<String, String> getHeaders() throws IOException {
    read();
    return headers;
  }

  @Override
  public synchronized InputStream getBody() throws IOException {
    read();
    return new ByteArrayInputStream(body);
  }

  private void read() throws IOException {
    if (body != null) {
      return;
    }
    try {
      Map<String, String> received = inner.getHeaders();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StreamUtils.copyStream(inner.getBody(), out);
      body = out.toByteArray();
      headers = new HashMap<>();
      for (Map.Entry<String, String> header : received.entrySet()) {
        String name = header.getKey().toLowerCase();
        // The length and encoding of the bytes held are the proxy's to state.
        if (!name.equals("content-length") && !name.equals("content-encoding") && !name.equals("transfer-encoding")) {
          headers.put(name, header.getValue());
        }
      }
      headers.put("content-length", String.valueOf(body.length));
    } catch (IOException e) {
      CrashReporter.logWarning("Response failed: " + describe() + " " + e.getMessage());
      throw e;
    }
  }
}
