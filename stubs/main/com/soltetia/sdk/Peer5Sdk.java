// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.app.Application;

import java.io.IOException;

/**
 * Entry point of the peer-to-peer streaming SDK: a live stream is played through the local proxy.
 * The first call starts the proxy for the running application.
 */
public final class Peer5Sdk {

  private Peer5Sdk() {
  }

  /**
   * The proxy URL standing for the stream URL; the URL itself when the proxy cannot start.
   */
  public static String getPeer5StreamUrl(String url) {
    try {
      Application application = currentApplication();
      if (application == null) {
        return url;
      }
      ProxyServer.start(application);
    } catch (IOException e) {
      CrashReporter.reportException(e);
      return url;
    }
    CrashReporter.tagUrl(url);
    WebViewHost host = ProxyServer.getHost();
    if (host != null) {
      host.runWhenReady(new WebViewHost$7(host, url));
    }
    return StreamUtils.toLocalUrl(url);
  }

  private static Application currentApplication() {
    try {
      return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }
}
