package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend: matches "METHOD /path/{param}" routes, checks the
 * bearer token as the route asks, and writes the {"result", "error", "data"} envelope.
 */
final class Router implements HttpHandler {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** What a route needs from the caller. */
    enum Access {
        /** No token needed; a token sent along is ignored (refresh and sign-in calls). */
        PUBLIC,
        /** Works without a token (as a guest); a token sent along must be valid. */
        OPTIONAL,
        /** A session, possibly one still waiting for its device OTP. */
        PENDING,
        /** A session on a verified device. */
        USER,
        /** A session on a verified device with a profile of the account picked. */
        PROFILE
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A reply whose HTTP status or body is not the usual envelope. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw json(int status, Object body) {
            return new Raw(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A logical failure: HTTP 200 with a result other than 1. */
    static final class Fail extends Exception {
        final int result;

        Fail(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    /** Ends a call with an HTTP status (401, 403, 404) and a JSON body. */
    static final class Halt extends Exception {
        final Raw raw;

        Halt(int status, int code, String message) {
            super(message);
            raw = Raw.json(status, J.obj("code", code, "message", message));
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Access access;
        final Handler handler;

        Route(String method, String path, Access access, Handler handler) {
            this.method = method;
            this.access = access;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final State state;

    Router(State state) {
        this.state = state;
    }

    void add(String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, path, access, handler));
    }

    int size() {
        return routes.size();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            raw = dispatch(ex);
        } catch (Throwable t) {
            t.printStackTrace();
            raw = Raw.json(500, J.obj("code", 500, "message", String.valueOf(t)));
        }
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        if (raw.body.length == 0) {
            ex.sendResponseHeaders(raw.status, -1);
        } else {
            ex.sendResponseHeaders(raw.status, raw.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(raw.body);
        }
        ex.close();
    }

    private Raw dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        boolean pathMatched = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (!route.method.equals(method)) continue;
            Call call = new Call(ex, state);
            for (int i = 0; i < route.names.size(); i++) {
                call.path.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            try {
                synchronized (state) {
                    authorize(call, route.access);
                    Object data = route.handler.handle(call);
                    if (data instanceof Raw) return (Raw) data;
                    return Raw.json(200, envelope(1, null, data));
                }
            } catch (Halt halt) {
                return halt.raw;
            } catch (Fail fail) {
                return Raw.json(200, envelope(fail.result, fail.getMessage(), null));
            }
        }
        if (pathMatched) return Raw.json(405, J.obj("code", 405, "message", "Method not allowed"));
        return Raw.json(404, J.obj("code", 404, "message", "No such endpoint: " + path));
    }

    /** The reply every service reads; the error carries both "message" and Throwable's "detailMessage". */
    static Map<String, Object> envelope(int result, String message, Object data) {
        Map<String, Object> error = message == null ? null
                : J.obj("code", result, "message", message, "detailMessage", message);
        return J.obj("result", result, "error", error, "data", data);
    }

    private void authorize(Call call, Access access) throws Halt, Fail {
        if (access == Access.PUBLIC) return;
        String token = call.bearer();
        if (token.isEmpty()) {
            if (access == Access.OPTIONAL) return;
            throw new Halt(401, 401, "Sign-in required");
        }
        State.Session session = state.sessions.get(token);
        if (session == null || !token.equals(session.accessToken)) {
            throw new Halt(401, 401, "Unknown token");
        }
        if (session.revokedCode != 0) {
            throw new Halt(403, session.revokedCode, session.revokedMessage);
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            throw new Halt(401, 401, "Token expired");
        }
        call.session = session;
        call.account = state.accounts.get(session.accountId);
        if (access == Access.PENDING) return;
        if (!session.verified) {
            if (access == Access.OPTIONAL) {
                call.session = null;
                call.account = null;
                return;
            }
            throw new Fail(0, "This device is not verified yet: enter the code sent by SMS");
        }
        String profileId = call.header("profile-id");
        call.profile = call.account.profile(profileId);
        if (access == Access.PROFILE && call.profile == null) {
            throw new Halt(403, 140, "Please pick a profile");
        }
    }

    /** One request: its path parameters, query, headers, JSON body and caller. */
    static final class Call {
        final HttpExchange ex;
        final State state;
        final Map<String, String> path = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        State.Session session;
        State.Account account;
        State.Profile profile;
        private JsonObject body;

        Call(HttpExchange ex, State state) throws IOException {
            this.ex = ex;
            this.state = state;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String bearer() {
            String auth = header("Authorization");
            String token = auth.startsWith("Bearer") ? auth.substring(6).trim() : auth;
            return "null".equals(token) ? "" : token;
        }

        String param(String name) {
            return path.get(name);
        }

        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int qInt(String name, int fallback) {
            try {
                return Integer.parseInt(q(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        byte[] bytes() throws IOException {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        JsonObject body() throws IOException, Fail {
            if (body == null) {
                String text = new String(bytes(), StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    body = new JsonObject();
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    } catch (RuntimeException e) {
                        throw new Fail(0, "The request body is not JSON");
                    }
                }
            }
            return body;
        }

        /** A body field as text ("" when missing or null). */
        String s(String name) throws IOException, Fail {
            JsonElement e = body().get(name);
            return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
        }

        /** A body field that must be present and non-empty. */
        String need(String name) throws IOException, Fail {
            String v = s(name);
            if (v.isEmpty()) throw new Fail(0, "Missing " + name);
            return v;
        }

        boolean flag(String name) throws IOException, Fail {
            String v = s(name);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        /** The signed-in account, or a failure for a guest. */
        State.Account user() throws Fail {
            if (account == null) throw new Fail(0, "Please sign in first");
            return account;
        }

        /** The key under which per-profile data (favourites, bookmarks, history) is kept. */
        String owner() throws Fail {
            State.Account a = user();
            if (profile == null) throw new Fail(0, "Please pick a profile first");
            return a.id + "/" + profile.id;
        }

        String base() {
            return state.baseUrl();
        }
    }

    /** Small builders for the JSON maps and lists the handlers answer with. */
    static final class J {
        static Map<String, Object> obj(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }

        /** One page of a list, by index (offset) and page size. */
        static <T> List<T> page(List<T> all, int index, int size) {
            int from = Math.max(0, Math.min(index, all.size()));
            int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
            return new ArrayList<>(all.subList(from, to));
        }
    }
}
