// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * Tells the page which stream is being played.
 */
public final class WebViewHost$7 implements Runnable {
  public final WebViewHost parent;
  public final String streamUrl;

  public WebViewHost$7(WebViewHost parent, String streamUrl) {
    this.parent = parent;
    this.streamUrl = streamUrl;
  }

  @Override
  public void run() {
    parent.webView.evaluateJavascript("jsInterface.setStreamUrl(" + JSONObject.quote(this.streamUrl) + ")", (ValueCallback) null);
  }
}
