package stubs;

import com.google.gson.JsonObject;

import java.util.Map;

/** Stand-in for the SDK's book server on 127.0.0.1 (placeholder: being written). */
public class BookServer extends JsonServer {

    public static final int PORT = 8083;

    public BookServer(int port) {
        super(port);
    }

    @Override
    protected Object handle(String path, Map<String, String> query, JsonObject body) {
        return null;
    }
}
