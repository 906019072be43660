// Stand-in for a class that the peer-to-peer streaming SDK lacks in this tree (the SDK is not served here).
package com.soltetia.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local HTTP proxy on 127.0.0.1 that the player is pointed at (StreamUtils.toLocalUrl). A
 * request for /https/host/path stands for https://host/path. Manifests are fetched and rewritten by
 * ManifestRewriter so that their segments come back through the proxy; segments are taken from the
 * page's peer-to-peer side while it is ready (JsBridge), else, or when that fails, from the
 * network, both through the RequestRouter's cache.
 */
public final class ProxyServer {

  private static final String API_KEY_META_DATA = "peer5.api_key";

  private static volatile int port = -1;
  private static Context context;
  private static String apiKey = "";
  private static String userAgent = "";
  private static boolean loggingPrepared = false;
  private static ServerSocket serverSocket;
  private static WebViewHost host;
  private static JsBridge bridge;
  private static RequestRouter router;
  private static final ExecutorService CONNECTIONS = Executors.newCachedThreadPool();

  /**
   * Starts the proxy once per process: its socket, the bridge, and the WebView that runs
   * peer5.html (created on the main thread).
   */
  public static synchronized void start(Context appContext) throws IOException {
    if (port != -1) {
      return;
    }
    context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    apiKey = readApiKey(context);
    String agent = System.getProperty("http.agent");
    userAgent = agent != null ? agent : "Android";
    bridge = new JsBridge();
    host = new WebViewHost(bridge);
    host.userAgent = userAgent;
    router = new RequestRouter(host, bridge);
    serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    Thread acceptor = new Thread(new Runnable() {
      @Override
      public void run() {
        accept(serverSocket);
      }
    }, "ProxyServer");
    acceptor.setDaemon(true);
    acceptor.start();
    port = serverSocket.getLocalPort();
    host.handler.post(new WebViewHost$1(host, context));
    CrashReporter.logInfo("Proxy listening on 127.0.0.1:" + port);
  }

  /** The proxy's port, or -1 until it listens. */
  public static int getPort() {
    return port;
  }

  /** The key the application names in its manifest meta-data "peer5.api_key"; empty without one. */
  public static String getApiKey() {
    return apiKey;
  }

  public static String getUserAgent() {
    return userAgent;
  }

  /** Sets up the crash reporter with the application context, once the proxy has one. */
  public static synchronized void prepareLogging() {
    if (!loggingPrepared && context != null) {
      loggingPrepared = true;
      CrashReporter.init(context);
    }
  }

  static WebViewHost getHost() {
    return host;
  }

  private static String readApiKey(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (info.metaData != null && info.metaData.getString(API_KEY_META_DATA) != null) {
        return info.metaData.getString(API_KEY_META_DATA);
      }
    } catch (PackageManager.NameNotFoundException | RuntimeException e) {
      CrashReporter.reportException(e);
    }
    return "";
  }

  private static void accept(ServerSocket server) {
    while (!server.isClosed()) {
      try {
        final Socket socket = server.accept();
        CONNECTIONS.execute(new Runnable() {
          @Override
          public void run() {
            serve(socket);
          }
        });
      } catch (IOException e) {
        CrashReporter.reportException(e);
      }
    }
  }

  /** Answers one request, then closes the connection. */
  private static void serve(Socket socket) {
    try {
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      String requestLine = readLine(in);
      while (true) {
        String header = readLine(in);
        if (header == null || header.isEmpty()) break;
      }
      String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
      if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
        writeStatus(out, 400, "Bad Request");
        return;
      }
      boolean head = parts[0].equals("HEAD");
      String remoteUrl = toRemoteUrl(parts[1]);
      if (remoteUrl == null) {
        writeStatus(out, 404, "Not Found");
        return;
      }
      try {
        if (ManifestRewriter.isManifest(remoteUrl)) {
          ResponseSource source = router.withCache(router.fetch(remoteUrl));
          Map<String, String> headers = source.getHeaders();
          byte[] manifest = ManifestRewriter.rewritePlaylist(source.getUrl(), readAll(source.getBody()));
          writeResponse(out, headers.get("content-type"), manifest, head);
        } else {
          ResponseSource source = segment(remoteUrl);
          Map<String, String> headers = source.getHeaders();
          writeResponse(out, headers.get("content-type"), readAll(source.getBody()), head);
        }
      } catch (JsBridge.HttpStatusException e) {
        writeStatus(out, e.statusCode, "Upstream Error");
      } catch (IOException e) {
        CrashReporter.logWarning("Proxy request failed for " + remoteUrl + ": " + e.getMessage());
        writeStatus(out, 502, "Bad Gateway");
      }
    } catch (IOException e) {
      CrashReporter.reportException(e);
    } finally {
      try {
        socket.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * A segment from the page while it is ready; if that fails the page is told to drop the request
   * and the segment is fetched from the network.
   */
  private static ResponseSource segment(String remoteUrl) throws IOException {
    if (host.ready) {
      long requestId;
      synchronized (JsBridge.class) {
        requestId = JsBridge.nextRequestId++;
      }
      JsBridge.PendingResponse pending = new JsBridge.PendingResponse(requestId, remoteUrl);
      bridge.pendingRequests.put(requestId, pending);
      host.runWhenReady(new WebViewHost$5(host, remoteUrl, requestId));
      ResponseSource fromPage = router.withCache(pending);
      try {
        fromPage.getHeaders();
        fromPage.getBody();
        return fromPage;
      } catch (IOException e) {
        bridge.pendingRequests.remove(requestId);
        host.runWhenReady(new WebViewHost$6(host, requestId));
        CrashReporter.logWarning("Peer response failed, fetching " + remoteUrl + " directly: " + e.getMessage());
      }
    }
    return router.withCache(router.fetch(remoteUrl));
  }

  /** /https/host/path?q stands for https://host/path?q. */
  static String toRemoteUrl(String path) {
    String rest = path.startsWith("/") ? path.substring(1) : path;
    if (rest.startsWith("https/")) return "https://" + rest.substring("https/".length());
    if (rest.startsWith("http/")) return "http://" + rest.substring("http/".length());
    return null;
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1) {
      if (c == '\n') break;
      if (c != '\r') line.write(c);
    }
    if (c == -1 && line.size() == 0) return null;
    return line.toString("ISO-8859-1");
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamUtils.copyStream(in, out);
    return out.toByteArray();
  }

  private static void writeResponse(OutputStream out, String contentType, byte[] body, boolean head) throws IOException {
    StringBuilder response = new StringBuilder("HTTP/1.1 200 OK\r\n");
    if (contentType != null) response.append("Content-Type: ").append(contentType).append("\r\n");
    response.append("Content-Length: ").append(body.length).append("\r\n")
        .append("Access-Control-Allow-Origin: *\r\n")
        .append("Connection: close\r\n\r\n");
    out.write(response.toString().getBytes("ISO-8859-1"));
    if (!head) out.write(body);
    out.flush();
  }

  private static void writeStatus(OutputStream out, int status, String reason) throws IOException {
    String response = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
    out.write(response.getBytes("ISO-8859-1"));
    out.flush();
  }
}
