package cn.syrivo.ticketsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import com.android.volley.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import stubserver.StubServer;

/**
 * Runs the app on Robolectric against the backend stand-in, which the app's Contact points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server = StubServer.shared();

    /** Seeded member account of the stand-in. */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    /** Screens of an earlier test stay alive: give each test a bus of its own. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Drops the requests a test left in flight, so no reply reaches the next test's screens. */
    @After
    public void dropRequests() throws Exception {
        Field queue = VolleyManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(VolleyManager.getInstance());
        requests.cancelAll((RequestQueue.RequestFilter) request -> true);
        requests.stop();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper, where Volley answers, until the condition holds or 5 s pass. */
    protected static boolean waitUntil(Condition condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the stand-in's replies to the requests in flight arrive, for about a second. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Posts the body, with the given name/value pairs added, as JSON to the stand-in; gives its reply. */
    protected static JSONObject post(String path, JSONObject body, Object... pairs) throws Exception {
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Logs the seeded member in at the stand-in and saves the login as the app does. */
    protected static void loginSeeded() {
        ConstansUtil.saveUserLogin(PHONE, server.login(PHONE), RuntimeEnvironment.getApplication());
    }
}
