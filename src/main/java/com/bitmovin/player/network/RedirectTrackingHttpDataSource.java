/*
 * Extends DefaultHttpDataSource to follow redirects itself and to remember where each requested
 * URI ended up, so later opens of that URI go straight to the final location. With rewriting
 * enabled, open swaps the DataSpec URI for a recorded target and makeConnection runs a manual
 * redirect loop of up to 21 connections, recording each hop. With rewriting disabled, both defer
 * to the parent. The response code of the last connection is cached for getResponseCode.
 */
package com.bitmovin.player.network;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RedirectTrackingHttpDataSource extends DefaultHttpDataSource {
  private boolean rewriteEnabled = false;
  /**
   * Set by makeConnection on every connection and 0 before the first.
   */
  private int responseCode = 0;
  /**
   * Maps a requested URI to the last URI of its redirect chain; filled only by recordRedirect and
   * read through getRedirectedUri, with entries kept for the life of this source.
   */
  private Map<Uri, Uri> redirectMap = new HashMap<>();

  public RedirectTrackingHttpDataSource(
      String userAgent,
      int connectTimeoutMillis,
      int readTimeoutMillis,
      boolean allowCrossProtocolRedirects,
      RequestProperties defaultRequestProperties) {
    super(
        userAgent,
        connectTimeoutMillis,
        readTimeoutMillis,
        allowCrossProtocolRedirects,
        defaultRequestProperties);
  }

  /**
   * Returns the DataSpec unchanged when no redirect is recorded for its URI.
   */
  private DataSpec rewriteSpec(DataSpec dataSpec) {
    Uri uri = getRedirectedUri(dataSpec.uri);

    if (uri != null) {
      return DataSpecUtil.withUri(dataSpec, uri);
    }

    return dataSpec;
  }

  public Uri getRedirectedUri(Uri oldUri) {
    return redirectMap.get(oldUri);
  }

  @Override
  public int getResponseCode() {
    return responseCode;
  }

  @Override
  public HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
    if (!rewriteEnabled) {
      HttpURLConnection directConnection = makeDirectConnection(dataSpec);
      responseCode = directConnection.getResponseCode();
      return directConnection;
    }

    URL url = new URL(dataSpec.uri.toString());
    byte[] postBody = dataSpec.httpBody;
    int httpMethod = dataSpec.httpMethod;
    long position = dataSpec.position;
    long length = dataSpec.length;
    boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);

    int redirectCount = 0;
    // Post-increment lets counts 0 through 20 pass, giving up to 21 connections; when the loop is
    // exhausted redirectCount is 22, which is the number in the exception message.
    while (redirectCount++ <= 20) {
      Map<String, String> requestParameters = dataSpec.httpRequestHeaders;
      URL lastUrl = url;

      // Passes followRedirects as false so that each hop comes back here to be inspected and
      // recorded.
      HttpURLConnection urlConnection =
          makeDirectConnection(
              url, httpMethod, postBody, position, length, allowGzip, false, requestParameters);
      responseCode = urlConnection.getResponseCode();

      // Check for a redirect response.
      boolean isRedirect = responseCode == HttpURLConnection.HTTP_MULT_CHOICE
          || responseCode == HttpURLConnection.HTTP_MOVED_PERM
          || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
          || responseCode == HttpURLConnection.HTTP_SEE_OTHER
          || (postBody == null
            && (responseCode == 307 /* HTTP_TEMP_REDIRECT */
              || responseCode == 308 /* HTTP_PERM_REDIRECT */));

      // 307 and 308 count as redirects only when there is no body; with a body they are returned
      // as the final response.
      if (!isRedirect) {
        return urlConnection;
      }

      // Reset the connection for the next attempt.
      postBody = null;
      // The body is already cleared, so from the second hop on 307 and 308 also count as
      // redirects.
      String location = urlConnection.getHeaderField("Location");
      urlConnection.disconnect();
      // Throws ProtocolException for a missing Location, for a target that is not http or https,
      // or for a protocol switch when cross-protocol redirects are off.
      url = resolveRedirectLocation(lastUrl, location, allowCrossProtocolRedirects);

      // Track what URL the original (initial) URL redirected to
      recordRedirect(Uri.parse(lastUrl.toString()), Uri.parse(url.toString()));
    }

    throw new NoRouteToHostException("Too many redirects: " + redirectCount);
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    dataSpec = rewriteEnabled ? rewriteSpec(dataSpec) : dataSpec;

    return super.open(dataSpec);
  }

  /**
   * Extends an existing chain: with A to B recorded, a hop from B to C changes the entry to A to C
   * rather than adding B; an unseen oldUri starts a new entry, and an existing key is never
   * overwritten.
   */
  private void recordRedirect(Uri oldUri, Uri newUri) {
    // Update the first redirect ending at the old URL so that it ends at the new one
    for (Map.Entry<Uri, Uri> redirect : redirectMap.entrySet()) {
      if (Util.areEqual(redirect.getValue(), oldUri)) {
        redirect.setValue(newUri);
        return;
      }
    }

    // Setup original redirect
    if (!redirectMap.containsKey(oldUri)) {
      redirectMap.put(oldUri, newUri);
    }
  }

  /**
   * Calls the parent makeConnection directly, skipping this class's redirect loop.
   */
  public HttpURLConnection makeDirectConnection(DataSpec dataSpec) throws IOException {
    return super.makeConnection(dataSpec);
  }

  public HttpURLConnection makeDirectConnection(
      URL url,
      int httpMethod,
      byte[] postBody,
      long position,
      long length,
      boolean allowGzip,
      boolean followRedirects,
      Map<String, String> requestParameters)
      throws IOException {
    return super.makeConnection(
      url, httpMethod, postBody, position, length, allowGzip, followRedirects, requestParameters);
  }

  /**
   * Switches both the URI rewrite in open and the manual redirect loop, and applies to opens made
   * after the call.
   */
  public void setRewriteEnabled(boolean rewriteEnabled) {
    this.rewriteEnabled = rewriteEnabled;
  }

  private static URL resolveRedirectLocation(
      URL currentURL, String location, boolean crossProtocolRedirectsEnabled)
      throws IOException {
    if (location == null) {
      throw new ProtocolException("Null location redirect");
    }
    // Form the new url.
    URL url = new URL(currentURL, location);
    // Check that the protocol of the new url is supported.
    String protocol = url.getProtocol();
    // The location was resolved against the current URL above, so relative locations work; any
    // resulting scheme other than http or https is rejected.
    if (!"https".equals(protocol) && !"http".equals(protocol)) {
      throw new ProtocolException("Unsupported protocol redirect: " + protocol);
    }
    if (!crossProtocolRedirectsEnabled && !protocol.equals(currentURL.getProtocol())) {
      throw new ProtocolException(
        "Disallowed cross-protocol redirect ("
          + currentURL.getProtocol()
          + " to "
          + protocol
          + ")");
    }
    return url;
  }
}
