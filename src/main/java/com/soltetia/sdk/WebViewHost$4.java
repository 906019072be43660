/*
 * Asks the page for a config value by key: JSONObject.quote turns newS into an escaped JavaScript
 * string literal, and the evaluation result is passed to callback. It dereferences parent.webView
 * without a check, so it must run on the main thread while the WebView exists.
 */
package com.soltetia.sdk;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class WebViewHost$4 implements Runnable {
  public final WebViewHost parent;
  public final String newS;
  public final ValueCallback callback;

  public WebViewHost$4(WebViewHost parent, String configKey, ValueCallback callback) {
    this.parent = parent;
    newS = configKey;
    this.callback = callback;
  }

  @Override
  public void run() {
    this.parent.webView.evaluateJavascript("peer5.getConfig(" + JSONObject.quote(newS) + ");", callback);
  }
}
