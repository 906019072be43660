// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Segments fetched lately, by URL, so a segment asked for again (by the player after a retry, or
 * after it was fetched ahead) is served without another request. Least recently used entries go
 * first once the bytes held pass maxBytes. Manifests are never kept: live playlists change.
 */
public final class ResponseCache {

  public static long maxBytes = 64L * 1024 * 1024;

  public static final class Entry {
    public final String url;
    public final Map<String, String> headers;
    public final byte[] body;

    Entry(String url, Map<String, String> headers, byte[] body) {
      this.url = url;
      this.headers = headers;
      this.body = body;
    }
  }

  private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, 0.75f, true);
  private long bytes = 0;

  public synchronized Entry get(String url) {
    return entries.get(url);
  }

  public synchronized void put(String url, Map<String, String> headers, byte[] body) {
    if (url == null || body == null || ManifestRewriter.isManifest(url) || body.length > maxBytes) {
      return;
    }
    Entry previous = entries.put(url, new Entry(url, new HashMap<>(headers), body));
    if (previous != null) {
      bytes -= previous.body.length;
    }
    bytes += body.length;
    for (Iterator<Entry> it = entries.values().iterator(); bytes > maxBytes && it.hasNext(); ) {
      Entry eldest = it.next();
      bytes -= eldest.body.length;
      it.remove();
    }
  }
}
