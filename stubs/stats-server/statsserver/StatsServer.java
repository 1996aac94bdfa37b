/*
 * STAND-IN for the statistics server, which can't be had. It answers the statistics module's
 * register/stat GET and its action POST on the loopback interface, reverses their encodings and
 * keeps (and prints) what it received.
 *
 * Run: java stubs/stats-server/statsserver/StatsServer.java <port> [key]
 * and point the app's stat hosts (HostRouterProvider) at http://127.0.0.1:<port>/...
 */
package statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class StatsServer {

    /** One request: method, path, query parameters and the decoded JSON payload. */
    public record Received(String method, String path, Map<String, String> query, String payload) {
    }

    private final HttpServer server;
    private final String key;
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();

    /** Port 0 takes a free one. */
    public StatsServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StatsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public BlockingQueue<Received> getReceived() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer = "{\"code\":0}";
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            String payload;
            if ("POST".equals(exchange.getRequestMethod())) {
                // Action report: body = base64(DES(gzip(json))).
                byte[] encrypted = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                        .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
                payload = gunzip(cipher.doFinal(encrypted));
            } else {
                // Register and stat: parae = urlencode(base64(xor(gzip(json), key))).
                byte[] xored = Base64.getDecoder().decode(query.get("parae"));
                byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < xored.length; i++) {
                    xored[i] ^= keyBytes[i % keyBytes.length];
                }
                payload = gunzip(xored);
            }
            Received request = new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, payload);
            System.out.println(request);
            received.add(request);
        } catch (Exception e) {
            code = 400;
            answer = "{\"code\":1,\"msg\":\"" + e + "\"}";
            System.out.println("rejected " + exchange.getRequestURI() + ": " + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        StatsServer server = new StatsServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "CHANGEME").start();
        System.out.println("stats stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
