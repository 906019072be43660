package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend, which cannot be had here. It serves, on 127.0.0.1 only, the
 * endpoints that the app's Retrofit interfaces (its data/service package) declare, with behaviour
 * held in memory and seeded from seed.json (stubs/server/resources): accounts with passwords and
 * linked devices, OTP codes printed to this process's output in place of an SMS, profiles, the
 * catalogue, channels with schedules, notifications and a survey.
 *
 * Port: 18080 unless given as the first argument or -Dstub.server.port. Every path sits on the
 * one origin http://127.0.0.1:PORT/, which is what the app's settings name:
 *   base URL        http://127.0.0.1:PORT/   (public/account/..., account/..., content/...,
 *                                             notification/..., log/..., app/version)
 *   log URL         http://127.0.0.1:PORT/   (POST topics/ott/)
 *   DRM licence URL http://127.0.0.1:PORT/drm/license
 *   IP lookup       http://127.0.0.1:PORT/api/v1/my_ip  (test download: speedtest/file)
 *   key             the value of -Dstub.server.key (default "stand-in-key"), which signs the
 *                   try_it_out and my_ip requests (token = HmacSHA512(key, code) or SHA-512(code + key))
 * Other settings: -Dstub.server.seed=FILE (data file), -Dstub.server.tokenSeconds=N (access token
 * lifetime, default 3600).
 *
 * Every reply is {"result", "error", "data"}; result 1 is success and logical errors answer HTTP
 * 200 with result 0 (2 for content the account has not paid for, 3 for the device limit). An
 * unknown or expired access token answers 401 (the app then calls Auth/refresh_token); a session
 * ended on purpose (device removed, password reset) answers 403 with code 132/133, and a missing
 * profile 403 with code 140 (the app re-picks the profile).
 *
 * Every account starts unpaid (package id not 157). Only a test's own call changes that:
 * {@link #setPackage(String, String)}. {@link #lastOtp(String)} reads the last code "sent" to a
 * phone number.
 */
public final class Main {

    public static final int DEFAULT_PORT = 18080;

    private static HttpServer server;
    private static ExecutorService pool;
    private static State state;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.server.port", DEFAULT_PORT);
        start(port);
        System.out.println("Stand-in backend serving " + state.baseUrl() + " (" + routes + " endpoints). Ctrl-C stops it.");
    }

    private static int routes;

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with fresh state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) stop();
        State.Seed seed = State.loadSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State(seed, System.getProperty("stub.server.key", "stand-in-key"),
                Long.getLong("stub.server.tokenSeconds", 3600L) * 1000L, server.getAddress().getPort());
        Router router = new Router(state);
        AuthApi.register(router);
        AccountApi.register(router);
        ContentApi.register(router);
        TvApi.register(router);
        NoticeApi.register(router);
        AppApi.register(router);
        routes = router.size();
        server.createContext("/", router);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.start();
        return state.port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The address the app's settings point at, e.g. http://127.0.0.1:18080/. */
    public static String baseUrl() {
        return state.baseUrl();
    }

    /**
     * For tests only: gives the account with this phone number a package (e.g. "157", the paid
     * one) or takes it away ("0"). Tokens issued from now on carry the new package_id.
     */
    public static void setPackage(String accountPhone, String packageId) {
        synchronized (state) {
            State.Account a = state.byLogin(accountPhone);
            if (a == null) throw new IllegalArgumentException("No account with phone " + accountPhone);
            a.packageId = packageId;
        }
    }

    /** For tests only: what was pushed to boxes so far, each as "MAC: command type id chapter". */
    public static java.util.List<String> pushes() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.pushes);
        }
    }

    /** For tests only: the last OTP code sent to this phone number (as printed), or null. */
    public static String lastOtp(String phone) {
        synchronized (state) {
            return state.lastOtp(phone);
        }
    }
}
