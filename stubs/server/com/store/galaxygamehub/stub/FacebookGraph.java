/*
 * Stand-in for Facebook's Graph API (https://graph.facebook.com), which the Facebook SDK calls
 * after a login and at start-up, for the tests: a small server on 127.0.0.1 that answers "me"
 * with the user in stubs/data/facebookgraph.json and every other path with an empty object.
 * While it runs, every https address the JVM opens is sent to it, so no test reaches Facebook.
 */
package com.store.galaxygamehub.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FacebookGraph {

    public static final String DATA_FILE = "facebookgraph.json";

    private static volatile FacebookGraph running;
    private static boolean routed;

    private final HttpServer http;
    private final JsonObject me;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private FacebookGraph(HttpServer http) throws IOException {
        this.http = http;
        this.me = JsonParser.parseString(readDataFile().replace("{server}", "http://127.0.0.1:" + http.getAddress().getPort()))
                .getAsJsonObject().getAsJsonObject("me");
        http.createContext("/", this::serve);
    }

    /**
     * Binds 127.0.0.1 on a free port and sends the JVM's https addresses to it until stop().
     */
    public static synchronized FacebookGraph start() throws IOException {
        if (!routed) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    FacebookGraph graph = running;
                    if (graph == null) {
                        throw new IOException("No network in tests: " + url.getHost());
                    }
                    int port = graph.http.getAddress().getPort();
                    return new Forward(url, (HttpURLConnection) new URL("http", "127.0.0.1", port, url.getFile()).openConnection());
                }
            } : null);
            routed = true;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FacebookGraph graph = new FacebookGraph(http);
        http.start();
        running = graph;
        return graph;
    }

    public synchronized void stop() {
        if (running == this) {
            running = null;
        }
        http.stop(0);
    }

    /** The user that "me" answers. */
    public JsonObject getMe() {
        return me;
    }

    /** The paths asked so far, with their queries. */
    public List<String> getRequests() {
        return requests;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        readAll(exchange.getRequestBody());
        // A single request's path is /<version>/<node>; "me" is the logged-in user.
        String body = path.endsWith("/me") ? me.toString() : "{}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readDataFile() throws IOException {
        try (InputStream in = FacebookGraph.class.getResourceAsStream("/" + DATA_FILE)) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(new File("stubs/data", DATA_FILE).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The connection the SDK gets: the JDK's, to this server, behaving as Android's does where
     * they differ (Android's client ignores chunked streaming for a request without a body; the
     * JDK's would then refuse to read the answer).
     */
    private static final class Forward extends HttpURLConnection {
        private final HttpURLConnection to;

        Forward(URL url, HttpURLConnection to) {
            super(url);
            this.to = to;
        }

        @Override public void setChunkedStreamingMode(int chunkLength) { }
        @Override public void setRequestMethod(String method) throws ProtocolException { to.setRequestMethod(method); }
        @Override public String getRequestMethod() { return to.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { to.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { to.addRequestProperty(key, value); }
        @Override public void setDoOutput(boolean doOutput) { to.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return to.getDoOutput(); }
        @Override public void setDoInput(boolean doInput) { to.setDoInput(doInput); }
        @Override public void setUseCaches(boolean useCaches) { to.setUseCaches(useCaches); }
        @Override public void setConnectTimeout(int timeout) { to.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { to.setReadTimeout(timeout); }
        @Override public void connect() throws IOException { to.connect(); }
        @Override public void disconnect() { to.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public OutputStream getOutputStream() throws IOException { return to.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return to.getInputStream(); }
        @Override public InputStream getErrorStream() { return to.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return to.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return to.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return to.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return to.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return to.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return to.getHeaderFields(); }
        @Override public String getContentType() { return to.getContentType(); }
    }
}
