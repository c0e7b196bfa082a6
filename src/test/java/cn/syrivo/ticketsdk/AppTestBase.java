package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.android.volley.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.custom.VerifyCode;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import stubserver.Handler;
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
    /**
     * Counts users made across all tests of the run, so each newUser gets a number no earlier call
     * had.
     */
    private static int sUsers;

    /** The test's new user and its token, once newUser has run. */
    protected String mUser, mToken;

    /** Screens of an earlier test stay alive: give each test a bus of its own. */
    @Before
    public void freshEventBus() throws Exception {
        // EventBus.getDefault builds a new bus when this static field is null, so clearing it
        // leaves earlier screens' subscribers on a bus no one posts to.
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
        // Volley does not deliver the response of a cancelled request; stop then ends the queue's
        // dispatching.
        requests.cancelAll((RequestQueue.RequestFilter) request -> true);
        requests.stop();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper, where Volley answers, until the condition holds or 5 s pass. */
    protected static boolean waitUntil(Condition condition) {
        // 250 rounds of 20 ms make the 5 s limit; the sleep gives Volley's network threads time to
        // answer.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Lets the stand-in's replies to the requests in flight arrive, for about a second. */
    protected static void settle() {
        // 50 rounds of 20 ms make about a second, with no condition to end it early.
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
        // Pairs go name, value, name, value; an odd count throws on the missing value. The body
        // passed in is changed in place.
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A reply code of 400 or more makes getInputStream throw. The \A delimiter reads the whole
        // reply as one token; an empty reply throws.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Logs a new user in at the stand-in and saves the login as the app does. */
    protected void newUser() {
        // The first call gives 15800000001: eleven digits, never equal to PHONE.
        mUser = String.format("1580%07d", ++sUsers);
        mToken = server.login(mUser);
        ConstansUtil.saveUserLogin(mUser, mToken, RuntimeEnvironment.getApplication());
    }

    /** Posts the pairs, with the saved login, as JSON to the stand-in; its reply, which must be a success. */
    protected static JSONObject call(String path, Object... pairs) throws Exception {
        // The reply is the assertion's message, so a wrong errorCode shows the whole answer.
        JSONObject reply = post(path, new JSONObject().put("user", ConstansUtil.mUser).put("token", ConstansUtil.mToken), pairs);
        assertEquals(reply.toString(), "0", reply.getString("errorCode"));
        return reply;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The picture code the screen's VerifyCode shows. */
    protected static String code(Activity a) {
        try {
            Field f = VerifyCode.class.getDeclaredField("mCode");
            f.setAccessible(true);
            // Reflection failures become AssertionError, so the test fails rather than erroring.
            return (String) f.get(a.findViewById(R.id.verify_code_img));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out on a screen-sized area; returns its number of items. */
    protected static int size(RecyclerView rv) {
        // 4000 px high, so more rows than a phone screen holds get bound. The count is the
        // adapter's data, not the bound rows, and the adapter must be a BaseAdapter.
        int w = rv.getResources().getDisplayMetrics().widthPixels;
        rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, w, 4000);
        return ((BaseAdapter<?>) rv.getAdapter()).getData().size();
    }

    /** A row of the adapter in a shown screen, to bind again as a recycled row is. */
    protected static <H extends RecyclerView.ViewHolder> H holder(RecyclerView.Adapter<H> adapter) {
        // A set-up activity gives the row a parent with a real context and window.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        screen.setContentView(parent);
        H holder = adapter.onCreateViewHolder(parent, 0);
        parent.addView(holder.itemView);
        return holder;
    }

    /** The first list inside the group. */
    protected static RecyclerView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Depth first in child order; null when the tree holds no RecyclerView.
            RecyclerView rv = v instanceof RecyclerView ? (RecyclerView) v : v instanceof ViewGroup ? find((ViewGroup) v) : null;
            if (rv != null) return rv;
        }
        return null;
    }

    /** Adds the views of that class in the tree to out. */
    protected static void collect(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    /** A handler that fails as a lost connection would (the stand-in answers 500). */
    protected static final Handler LOST = c -> {
        throw new IOException("connection lost");
    };

    /** Puts h in place of the stand-in's handler of the path; gives back its own, to put back with server.on. */
    @SuppressWarnings("unchecked")
    protected static Handler swap(String path, Handler h) throws Exception {
        // The handler map is private, and on replaces without returning the old one, so it is read
        // here first. Null when the path had none.
        Field handlers = StubServer.class.getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        Handler own = ((Map<String, Handler>) handlers.get(server)).get(path);
        server.on(path, h);
        return own;
    }

    /** As swap, but page 1 keeps the stand-in's answer and says a second page follows; later pages get h. */
    protected static Handler swapLaterPages(String path, Handler h) throws Exception {
        // The lambda needs the replaced handler, which swap returns only after installing the
        // lambda; the one-element array lets the lambda read it at call time.
        Handler[] own = new Handler[1];
        // A missing page parameter counts as a later page.
        own[0] = swap(path, c -> "1".equals(c.param("page")) ? own[0].handle(c).put("total", 2) : h.handle(c));
        return own[0];
    }

    /** Shows the list's end, where the next page is asked for a second later. */
    protected static void more(RecyclerView rv) {
        size(rv);
        // 1100 ms passes the one-second delay before the next page is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Asks for the list's next page, which fails: the loaded rows stay. Returns the toast shown. */
    protected static String laterPageFails(RecyclerView rv) {
        int loaded = size(rv);
        // Clears earlier toasts, so only this page's failure ends the wait.
        ShadowToast.reset();
        more(rv);
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(loaded, size(rv));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded member in at the stand-in and saves the login as the app does. */
    protected static void loginSeeded() {
        ConstansUtil.saveUserLogin(PHONE, server.login(PHONE), RuntimeEnvironment.getApplication());
    }
}
