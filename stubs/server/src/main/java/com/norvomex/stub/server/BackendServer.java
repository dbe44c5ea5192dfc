/*
 * Stand-in for the guest app's REST backend: serves every URL the app calls, routed by method and path
 * alone (the hosts in the app code are placeholders), from an in-memory Store seeded by seed.json.
 * Also stores OSS uploads (PUT/POST /oss/{bucket}/{key}, served back on GET), draws the images it hands out
 * (/static/img/...) and serves the web pages the app opens (*.html, /web/).
 * Tests: BackendServer s = BackendServer.start(0); System.setProperty("api.base", s.base()); ... s.stop().
 * By hand: java -cp <classes>:<gson jar>:<resources> com.norvomex.stub.server.BackendServer [port, default 8123].
 */
package com.norvomex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer (image, page, uploaded bytes). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    static volatile boolean verbose;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final String base;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(base);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        new Api(store).register(this);
        new Messages(store).register(this);
        on("GET", "/static/img/{name}", r -> new Raw(200, "image/png", png(r.var(0))));
        on("GET", "/.*\\.html|/web/.*", r -> page(r.path));
        // A POST body is stored whole as the object's bytes, under the key taken from the path.
        // OSS's PostObject form upload differs: it takes the object's bytes from the multipart
        // file field and the key from the form's key field. So a multipart POST here keeps its
        // boundaries and form fields inside the stored file, and its ETag is the MD5 of that whole
        // body.
        on("PUT|POST", "/oss/{bucket}/(.+)", r -> {
            String etag = store.putFile(r.var(0), r.var(1), r.body, r.headers.getFirst("Content-Type"));
            Raw ok = new Raw(200, "text/plain", new byte[0]);
            ok.headers.put("ETag", "\"" + etag + "\"");
            return ok;
        });
        // A key that was never uploaded gets the app's JSON 404 envelope from notFound. OSS
        // instead answers a missing object with a 404 whose body is an XML error carrying the code
        // NoSuchKey.
        on("GET", "/oss/{bucket}/(.+)", r -> file(store.file(r.var(0) + "/" + r.var(1))));
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String base() {
        return base;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(s.base());
        Thread.currentThread().join();
    }

    /** Registers a route; "{x}" in the template matches one path segment, the rest is a regular expression. */
    void on(String method, String template, Handler h) {
        String regex = template.replaceAll("\\{\\w+\\}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            Req r = new Req(ex, path, store);
            out = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!r.method.matches(route.method) || !m.matches()) continue;
                for (int g = 1; g <= m.groupCount(); g++) r.vars.add(decode(m.group(g)));
                synchronized (store) {
                    store.tick();
                    out = route.handler.handle(r);
                }
                break;
            }
            if (out == null) out = "GET".equals(r.method) ? file(store.fileByName(path)) : notFound();
        } catch (Store.Fail f) {
            out = Json.obj("code", f.code, "message", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", Json.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + raw.status
                + (out instanceof JsonObject ? " code " + Json.s((JsonObject) out, "code") : ""));
        raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    /** The app's JSON envelope for success. */
    static JsonObject ok(Object result) {
        return ok(result, "ok");
    }

    static JsonObject ok(Object result, String message) {
        return Json.obj("code", 200, "message", message, "result", result);
    }

    private static Raw notFound() {
        return new Raw(404, "application/json; charset=utf-8",
                "{\"code\":404,\"message\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static Raw file(Object[] f) {
        return f == null ? notFound() : new Raw(200, (String) f[1], (byte[]) f[0]);
    }

    private Raw page(String path) {
        String name = path.startsWith("/web/") ? "about" : path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String text = Json.s(Json.o(store.config, "pages"), name);
        if (text == null) return notFound();
        String[] t = text.split("\\|", 2);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t[0] + "</title></head><body><h1>"
                + t[0] + "</h1><p>" + t[1] + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG whose colours come from its name, so each image URL shows a different picture. */
    static byte[] png(String name) throws IOException {
        int w = 160, h = 120, seed = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = (y < h * 2 / 3) ? seed : seed >>> 8;
                int shade = 40 + (x + y) * 60 / (w + h);
                raw.write((c & 0x7f) + shade);
                raw.write(((c >> 8) & 0x7f) + shade);
                raw.write(((c >> 16) & 0x7f) + shade);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** One request: query, form and JSON body merged into one parameter map; path variables; the caller. */
    static final class Req {
        final String method, path;
        final Headers headers;
        final byte[] body;
        final JsonObject p = new JsonObject();
        final List<String> vars = new ArrayList<>();
        private final Store store;

        Req(HttpExchange ex, String path, Store store) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            this.headers = ex.getRequestHeaders();
            this.store = store;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                body = b.toByteArray();
            }
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (path.startsWith("/oss/")) return;
            if (type.contains("json") || text.startsWith("{")) {
                if (text.startsWith("{")) new JsonParser().parse(text).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            } else if (type.contains("form-urlencoded") || text.contains("=")) {
                form(text);
            }
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = decode(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : decode(kv.substring(eq + 1));
                // a nested object or list comes as its JSON text
                if (v.startsWith("{") || v.startsWith("[")) {
                    try {
                        p.add(k, new JsonParser().parse(v));
                        continue;
                    } catch (RuntimeException notJson) {
                        // kept as text
                    }
                }
                p.addProperty(k, v);
            }
        }

        String var(int n) {
            return vars.get(n);
        }

        int id(int n) {
            try {
                return Integer.parseInt(vars.get(n));
            } catch (NumberFormatException e) {
                throw new Store.Fail(404, "记录不存在");
            }
        }

        String s(String k) {
            String v = Json.s(p, k);
            return v == null || v.isEmpty() ? null : v;
        }

        Integer i(String k) {
            return Json.intOr(p, k, null);
        }

        int i(String k, int def) {
            return Json.intOr(p, k, def);
        }

        Long l(String k) {
            return p.has(k) && Json.num(p.get(k)) != null ? Json.l(p, k) : null;
        }

        Double d(String k) {
            return p.has(k) && Json.num(p.get(k)) != null ? Json.d(p, k) : null;
        }

        LocalDate date(String k) {
            String v = s(k);
            try {
                return v == null ? null : LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
            } catch (Exception e) {
                throw new Store.Fail(400, "日期格式错误");
            }
        }

        int pageNo() {
            return Math.max(1, i("pageNo", 1));
        }

        int pageSize() {
            int n = i("pageSize", 10);
            return n > 0 ? n : 10;
        }

        /** The session token: the header token the app sends. */
        String token() {
            return headers.getFirst("token");
        }

        /** The logged-in caller, or the 401 envelope. */
        JsonObject user() {
            JsonObject u = viewer();
            if (u == null) throw new Store.Fail(401, "请先登录");
            return u;
        }

        /** The caller when a valid token came along, else null (public endpoints). */
        JsonObject viewer() {
            return store.userByToken(token());
        }
    }
}
