/*
 * Refreshes the WebView's user agent from ProxyServer and then calls the page's jsInterface.get
 * with the quoted url and newLong as a bare numeric argument, ignoring the result. Like the other
 * WebView tasks, it needs the main thread and a non-null webView.
 */
package com.soltetia.sdk;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class WebViewHost$5 implements Runnable {
  public final WebViewHost parent;
  public final String url;
  public final long newLong;

  public WebViewHost$5(WebViewHost parent, String url, long newLong) {
    this.parent = parent;
    this.url = url;
    this.newLong = newLong;
  }

  @Override
  public void run() {
    parent.webView.getSettings().setUserAgentString(ProxyServer.getUserAgent());
    parent.webView.evaluateJavascript("jsInterface.get(" + JSONObject.quote(this.url) + "," + this.newLong + ")", (ValueCallback)null);
  }
}
