// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.os.ConditionVariable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A plain HTTP request for one URL, started by start() on a background thread; readers block
 * until it completes, as with the page's responses. A URL found in the cache is served from it
 * without a request, and a fetched segment is kept in the cache.
 */
public final class NetworkRequest2 implements ResponseSource {

  public static int timeout = 20000;
  private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(20, TimeUnit.SECONDS)
      .build();
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  private final String requestUrl;
  private final ResponseCache cache;
  private final ConditionVariable done = new ConditionVariable();
  private volatile String url;
  private Map<String, String> headers;
  private byte[] body;
  private IOException error;

  public NetworkRequest2(String url, ResponseCache cache) {
    this.requestUrl = url;
    this.url = url;
    this.cache = cache;
  }

  public void start() {
    ResponseCache.Entry cached = cache.get(requestUrl);
    if (cached != null) {
      headers = cached.headers;
      body = cached.body;
      done.open();
      return;
    }
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        Request request = new Request.Builder().url(requestUrl)
            .header("User-Agent", ProxyServer.getUserAgent())
            .build();
        try (Response response = CLIENT.newCall(request).execute()) {
          url = response.request().url().toString();
          ResponseBody responseBody = response.body();
          if (!response.isSuccessful() || responseBody == null) {
            throw new JsBridge.HttpStatusException(new Exception("HTTP " + response.code() + " for " + requestUrl), response.code());
          }
          Map<String, String> received = new HashMap<>();
          for (Map.Entry<String, List<String>> header : response.headers().toMultimap().entrySet()) {
            received.put(header.getKey().toLowerCase(), header.getValue().get(header.getValue().size() - 1));
          }
          byte[] bytes = responseBody.bytes();
          headers = received;
          body = bytes;
          cache.put(requestUrl, received, bytes);
        } catch (IOException e) {
          error = e;
        } catch (RuntimeException e) {
          error = new JsBridge.ResponseFailedException(e);
        } finally {
          done.open();
        }
      }
    });
  }

  @Override
  public String describe() {
    return "NetworkResponse(" + requestUrl + ")";
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public Map<String, String> getHeaders() throws IOException {
    await();
    return headers;
  }

  @Override
  public InputStream getBody() throws IOException {
    await();
    return new ByteArrayInputStream(body);
  }

  private void await() throws IOException {
    if (!done.block(timeout)) {
      throw new IOException("No response from " + requestUrl + " after " + timeout + " ms");
    }
    if (error != null) {
      throw error;
    }
  }
}
