/*
 * Turns a WebVTT thumbnail track into Thumbnail entries. parse buffers the whole stream, decodes
 * it with WebvttDecoder and derives a base URI from the track's own URI. Each cue with text
 * becomes one Thumbnail whose text names an image and may add a #xywh= region. Relative image
 * paths are resolved against the base URI.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.common.PlayerUtils;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.text.webvtt.WebvttSubtitle;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailParser implements ParsingLoadable.Parser<List<Thumbnail>> {
  private WebvttDecoder decoder;

  public ThumbnailParser() {
    decoder = new WebvttDecoder();
  }

  @Override
  public List<Thumbnail> parse(Uri uri,
      InputStream inputStream) throws IOException {

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int length;

    // The decoder takes a byte array and a length, so the whole response is collected in memory
    // first.
    while ((length = inputStream.read(buffer)) != -1) {
      outputStream.write(buffer, 0, length);
    }

    WebvttSubtitle subtitle;
    try {
      subtitle = decoder.decode(outputStream.toByteArray(), outputStream.size());
    } catch (SubtitleDecoderException ex) {
      throw new IOException(ex);
    }

    String vttUri = uri.toString();
    // The base is everything before the last slash, so a/b/t.vtt gives a/b. With no slash, the
    // whole URI is used.
    int lastSlashIndex = vttUri.lastIndexOf("/");
    if (lastSlashIndex < 0) {
      lastSlashIndex = vttUri.length();
    }
    String rootUri = vttUri.substring(0, lastSlashIndex);
    List<Thumbnail> thumbnails = buildThumbnails(subtitle, rootUri);

    return thumbnails;
  }

  public static List<Thumbnail> buildThumbnails(WebvttSubtitle subtitle, String rootUri) {
    List<Thumbnail> thumbnails = new ArrayList<>();

    List<WebvttCueInfo> cueInfos = subtitle.cueInfos;
    Uri baseUri = Uri.parse(rootUri);

    for (int index = 0; index < cueInfos.size(); index++) {
      WebvttCueInfo cueInfo = cueInfos.get(index);
      Thumbnail thumbnail = parseCue(cueInfo, baseUri);
      // Cues with null or empty text yield null and are skipped, so the list can be shorter than
      // the cue count.
      if (thumbnail == null) {
        continue;
      }
      thumbnails.add(thumbnail);
    }
    return thumbnails;
  }

  public static Thumbnail parseCue(WebvttCueInfo webvttCueInfo, Uri baseUri) {
    // Extract start time and end time.
    double start = PlayerUtils.usToSeconds(webvttCueInfo.startTimeUs);
    double end = PlayerUtils.usToSeconds(webvttCueInfo.endTimeUs);

    CharSequence cueText = webvttCueInfo.cue.text;

    if (cueText == null || cueText.length() == 0) {
      return null;
    }

    Thumbnail thumbnail = createThumbnail(cueText.toString(), baseUri, start, end);
    return thumbnail;
  }

  public static Thumbnail createThumbnail(String text, Uri baseUri, double start, double end) {
    int x = -1;
    int y = -1;
    int w = -1;
    int h = -1;

    // Extract the image source file name.
    int nameStartIndex = 0;
    int nameEndIndex = text.length();

    // Extract spatial fragment if any.
    int fragmentIndex = text.lastIndexOf("#");
    // Everything before the last '#' is the image name. A '#' at index 0 leaves an empty name and
    // parses no region.
    if (fragmentIndex != -1) {
      nameEndIndex = fragmentIndex;
    }
    if (fragmentIndex > 0) {
      int attributeStartIndex = fragmentIndex + 1;
      int attributeEndIndex = text.indexOf('=', attributeStartIndex);
      String attributes = "";
      String[] parameters = new String[0];
      if (attributeEndIndex != -1) {
        attributes = text.substring(attributeStartIndex, attributeEndIndex).toLowerCase();
        parameters = text.substring(attributeEndIndex + 1).split(",");
      }
      // Each letter before '=' is paired with the comma-separated value at the same position, up
      // to the shorter of the two. Example: sprite.jpg#xywh=0,90,160,90 gives x 0, y 90, w 160 and
      // h 90. Unknown letters, missing values or unparsable numbers leave -1.
      for (int index = 0; index < attributes.length() && index < parameters.length; index++) {
        String param = parameters[index];

        switch (attributes.charAt(index)) {
          case 'x':
            x = PlayerUtils.parseIntOrDefault(param, -1);
            break;
          case 'y':
            y = PlayerUtils.parseIntOrDefault(param, -1);
            break;
          case 'w':
            w = PlayerUtils.parseIntOrDefault(param, -1);
            break;
          case 'h':
            h = PlayerUtils.parseIntOrDefault(param, -1);
            break;
          default:
            break;
        }
      }
    }

    // Get the path of the image.
    String imageUriString = text.substring(nameStartIndex, nameEndIndex);
    Uri imageUri = Uri.parse(imageUriString);
    // A relative name is appended to the base URI one path segment at a time, while an absolute
    // one is kept as it is.
    if (!imageUri.isAbsolute()) {
      Uri.Builder uriBuilder = baseUri.buildUpon();
      for (String segment : imageUriString.split("/")) {
        uriBuilder.appendPath(segment);
      }
      imageUri = uriBuilder.build();
    }

    // The raw cue text is stored alongside the parsed times, region and image URI.
    Thumbnail thumbnail = new Thumbnail(start, end, x, y, w, h, imageUri, text);
    return thumbnail;
  }
}
