/*
 * Drives the main screen's demo-class tab under Robolectric against the test server's seeded class
 * plans. It checks how each row shows its name, time, remark and video link, where its buy and
 * group-booking buttons lead, and how the list pages. Each test first calls openClasses, which
 * logs in, builds MainActivity, switches to the tab and waits until at least three rows are bound.
 * row then scrolls to a position and reads a child view from that row's bound holder. Tests that
 * change the server's seed or shop data put it back in a finally block, so later tests see the
 * original plans.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

public class ModelClassTest extends AppTestBase {
    /**
     * Set by openClasses; row and every assertion on it need openClasses to have run first.
     */
    private MainActivity mMain;
    private RecyclerView mList;

    /** Opens the demo-class tab logged in and waits for its seeded classes. */
    private void openClasses() throws Exception {
        loginSeeded();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tab is clicked.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.main_model_llt).performClick();
        // Runs the fragment transaction and any other tasks the tab click posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        mList = (RecyclerView) mMain.findViewById(R.id.fragment_model_class__listview);
        // Needs both a count of at least three and a bound holder at position 0, because row reads
        // holders, and an item that is not yet laid out has no holder.
        assertTrue(waitUntil(() -> mList.getAdapter().getItemCount() >= 3 && mList.findViewHolderForAdapterPosition(0) != null));
    }

    /**
     * Scrolls before reading because RecyclerView keeps holders only for laid-out positions;
     * idling lets that layout pass run.
     */
    private View row(int i, int id) {
        mList.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return mList.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    @Test
    public void J40_browseDemoClasses() throws Exception {
        openClasses();
        assertEquals("长安茶事", ((TextView) row(0, R.id.item_model_class__movie_name)).getText().toString());
        // Only the time part is fixed, since the date part of the text varies.
        assertTrue(((TextView) row(0, R.id.item_model_class__movie_time)).getText().toString().endsWith(" 20:00"));
        // Row 1 has no remark, so its remark view is hidden rather than empty.
        assertEquals(View.GONE, row(1, R.id.item_model_class__remark).getVisibility());
        // Tapping row 0's remark opens a dialog carrying the full remark text.
        row(0, R.id.item_model_class__remark_llt).performClick();
        assertEquals("映后有导演交流，请提前15分钟入场。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        // The submit button dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(0, R.id.item_model_class__video).performClick();
        Intent web = shadowOf(mMain).getNextStartedActivity();
        assertEquals("https://www.example.com/class/p0003", web.getDataString());
        assertNull(web.getType());
        Thread.sleep(1100); // the video link ignores a second tap within a second
        row(1, R.id.item_model_class__video).performClick();
        assertEquals("video/*", shadowOf(mMain).getNextStartedActivity().getType());
        // Row 2 has no video, so its link is hidden.
        assertEquals(View.GONE, row(2, R.id.item_model_class__video).getVisibility());
    }

    @Test
    public void J41_buySeatsOrBookGroupFromClass() throws Exception {
        openClasses();
        // Buying from row 0 starts the seat screen for plan P0003 with isDK "1".
        row(0, R.id.item_model_class__buy).performClick();
        Intent seats = shadowOf(mMain).getNextStartedActivity();
        assertEquals("P0003", seats.getStringExtra("planId"));
        assertEquals("1", seats.getStringExtra("isDK"));
        // Uses a fresh account each run: nanoTime ending in 12345678 gives "13612345678", and a
        // remainder of 42 gives "13642".
        String user = "136" + (System.nanoTime() % 100000000);
        ConstansUtil.saveUserLogin(user, server.login(user), mMain);
        // Opens the seat screen from the captured intent, as the system would.
        FilmSelectSeatActivity seat = Robolectric.buildActivity(FilmSelectSeatActivity.class, seats).setup().get();
        // The seat table of plan P0003 lays out five children.
        assertTrue(waitUntil(() -> ((ViewGroup) seat.findViewById(R.id.seat_table)).getChildCount() == 5));
        // Group booking on row 2 leaves the fragment tagged "1" shown.
        row(2, R.id.item_model_class__team_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        // the bookmark tab's own first list has come before the class asks for its plan's products,
        // which would otherwise race it
        mMain.findViewById(R.id.main_bookmark_llt).performClick();
        // Forces the tab switch to finish now instead of on a later looper pass.
        mMain.getSupportFragmentManager().executePendingTransactions();
        assertTrue(waitUntil(() -> mMain.findViewById(R.id.fragment_exchange__listview) != null
                && size((RecyclerView) mMain.findViewById(R.id.fragment_exchange__listview)) > 0));
        // Returns to the class tab so row 1 can be tapped.
        mMain.findViewById(R.id.main_model_llt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(1, R.id.item_model_class__team_pre).performClick();
        // on a phone the tab's transaction runs long before the login check answers
        mMain.getSupportFragmentManager().executePendingTransactions();
        // the bookmark tab lists the products of the class's plan first
        assertTrue(waitUntil(() -> {
            RecyclerView shop = (RecyclerView) mMain.findViewById(R.id.fragment_exchange__listview);
            // The bookmark list is null until its fragment's view exists, and its data can still
            // be empty, so both cases read as not ready.
            List<?> items = shop == null ? null : ((BaseAdapter<?>) shop.getAdapter()).getData();
            // Ready only when the first product belongs to row 1's plan, P0005.
            return items != null && !items.isEmpty() && "P0005".equals(((ItemExchange) items.get(0)).getPlanId());
        }));
        // Group booking on row 1 shows the fragment tagged "3", the bookmark tab.
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("3").isVisible());
    }

    @Test
    public void startedClassSellsNoSeats() throws Exception {
        // Index 2 of the seeded plans is P0003, row 0 of the class list.
        JSONObject plan = server.seed.getJSONArray("plans").getJSONObject(2); // P0003
        String start = plan.getString("startTime");
        // A start time of "0" puts the class's start in the past, so it counts as already begun.
        plan.put("startTime", "0");
        try {
            openClasses();
        } finally {
            plan.put("startTime", start);
        }
        row(0, R.id.item_model_class__buy).performClick();
        row(0, R.id.item_model_class__team_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither buying nor group booking starts a screen for a class that has begun.
        assertNull(shadowOf(mMain).getNextStartedActivity());
        // The tab tagged "1" stays shown.
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void classesLoadTheirSecondPage() throws Exception {
        JSONArray plans = server.shop.getJSONArray("classPlans");
        // Appends ten more copies of entry 1: with three seeded plans this makes 13, more than one
        // page of ten.
        for (int i = 0; i < 10; i++) plans.put(plans.getJSONObject(1));
        try {
            openClasses();
            mList.scrollToPosition(10);
            // Scrolling to position 10, the loading row, fetches the second page: 10 rows plus 3
            // rows makes 13.
            assertTrue(waitUntil(() -> mList.getAdapter().getItemCount() == 13));
        } finally {
            // Removes the ten appended entries from the end, leaving the seeded list as it was.
            for (int i = 0; i < 10; i++) plans.remove(plans.length() - 1);
        }
    }

    @Test
    public void emptyNextPageEndsLoading() throws Exception {
        JSONArray plans = server.shop.getJSONArray("classPlans");
        // Same 13 plans as above, but only until the first page has loaded.
        for (int i = 0; i < 10; i++) plans.put(plans.getJSONObject(1));
        try {
            openClasses();
            assertTrue(waitUntil(() -> mList.getAdapter().getItemCount() == 11)); // a page and the loading row
        } finally {
            // Removing the extras before scrolling leaves three plans, so the second page comes
            // back empty.
            for (int i = 0; i < 10; i++) plans.remove(plans.length() - 1);
        }
        mList.scrollToPosition(10);
        // With an empty second page, the loading row goes away and ten rows remain.
        assertTrue(waitUntil(() -> mList.getAdapter().getItemCount() == 10));
    }
}
