// A stand-in for the app's backend and WeChat's sign-in server, here because neither can be had.
package com.t139.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's backend (api.newsapp.example, api.service.example, app.example, the web pages)
 * and for WeChat's sign-in server (api.weixin.qq.com), here because neither is reachable. It runs in
 * the test JVM on port 80 and 443 of -Dstandin.addr (127.0.0.1); the hosts file in stubs/ points the
 * app's host names at it. State lives in memory, seeded from stubs/server/seed.json.
 */
public final class StandIn {

    private static final Pattern PAGE = Pattern.compile("/xlm78/(wz|hd|ua)/(\\w+)-(\\w+)\\.html");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Store store;
    private static Api api;
    private static byte[] png;
    private static boolean serving;

    private StandIn() {
    }

    /**
     * Starts both servers once per class loader, and again after stop() with the state kept.
     * Robolectric loads this class anew in each of its sandboxes, so a server that another loader of
     * this JVM started is stopped first: each sandbox gets a fresh seeded state.
     */
    public static synchronized void start() {
        if (serving) return;
        try {
            Object previous = System.getProperties().get("standin.stop");
            if (previous instanceof Runnable) ((Runnable) previous).run();
            Store s = store != null ? store : new Store(seedFile());
            String addr = System.getProperty("standin.addr", "127.0.0.1");
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
            http.createContext("/", StandIn::handle);
            http.setExecutor(pool);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", StandIn::handle);
            https.setExecutor(pool);
            png = png(0x4CAF50);
            api = new Api(s);
            store = s;
            http.start();
            https.start();
            serving = true;
            System.getProperties().put("standin.stop", (Runnable) () -> {
                http.stop(0);
                https.stop(0);
            });
            System.out.println("StandIn: serving on " + addr + ":80 and :443");
        } catch (Exception e) {
            throw new IllegalStateException("StandIn could not start", e);
        }
    }

    /** Stops serving, so connections are refused (a server that is down), until start() serves the same state again. */
    public static synchronized void stop() {
        Object running = System.getProperties().remove("standin.stop");
        if (running instanceof Runnable) ((Runnable) running).run();
        serving = false;
    }

    /** The SMS code last sent to this phone (also printed as "SMS code for PHONE: NNNN"), or null. */
    public static String smsCode(String phone) {
        Store s = store;
        if (s == null) return null;
        synchronized (s) {
            return s.sms.get(phone);
        }
    }

    /** The seed: -Dstandin.seed, else stubs/server/seed.json under the working dir or the project of the compiled classes. */
    private static File seedFile() throws Exception {
        String p = System.getProperty("standin.seed");
        if (p != null) return new File(p);
        File f = new File(System.getProperty("user.dir"), "stubs/server/seed.json");
        if (f.exists()) return f;
        File classes = new File(StandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return new File(classes.getParentFile().getParentFile(), "stubs/server/seed.json");
    }

    /** TLS with the build's key for api.weixin.qq.com and the backend hosts (the file surefire also names as trust store). */
    private static SSLContext tls() throws Exception {
        String file = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (file == null) throw new IllegalStateException("no key store: set javax.net.ssl.trustStore to standin.p12");
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request's parameters: query string, form or multipart body, uploaded files. */
    static final class Req {
        final String path, ip, ua;
        final Map<String, String> queryParams = new HashMap<>(), formParams = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(String path, String ip, String ua) {
            this.path = path;
            this.ip = ip;
            this.ua = ua;
        }

        /** A body parameter, else a query parameter, else "". */
        String param(String name) {
            String v = formParams.containsKey(name) ? formParams.get(name) : queryParams.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Store.User user(Store s) {
            return s.user(param("uid"));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            Object out;
            synchronized (store) {
                out = route(r);
            }
            send(ex, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Path (and "ac" for the backend) picks the answer; the Host header doesn't matter. */
    private static Object route(Req r) {
        String p = r.path;
        if (p.endsWith("/api.php") || p.endsWith("/signDate.php")) return api.call(p.substring(p.lastIndexOf('/') + 1), r);
        if (p.equals("/sns/oauth2/access_token")) return api.wxAccessToken(r);
        if (p.equals("/sns/userinfo")) return api.wxUserInfo(r);
        if (p.equals("/apkup/update")) return api.update();
        if (store.uploads.containsKey(p)) return store.uploads.get(p);
        // Any other path ending in .png or .jpg gets the one 16x16 solid-colour PNG built in
        // start(). It is sent as image/png even for .jpg, because send() sniffs the bytes and
        // these never begin with the JPEG marker. So unlike a real image host, every such URL
        // gives the same picture and none gives not found.
        if (p.endsWith(".png") || p.endsWith(".jpg")) return png;
        Matcher m = PAGE.matcher(p);
        if (m.matches()) return m.group(1).equals("ua") ? api.userArticlePage(m.group(2)) : api.articlePage(m.group(2), m.group(3), r);
        if (p.equals("/xlm78/reg.html")) return api.regPage(r);
        if (p.equals("/cj2/index.php")) return api.lottery(r);
        return api.staticPage(p.substring(p.lastIndexOf('/') + 1));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        String ua = ex.getRequestHeaders().getFirst("User-Agent");
        Req r = new Req(ex.getRequestURI().getPath(), ex.getRemoteAddress().getAddress().getHostAddress(), ua == null ? "" : ua);
        form(ex.getRequestURI().getRawQuery(), r.queryParams);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.formParams);
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, gap, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher m = name.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) r.files.put(m.group(1), data);
                else r.formParams.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, Object out) throws IOException {
        if (out == null) {
            reply(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (out instanceof byte[]) {
            byte[] b = (byte[]) out;
            reply(ex, 200, b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", b);
        } else if (out instanceof String) {
            reply(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
        } else if (out instanceof Api.Html) {
            reply(ex, 200, "text/html; charset=utf-8", ((Api.Html) out).body.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** A 16x16 solid-colour PNG. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 16; y++) {
                z.write(0);
                for (int x = 0; x < 16; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
