// Stand-in for the app's admin web service at service.example: the exit status with the approval
// and ad ID it was started with, and the version check against its latest version. The app reaches
// it through the JVM's http.proxyHost/http.proxyPort settings; its URLs stay as they are.
package example.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves JSON on a loopback port: an exit_status1 path returns the approval flag and the ad ID for
 * all four ad fields; a version path returns status false only if its last segment is older than
 * latestVersion; anything else gets 404.
 */
public class AdminServer implements HttpHandler {
    private final String isApprove;
    private final String adId;
    private final String latestVersion;
    private final HttpServer server;

    public AdminServer(int port, String isApprove, String adId, String latestVersion) throws IOException {
        this.isApprove = isApprove;
        this.adId = adId;
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = "{}";
        if (path.length == 5 && path[3].equals("exit_status1")) {
            body = String.format("{\"is_approve\":\"%s\",\"interstitial\":\"%2$s\",\"banner\":\"%2$s\","
                    + "\"fb_interstitial\":\"%2$s\",\"fb_banner\":\"%2$s\"}", isApprove, adId);
        } else if (path.length == 6 && path[3].equals("version")) {
            body = "{\"status\":\"" + !isOlder(path[5], latestVersion) + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.length() > 2 ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static boolean isOlder(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }
}
