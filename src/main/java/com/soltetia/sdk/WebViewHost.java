/*
 * createWebView builds the view, and loadPage fills the bundled HTML template and loads it. The
 * client's onPageFinished then starts checkReady, which polls the page until its JavaScript
 * reports ready and sets ready. runWhenReady posts tasks only while ready is true and rechecks on
 * the main thread, because the WebViewClient can clear webView and ready when the renderer dies.
 * All of this shares the public webView, ready and handler fields.
 */
package com.soltetia.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Holds the WebView that runs the peer5.html page and posts work to it on the main thread.
 */

@TargetApi(21)
public final class WebViewHost {

  public WebView webView;
  public JsBridge bridge;
  public boolean ready = false;
  public Handler handler;
  public String userAgent;
  /**
   * Caps the readiness poll: each checkReady call takes one, so with checks 100 ms apart polling
   * gives up after about 1000 attempts.
   */
  private int readyRetries = 1000;

  public WebViewHost(JsBridge bridge) {
    this.bridge = bridge;
    handler = new Handler(Looper.getMainLooper());
  }

  public static WebView createWebView(final Context context) {
    final int appUid = Process.myUid();
    // UIDs at or below FIRST_APPLICATION_UID belong to system processes, where the platform
    // refuses to create a WebView the normal way.
    boolean isPrivileged = appUid <= Process.FIRST_APPLICATION_UID;

    try {
      // system uids load the WebView provider through reflection
      if (isPrivileged) {
        return createProviderWebView(context);
      } else {
        return new WebView(context);
      }
    } catch (Exception e) {
      try {
        return createProviderWebView(context);
      } catch (ReflectiveOperationException ex) {
        CrashReporter.logDebug("Peer5 Web View Creation Failed with error " + ex.getMessage());
        throw new RuntimeException("Unable to initialize WebView", ex);
      }
    }
  }

  private static WebView createProviderWebView(Context context) throws ReflectiveOperationException {

    Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
    Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");

    Method getProviderClass = factoryClass.getDeclaredMethod("getProviderClass");
    getProviderClass.setAccessible(true);
    Class<?> providerClass = (Class<?>) getProviderClass.invoke(factoryClass);

    // Provider construction can read from disk on this thread, so StrictMode's disk-read check is
    // relaxed for it and the old policy is restored in finally.
    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
    try {
      Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
      delegateConstructor.setAccessible(true);
      Object delegate = delegateConstructor.newInstance();
      Object factory = providerClass.getConstructor(delegateClass).newInstance(delegate);
      // Storing the provider in WebViewFactory's static field makes the following new WebView use
      // it instead of the factory's own lookup.
      Field f = factoryClass.getDeclaredField("sProviderInstance");
      f.setAccessible(true);
      f.set(null, factory);
      f.setAccessible(false);
    } finally {
      StrictMode.setThreadPolicy(oldPolicy);
    }
    return new WebView(context);
  }

  /**
   * Tasks submitted while ready is false are dropped, not queued.
   */
  public void runWhenReady(final Runnable runnable) {
    try {
      if (ready) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            try {
              // Rechecked on the main thread because webView and ready may have been cleared
              // between posting and running.
              if (webView != null && ready) {
                runnable.run();
              }
            } catch (Exception e) {
              CrashReporter.reportException(e);
            }
          }
        });

      }
    } catch (Exception e) {
      CrashReporter.reportException(e);
    }

  }

  public void loadPage(Context context) {
    try {
      String apiKey = ProxyServer.getApiKey();

      InputStream html = context.getAssets().open("peer5.html");
      BufferedReader indexreader = new BufferedReader(new InputStreamReader(html));
      StringBuilder sb = new StringBuilder();
      String line = null;
      // readLine strips line endings, so the lines are concatenated without separators.
      while ((line = indexreader.readLine()) != null) {
        sb.append(line);
      }
      indexreader.close();
      String data = sb.toString();

      // Fills the template placeholders; the asset base URL below lets relative references in the
      // page resolve against the app's assets.
      data = data.replace("<apikey>", apiKey);
      data = data.replace("<peer5sdkVersion>", "android-2.8.1");
      data = data.replace("<peer5sdkUserAgent>", userAgent);

      webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
    } catch (IOException e) {
      CrashReporter.reportException(e);
    }
  }

  public static void checkReady(final WebViewHost parent) {
    // Each call, including each page finish, consumes one retry; when they run out polling stops
    // and ready stays false.
    if (parent.readyRetries > 0) {
      parent.readyRetries--;
      try {
        // A detached WebView ends this round without scheduling another check.
        if (parent.webView == null) {
          return;
        }
        parent.webView.evaluateJavascript("Boolean(window.peer5 && window.jsInterface && window.jsInterface.isReady)",
            new ValueCallback<String>() {
              @Override
              public void onReceiveValue(String value) {
                try {
                  // evaluateJavascript delivers the result as JSON text, so a ready page yields
                  // true; false, null or a missing value schedules another check 100 ms later on
                  // the handler.
                  if (value != null && !value.equals("false") && !value.equals("null")) {
                    CrashReporter.logDebug("Peer5 Core Started");
                    parent.ready = true;
                  } else {
                    CrashReporter.logDebug("Retrying to start Peer5 Core");

                    parent.handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        WebViewHost.checkReady(parent);
                      }
                    }, 100);
                  }
                } catch (Exception e) {
                  CrashReporter.reportException(e);
                }
              }
            });
      } catch (Exception e) {
        CrashReporter.reportException(e);
      }
    }
  }

}
