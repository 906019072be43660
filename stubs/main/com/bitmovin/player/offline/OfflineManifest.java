// Part of the video player SDK stand-in (not served here), offline API: reads a source's manifest
// to list what can be downloaded. An HLS master playlist gives a video entry per variant stream and
// audio/text entries for its EXT-X-MEDIA renditions (their playlists and segments are listed when
// the download starts); a DASH MPD gives an entry per Representation with its segment files
// (SegmentTemplate with or without SegmentTimeline, SegmentList, or a single BaseURL file); any
// other URL is a single progressive file. Each remote file is given a path inside the content's
// folder that mirrors its path relative to the manifest, so relative references keep working.
package com.bitmovin.player.offline;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

final class OfflineManifest {

    static final String KIND_VIDEO = "video";
    static final String KIND_AUDIO = "audio";
    static final String KIND_TEXT = "text";

    /** A remote file and where it is kept inside the content's folder. */
    static final class RemoteFile {
        String url;
        String path;
        boolean done;

        RemoteFile() {
        }

        RemoteFile(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }

    /** One downloadable rendition, as kept in the content's state file. */
    static final class Rendition {
        String kind;
        String id;
        int bitrate;
        String mimeType;
        String codecs;
        int width;
        int height;
        String language;
        /** HLS: the rendition's media playlist, whose segments are listed when the download starts. */
        String playlistUrl;
        /** The files of this rendition; null until they are listed. */
        List<RemoteFile> files;
        boolean selected;
        String state;
    }

    private static final Pattern HLS_ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
    private static final Pattern DASH_TEMPLATE = Pattern.compile("\\$(RepresentationID|Number|Time|Bandwidth)(%0(\\d+)d)?\\$");
    private static final Pattern ISO_DURATION = Pattern.compile(
            "P(?:(\\d+(?:\\.\\d+)?)D)?(?:T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    private OfflineManifest() {
    }

    static boolean isHls(String url) {
        return stripQuery(url).toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }

    static boolean isDash(String url) {
        return stripQuery(url).toLowerCase(Locale.ROOT).endsWith(".mpd");
    }

    /** Where the manifest itself is kept: its own file name, beside the files it names. */
    static String manifestPath(String manifestUrl) {
        String name = lastSegment(manifestUrl);
        return name.isEmpty() ? "manifest" : name;
    }

    /** The renditions a manifest offers; a progressive source offers itself as one video entry. */
    static List<Rendition> renditions(String manifestUrl, byte[] manifest) throws IOException {
        if (isHls(manifestUrl)) return hlsRenditions(manifestUrl, new String(manifest, StandardCharsets.UTF_8));
        if (isDash(manifestUrl)) return dashRenditions(manifestUrl, manifest);
        Rendition file = new Rendition();
        file.kind = KIND_VIDEO;
        file.id = "progressive";
        file.files = new ArrayList<>();
        file.files.add(new RemoteFile(manifestUrl, manifestPath(manifestUrl)));
        List<Rendition> result = new ArrayList<>();
        result.add(file);
        return result;
    }

    /** The local path of a remote file: its path below the manifest's folder, else a path by its hash. */
    static String localPath(String manifestUrl, String url) {
        String base = baseOf(manifestUrl);
        String clean = stripQuery(url);
        if (clean.startsWith(base)) {
            String relative = clean.substring(base.length());
            if (!relative.isEmpty() && !relative.contains("..")) return relative;
        }
        String folder = Integer.toHexString(clean.hashCode());
        String name = lastSegment(clean);
        return "ext/" + folder + "/" + (name.isEmpty() ? "file" : name);
    }

    // ---- HLS ----

    private static List<Rendition> hlsRenditions(String url, String playlist) {
        List<Rendition> result = new ArrayList<>();
        String[] lines = playlist.split("\r?\n");
        boolean master = false;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) master = true;
        }
        if (!master) {
            // A media playlist alone: one video entry whose segments are this playlist's.
            Rendition only = new Rendition();
            only.kind = KIND_VIDEO;
            only.id = "video-0";
            only.playlistUrl = url;
            result.add(only);
            return result;
        }
        int video = 0;
        int audio = 0;
        int text = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = hlsAttributes(line.substring("#EXT-X-STREAM-INF:".length()));
                String uri = null;
                for (int j = i + 1; j < lines.length; j++) {
                    String next = lines[j].trim();
                    if (!next.isEmpty() && !next.startsWith("#")) {
                        uri = next;
                        i = j;
                        break;
                    }
                }
                if (uri == null) continue;
                Rendition rendition = new Rendition();
                rendition.kind = KIND_VIDEO;
                rendition.id = "video-" + video++;
                rendition.bitrate = parseInt(attributes.get("BANDWIDTH"));
                rendition.codecs = attributes.get("CODECS");
                rendition.mimeType = "application/x-mpegURL";
                String resolution = attributes.get("RESOLUTION");
                if (resolution != null && resolution.contains("x")) {
                    rendition.width = parseInt(resolution.substring(0, resolution.indexOf('x')));
                    rendition.height = parseInt(resolution.substring(resolution.indexOf('x') + 1));
                }
                rendition.playlistUrl = resolve(url, uri);
                result.add(rendition);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = hlsAttributes(line.substring("#EXT-X-MEDIA:".length()));
                String type = attributes.get("TYPE");
                String uri = attributes.get("URI");
                if (uri == null || type == null) continue;
                Rendition rendition = new Rendition();
                if ("AUDIO".equals(type)) {
                    rendition.kind = KIND_AUDIO;
                    rendition.id = "audio-" + audio++;
                } else if ("SUBTITLES".equals(type)) {
                    rendition.kind = KIND_TEXT;
                    rendition.id = "text-" + text++;
                } else {
                    continue;
                }
                rendition.language = attributes.get("LANGUAGE");
                rendition.mimeType = "application/x-mpegURL";
                rendition.playlistUrl = resolve(url, uri);
                result.add(rendition);
            }
        }
        return result;
    }

    /**
     * The files of an HLS media playlist: the init section, encryption key files reached over HTTP,
     * and the segments, in order.
     */
    static List<RemoteFile> hlsMediaFiles(String manifestUrl, String playlistUrl, String playlist) {
        List<RemoteFile> files = new ArrayList<>();
        for (String raw : playlist.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#EXT-X-MAP:") || line.startsWith("#EXT-X-KEY:")) {
                String uri = hlsAttributes(line.substring(line.indexOf(':') + 1)).get("URI");
                if (uri != null) {
                    String resolved = resolve(playlistUrl, uri);
                    if (resolved.startsWith("http://") || resolved.startsWith("https://")) {
                        files.add(new RemoteFile(resolved, localPath(manifestUrl, resolved)));
                    }
                }
            } else if (!line.startsWith("#")) {
                String resolved = resolve(playlistUrl, line);
                files.add(new RemoteFile(resolved, localPath(manifestUrl, resolved)));
            }
        }
        return files;
    }

    private static Map<String, String> hlsAttributes(String list) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = HLS_ATTRIBUTE.matcher(list);
        while (matcher.find()) {
            String value = matcher.group(2);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    // ---- DASH ----

    private static List<Rendition> dashRenditions(String manifestUrl, byte[] manifest) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(manifest));
        } catch (Exception e) {
            throw new IOException("The DASH manifest cannot be read: " + e.getMessage(), e);
        }
        Element mpd = document.getDocumentElement();
        if ("dynamic".equals(mpd.getAttribute("type"))) {
            throw new IOException("A live DASH manifest cannot be downloaded");
        }
        double presentationSeconds = parseDuration(mpd.getAttribute("mediaPresentationDuration"));
        String mpdBase = withBaseUrl(manifestUrl, mpd);
        List<Rendition> result = new ArrayList<>();
        Map<String, Rendition> byId = new HashMap<>();
        List<Element> periods = children(mpd, "Period");
        for (int p = 0; p < periods.size(); p++) {
            Element period = periods.get(p);
            double periodSeconds = parseDuration(period.getAttribute("duration"));
            if (periodSeconds <= 0) {
                double start = parseDuration(period.getAttribute("start"));
                double nextStart = p + 1 < periods.size() ? parseDuration(periods.get(p + 1).getAttribute("start")) : -1;
                periodSeconds = nextStart > 0 ? nextStart - start : presentationSeconds - Math.max(0, start);
            }
            String periodBase = withBaseUrl(mpdBase, period);
            for (Element set : children(period, "AdaptationSet")) {
                String setBase = withBaseUrl(periodBase, set);
                for (Element representation : children(set, "Representation")) {
                    String kind = dashKind(set, representation);
                    if (kind == null) continue;
                    String id = representation.getAttribute("id");
                    Rendition rendition = byId.get(kind + ":" + id);
                    if (rendition == null) {
                        rendition = new Rendition();
                        rendition.kind = kind;
                        rendition.id = id;
                        rendition.bitrate = parseInt(representation.getAttribute("bandwidth"));
                        rendition.mimeType = attribute(representation, set, "mimeType");
                        rendition.codecs = attribute(representation, set, "codecs");
                        rendition.width = parseInt(attribute(representation, set, "width"));
                        rendition.height = parseInt(attribute(representation, set, "height"));
                        rendition.language = emptyToNull(set.getAttribute("lang"));
                        rendition.files = new ArrayList<>();
                        byId.put(kind + ":" + id, rendition);
                        result.add(rendition);
                    }
                    String base = withBaseUrl(setBase, representation);
                    rendition.files.addAll(dashFiles(manifestUrl, base, !base.equals(setBase),
                            period, set, representation, periodSeconds));
                }
            }
        }
        return result;
    }

    private static List<RemoteFile> dashFiles(String manifestUrl, String base, boolean ownBaseUrl, Element period,
                                              Element set, Element representation, double periodSeconds) throws IOException {
        List<RemoteFile> files = new ArrayList<>();
        Element[] levels = {representation, set, period};
        Element template = first(levels, "SegmentTemplate");
        Element list = first(levels, "SegmentList");
        String id = representation.getAttribute("id");
        long bandwidth = parseLong(representation.getAttribute("bandwidth"));
        if (template != null) {
            Element[] templates = {child(representation, "SegmentTemplate"), child(set, "SegmentTemplate"), child(period, "SegmentTemplate")};
            String media = templateAttribute(templates, "media");
            String initialization = templateAttribute(templates, "initialization");
            long startNumber = parseLong(templateAttribute(templates, "startNumber"), 1);
            long timescale = parseLong(templateAttribute(templates, "timescale"), 1);
            if (initialization != null) {
                add(files, manifestUrl, base, fillTemplate(initialization, id, bandwidth, 0, 0));
            }
            if (media == null) return files;
            Element timeline = null;
            for (Element t : templates) {
                if (t != null && child(t, "SegmentTimeline") != null) {
                    timeline = child(t, "SegmentTimeline");
                    break;
                }
            }
            long number = startNumber;
            if (timeline != null) {
                long time = 0;
                long end = periodSeconds > 0 ? (long) Math.ceil(periodSeconds * timescale) : Long.MAX_VALUE;
                for (Element s : children(timeline, "S")) {
                    if (!s.getAttribute("t").isEmpty()) time = parseLong(s.getAttribute("t"));
                    long d = parseLong(s.getAttribute("d"));
                    long r = parseLong(s.getAttribute("r"), 0);
                    if (d <= 0) throw new IOException("A SegmentTimeline entry has no duration");
                    if (r < 0) {
                        if (end == Long.MAX_VALUE) throw new IOException("An open SegmentTimeline needs a period duration");
                        r = Math.max(0, (end - time + d - 1) / d - 1);
                    }
                    for (long k = 0; k <= r; k++) {
                        add(files, manifestUrl, base, fillTemplate(media, id, bandwidth, number++, time));
                        time += d;
                    }
                }
            } else {
                long duration = parseLong(templateAttribute(templates, "duration"));
                if (duration <= 0 || periodSeconds <= 0) {
                    throw new IOException("The DASH segment count cannot be told without durations");
                }
                long count = (long) Math.ceil(periodSeconds * timescale / duration);
                for (long k = 0; k < count; k++) {
                    add(files, manifestUrl, base, fillTemplate(media, id, bandwidth, number, (number - startNumber) * duration));
                    number++;
                }
            }
        } else if (list != null) {
            Element initialization = child(list, "Initialization");
            if (initialization != null && !initialization.getAttribute("sourceURL").isEmpty()) {
                add(files, manifestUrl, base, initialization.getAttribute("sourceURL"));
            }
            for (Element segment : children(list, "SegmentURL")) {
                String media = segment.getAttribute("media");
                if (!media.isEmpty()) add(files, manifestUrl, base, media);
            }
        } else if (ownBaseUrl) {
            // SegmentBase or nothing: the representation is the one file its BaseURL names.
            files.add(new RemoteFile(base, localPath(manifestUrl, base)));
        }
        return files;
    }

    private static String dashKind(Element set, Element representation) {
        String type = set.getAttribute("contentType");
        String mime = attribute(representation, set, "mimeType");
        String codecs = attribute(representation, set, "codecs");
        if (type.isEmpty() && mime != null) type = mime.substring(0, Math.max(0, mime.indexOf('/')));
        if ("video".equals(type)) return KIND_VIDEO;
        if ("audio".equals(type)) return KIND_AUDIO;
        if ("text".equals(type)) return KIND_TEXT;
        if (mime != null && (mime.contains("ttml") || mime.contains("vtt"))) return KIND_TEXT;
        if ("application".equals(type) && codecs != null && (codecs.startsWith("stpp") || codecs.startsWith("wvtt"))) {
            return KIND_TEXT;
        }
        return null;
    }

    private static String fillTemplate(String template, String id, long bandwidth, long number, long time) {
        Matcher matcher = DASH_TEMPLATE.matcher(template.replace("$$", "\u0000"));
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String value;
            switch (matcher.group(1)) {
                case "RepresentationID":
                    value = id;
                    break;
                case "Bandwidth":
                    value = format(bandwidth, matcher.group(3));
                    break;
                case "Number":
                    value = format(number, matcher.group(3));
                    break;
                default:
                    value = format(time, matcher.group(3));
                    break;
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString().replace("\u0000", "$");
    }

    private static String format(long value, String width) {
        return width == null ? Long.toString(value) : String.format(Locale.ROOT, "%0" + width + "d", value);
    }

    private static void add(List<RemoteFile> files, String manifestUrl, String base, String reference) {
        String url = resolve(base, reference);
        files.add(new RemoteFile(url, localPath(manifestUrl, url)));
    }

    private static String withBaseUrl(String base, Element element) {
        Element baseUrl = child(element, "BaseURL");
        if (baseUrl == null) return base;
        String text = baseUrl.getTextContent().trim();
        return text.isEmpty() ? base : resolve(base, text);
    }

    private static String templateAttribute(Element[] templates, String name) {
        for (Element template : templates) {
            if (template != null && template.hasAttribute(name)) return template.getAttribute(name);
        }
        return null;
    }

    private static String attribute(Element representation, Element set, String name) {
        if (representation.hasAttribute(name)) return representation.getAttribute(name);
        if (set.hasAttribute(name)) return set.getAttribute(name);
        return null;
    }

    private static Element first(Element[] levels, String name) {
        for (Element level : levels) {
            Element found = child(level, name);
            if (found != null) return found;
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                String local = node.getNodeName();
                int colon = local.indexOf(':');
                if (colon >= 0) local = local.substring(colon + 1);
                if (local.equals(name)) result.add((Element) node);
            }
        }
        return result;
    }

    /** Seconds of an ISO 8601 duration such as PT1H2M3.5S; 0 when absent. */
    static double parseDuration(String value) {
        if (value == null || value.isEmpty()) return 0;
        Matcher matcher = ISO_DURATION.matcher(value.trim());
        if (!matcher.matches()) return 0;
        double seconds = 0;
        double[] unit = {86400, 3600, 60, 1};
        for (int i = 0; i < 4; i++) {
            if (matcher.group(i + 1) != null) seconds += Double.parseDouble(matcher.group(i + 1)) * unit[i];
        }
        return seconds;
    }

    // ---- URLs and numbers ----

    static String resolve(String base, String reference) {
        try {
            return URI.create(base).resolve(reference.trim().replace(" ", "%20")).toString();
        } catch (IllegalArgumentException e) {
            return reference;
        }
    }

    private static String baseOf(String url) {
        String clean = stripQuery(url);
        return clean.substring(0, clean.lastIndexOf('/') + 1);
    }

    private static String stripQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) end = Math.min(end, query);
        if (fragment >= 0) end = Math.min(end, fragment);
        return url.substring(0, end);
    }

    private static String lastSegment(String url) {
        String clean = stripQuery(url);
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static int parseInt(String value) {
        return (int) parseLong(value, 0);
    }

    private static long parseLong(String value) {
        return parseLong(value, 0);
    }

    private static long parseLong(String value, long fallback) {
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
