/*
 * Registers HTTP routes on a Router, each a lambda that reads the Call (query, headers, body,
 * account, profile) and the shared State and answers with a JSON object, a Raw body or a thrown
 * Fail. The handlers answer version checks against the configured minimum and latest versions,
 * return seeded config and texts, show a banner once per profile or device, flag adverts for
 * guests and unpaid accounts, append posted log batches and network checks to State lists, report
 * the caller's IP with a random-byte download, sign a licence for paid accounts, and confirm
 * e-mail tokens. Every picture link gets one lazily drawn PNG, and stream links get generated HLS
 * playlists, WebVTT tracks and null MPEG-TS segments, with a token check on the playlists of
 * titles that need a package.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

import stub.server.Router.Access;
import stub.server.Router.Call;
import stub.server.Router.Fail;
import stub.server.Router.J;
import stub.server.Router.Raw;
import stub.server.State.Account;
import stub.server.State.Title;

/**
 * Part of the stand-in for the app's backend: AppService, AdsService, the texts and theme of
 * GeneralService, the banner of HomeService, LogService (topics/ott/), the network and speed
 * check results, the IP lookup with its test download, the DRM licence URL, and the files the
 * other answers link to (images, stream playlists, thumbnails), all on the same server.
 */
final class AppApi {

    private static final String C = "/content/v{v}/{lang}/";
    private static byte[] placeholder;

    private AppApi() {
    }

    static void register(Router r) {
        final State st = r.state;
        final JsonObject cfg = st.seed.config;
        final Set<String> bannerSeen = new HashSet<>();

        r.add("GET", "/app/version", Access.OPTIONAL, c -> {
            String have = c.header("x-client-version");
            String latest = cfg.get("latestVersion").getAsString();
            // The app reads action 1 as an update that must be installed and 2 as one that may wait.
            int action = older(have, cfg.get("minimumVersion").getAsString()) ? 1 : older(have, latest) ? 2 : 0;
            return J.obj("action", action, "subject", action == 0 ? "" : "A new version is available",
                    "message", action == 1 ? "Please update the app to keep using it" : action == 2 ? "Version " + latest + " is out" : "",
                    "description", action == 0 ? "" : cfg.get("releaseNotes").getAsString(), "version", latest);
        });
        r.add("GET", "/public/account/v{v}/{lang}/Account/get_init", Access.PUBLIC, c -> cfg.get("welcome"));
        r.add("GET", "/account/v{v}/{lang}/ConfigApp/remind_fptplay", Access.OPTIONAL, c -> {
            Account a = st.accounts.get(c.q("user_id", c.account == null ? "" : c.account.id));
            if (a == null) throw new Fail(0, "No such user");
            return J.obj("user_id", a.id, "is_remind", a.contractId.isEmpty() ? "0" : "1");
        });
        r.add("GET", C + "ConfigApp/config_app_foxy", Access.OPTIONAL, c -> cfg.get("appConfig"));
        r.add("GET", C + "ConfigApp/theme_app_foxy", Access.OPTIONAL, c -> cfg.get("theme"));
        r.add("GET", C + "ConfigApp/fplay_activation_url", Access.OPTIONAL, c ->
                J.obj("url", c.base() + "activate" + (c.account == null ? "" : "?account=" + c.account.id)));

        r.add("GET", C + "Home/show_popup", Access.OPTIONAL, c -> {
            // The banner shows once per profile (or per device for a guest).
            String who = c.profile != null ? c.owner() : "device:" + c.header("device-id");
            boolean first = bannerSeen.add(who);
            String img = c.base() + "static/banner/";
            return J.obj("is_show_pop", first ? "1" : "0", "is_show_pop_event", first && liveEvent(st) ? "1" : "0",
                    "position", "center", "image_is_first_login", img + "welcome.png", "image_header", img + "header.png",
                    "image_center", img + "center.png", "image_footer", img + "footer.png");
        });
        r.add("GET", C + "Advertisement/open_app", Access.OPTIONAL, c -> {
            // Adverts show to guests and unpaid accounts only.
            boolean show = c.account == null || !c.account.paid();
            return J.obj("link_image", c.base() + "static/ads/open_app.png", "status", show ? "1" : "0",
                    "minimum_display", cfg.get("adsMinimumSeconds").getAsString(), "ads_countdown", cfg.get("adsCountdownSeconds").getAsString());
        });

        r.add("GET", C + "get_support_info", Access.OPTIONAL, c -> text(st, "about"));
        r.add("GET", C + "get_privacy_policy", Access.OPTIONAL, c -> text(st, "privacy"));
        r.add("GET", C + "get_term_use", Access.OPTIONAL, c -> text(st, "terms"));
        r.add("GET", C + "get_faqs", Access.OPTIONAL, c -> text(st, "faqs"));

        // ---- logs and checks --------------------------------------------------------------
        r.add("POST", "/topics/ott/", Access.PUBLIC, c -> {
            JsonElement batch = JsonParser.parseString(new String(c.bytes(), StandardCharsets.UTF_8));
            JsonObject o = batch.isJsonObject() ? batch.getAsJsonObject() : new JsonObject();
            if (!batch.isJsonObject()) o.add("records", batch);
            st.logs.add(o);
            int records = o.has("records") && o.get("records").isJsonArray() ? o.getAsJsonArray("records").size() : 1;
            return J.obj("received", records, "total", st.logs.size());
        });
        r.add("POST", "/log/v{v}/{lang}/network/tracking_foxy", Access.OPTIONAL, c -> check(c, "network"));
        r.add("POST", "/log/v{v}/{lang}/network/speed_download_foxy", Access.OPTIONAL, c -> check(c, "speed"));

        r.add("GET", "/api/v1/my_ip", Access.PUBLIC, c -> {
            if (!AuthApi.signed(st.key, c.q("code", ""), c.q("token", ""))) {
                return Raw.json(401, J.obj("code", 401, "message", "The request signature is not valid"));
            }
            InetAddress ip = c.ex.getRemoteAddress().getAddress();
            String where = ip.isLoopbackAddress() ? "This computer" : ip.isSiteLocalAddress() ? "Local network" : "Internet";
            String forwarded = c.header("X-Forwarded-For");
            return Raw.json(200, J.obj("headers", J.obj("x-real-ip", ip.getHostAddress(),
                    "x-forwarded-for", forwarded.isEmpty() ? ip.getHostAddress() : forwarded, "user-agent", c.header("User-Agent")),
                    "isp", where, "country", where, "region", where, "timezone", java.util.TimeZone.getDefault().getID(),
                    "city", where, "link_image", c.base() + "static/speedtest.png",
                    "link_file_download", c.base() + "speedtest/file?size=2000000"));
        });
        r.add("GET", "/speedtest/file", Access.PUBLIC, c -> {
            int size = (int) Math.min(50_000_000L, Math.max(1, ContentApi.number(c.q("size", "2000000"))));
            byte[] data = new byte[size];
            st.random.nextBytes(data);
            return new Raw(200, "application/octet-stream", data);
        });

        r.add("POST", "/drm/license", Access.PUBLIC, c -> {
            // The app sends its account in x-dt-custom-data (Base64 JSON); only the paid package gets a licence.
            JsonObject info;
            try {
                info = JsonParser.parseString(new String(Base64.getDecoder().decode(c.header("x-dt-custom-data")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return Raw.json(400, J.obj("code", 400, "message", "Missing x-dt-custom-data"));
            }
            Account a = st.accounts.get(info.has("userId") ? info.get("userId").getAsString() : "");
            if (a == null) return Raw.json(403, J.obj("code", 403, "message", "Unknown user"));
            if (!a.paid()) return Raw.json(403, J.obj("code", 403, "message", "No licence: the account has no package"));
            byte[] challenge = c.bytes();
            String licence = "licence:" + a.id + ":" + info.get("sessionId") + ":" + (System.currentTimeMillis() / 1000 + 86400)
                    + ":" + challenge.length;
            byte[] sig = State.hmac("HmacSHA256", st.secret, licence);
            return new Raw(200, "application/octet-stream",
                    (licence + ":" + Base64.getEncoder().encodeToString(sig)).getBytes(StandardCharsets.UTF_8));
        });

        // ---- files the answers link to ---------------------------------------------------
        r.add("GET", "/static/avatar/{name}", Access.PUBLIC, c -> {
            byte[] img = st.avatars.get(c.param("name").replaceAll("\\.png$", ""));
            return new Raw(200, "image/png", img != null ? img : placeholder());
        });
        r.add("GET", "/static/{name}", Access.PUBLIC, c -> new Raw(200, "image/png", placeholder()));
        r.add("GET", "/static/{dir}/{name}", Access.PUBLIC, c -> new Raw(200, "image/png", placeholder()));
        r.add("GET", "/stream/{id}/{chapter}/{file}", Access.PUBLIC, c -> media(c, false));
        r.add("GET", "/stream/{id}/{chapter}/trailer/{file}", Access.PUBLIC, c -> media(c, true));
        r.add("GET", "/live/{id}/{file}", Access.PUBLIC, c -> media(c, false));
        r.add("GET", "/live/{id}/timeshift/{file}", Access.PUBLIC, c -> media(c, false));
        r.add("GET", "/confirm_email", Access.PUBLIC, c -> {
            for (Account a : st.accounts.values()) {
                if (!a.emailToken.isEmpty() && a.emailToken.equals(c.q("token", ""))) {
                    a.email = a.newEmail;
                    a.newEmail = a.emailToken = "";
                    a.emailConfirmed = true;
                    return html(200, "The e-mail address " + a.email + " is confirmed.");
                }
            }
            return html(404, "This confirmation link is not valid.");
        });
        r.add("GET", "/activate", Access.PUBLIC, c -> {
            Account a = st.accounts.get(c.q("account", ""));
            return html(200, a == null ? "Sign in on the app to activate it." : "Account " + a.phone + " is active on this server.");
        });
    }

    private static boolean liveEvent(State st) {
        long now = System.currentTimeMillis() / 1000;
        for (Title t : st.seed.titles) {
            long[] live = ContentApi.liveTimes(st, t);
            if (live[0] <= now && now < live[1]) return true;
        }
        return false;
    }

    private static Object text(State st, String key) throws Fail {
        Map<String, String> t = st.seed.texts.get(key);
        if (t == null) throw new Fail(0, "No such text");
        return J.obj("title", t.get("title"), "content", t.get("content"));
    }

    private static Object check(Call c, String kind) throws Exception {
        JsonObject body = c.body().deepCopy();
        body.addProperty("kind", kind);
        body.addProperty("received_at", System.currentTimeMillis());
        c.state.networkChecks.add(body);
        return J.obj("id", String.valueOf(c.state.networkChecks.size()));
    }

    /** True when version a is before version b ("1.2.9" before "1.2.43"); an unknown version counts as current. */
    static boolean older(String a, String b) {
        if (a == null || a.isEmpty() || !a.matches("[\\d.]+") || !b.matches("[\\d.]+")) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static Raw html(int status, String text) {
        return new Raw(status, "text/html; charset=utf-8",
                ("<!doctype html><title>Stand-in server</title><p>" + text + "</p>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Playlists, thumbnail tracks and segments for the stream links. A title that needs a package
     * is served only with the token that get_link signed.
     */
    private static Object media(Call c, boolean trailer) throws Fail {
        State st = c.state;
        String id = c.param("id"), file = c.param("file");
        Title t = st.titleById(id);
        State.Channel ch = st.channel(id);
        if (t == null && ch == null) return Raw.json(404, J.obj("code", 404, "message", "No such stream"));
        int seconds = 3600;
        if (t != null) {
            State.Chapter chapter = ContentApi.chapter(t, c.param("chapter") == null ? "" : c.param("chapter"));
            seconds = trailer ? 120 : (chapter == null ? t.durationMinutes : chapter.minutes) * 60;
            if (!trailer && "1".equals(State.paidStatus(t, null)) && file.endsWith(".m3u8") && !tokenOk(c)) {
                return Raw.json(403, J.obj("code", 403, "message", "This stream needs a valid token"));
            }
        }
        if (file.equals("index.m3u8") && t != null && !trailer && (!t.audios.isEmpty() || !t.subtitles.isEmpty())) {
            // A title with alternate renditions: a master playlist naming them by language code, as the player lists them.
            String token = c.q("token", "").isEmpty() ? "" : "?token=" + c.q("token", "");
            StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:4\n");
            for (String lang : t.audios) m.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"").append(lang).append("\",LANGUAGE=\"").append(lang)
                    .append("\",DEFAULT=").append(lang.equals(t.audios.get(0)) ? "YES" : "NO").append(",URI=\"audio_").append(lang).append(".m3u8").append(token).append("\"\n");
            for (String lang : t.subtitles) m.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(lang).append("\",LANGUAGE=\"").append(lang)
                    .append("\",URI=\"sub_").append(lang).append(".m3u8").append(token).append("\"\n");
            m.append("#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720").append(t.audios.isEmpty() ? "" : ",AUDIO=\"aud\"")
                    .append(t.subtitles.isEmpty() ? "" : ",SUBTITLES=\"subs\"").append("\nvideo.m3u8").append(token).append('\n');
            return new Raw(200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (t != null && file.startsWith("sub_") && file.endsWith(".m3u8")) {
            String vtt = file.replace(".m3u8", ".vtt");
            return new Raw(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds
                    + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + seconds + ".0,\n" + vtt + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        }
        if (t != null && file.startsWith("sub_") && file.endsWith(".vtt")) {
            return new Raw(200, "text/vtt", ("WEBVTT\n\n" + clock(0) + " --> " + clock(seconds) + "\n" + t.title + " ["
                    + file.substring(4, file.length() - 4) + "]\n").getBytes(StandardCharsets.UTF_8));
        }
        if (file.endsWith(".m3u8")) {
            // A channel's time-shift stream is finite: it covers the channel's time-shift hours and ends now.
            boolean shift = t == null && c.ex.getRequestURI().getPath().contains("/timeshift/");
            StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            if (t != null || shift) m.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
            int segments = t != null ? (seconds + 9) / 10 : shift ? ch.timeshiftHours * 360 : 3;
            long first = t != null ? 0 : (System.currentTimeMillis() / 10_000) - (shift ? segments : 0);
            m.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            for (int i = 0; i < segments; i++) m.append("#EXTINF:10.0,\nseg").append(first + i).append(".ts\n");
            if (t != null || shift) m.append("#EXT-X-ENDLIST\n");
            return new Raw(200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (file.endsWith(".vtt")) {
            StringBuilder v = new StringBuilder("WEBVTT\n\n");
            for (int s = 0; s < seconds; s += 60) {
                v.append(clock(s)).append(" --> ").append(clock(Math.min(seconds, s + 60))).append('\n')
                        .append(c.base()).append("static/thumb/").append(id).append(".png\n\n");
            }
            return new Raw(200, "text/vtt", v.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (file.endsWith(".ts")) {
            byte[] ts = new byte[188 * 64]; // MPEG-TS null packets: sync byte, PID 0x1FFF
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 2] = (byte) 0xFF;
                ts[i + 3] = 0x10;
            }
            return new Raw(200, "video/mp2t", ts);
        }
        return Raw.json(404, J.obj("code", 404, "message", "No such file"));
    }

    private static boolean tokenOk(Call c) {
        String token = c.q("token", "");
        int dot = token.lastIndexOf('.');
        if (dot < 0) return false;
        long expires = ContentApi.number(token.substring(dot + 1));
        String path = c.ex.getRequestURI().getPath();
        String stream = c.base() + path.substring(1, path.lastIndexOf('/'));
        String want = Base64.getUrlEncoder().withoutPadding().encodeToString(
                State.hmac("HmacSHA256", c.state.secret, stream + expires));
        return want.equals(token.substring(0, dot)) && expires > System.currentTimeMillis() / 1000;
    }

    private static String clock(int s) {
        return String.format("%02d:%02d:%02d.000", s / 3600, s / 60 % 60, s % 60);
    }

    /** The one placeholder image that every picture link serves. */
    static synchronized byte[] placeholder() throws java.io.IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x2B, 0x2F, 0x3A));
            g.fillRect(0, 0, 320, 180);
            g.setColor(new Color(0x5C, 0x63, 0x73));
            g.fillRect(140, 70, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
