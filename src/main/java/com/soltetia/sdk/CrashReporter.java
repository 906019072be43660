/*
 * Sends diagnostics to Sentry through one shared static client that init creates and tags with the
 * app package and an SDK version; the other methods add tags, record breadcrumbs at a given level
 * or send wrapped exceptions through that client. Every reporting method returns at once when
 * disabled is set. Library failures, including NoClassDefFoundError when the Sentry classes are
 * absent, are caught and dropped so reporting does not throw into the caller. init must run first:
 * before it, client is null, and calls other than reportException end in a NullPointerException
 * that the same catch swallows.
 */
package com.soltetia.sdk;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Breadcrumb;
import io.sentry.event.BreadcrumbBuilder;

public final class CrashReporter {

  /**
   * Re-wraps any throwable so the sent event carries the original as its cause and reuses its
   * message.
   */
  public final static class WrappedException extends Exception {
    public WrappedException(Throwable e) {
      super(e.getMessage(), e);
    }
  }


  private static char[] shards = "SENTRY_PUBLIC_KEY:SENTRY_SECRET_KEY".toCharArray();

  private static String token = "";
  private static SentryClient client;
  private static final String dsn = new String(shards);
  /**
   * The query parameter turns off Sentry's uncaught-exception handler, so only exceptions passed
   * to reportException are sent.
   */
  private static final String dsnUrl = "https://" + dsn + "@sentry.io/PROJECT_ID?uncaught.handler.enabled=false";

  /**
   * Checked at the start of every public method except the empty warm-up ones; setting it true
   * turns all reporting into no-ops.
   */
  public static boolean disabled = false;

  public static void init(Context context) {
    if (disabled) {
      return;
    }
    try {
      // Guards against re-initialising: a second init keeps the first client and its tags.
      if (client == null) {
        client = Sentry.init(dsnUrl, new AndroidSentryClientFactory(context));
        client.addTag("app", context.getPackageName());
        String peer5Version = "2.8.1";
        client.addTag("version", peer5Version);
      }
    } catch (Exception | NoClassDefFoundError e) {
      
    }
  }

  public static void tagUrl(String url) {
    if (disabled) {
      return;
    }
    try {
      client.addTag("url", url);
    } catch (Exception | NoClassDefFoundError e) {
    }

  }

  public static void logDebug(String message) {
    if (disabled) {
      return;
    }
    ProxyServer.prepareLogging();
    try {
      Breadcrumb breadcrumb = new BreadcrumbBuilder().setLevel(Breadcrumb.Level.DEBUG).setMessage(message).build();
      CrashReporter.client.getContext().recordBreadcrumb(breadcrumb);
    } catch (Exception | NoClassDefFoundError e) {
    }
  }

  public static void logInfo(String message) {
    if (disabled) {
      return;
    }
    ProxyServer.prepareLogging();
    try {
      Breadcrumb breadcrumb = new BreadcrumbBuilder().setLevel(Breadcrumb.Level.INFO).setMessage(message).build();
      CrashReporter.client.getContext().recordBreadcrumb(breadcrumb);
    } catch (Exception | NoClassDefFoundError e) {
    }
  }

  public static void logWarning(String message) {
    if (disabled) {
      return;
    }
    ProxyServer.prepareLogging();
    try {
      Breadcrumb breadcrumb = new BreadcrumbBuilder().setLevel(Breadcrumb.Level.WARNING).setMessage(message).build();
      CrashReporter.client.getContext().recordBreadcrumb(breadcrumb);
    } catch (Exception | NoClassDefFoundError e) {
    }
  }

  public static void setToken(String token) {
    if (disabled) {
      return;
    }
    try {
      client.addTag("token", token);
      // The field is updated only after addTag succeeds, so a failed tag leaves the previous token
      // in place.
      CrashReporter.token = token;
    } catch (Exception | NoClassDefFoundError e) {
    }
  }

  public static void reportException(Throwable t) {
    if (disabled) {
      return;
    }
    ProxyServer.prepareLogging();
    // Unlike the logging methods, this checks for a missing client explicitly, so exceptions
    // reported before init are dropped silently.
    if (client == null)
      return;
    try {
      client.sendException(new WrappedException(t));
    } catch (Exception | NoClassDefFoundError e) {
    }
  }

  public static void warmUp() {
  }

  public static void warmUpLogs() {
  }
}
