// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Serves a response from the cache when its URL is there; otherwise reads the fallback and keeps
 * what it read in the cache.
 */
public final class CachedResponse implements ResponseSource {

  private final ResponseSource fallback;
  private final ResponseCache cache;
  private Map<String, String> headers;

  public CachedResponse(ResponseSource fallback, ResponseCache cache) {
    this.fallback = fallback;
    this.cache = cache;
  }

  @Override
  public String describe() {
    return "Cached(" + fallback.describe() + ")";
  }

  @Override
  public String getUrl() {
    return fallback.getUrl();
  }

  @Override
  public Map<String, String> getHeaders() throws IOException {
    ResponseCache.Entry entry = cache.get(fallback.getUrl());
    if (entry != null) {
      return entry.headers;
    }
    headers = fallback.getHeaders();
    return headers;
  }

  @Override
  public InputStream getBody() throws IOException {
    ResponseCache.Entry entry = cache.get(fallback.getUrl());
    if (entry != null) {
      return new ByteArrayInputStream(entry.body);
    }
    if (headers == null) {
      headers = fallback.getHeaders();
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamUtils.copyStream(fallback.getBody(), out);
    byte[] body = out.toByteArray();
    cache.put(fallback.getUrl(), headers, body);
    return new ByteArrayInputStream(body);
  }
}
