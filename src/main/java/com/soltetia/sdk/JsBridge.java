/*
 * Receives HTTP response pieces from page JavaScript and hands them to threads waiting on them. A
 * PendingResponse is registered in pendingRequests under a request id. The page then calls
 * sendUrl, sendHeaders, sendBody or sendError with that id, and each call fills the matching entry
 * and opens its condition variables so blocked getHeaders or getBody calls return. sendBody and
 * sendError remove the entry, so the URL and headers must arrive before the body. failAll fails
 * and drops every response still waiting.
 */
package com.soltetia.sdk;

import android.os.ConditionVariable;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {
  public static long nextRequestId = 0;
  /**
   * A concurrent map because JavascriptInterface methods run on a WebView background thread while
   * readers and failAll run on other threads.
   */
  public Map<Long, PendingResponse> pendingRequests = new ConcurrentHashMap<>();

  /**
   * Header values are lowercased while keys are kept as sent; malformed JSON throws JSONException,
   * which sendHeaders turns into a failed response.
   */
  private static HashMap<String, String> parseHeaders(String payload) throws JSONException {
    HashMap<String, String> headers = new HashMap<>();
    JSONObject jsonHeaders = new JSONObject(payload);
    for (Iterator<String> iter = jsonHeaders.keys(); iter.hasNext();) {
      String key = iter.next();
      headers.put(key, jsonHeaders.getString(key).toLowerCase());
    }
    return headers;
  }

  @JavascriptInterface
  public void sendBody(long requestId, String payload) throws UnsupportedEncodingException {
    if (requestId == -1) {
      // request id -1 has no pending response, the payload is only converted
      payload.getBytes("windows-1252");
    } else {
      PendingResponse pendingResponse = pendingRequests.get(requestId);
      if (pendingResponse == null) {
        CrashReporter.logWarning("Tried to get request for requestId " + requestId + " and failed");
        return;
      } else {
        // Removing the entry before delivery means any later call for this id finds nothing and
        // only logs a warning.
        pendingRequests.remove(requestId);

        // Each char of the payload string is encoded with windows-1252 to form the body bytes.
        pendingResponse.setBody(payload.getBytes("windows-1252"));
      }
    }
  }

  @JavascriptInterface
  public void sendError(long requestId, int statusCode, String message) {
    String errorString;
    if (message != null) {
      errorString = message;
    } else {
      errorString = "Generic request error - status " + statusCode;
    }
    CrashReporter.logWarning("Error " + errorString + " in request " + requestId + " status code " + statusCode);
    PendingResponse pendingResponse = pendingRequests.get(requestId);
    if (pendingResponse == null) {
      CrashReporter.logWarning("Tried to report error for requestId " + requestId);
      return;
    } else {
      pendingRequests.remove(requestId);
      // setError opens both gates, so readers blocked on headers or on the body wake and rethrow
      // this exception.
      pendingResponse.setError(new HttpStatusException(new Exception(errorString), statusCode));
    }
  }

  @JavascriptInterface
  public void sendHeaders(long requestId, String payload) {

    PendingResponse pendingResponse = pendingRequests.get(requestId);
    if (pendingResponse == null) {
      CrashReporter.logWarning("Tried to get request for requestId " + requestId + " and failed");
      return;
    }
    try {
      HashMap<String, String> headers = parseHeaders(payload);

      pendingResponse.setHeaders(headers);
    } catch (Exception e) {
      // A parsing failure fails the whole response, but the entry stays in the map until sendBody,
      // sendError or failAll removes it.
      pendingResponse.setError(new ResponseFailedException(e));
    }
  }

  @JavascriptInterface
  public void sendUrl(long requestId, String url) {
    PendingResponse pendingResponse = pendingRequests.get(requestId);
    if (pendingResponse == null) {
      CrashReporter.logWarning("Tried to get request for requestId " + requestId + " and failed");
      return;
    }

    pendingResponse.setUrl(url);
  }

  public void failAll() {
    for (PendingResponse response : pendingRequests.values()) {
      // Each waiting reader wakes and gets a ResponseFailedException wrapping an
      // InterruptedIOException.
      response.setError(new ResponseFailedException(new InterruptedIOException("Response Aborted")));
    }
    pendingRequests.clear();
  }

  public static final class HttpStatusException extends IOException {
    public final int statusCode;

    public HttpStatusException(Exception e, int statusCode) {
      super(e);
      // Out-of-range codes are replaced: a status of 0 or 999 becomes 520, while 404 is kept.
      if (statusCode < 100 || statusCode > 600) {
        statusCode = 520;
      }
      this.statusCode = statusCode;
    }
  }

  public static final class ResponseFailedException extends IOException {
    public ResponseFailedException(Exception e) {
      super(e);
    }
  }

  /**
   * A response that gets populated by sendBody and sendHeaders from a pending http request
   * <p>
   * Readers block until the headers or body arrive, an error is set, or the timeout passes.
   */
  public static final class PendingResponse implements ResponseSource {
    /**
     * Timeouts are in milliseconds and static, so changing them affects every pending response.
     */
    public static int headersTimeout = 20000;
    public static int bodyTimeout = 20000;
    private long requestId;
    private String url;

    private byte[] body;
    private Map<String, String> headers;
    private IOException error = null;

    private ConditionVariable headersReady = new ConditionVariable();
    private ConditionVariable bodyReady = new ConditionVariable();

    public PendingResponse(long requestId, String url) {
      this.requestId = requestId;
      this.url = url;
      // Both gates start closed so reads block until the matching setter or setError opens them;
      // once open they stay open, and repeated reads return at once.
      headersReady.close();
      bodyReady.close();
    }

    private void setUrl(String url) {
      this.url = url;
    }

    private void setError(IOException error) {
      this.error = error;
      headersReady.open();
      bodyReady.open();
    }

    private void setBody(byte[] body) {
      this.body = body;
      bodyReady.open();
    }

    private void setHeaders(Map<String, String> headers) {
      this.headers = headers;
      headersReady.open();
    }

    @Override
    public String describe() {
      return new StringBuilder()
          .append("P2PResponse(")
          .append(url)
          .append(",")
          .append(requestId)
          .append(")").toString();
    }

    @Override
    public String getUrl() {
      return url;
    }

    @Override
    public InputStream getBody() throws IOException {
      // block returns false on timeout; with the default 20000 ms, a body that never arrives fails
      // after about 20 seconds.
      if (!bodyReady.block(bodyTimeout)) {
        throw new IOException("Could not get body from JavaScript after Timeout", new TimeoutException("Timed out"));
      }

      // A body that arrived without any headers is rejected as an invalid state.
      if (headers == null) {
        throw new ResponseFailedException(new IOException("Invalid state, headers null but body ready"));
      }

      if (error != null) {
        throw error;
      }
      // Each call wraps the same byte array in a fresh stream, so the body can be read more than
      // once.
      return new ByteArrayInputStream(body);
    }

    @Override
    public Map<String, String> getHeaders() throws IOException {
      if (!headersReady.block(headersTimeout)) {
        throw new IOException("Could not get headers from JavaScript after Timeout");
      }
      if (error != null) {
        throw error;
      }
      return headers;
    }
  }
}
