/*
 * Keeps all server data in memory: loadSeed reads the seed from the stub.server.seed path, then
 * from a local file, then from the classpath. Live maps of accounts, sessions, OTPs and per-owner
 * lists start from that seed and change only through the route handlers. Each session is indexed
 * by both its access and refresh token. issueTokens replaces both entries, so the old tokens stop
 * resolving, while revoke only marks sessions and drops their refresh entry. Tokens are signed
 * with HMAC-SHA256 under a secret drawn at startup, so none outlive the process. OTP codes are
 * keyed by type and subject and printed to standard output.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's backend: everything it knows, held in memory. The catalogue,
 * the first accounts and the texts come from seed.json; accounts, sessions, OTP codes, profiles,
 * favourites, bookmarks and the rest change only through the calls.
 */
final class State {

    /** The package id that the app treats as the paid package. */
    static final String PAID_PACKAGE = "157";

    // ---- seed data (seed.json) -------------------------------------------------------------

    static final class Seed {
        JsonObject config = new JsonObject();
        List<SeedAccount> accounts = new ArrayList<>();
        List<TvCode> tvCodes = new ArrayList<>();
        List<Menu> menus = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        List<Title> titles = new ArrayList<>();
        List<TvCategory> tvCategories = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        List<NoticeSeed> notifications = new ArrayList<>();
        JsonObject survey = new JsonObject();
        Map<String, Map<String, String>> texts = new LinkedHashMap<>();
    }

    static final class SeedAccount {
        String phone, password, displayName, email, birthday, contractId;
        List<String> profiles = new ArrayList<>();
        List<Box> boxes = new ArrayList<>();
    }

    static final class TvCode {
        String linkCode, contract, mac;
        int customerId;
    }

    static final class Menu {
        String id, title;
    }

    /** A row of titles on a page: menu "home" or a menu id; it lists the titles that match its rule. */
    static final class Section {
        String id, menu, title, style = "horizontal", menuId, category, sort, continueWatching;
        boolean filter, topic;
        /** A row of links instead of titles: to these menus' pages, or to these sections' own lists. */
        List<String> menus = new ArrayList<>(), sections = new ArrayList<>();
    }

    static final class Title {
        String id, menuId, type = "1", title, category, genre, country, actor, director, lead, image;
        String packageId = "", group, sport, tour, rating = "0", parental = "0", mpa = "P";
        int year, startsInMinutes, durationMinutes = 90;
        boolean downloadable, trailer, fullChapter;
        List<Chapter> chapters = new ArrayList<>();
        List<String> audios = new ArrayList<>(), subtitles = new ArrayList<>(); // language codes of alternate renditions
    }

    static final class Chapter {
        String id, name;
        int minutes = 45;
        List<Map<String, String>> credits = new ArrayList<>(); // [{"type": "1" intro / "2" credits, "begin_time": "H:MM:SS", "end_time"}]
    }

    static final class TvCategory {
        String id, title, type = "category";
    }

    static final class Channel {
        String id, number, title, category;
        boolean timeshift;
        int timeshiftHours = 72;
        List<String[]> programmes = new ArrayList<>(); // [["HH:mm", "Programme"], ...] one day, repeated
    }

    static final class NoticeSeed {
        String id, title, subTitle, content, type = "1";
        int hoursAgo;
        List<Map<String, String>> buttons = new ArrayList<>();
    }

    static final class Box {
        String mac, name;
    }

    // ---- live state --------------------------------------------------------------------------

    static final class Account {
        String id, phone, password, userName, displayName = "", email = "", newEmail = "", emailToken = "";
        String birthday = "", avatar = "", contractId = "", customerId, packageId = "0", loginType = "1";
        boolean emailConfirmed, userNameChanged, linkedFacebook;
        String facebookName = "", facebookUid = "";
        final Map<String, Device> devices = new LinkedHashMap<>();
        final List<Profile> profiles = new ArrayList<>();
        final List<Box> boxes = new ArrayList<>();
        final List<Notice> notices = new ArrayList<>();

        Profile profile(String id) {
            for (Profile p : profiles) if (p.id.equals(id)) return p;
            return null;
        }

        Device deviceByKey(String key) {
            for (Device d : devices.values()) if (d.key.equals(key)) return d;
            return null;
        }

        boolean paid() {
            return PAID_PACKAGE.equals(packageId);
        }
    }

    static final class Device {
        String id, key, name;
    }

    static final class Profile {
        String id, name, image;
        boolean root;
    }

    static final class Session {
        String accessToken, refreshToken, accountId, deviceId, deviceKey, deviceName;
        boolean verified;
        long expiresAt;
        int revokedCode;
        String revokedMessage = "";
    }

    static final class Otp {
        String code, accountId, phone, removeDeviceId, password, linkCode, deviceInfo;
        int type, attempts;
        long expiresAt, resendAt;
    }

    static final class Notice {
        String id, title, subTitle, content, type;
        long epoch;
        boolean read;
        String vote = "";
        List<Map<String, String>> buttons = new ArrayList<>();
    }

    /** One bookmark: where a profile stopped in a chapter. */
    static final class Bookmark {
        String menuId, itemId, chapterId, audioId = "0", subId = "0", seasonId = "";
        long seconds, duration, updated;
    }

    final Seed seed;
    final SecureRandom random = new SecureRandom();
    final byte[] secret = new byte[32];
    final String key;
    final long tokenMillis;
    final int port;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();      // by access token
    final Map<String, Session> refreshes = new HashMap<>();     // by refresh token
    final Map<String, Otp> otps = new HashMap<>();              // by type + ":" + subject
    final Map<String, String> resetCodes = new HashMap<>();     // reset code -> account id
    final Map<String, LinkedHashMap<String, Long>> favourites = new HashMap<>();
    final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    final Map<String, LinkedHashMap<String, Bookmark>> bookmarks = new HashMap<>();
    final Map<String, List<String>> searches = new HashMap<>();
    final Map<String, LinkedHashSet<String>> channelFavourites = new HashMap<>();
    final Map<String, String> lastChannel = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final List<JsonObject> logs = new ArrayList<>();
    final List<JsonObject> networkChecks = new ArrayList<>();
    final List<JsonObject> surveyAnswers = new ArrayList<>();
    final List<String> pushes = new ArrayList<>();
    final long startedAt = System.currentTimeMillis();
    private int nextId = 1000;

    State(Seed seed, String key, long tokenMillis, int port) {
        this.seed = seed;
        this.port = port;
        this.key = key;
        this.tokenMillis = tokenMillis;
        random.nextBytes(secret);
        for (SeedAccount s : seed.accounts) {
            Account a = newAccount(s.phone, s.password);
            a.displayName = s.displayName;
            a.email = s.email == null ? "" : s.email;
            a.emailConfirmed = !a.email.isEmpty();
            a.birthday = s.birthday == null ? "" : s.birthday;
            if (s.contractId != null) a.contractId = s.contractId;
            for (String name : s.profiles) addProfile(a, name);
            a.boxes.addAll(s.boxes);
        }
    }

    static Seed loadSeed() throws IOException {
        String path = System.getProperty("stub.server.seed");
        if (path == null && new File("stubs/server/resources/seed.json").isFile()) {
            path = "stubs/server/resources/seed.json";
        }
        if (path != null) {
            try (Reader r = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
                return Router.GSON.fromJson(r, Seed.class);
            }
        }
        InputStream in = State.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found (set -Dstub.server.seed=<file>)");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Router.GSON.fromJson(r, Seed.class);
        }
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    String randomToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- accounts --------------------------------------------------------------------------

    Account newAccount(String phone, String password) {
        Account a = new Account();
        a.id = newId();
        a.phone = phone;
        a.userName = phone;
        a.password = password;
        a.customerId = String.valueOf(500000 + Integer.parseInt(a.id));
        for (NoticeSeed n : seed.notifications) {
            Notice x = new Notice();
            x.id = a.id + "-" + n.id;
            x.title = n.title;
            x.subTitle = n.subTitle;
            x.content = n.content;
            x.type = n.type;
            x.epoch = System.currentTimeMillis() / 1000 - n.hoursAgo * 3600L;
            x.buttons = n.buttons;
            a.notices.add(x);
        }
        accounts.put(a.id, a);
        return a;
    }

    Account byLogin(String login) {
        String l = login.trim();
        for (Account a : accounts.values()) {
            if (a.phone.equals(l) || a.userName.equalsIgnoreCase(l)) return a;
        }
        return null;
    }

    Profile addProfile(Account a, String name) {
        Profile p = new Profile();
        p.id = newId();
        p.name = name;
        p.root = a.profiles.isEmpty();
        p.image = baseUrl() + "static/avatar/" + p.id + ".png";
        a.profiles.add(p);
        return p;
    }

    // ---- sessions and tokens ----------------------------------------------------------------

    Session newSession(Account a, String deviceKey, String deviceName, boolean verified) {
        Session s = new Session();
        s.accountId = a.id;
        s.deviceKey = deviceKey;
        s.deviceName = deviceName;
        s.verified = verified;
        Device d = a.deviceByKey(deviceKey);
        s.deviceId = d != null ? d.id : "dev-" + Integer.toHexString(deviceKey.hashCode() & 0x7fffffff);
        issueTokens(s);
        return s;
    }

    void issueTokens(Session s) {
        if (s.accessToken != null) sessions.remove(s.accessToken);
        if (s.refreshToken != null) refreshes.remove(s.refreshToken);
        s.expiresAt = System.currentTimeMillis() + tokenMillis;
        s.accessToken = jwt(accounts.get(s.accountId), s.expiresAt / 1000);
        s.refreshToken = randomToken();
        sessions.put(s.accessToken, s);
        refreshes.put(s.refreshToken, s);
    }

    /** Adds the session's device to its account and lets the session in. */
    void trust(Session s) {
        Account a = accounts.get(s.accountId);
        Device d = a.deviceByKey(s.deviceKey);
        if (d == null) {
            d = new Device();
            d.id = s.deviceId;
            d.key = s.deviceKey;
            d.name = s.deviceName;
            a.devices.put(d.id, d);
        }
        s.deviceId = d.id;
        s.verified = true;
    }

    /** Ends every session of an account on a device (or on all devices for null); the app signs out on the 403. */
    void revoke(Account a, String deviceId, int code, String message) {
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.accountId.equals(a.id) && (deviceId == null || deviceId.equals(s.deviceId))) {
                s.revokedCode = code;
                s.revokedMessage = message;
                refreshes.remove(s.refreshToken);
            }
        }
    }

    /** A three-part token whose middle part is standard Base64 JSON of the claims the app reads. */
    String jwt(Account a, long exp) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("account_id", a.id);
        claims.put("contract_id", a.contractId);
        claims.put("customer_id", a.customerId);
        claims.put("package_id", a.packageId);
        claims.put("user_name", a.userName);
        claims.put("phone", a.phone);
        claims.put("login_type", a.loginType);
        claims.put("account_type", a.contractId.isEmpty() ? "0" : "1");
        claims.put("exp", exp);
        claims.put("jti", randomToken());
        String head = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = Base64.getEncoder().encodeToString(Router.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac("HmacSHA256", secret, head + "." + body));
    }

    static byte[] hmac(String algorithm, byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- OTP codes (printed to the output in place of an SMS) -------------------------------

    static final int OTP_RESET_PASSWORD = 1, OTP_NEW_DEVICE = 2, OTP_REMOVE_DEVICE = 3, OTP_REGISTER = 4,
            OTP_GUEST = 5, OTP_CHANGE_PHONE = 6, OTP_CHANGE_USERNAME = 7;
    static final int OTP_COUNTDOWN = 60;

    Otp sendOtp(int type, String subject, String phone) {
        Otp o = new Otp();
        o.type = type;
        o.phone = phone;
        o.code = digits(6);
        o.expiresAt = System.currentTimeMillis() + 5 * 60_000L;
        o.resendAt = System.currentTimeMillis() + OTP_COUNTDOWN * 1000L;
        otps.put(type + ":" + subject, o);
        System.out.println("[stand-in server] SMS to " + phone + ": your code is " + o.code + " (" + otpName(type) + ")");
        System.out.flush();
        return o;
    }

    /** Sends the same request's code again, once its countdown has passed. */
    Otp resendOtp(int type, String subject) throws Router.Fail {
        Otp old = otps.get(type + ":" + subject);
        if (old == null) throw new Router.Fail(0, "No code was requested");
        long wait = (old.resendAt - System.currentTimeMillis() + 999) / 1000;
        if (wait > 0) throw new Router.Fail(0, "Please wait " + wait + " s before asking for a new code");
        Otp o = sendOtp(type, subject, old.phone);
        o.accountId = old.accountId;
        o.removeDeviceId = old.removeDeviceId;
        o.password = old.password;
        o.linkCode = old.linkCode;
        o.deviceInfo = old.deviceInfo;
        return o;
    }

    Otp checkOtp(int type, String subject, String code) throws Router.Fail {
        Otp o = otps.get(type + ":" + subject);
        if (o == null) throw new Router.Fail(0, "No code was requested");
        if (o.expiresAt < System.currentTimeMillis()) throw new Router.Fail(0, "The code has expired");
        if (!o.code.equals(code.trim())) {
            if (++o.attempts >= 5) otps.remove(type + ":" + subject);
            throw new Router.Fail(0, o.attempts >= 5 ? "Too many wrong codes, ask for a new one" : "Wrong code");
        }
        otps.remove(type + ":" + subject);
        return o;
    }

    String lastOtp(String phone) {
        Otp last = null;
        for (Otp o : otps.values()) {
            if (phone.equals(o.phone) && (last == null || o.resendAt > last.resendAt)) last = o;
        }
        return last == null ? null : last.code;
    }

    static String otpName(int type) {
        switch (type) {
            case OTP_RESET_PASSWORD: return "reset password";
            case OTP_NEW_DEVICE: return "new device";
            case OTP_REMOVE_DEVICE: return "remove device";
            case OTP_REGISTER: return "register";
            case OTP_GUEST: return "guest sign-in";
            case OTP_CHANGE_PHONE: return "change phone";
            default: return "change user name";
        }
    }

    // ---- catalogue --------------------------------------------------------------------------

    Title title(String menuId, String id) {
        for (Title t : seed.titles) {
            if (t.id.equals(id) && (menuId == null || menuId.isEmpty() || t.menuId.equals(menuId))) return t;
        }
        return null;
    }

    Title titleById(String id) {
        return title(null, id);
    }

    Channel channel(String id) {
        for (Channel c : seed.channels) if (c.id.equals(id) || c.number.equals(id)) return c;
        return null;
    }

    /** Lower case without accents, so "phim" finds "Phim" and "Phím". */
    static String fold(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.replace('đ', 'd').replace('Đ', 'd').toLowerCase(Locale.ROOT).trim();
    }

    /** "0" free, "1" not paid, "2" paid: the status the detail screens read. */
    static String paidStatus(Title t, Account a) {
        if (t.packageId == null || t.packageId.isEmpty() || "0".equals(t.packageId)) return "0";
        return a != null && a.packageId.equals(t.packageId) ? "2" : "1";
    }

    static <K, V> LinkedHashMap<K, V> of(Map<String, LinkedHashMap<K, V>> map, String owner) {
        LinkedHashMap<K, V> m = map.get(owner);
        if (m == null) map.put(owner, m = new LinkedHashMap<>());
        return m;
    }
}
