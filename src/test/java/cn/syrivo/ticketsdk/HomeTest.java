/*
 * Robolectric tests of the home tab in MainActivity, covering its rows, banner, refresh, buy flow,
 * notice popup and row adapters. openHome fills the shared fields mController, mMain, mHome and
 * mList, and every test that touches the screen calls it first. It waits until the list has rows,
 * the banner has pages and the static DkFragment.companyT is set. tapBanner, rowText and notice
 * read from those fields, while tearDown destroys the activity once the test ends. One test binds
 * adapters directly without any activity, so the controller can stay null.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.syrivo.tickets.utils.JsonUtil;

import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.CinemaActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.MovieDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.UseExplainActivity;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.adapter.DKMovieAdapter;
import cn.syrivo.ticketsdk.adapter.FilmAdapter;
import cn.syrivo.ticketsdk.adapter.MovieAdapter;
import cn.syrivo.ticketsdk.adapter.SCDKMovieAdapter;
import cn.syrivo.ticketsdk.adapter.scwang.SmartViewHolder;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.bean.ItemMovie;
import cn.syrivo.ticketsdk.bean.MovieListBean;
import cn.syrivo.ticketsdk.fragment.impl.DkFragment;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

/** The home tab (DkFragment_New): party classes, banner and notice. */
public class HomeTest extends AppTestBase {
    /**
     * Kept so tearDown can destroy the activity; it stays null in tests that never call openHome.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    private View mHome;
    private RecyclerView mList;

    @After
    public void tearDown() {
        // movieRowsShowTheMovieTheyAreBoundAgainTo builds no activity, so this guard skips the
        // destroy there.
        if (mController != null) {
            mController.destroy();
        }
    }

    private void openHome() {
        // setup() runs the activity through create, start and resume, so the home fragment is
        // attached before it is looked up.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        // The home tab is the fragment tagged "0"; J11 looks for the tab tagged "3" the same way.
        mHome = mMain.getSupportFragmentManager().findFragmentByTag("0").getView();
        mList = (RecyclerView) mHome.findViewById(R.id.dk_movie_list);
        // All three conditions must hold, since rows, banner pages and the company tag can arrive
        // at different times; the test fails if waitUntil gives up.
        assertTrue(waitUntil(() -> mList.getAdapter().getItemCount() > 0 && bannerPager().getChildCount() > 0
                && "影迷会".equals(DkFragment.companyT)));
    }

    private ViewPager bannerPager() {
        // The banner container's first child is taken as the ViewPager that holds its pages.
        return (ViewPager) ((ViewGroup) mHome.findViewById(R.id.txpc_dk_banner)).getChildAt(0);
    }

    /** Turns the banner to the page of the given banner and taps it. */
    private Intent tapBanner(int index) {
        // Example: with an adapter count of 10 and index 2, the pager moves to page 5 + 2 = 7, the
        // third banner after the middle.
        ViewPager pager = bannerPager();
        // the looping banner starts at its middle page, which shows the first banner
        pager.setCurrentItem(pager.getAdapter().getCount() / 2 + index, false);
        // Idling lets the pager lay out the new page before its position is compared with the
        // scroll offset.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children too, so only the page whose left edge
        // equals the scroll offset, the one on screen, is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        // on a phone a tab switch is in place long before the login check answers
        mMain.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the tap switches tabs instead of starting an activity, as with the
        // fourth banner in J11.
        return shadowOf(mMain).getNextStartedActivity();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out, so callers scroll first
     * when reading far rows.
     */
    private String rowText(int position, int id) {
        View row = mList.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void J10_browseHome() {
        // Clearing the static tag makes openHome's wait prove that this load sets it again.
        DkFragment.companyT = null;
        openHome();
        assertEquals(4, mList.getAdapter().getItemCount());
        assertEquals("流浪星河", rowText(0, R.id.item_movie_name_text));
        assertEquals("郭明", rowText(0, R.id.item_event__movie_director));
        assertEquals("https://www.example.com/book_ok", DkFragment.book_success_url);
        assertEquals("https://www.example.com/pay_ok", DkFragment.pay_success_url);
        assertEquals("https://www.example.com/appoint", DkFragment.appointment_url);
        // Built on its own after the home data has loaded, to check the explanation text it shows.
        UseExplainActivity explain = Robolectric.buildActivity(UseExplainActivity.class).setup().get();
        assertEquals("会员凭兑换券每月可观影两场。",
                ((TextView) explain.findViewById(R.id.activity_use_explain__text)).getText().toString());
        // one page only: the footer says so with the company tag
        TextView footer = (TextView) mHome.findViewById(R.id.item_footer_company);
        assertEquals("影迷会", footer.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.txpc_dk_banner).getVisibility());
        // pull to refresh: the header shows until the first page is back
        SmartRefreshLayout refresh = (SmartRefreshLayout) mHome.findViewById(R.id.dk_movie_refresh);
        // autoRefresh starts the same refresh that a pull would.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = (TextView) refresh.getChildAt(0);
        assertEquals("正在刷新...", header.getText().toString());
        // Advancing the clock by a second lets the refresh's timed steps finish before the header
        // text is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitUntil(() -> "下拉可以刷新".equals(header.getText().toString())));
        // Refreshing replaces the first page rather than appending, so the count stays at four.
        assertEquals(4, mList.getAdapter().getItemCount());
    }

    @Test
    public void J11_openBanner() {
        openHome();
        // Each banner maps to a different target: the seat screen with a plan id, a web page, and
        // a movie detail marked as isDK.
        Intent seat = tapBanner(0);
        assertEquals(FilmSelectSeatActivity.class.getName(), seat.getComponent().getClassName());
        assertEquals("P0003", seat.getStringExtra("planId"));
        assertTrue(seat.getBooleanExtra("two_close", false));
        Intent web = tapBanner(1);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/club", web.getStringExtra("web_url"));
        assertEquals("影迷会章程", web.getStringExtra("title"));
        Intent movie = tapBanner(2);
        assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("1003", movie.getStringExtra("movieId"));
        assertEquals("1", movie.getStringExtra("isDK"));
        // The fourth banner needs a login, and with one it switches to tab "3" instead of starting
        // an activity.
        loginSeeded();
        assertNull(tapBanner(3));
        assertTrue(waitUntil(() -> {
            Fragment bookmark = mMain.getSupportFragmentManager().findFragmentByTag("3");
            return bookmark != null && bookmark.isVisible();
        }));
        // Switching tabs hides the home fragment.
        assertFalse(mMain.getSupportFragmentManager().findFragmentByTag("0").isVisible());
    }

    @Test
    public void J12_buyListedMovie() {
        openHome();
        // A row click opens the movie detail, and the row's buy button opens the cinema list for
        // the same movie.
        mList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("movieId"));
        mList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_event__movie_buy).performClick();
        Intent cinema = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CinemaActivity.class.getName(), cinema.getComponent().getClassName());
        assertEquals("1002", cinema.getStringExtra("movieId"));
        assertEquals("1", cinema.getStringExtra("isDK"));
        // movie 5104 shows the notice first, and the cinema list once it is closed
        PopupWindow main = notice(null);
        main.getContentView().findViewById(R.id.ll_close).performClick();
        // Row 3 is not on screen at first, and without scrolling its holder would be null.
        mList.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        mList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_event__movie_buy).performClick();
        // Passing the launch popup makes the wait ignore it and wait for the new notice; the
        // cinema screen starts only after this one closes.
        notice(main).getContentView().findViewById(R.id.ll_close).performClick();
        cinema = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CinemaActivity.class.getName(), cinema.getComponent().getClassName());
        assertEquals("5104", cinema.getStringExtra("movieId"));
    }

    @Test
    public void noticeThatFailsToLoadLeavesWindowUndimmed() {
        openHome();
        // The launch notice is closed first, so the buy tap below is the one that tries to show a
        // notice.
        notice(null).getContentView().findViewById(R.id.ll_close).performClick();
        // The property is saved and restored in finally so that other tests load the normal notice
        // image.
        String notice = System.getProperty("ticketsdk.notice");
        System.setProperty("ticketsdk.notice", server.url() + "missing.jpg");
        try {
            mList.scrollToPosition(3);
            shadowOf(Looper.getMainLooper()).idle();
            mList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_event__movie_buy).performClick();
            settle();
        } finally {
            System.setProperty("ticketsdk.notice", notice);
        }
        // Alpha 1 means the window was never dimmed, or was restored, when the notice image
        // failed.
        assertEquals(1f, mMain.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void movieRowsShowTheMovieTheyAreBoundAgainTo() throws Exception {
        // The first movie has a poster and the second has none, so rebinding one holder shows
        // whether the old poster stays.
        List<ItemDKMovie> dk = Arrays.asList(
                JsonUtil.jsonToBean(new JSONObject("{movie_name:'流浪星河',movie_poster:'" + server.url() + "img/a.jpg'}"), ItemDKMovie.class),
                JsonUtil.jsonToBean(new JSONObject("{movie_name:'北方有雪'}"), ItemDKMovie.class));
        DKMovieAdapter dkAdapter = new DKMovieAdapter(dk);
        BaseViewHolder dkRow = holder(dkAdapter);
        dkAdapter.onBindViewHolder(dkRow, 0);
        ImageView poster = dkRow.getView(R.id.item_event__image);
        // The poster loads asynchronously from the server, so the test waits for a drawable.
        assertTrue(waitUntil(() -> poster.getDrawable() != null));
        dkAdapter.onBindViewHolder(dkRow, 1);
        assertEquals("北方有雪", text(dkRow.itemView, R.id.item_movie_name_text));
        // A row rebound to a movie without a poster must clear the image rather than keep the
        // first movie's.
        assertNull(poster.getDrawable());
        // The same two movies are bound through the second adapter type to check the name is
        // replaced.
        SCDKMovieAdapter scAdapter = new SCDKMovieAdapter(dk);
        SmartViewHolder scRow = holder(scAdapter);
        scAdapter.onBindViewHolder(scRow, 0);
        scAdapter.onBindViewHolder(scRow, 1);
        assertEquals("北方有雪", text(scRow.itemView, R.id.item_movie_name_text));
        // a movie on sale, then one to come, which shows its release date
        FilmAdapter film = new FilmAdapter(Arrays.asList(JsonUtil.jsonToBean(new JSONObject("{hasPlan:1}"), ItemMovie.class),
                JsonUtil.jsonToBean(new JSONObject("{hasPlan:0,showTime:'2025-02-01'}"), ItemMovie.class)));
        BaseViewHolder filmRow = holder(film);
        film.onBindViewHolder(filmRow, 0);
        film.onBindViewHolder(filmRow, 1);
        assertEquals(View.VISIBLE, filmRow.getView(R.id.item_main_hot_movie_time_llt).getVisibility());
        // the selected movie of a cinema's strip, then one not selected, which is not scaled up
        MovieAdapter strip = new MovieAdapter(Arrays.asList(JsonUtil.jsonToBean(new JSONObject("{selected:true}"), MovieListBean.class),
                new MovieListBean()));
        BaseViewHolder stripRow = holder(strip);
        strip.onBindViewHolder(stripRow, 0);
        strip.onBindViewHolder(stripRow, 1);
        assertNull(stripRow.getView(R.id.item_movie_pic).getAnimation());
    }

    /** Waits until a notice popup other than the given one shows. */
    private PopupWindow notice(PopupWindow other) {
        // The check is by reference, so null accepts any showing popup and a given popup is
        // skipped until a new one appears.
        assertTrue(waitUntil(() -> shadowOf(mMain.getApplication()).getLatestPopupWindow() != other
                && shadowOf(mMain.getApplication()).getLatestPopupWindow().isShowing()));
        // No activity may start while the notice is showing.
        assertNull(shadowOf(mMain).getNextStartedActivity());
        return shadowOf(mMain.getApplication()).getLatestPopupWindow();
    }
}
