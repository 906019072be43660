/*
 * One ResponseCache is created per router and shared by every request started through fetch and
 * every source passed to withCache. fetch starts the request before returning it, and withCache
 * adds a ResponseWrapper whether or not caching is on.
 */
package com.soltetia.sdk;

/**
 * Creates network requests and wraps response sources with the ResponseCache
 * when caching is enabled.
 */
public final class RequestRouter {

  public final WebViewHost webHost;
  public final JsBridge bridge;
  private final ResponseCache cache;
  /**
   * Read at each withCache call, so toggling it affects only sources wrapped afterwards.
   */
  public boolean cacheEnabled = true;

  public RequestRouter(WebViewHost webHost, JsBridge bridge) {
    this.webHost = webHost;
    this.bridge = bridge;
    cache = new ResponseCache();
  }

  public final ResponseSource withCache(ResponseSource fallback) {
    ResponseSource result;
    if (cacheEnabled) {
      result = new CachedResponse(fallback, cache);
    } else {
      result = fallback;
    }
    return new ResponseWrapper(result);
  }

  public ResponseSource fetch(String url) {
    NetworkRequest2 request = new NetworkRequest2(url, cache);
    request.start();
    return request;
  }
}
