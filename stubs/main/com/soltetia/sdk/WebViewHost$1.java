// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Creates the WebView on the main thread, connects it to the bridge and loads peer5.html.
 */
public final class WebViewHost$1 implements Runnable {
  public final WebViewHost parent;
  public final Context context;

  public WebViewHost$1(WebViewHost parent, Context context) {
    this.parent = parent;
    this.context = context;
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public void run() {
    try {
      WebView view = WebViewHost.createWebView(context);
      WebSettings settings = view.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setUserAgentString(parent.userAgent);
      // The page reports results through this object as window.peer5Bridge.
      view.addJavascriptInterface(parent.bridge, "peer5Bridge");
      view.setWebViewClient(new WebViewHost$3(parent));
      view.setWebChromeClient(new WebViewHost$2(parent));
      parent.webView = view;
      parent.loadPage(context);
    } catch (Exception e) {
      CrashReporter.reportException(e);
    }
  }
}
