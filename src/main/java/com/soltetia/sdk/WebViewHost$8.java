/*
 * Forwards an event to the page by calling jsInterface.reportEvent with outString and currentOut
 * as quoted string literals and discards the result. Like the other WebView tasks, it needs the
 * main thread and a non-null webView.
 */
package com.soltetia.sdk;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class WebViewHost$8 implements Runnable {
  public final WebViewHost parent;
  public final String outString;
  public final String currentOut;

  public WebViewHost$8(WebViewHost parent, String outString, String currentOut) {
    this.parent = parent;
    this.outString = outString;
    this.currentOut = currentOut;
  }

  @Override
  public void run() {
    parent.webView.evaluateJavascript("jsInterface.reportEvent(" + JSONObject.quote(this.outString) + "," + JSONObject.quote(this.currentOut) + ");", (ValueCallback)null);
  }
}
