package com.ca.cdd.bitbucket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Bitbucket answering on loopback for the tests. Each request URI answers with the body the test
 * gave it; an unknown one gets 404, and wrong credentials get 401.
 */
public class FakeBitbucket implements AutoCloseable {
    /**
     * Path prefix of repository calls for project PRJ, the same key that endpoint() sends.
     */
    public static final String API = "/rest/api/1.0/projects/PRJ/repos/";

    /**
     * Every URI received, in order and refused ones included, so tests can count how many calls a
     * step made.
     */
    public final List<String> requests = new ArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private final HttpServer server;

    public FakeBitbucket() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String endpoint(String password) {
        return "{\"url\":\"" + url() + "\",\"username\":\"user\",\"password\":\"" + password + "\",\"projectKey\":\"PRJ\"}";
    }

    /**
     * Matched against the raw URI string, so the query must match exactly, parameter order
     * included; a second call for the same URI replaces the body.
     */
    public FakeBitbucket answer(String uri, String body) {
        answers.put(uri, body);
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        String credentials = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
        String body = answers.get(uri);
        // Credentials are checked before the URI, so a wrong password gives 401 even for an
        // unregistered URI.
        int status = !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401 : body == null ? 404 : 200;
        // Any status other than 200 sends this fixed error body instead of the registered one.
        byte[] bytes = (status == 200 ? body : "{\"errors\":[{\"message\":\"refused\"}]}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * page(false, 2, a, b) gives isLastPage false, nextPageStart 2, values [a,b] and unknownField
     * 1, which the model classes must ignore.
     */
    public static String page(boolean isLastPage, Integer nextPageStart, String... values) {
        return "{\"isLastPage\":" + isLastPage + (nextPageStart == null ? "" : ",\"nextPageStart\":" + nextPageStart)
                + ",\"values\":[" + String.join(",", values) + "],\"unknownField\":1}";
    }

    public static String commit(String id, String... parents) {
        StringBuilder parentList = new StringBuilder();
        for (String parent : parents) {
            parentList.append(parentList.length() == 0 ? "" : ",").append("{\"id\":\"").append(parent).append("\"}");
        }
        return "{\"id\":\"" + id + "\",\"message\":\"message " + id + "\",\"committerTimestamp\":1700000000000,"
                + "\"author\":{\"name\":\"Ann\",\"emailAddress\":\"ann@example.com\"},\"committer\":{\"name\":\"Bob\"},"
                + "\"parents\":[" + parentList + "]}";
    }

    /**
     * srcPath is left out when null, as for ADD, MODIFY and DELETE changes.
     */
    public static String change(String type, String path, String srcPath) {
        return "{" + (srcPath == null ? "" : "\"srcPath\":" + source(srcPath) + ",") + "\"path\":" + source(path)
                + ",\"properties\":{\"gitChangeType\":\"" + type + "\"}}";
    }

    private static String source(String path) {
        // For "dir/old.txt" the name is "old.txt" and the extension "txt"; "CDD-FileSource/README"
        // has no dot, so no extension key is written.
        String name = path.substring(path.lastIndexOf('/') + 1);
        String extension = name.contains(".") ? ",\"extension\":\"" + name.substring(name.lastIndexOf('.') + 1) + "\"" : "";
        return "{\"name\":\"" + name + "\",\"toString\":\"" + path + "\"" + extension + "}";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
