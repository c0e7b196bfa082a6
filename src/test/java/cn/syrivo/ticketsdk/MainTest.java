/*
 * Robolectric tests for the splash screen's ad and countdown, the main screen's update dialog,
 * notice popup and tabs, and the APK download manager, run against the test server held in server.
 * Activities are built through Robolectric. Timed behaviour is reached by idling the main looper
 * for a set span of simulated time. Work that finishes off the main thread is polled with
 * waitUntil, and every such call here is asserted. Tests that change shared state (the server's ad
 * handler, the seeded app version, MainActivity's static isFirstOpen flag, the ticketsdk.notice
 * system property) put it back in a finally block, so later tests start from the seeded values.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.SplashActivity;
import cn.syrivo.ticketsdk.utils.TXPCDownLoadManager;
import stubserver.Handler;

public class MainTest extends AppTestBase {

    /**
     * Builds a fully set-up SplashActivity and waits until its skip control is visible. Callers
     * measure their countdown spans from that point, and the assert fails the test if the control
     * never appears.
     */
    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View skip = splash.findViewById(R.id.activity_splash__skip);
        assertTrue(waitUntil(() -> skip.getVisibility() == View.VISIBLE));
        return splash;
    }

    @Test
    public void splashShowsAdAndGoesOnOnceOnSkip() {
        SplashActivity splash = startSplash();
        final ImageView ad = (ImageView) splash.findViewById(R.id.splash__llt);
        // The ad image loads asynchronously, so the tap is made only once a drawable is set.
        assertTrue(waitUntil(() -> ad.getDrawable() != null));
        ad.performClick();
        // Tapping the ad starts an intent whose data is the ad's link. getNextStartedActivity
        // takes it off the queue, so the next read sees only what the skip starts.
        assertEquals("https://www.example.com/spring", shadowOf(splash).getNextStartedActivity().getDataString());
        splash.findViewById(R.id.activity_splash__skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Seven simulated seconds run well past where the countdown would end (between 4 and 6 s,
        // per splashGoesOnWhenCountdownEnds). A null here shows the skip stopped the countdown, so
        // MainActivity is opened once, not twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashGoesOnWhenCountdownEnds() {
        SplashActivity splash = startSplash();
        // Four seconds fall short of the countdown and two more pass it, so the two steps bracket
        // the moment MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftDuringCountdownOpensNothing() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitUntil(() -> c.get().findViewById(R.id.activity_splash__skip).getVisibility() == View.VISIBLE));
        // Back plus a full pause-stop-destroy while the countdown is still pending. The later idle
        // checks that the pending countdown does not start MainActivity from a destroyed activity.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void splashLeftBeforeTheAdArrivesOpensNothing() throws Exception {
        // Released only once the activity is destroyed, so the held ad response arrives after
        // teardown.
        CountDownLatch left = new CountDownLatch(1);
        // swap returns the handler it replaced. The one-element array lets the lambda forward to
        // that handler after the wait, and the finally block puts it back.
        Handler[] own = new Handler[1];
        own[0] = swap("ad", call -> {
            // The wait is capped at five seconds, so a missed countDown only delays the response;
            // the timeout result is ignored.
            left.await(5, TimeUnit.SECONDS);
            return own[0].handle(call);
        });
        try {
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
            c.get().onBackPressed();
            c.pause().stop().destroy();
            left.countDown();
            // settle lets the late ad response be handled, then the idle covers any countdown it
            // could have started, before checking that nothing was opened.
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        } finally {
            server.on("ad", own[0]);
        }
    }

    /**
     * Defaults to 1.7.0, which is newer than the 1.6.4 the seed is reset to.
     */
    private View updateDialog(String forced) throws Exception {
        return updateDialog("1.7.0", forced);
    }

    /**
     * Seeds the server's dydk version entry, builds MainActivity and returns the cancel button of
     * the dialog it shows. The cancel button's visibility is what tells an optional update from a
     * forced one.
     */
    private View updateDialog(String versionNo, String forced) throws Exception {
        JSONObject version = server.seed.getJSONObject("appVersions").getJSONObject("dydk");
        // The static isFirstOpen flag outlives earlier activities in the same JVM, so it is set
        // back to true through reflection. The null target works because the field is static.
        java.lang.reflect.Field first = MainActivity.class.getDeclaredField("isFirstOpen");
        first.setAccessible(true);
        first.set(null, true);
        version.put("version_no", versionNo).put("is_forced_update", forced);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
            return ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_update_version_cancel);
        } finally {
            // Restored even when the wait fails, since sameVersionBringsNoDialog needs the seed to
            // match the running 1.6.4 with no forced update.
            version.put("version_no", "1.6.4").put("is_forced_update", "0");
        }
    }

    @Test
    public void newerVersionBringsUpdateDialog() throws Exception {
        View cancel = updateDialog("0");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears Robolectric's latest dialog, so the second call's waitUntil waits for a fresh
        // dialog instead of finding the closed one.
        ShadowDialog.reset();
        assertEquals(View.GONE, updateDialog("1").getVisibility());
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        // 1.6.4 runs here: 1.7 is newer, though it has fewer digits
        assertEquals(View.VISIBLE, updateDialog("1.7", "0").getVisibility());
    }

    @Test
    public void apkDownloadReportsProgressAndStopsPollingOnCancel() throws Exception {
        // Starts at -1 so that reading 0 proves a progress callback has run.
        final int[] progress = {-1};
        TXPCDownLoadManager download = new TXPCDownLoadManager(RuntimeEnvironment.getApplication());
        download.dowload(server.url() + "app.apk", "更新", "ticketsdk.apk", new TXPCDownLoadManager.TXPCDownloadListener() {
            public void onDownloadSuccess(String path) {}
            public void onDownloadCancel() {}
            public void onDownloadFail() {}
            public void onDownloadProgress(int p) {
                progress[0] = p;
            }
        });
        // the size is not known yet
        assertTrue(waitUntil(() -> progress[0] == 0));
        // After cancelDownload, the manager's polling Timer must be cancelled.
        // java.util.Timer.schedule throws IllegalStateException on a cancelled timer, so reaching
        // fail means polling would go on.
        download.cancelDownload();
        java.lang.reflect.Field timer = TXPCDownLoadManager.class.getDeclaredField("timer");
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(download)).schedule(new TimerTask() {
                public void run() {}
            }, 0);
            fail("the poll timer runs on");
        } catch (IllegalStateException stopped) {
            // cancelled
        }
    }

    @Test
    public void sameVersionBringsNoDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // settle lets the version request complete. The seeded 1.6.4 equals the running version,
        // so no dialog may appear.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noticePopupShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing()));
        // While shown, the popup dims the window to alpha 0.5; closing it restores full opacity.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_close).performClick();
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void noticeThatFailsToLoadLeavesWindowUndimmed() {
        String notice = System.getProperty("ticketsdk.notice");
        // The old value is kept for the finally block. The missing path makes the notice image
        // fail to load.
        System.setProperty("ticketsdk.notice", server.url() + "others-missing/notice.jpg");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        } finally {
            System.setProperty("ticketsdk.notice", notice);
        }
    }

    @Test
    public void recreatedMainKeepsOneFragmentATab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening tab 1 and then recreating makes the fragment manager restore the fragments. The
        // count below checks that the activity does not add second copies of them.
        c.get().findViewById(R.id.main_model_llt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int tabs = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f instanceof BaseFragment) tabs++;
        assertEquals(2, tabs);
        c.get().findViewById(R.id.main_model_llt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the tab again must show the fragment tagged 1.
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void eachTabShowsItsFragment() {
        SplashActivity splash = startSplash();
        // Six seconds end the splash countdown. By then a city has been stored in the txpcConfig
        // preferences, and MainActivity is built from the very intent the splash started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(SharePrefUtil.get("txpcConfig", "city", splash));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // tabs and tags pair by index: model opens 1, cinema 2, bookmark 3, mine 4 and dk 0.
        int[] tabs = {R.id.main_model_llt, R.id.main_cinema_llt, R.id.main_bookmark_llt, R.id.main_mine_llt, R.id.main_dk_llt};
        String[] tags = {"1", "2", "3", "4", "0"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (String tag : tags) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                // After each click, only the matching tag's fragment is visible. A fragment not
                // yet created counts as hidden, and the tag is the assert message so a failure
                // names it.
                assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
            }
        }
    }
}
