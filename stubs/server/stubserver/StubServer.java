// Part of the stand-in for the app's backend: the HTTP server, its seed data, users, tokens and SMS codes.
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/** Serves /dydk-app/s/PATH and /dydk-tower on 127.0.0.1; each domain class registers its paths. */
public class StubServer {
    static final String BASE = "/dydk-app/s/";
    private static StubServer sShared;

    public final JSONObject seed;
    public final JSONObject shop;
    final SecureRandom mRandom = new SecureRandom();
    AccountApi mAccountApi;
    private final HttpServer mServer;
    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>(); // token -> user id
    private final Map<String, String> mSms = new ConcurrentHashMap<>();    // phone -> last code
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>(); // "upload/N.ext" -> file

    private StubServer(int port) throws Exception {
        seed = load("seed.json");
        shop = load("shop.json");
        datePlans();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::serve);
        mAccountApi = new AccountApi(this);
        new CatalogApi(this);
        new CommentApi(this);
        new OrderApi(this);
        new ShopApi(this);
        mServer.start();
    }

    public static StubServer start() {
        return start(0);
    }

    static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One server per JVM; points the app's Contact at it through system properties. */
    public static synchronized StubServer shared() {
        if (sShared == null) {
            sShared = start();
            System.setProperty("ticketsdk.url", sShared.url());
            System.setProperty("ticketsdk.update", sShared.updateUrl());
            System.setProperty("ticketsdk.notice", sShared.url() + "others/1632793649349.jpg");
        }
        return sShared;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public String updateUrl() {
        return "http://127.0.0.1:" + port() + "/dydk-tower";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Registers a handler for a path relative to /dydk-app/s/ ("dydk-tower" is the one outside it). */
    public void on(String path, Handler h) {
        mHandlers.put(path, h);
    }

    // ---- users, tokens and SMS codes ----

    /** The caller's user id when its user and token match a token issued at login, else null. */
    public String userOf(Call c) {
        String user = c.param("user");
        if (user == null) user = c.param("userId");
        if (user == null) user = c.param("user_id");
        String token = c.param("token");
        return user != null && token != null && user.equals(mTokens.get(token)) ? user : null;
    }

    /** Issues and stores a new token for the user. */
    public String login(String userId) {
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mTokens.put(token, userId);
        return token;
    }

    /** Issues a random 6-digit code for the phone and logs the SMS it would send. */
    public String sendSms(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSms(String phone) {
        return mSms.get(phone);
    }

    /** Checks the phone's last code and spends it when it matches. */
    boolean spendSms(String phone, String code) {
        return phone != null && code != null && mSms.remove(phone, code);
    }

    // ---- reply helpers ----

    public static JSONObject ok() {
        return fail("0", "成功");
    }

    public static JSONObject fail(String code, String msg) {
        JSONObject o = new JSONObject();
        put(o, "errorCode", code);
        put(o, "errorMsg", msg);
        return o;
    }

    public static JSONObject tokenInvalid() {
        return fail("10086", "登录已失效，请重新登录");
    }

    /** Puts page (asked), total (number of pages) and list (that page's items, page 1-based) into reply. */
    public static JSONObject page(JSONObject reply, List<JSONObject> all, int page, int size) {
        int p = Math.max(page, 1);
        int from = Math.min((p - 1) * size, all.size());
        put(reply, "page", page);
        put(reply, "total", (all.size() + size - 1) / size);
        put(reply, "list", new JSONArray(all.subList(from, Math.min(from + size, all.size()))));
        return reply;
    }

    /** Whether a param is missing or blank. */
    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /** JSONObject.put without the checked exception. */
    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        byte[] out;
        int status = 200;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            path = path.startsWith(BASE) ? path.substring(BASE.length()) : path.substring(1);
            Handler h = mHandlers.get(path);
            byte[] file = path.startsWith("img/") || path.startsWith("others/") ? picture() : mUploads.get(path);
            if (file != null) {
                out = file;
                ex.getResponseHeaders().set("Content-Type", "image/*");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
                return;
            } else if (h == null) {
                status = 404;
                out = ("no handler for " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Call c = new Call(path, uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestBody());
                JSONObject reply;
                synchronized (this) {
                    reply = h.handle(c);
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type",
                    status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    /** Gives each seeded plan its date (yyyy-MM-dd) and startTime (millis) from its day offset and start. */
    private void datePlans() throws Exception {
        JSONArray plans = seed.optJSONArray("plans");
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; plans != null && i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i);
            String date = day.format(new java.util.Date(System.currentTimeMillis() + p.optInt("day") * 86400000L));
            p.put("date", date);
            p.put("startTime", String.valueOf(time.parse(date + " " + p.optString("start")).getTime()));
        }
    }

    /** The objects of a JSON array as a list (empty for null). */
    static List<JSONObject> items(JSONArray a) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    /** Every seeded picture is served as the same plain grey square. */
    private static byte[] picture() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x999999);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Keeps an uploaded file; the address it is served at. */
    String keep(String name, byte[] bytes) {
        String path = "upload/" + (mUploads.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
        mUploads.put(path, bytes);
        return url() + path;
    }

    /** The address of a seeded picture, served by picture(). */
    String img(String name) {
        return name == null || name.isEmpty() ? "" : url() + "img/" + name;
    }

    /** Reads a JSON file from the classpath (/stubserver/NAME), or from beside the sources; {} when absent. */
    private static JSONObject load(String name) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in != null) return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        File f = new File(System.getProperty("stubserver.dir", "stubs/server/stubserver"), name);
        return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: java stubserver.StubServer [port]. */
    public static void main(String[] a) {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.url());
    }
}
