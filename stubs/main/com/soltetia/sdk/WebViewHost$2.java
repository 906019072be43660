// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Passes the page's console messages to the crash reporter's log.
 */
public final class WebViewHost$2 extends WebChromeClient {
  public final WebViewHost parent;

  public WebViewHost$2(WebViewHost parent) {
    super();
    this.parent = parent;
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    CrashReporter.logDebug("peer5.html: " + consoleMessage.message());
    return true;
  }
}
