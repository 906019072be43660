/*
 * WebViewClient for the host's WebView. Each finished page load starts the readiness poll. A
 * crashed renderer or a Safe Browsing hit detaches the WebView and clears ready, so runWhenReady
 * stops dispatching work.
 */
package com.soltetia.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewHost$3 extends WebViewClient {
  public final WebViewHost parent;

  public WebViewHost$3(WebViewHost parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    try {
      super.onPageFinished(view, url);
      WebViewHost.checkReady(parent);
    } catch (Exception e) {
      CrashReporter.logWarning("Got to exception in onPageFinished, should'nt happen");
      CrashReporter.reportException(e);
    }
  }

  @Override
  @TargetApi(Build.VERSION_CODES.O)
  public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    // Returning true tells the system the app handled the loss, so the app process is not killed;
    // the dead WebView cannot be used again, which is why the reference is cleared.
    CrashReporter.reportException(new Exception("Chrome Gone: " + detail.didCrash()));
    WebViewHost host = this.parent;
    host.ready = false;
    host.webView = null;
    return true;
  }

  @Override
  public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
    // backToSafety(true) reports the hit and leaves the flagged page.
    callback.backToSafety(true);
    parent.webView = null;
    parent.ready = false;
  }
}
