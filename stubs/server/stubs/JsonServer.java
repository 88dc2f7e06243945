package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The HTTP part of the stub servers: GET query or POST JSON body in, JSON out, on 127.0.0.1. With tls it speaks
 * HTTPS with the key for 127.0.0.1 that the build makes (the test JVM's trust store, see pom.xml).
 */
public abstract class JsonServer {

    private final HttpServer server;

    protected JsonServer(int port) {
        this(port, false);
    }

    protected JsonServer(int port, boolean tls) {
        try {
            InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
            if (tls) {
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                    keys.load(in, password);
                }
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, password);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(managers.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(address, 0);
                https.setHttpsConfigurator(new HttpsConfigurator(context));
                server = https;
            } else {
                server = HttpServer.create(address, 0);
            }
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("port " + port, e);
        }
        server.createContext("/", this::exchange);
    }

    public JsonServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The reply to a request, or null for 404. */
    protected abstract Object handle(String path, Map<String, String> query, JsonObject body);

    /** Raw bytes for a path (files, pages), or null when the path is a JSON call. */
    protected byte[] file(String path, Map<String, String> query) {
        return null;
    }

    /** The content type of the bytes of {@link #file}. */
    protected String contentType(String path) {
        return path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonObject body = null;
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        String path = ex.getRequestURI().getPath();
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        try {
            bytes = file(path, query);
            if (bytes != null) {
                type = contentType(path);
            } else {
                Object reply = handle(path, query, body);
                bytes = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            bytes = null;
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
