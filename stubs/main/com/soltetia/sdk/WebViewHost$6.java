// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.webkit.ValueCallback;

/**
 * Tells the page to drop a request the proxy no longer waits for.
 */
public final class WebViewHost$6 implements Runnable {
  public final WebViewHost parent;
  public final long requestId;

  public WebViewHost$6(WebViewHost parent, long requestId) {
    this.parent = parent;
    this.requestId = requestId;
  }

  @Override
  public void run() {
    parent.webView.evaluateJavascript("jsInterface.abort(" + this.requestId + ")", (ValueCallback) null);
  }
}
