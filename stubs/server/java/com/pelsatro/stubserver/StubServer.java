/*
 * Stand-in for PelsaTro's own server and the content services the app calls (not a copy of
 * either): a small HTTP server on 127.0.0.1 that keeps its state in memory and answers each
 * endpoint from the request. Start it with the README's command; tests start it in-process.
 */
package com.pelsatro.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

public class StubServer {
    public static final String DIR = System.getProperty("stubserver.dir", "stubs/server");

    final Properties settings = new Properties();
    final List<JSONObject> batchLog = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer http;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(-1);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + server.settings.getProperty("path"));
    }

    public StubServer() throws IOException {
        try (InputStream in = new FileInputStream(DIR + "/server.properties")) {
            settings.load(in);
        }
    }

    /** Starts on the given port, or on the port of the settings when it is negative. */
    public StubServer start(int port) throws IOException {
        if (port < 0) port = Integer.parseInt(settings.getProperty("port"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int batchCount() {
        return batchLog.size();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = settings.getProperty("path");
        String endpoint = path.startsWith(prefix) ? path.substring(prefix.length()) : path.substring(1);
        int status = 200;
        byte[] out;
        try {
            JSONObject request = "POST".equals(exchange.getRequestMethod()) ? readJson(exchange) : new JSONObject();
            Object answer;
            if (request.has("signature") && !request.getString("signature").equals(signature(request))) {
                answer = error("InvalidSignatureException", "signature does not match");
            } else {
                answer = answer(endpoint, request);
            }
            if (answer == null) {
                status = 404;
                answer = error("unknown_error", "no endpoint " + endpoint);
            }
            out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            out = error("unknown_error", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** The answer of one endpoint: a JSON object, or the bytes of a file; null for none. */
    Object answer(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "batch":
                JSONObject calls = request.getJSONObject("batched_calls");
                for (String group : new String[]{"counter", "experiment"}) {
                    JSONArray list = calls.optJSONArray(group);
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject call = list.getJSONObject(i).put("group", group);
                        batchLog.add(call);
                        System.out.println("batch " + call);
                    }
                }
                return new JSONObject();
            default:
                return null;
        }
    }

    static JSONObject error(String name, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("name", name).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String text = bytes.toString("UTF-8");
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** SHA-1 over the sorted keys and their values, nested objects and arrays walked in turn. */
    static String signature(JSONObject request) throws JSONException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            JSONObject copy = new JSONObject(request.toString());
            copy.remove("signature");
            digest(md, copy);
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void digest(MessageDigest md, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys);
            for (String key : keys) {
                md.update(key.getBytes());
                digest(md, json.get(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) digest(md, array.get(i));
        } else {
            md.update(String.valueOf(value).getBytes());
        }
    }
}
