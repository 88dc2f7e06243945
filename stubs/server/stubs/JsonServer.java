package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The HTTP part of the stub servers: GET query or POST JSON body in, JSON out, on 127.0.0.1. */
public abstract class JsonServer {

    private final HttpServer server;

    protected JsonServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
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
