// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One response the local proxy can serve: from the peer-to-peer page (JsBridge.PendingResponse),
 * from the network (NetworkRequest2) or from the cache. Readers ask for the headers before the body.
 */
public interface ResponseSource {
  String describe();

  /** The URL the response came from, after redirects when known. */
  String getUrl();

  /** Header names are lower-case for network responses; the page sends its own case. */
  Map<String, String> getHeaders() throws IOException;

  InputStream getBody() throws IOException;
}
