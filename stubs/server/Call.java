// Stand-in for the app's backend game server (tests and local runs): one request as the app
// sends it (query, form body or encrypted JSON body) and the reply built for it.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Call {
    static final String JSON = "application/json; charset=utf-8";

    final HttpExchange ex;
    final String path;
    /** "http://" + the request's Host: every URL put into a reply starts with it. */
    final String base;
    final String addr;
    /** Parameters by name, in arrival order; the value sent under the empty name is under "". */
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    /** The decoded body of an encrypted POST, else null. */
    JSONObject json;

    int status = 200;
    String type = JSON;
    byte[] out = new byte[0];
    /** When above 0, the body goes out at about this many KiB a second (a slow download). */
    int kbps;

    Call(HttpExchange ex, String xorKey) throws IOException {
        this.ex = ex;
        path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
        addr = ex.getRemoteAddress().getAddress().getHostAddress();
        form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.isEmpty()) {
            return;
        }
        try {
            json = ct.contains("json") ? decode(body, xorKey) : null;
        } catch (Exception e) {
            json = null; // not an encrypted body: read as a form, so its sign check fails
        }
        if (json == null) {
            form(body);
            return;
        }
        for (Iterator<String> it = json.keys(); it.hasNext();) {
            String k = it.next();
            add(k, json.optString(k));
        }
    }

    /** Reverses the app's encryption: XOR with the repeated key, then Base64, then JSON. */
    static JSONObject decode(String body, String key) throws JSONException {
        String s = body.trim();
        if (s.startsWith("{")) {
            return new JSONObject(s);
        }
        StringBuilder b = new StringBuilder(body.length());
        for (int i = 0; i < body.length(); i++) {
            b.append((char) (body.charAt(i) ^ key.charAt(i % key.length())));
        }
        String b64 = b.toString().replace('-', '+').replace('_', '/');
        return new JSONObject(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8));
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void add(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    /** All values sent under the name, in order. */
    List<String> all(String k) {
        return params.getOrDefault(k, List.of());
    }

    /** The value sent under the name (the later one if sent twice), else null. */
    String p(String k) {
        List<String> v = params.get(k);
        return v == null ? null : v.get(v.size() - 1);
    }

    String p(String k, String def) {
        String v = p(k);
        return v == null ? def : v;
    }

    int i(String k, int def) {
        try {
            return Integer.parseInt(p(k, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The first of the names that was sent, else null. */
    String any(String... names) {
        for (String n : names) {
            if (p(n) != null && !p(n).isEmpty()) {
                return p(n);
            }
        }
        return null;
    }

    /** The envelope {"errno":N,"data":...}; a uid/skey in data is repeated at the top level. */
    void reply(int errno, Object data) {
        JSONObject o = obj("errno", errno, "data", data);
        if (data instanceof JSONObject d) {
            for (String k : new String[] { "uid", "skey" }) {
                put(o, k, d.opt(k));
            }
        }
        send(JSON, o.toString());
    }

    /** A JSON object of the name/value pairs; a null value is left out. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int n = 0; n < kv.length; n += 2) {
            put(o, (String) kv[n], kv[n + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.putOpt(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void send(String contentType, String text) {
        send(contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    void send(String contentType, byte[] bytes) {
        type = contentType;
        out = bytes;
    }

    /** Writes the reply: Content-Type and Content-Length always set, never compressed. */
    void finish() throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || out.length == 0 ? -1 : out.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                int step = kbps > 0 ? kbps * 1024 / 10 : Math.max(1, out.length);
                for (int k = 0; k < out.length; k += step) {
                    os.write(out, k, Math.min(step, out.length - k));
                    os.flush();
                    if (kbps > 0) {
                        Thread.sleep(100);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ex.close();
    }
}
