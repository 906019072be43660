/*
 * Rewrites HLS and DASH manifests so media URLs point at the local proxy instead of the origin.
 * rewritePlaylist sends URLs containing .mpd to the DOM-based DASH path, which resolves or inserts
 * a single BaseURL. Everything else goes to a line-based path that resolves each non-comment line
 * against the playlist's directory. The static urlRewrites counter lets a limited number of
 * segment lines keep absolute origin URLs, and logBudget caps how many rewritten manifests are
 * logged as breadcrumbs. On failure the input comes back unchanged, or the line stays as it was.
 */
package com.soltetia.sdk;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class ManifestRewriter {
  /**
   * Starts at zero, so by default every segment line goes through the proxy; it drops by one for
   * each playlist in which some line was left absolute.
   */
  public static int urlRewrites = 0;
  public static int logBudget = 5;

  /**
   * Example: with urlRewrites at 2 and three segment lines, the first two become absolute origin
   * URLs, the third becomes a local proxy URL, and urlRewrites falls to 1. Comment and blank lines
   * come back unchanged from rewriteUrl, so they use no budget, and neither do lines that are
   * themselves manifests.
   */
  private static String[] rewriteUrls(String playlistUrl, String[] parts) {
    int budget = urlRewrites;
    for (int i = 0; i < parts.length; i++) {
      String rewritten = rewriteUrl(playlistUrl, parts[i]);
      boolean condition = budget > 0 && 
                          !rewritten.equals(parts[i])
                          && !isManifest(rewritten);
      if (condition) {
        --budget;
        try {
          URL url = resolveUrl(playlistUrl, parts[i]);
          parts[i] = url.toString();
        } catch (MalformedURLException e) {
          // ignore
        }
      } else {
        parts[i] = rewritten;
      }
    }

    // Only one unit is taken from the shared counter per playlist, however many lines used the
    // local budget.
    if (budget != urlRewrites) {
      --urlRewrites;
    }

    return parts;
  }

  private static byte[] rewriteDash(String manifestUrl, byte[] manifest) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      try {
        // Disables DOCTYPE declarations where the parser supports the feature; otherwise the
        // exception is ignored and only entity-reference expansion is turned off.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException e) {
        // feature not supported by this parser
      }
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new ByteArrayInputStream(manifest)));
      NodeList baseUrls = doc.getElementsByTagName("BaseURL");
      // With several BaseURL elements the manifest bytes are returned untouched.
      if (baseUrls.getLength() > 1) {
        return manifest;
      } else if (baseUrls.getLength() == 1) {
        Node baseUrl = baseUrls.item(0);
        URL resolved = resolveUrl(manifestUrl, baseUrl.getTextContent());
        baseUrl.setTextContent(StreamUtils.toLocalUrl(resolved.toString()));
        return serializeAndLog(doc);
      } else {
        Element baseUrlElement = doc.createElement("BaseURL");
        baseUrlElement.setTextContent("");
        NodeList periods = doc.getElementsByTagName("Period");
        periods.item(0).appendChild(baseUrlElement);
        URL resolved = resolveUrl(manifestUrl, baseUrlElement.getTextContent());
        baseUrlElement.setTextContent(StreamUtils.toLocalUrl(resolved.toString()));
        return serializeAndLog(doc);
      }
    } catch (Exception e) {
      CrashReporter.logWarning("Invalid DASH manifest detected at " + manifestUrl);
      return manifest;
    }
  }

  private static byte[] serializeAndLog(Document doc) {
    String serialized = serialize(doc);
    // If serialize returned null, toUtf8Bytes throws and rewriteDash's catch returns the original
    // manifest.
    if (serialized != null && logBudget-- > 0) {
      CrashReporter.logDebug("Digested Playlist:\n" + serialized.substring(0, Math.min(serialized.length(), 1000)) + "\n-----------------\n\n");
    }
    return StreamUtils.toUtf8Bytes(serialized);
  }

  private static String rewriteUrl(String basePlaylistUrl, String playlistUrl) {
    // Comment or tag lines starting with # and empty lines pass through, so only URI lines are
    // redirected.
    if (playlistUrl.startsWith("#")) {
      return playlistUrl;
    }

    if (playlistUrl.isEmpty()) {
      return playlistUrl;
    }

    try {
      return StreamUtils.toLocalUrl(resolveUrl(basePlaylistUrl, playlistUrl).toString());
    } catch (MalformedURLException e) {
      CrashReporter.reportException(e);
      return playlistUrl;
    }
  }

  private static String serialize(Document doc) {
    try {
      DOMSource domSource = new DOMSource(doc);
      Writer writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      TransformerFactory tf = TransformerFactory.newInstance();
      Transformer transformer = tf.newTransformer();
      transformer.transform(domSource, result);
      return writer.toString();
    } catch (TransformerException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  private static URL resolveUrl(String basePlaylistUrl, String playlistUrl) throws MalformedURLException {
    // Anything starting with http is taken as absolute. Otherwise the base is cut after its last
    // slash and the line is resolved against it, so a base of .../p/index.m3u8 with seg1.ts gives
    // .../p/seg1.ts, and /x.ts resolves from the host root.
    if (playlistUrl.startsWith("http")) {
      return new URL(playlistUrl);
    } else {
      URL baseUrl = new URL(basePlaylistUrl.substring(0, basePlaylistUrl.lastIndexOf('/') + 1));
      return new URL(baseUrl, playlistUrl);
    }
  }

  public static byte[] rewritePlaylist(String playlistUrl, byte[] playlist) {
    if (playlistUrl.contains(".mpd")) {
      return rewriteDash(playlistUrl, playlist);
    } else {
      String content = StreamUtils.fromUtf8Bytes(playlist);

      // Lines are split on LF or CRLF and rejoined with CRLF. split drops trailing empty strings,
      // so a final newline is restored below as CRLF; for example a LF b LF becomes a CRLF b CRLF.
      String rewrittenPlaylistData = TextUtils.join("\r\n", rewriteUrls(playlistUrl, content.split("\\r?\\n")));

      if (content.endsWith("\n")) {
        rewrittenPlaylistData += "\r\n";
      }

      // Post-decrement on a counter shared with the DASH path: with the initial value of 5, only
      // the first five manifests are logged, each truncated to 1000 characters.
      if (logBudget-- > 0) {
        CrashReporter.logDebug("Digested Playlist:\n" + rewrittenPlaylistData.substring(0, Math.min(rewrittenPlaylistData.length(), 1000)) + "\n-----------------\n\n");
      }
      return StreamUtils.toUtf8Bytes(rewrittenPlaylistData);
    }
  }

  public static boolean isManifest(String url) {
    // A plain substring test, so any URL containing these extensions anywhere, including its
    // query, counts as a manifest.
    return url.contains(".m3u8") || url.contains(".mpd");
  }

}
