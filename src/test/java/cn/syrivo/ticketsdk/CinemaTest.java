/*
 * Tests the cinema list tab, the cinema list for one movie, the cinema info screen with its dates
 * and sessions, and the cinema detail call flow. The city is saved in shared prefs under
 * "txpcConfig"/"city" before a screen is built, and the lists then show that city's cinemas. Rows
 * are read by laying each RecyclerView out at a fixed size and collecting the item_cinema_name
 * texts of the bound holders. Paging is driven by idling the main looper for two seconds.
 * emptyLaterPage briefly blanks a seeded cinema's city so that page 2 comes back empty.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.CinemaActivity;
import cn.syrivo.ticketsdk.activity.impl.CinemaDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.CinemaInfoActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;

public class CinemaTest extends AppTestBase {

    /**
     * Shanghai lists two cinemas. Row 0 opens the info screen for C06, while row 1 opens the
     * detail screen with a bean carrying its phone.
     */
    @Test
    public void j21CinemaTab() {
        View tab = openTab("上海市", "310100");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.cienma_listview);
        assertEquals("[外滩影城, 陆家嘴影城]", names(list).toString());
        Activity main = (Activity) tab.getContext();
        row(list, 0).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(CinemaInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("C06", info.getStringExtra("cinemaId"));
        row(list, 1).performClick();
        // The second row's screen is waited for rather than read at once, since its intent may
        // start only after a reply.
        Intent detail = next(main);
        assertEquals(CinemaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("021-58880007", ((RepCinemaInfoBean) detail.getSerializableExtra("cinemaInfo")).getPhone());
    }

    /**
     * A search matches by name through the keyboard action and by address through the button. A
     * miss shows the empty view and a no-data toast.
     */
    @Test
    public void j21SearchByNameOrAddressWithKeyboardOrButton() {
        View tab = openTab("上海市", "310100");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.cienma_listview);
        EditText search = (EditText) tab.findViewById(R.id.cinema_search);
        search.setText("外滩");
        // Calling onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> names(list).toString().equals("[外滩影城]")));
        search.setText("世纪大道");
        tab.findViewById(R.id.cinema_search_btn).performClick();
        assertTrue(waitUntil(() -> names(list).toString().equals("[陆家嘴影城]")));
        search.setText("无此影院");
        tab.findViewById(R.id.cinema_search_btn).performClick();
        assertTrue(waitUntil(() -> tab.findViewById(R.id.nothing__nothing).getVisibility() == View.VISIBLE));
        assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picking a district filters the list, shows the city name followed by the district name, and
     * saves the district code in prefs. Picking row 0 afterwards brings both cinemas back.
     */
    @Test
    public void j21DistrictPickerFiltersAndIsSaved() {
        View tab = openTab("上海市", "310100");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.cienma_listview);
        tab.findViewById(R.id.base_city_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView districts = (RecyclerView) dialog.findViewById(R.id.recipient_list_view_city);
        // Row 11 of the district list is the district whose code 310115 is checked below.
        row(districts, 11).performClick();
        assertTrue(waitUntil(() -> names(list).toString().equals("[陆家嘴影城]")));
        assertEquals("上海市浦东新区", ((TextView) tab.findViewById(R.id.base_movie_city_text)).getText().toString());
        CityEntity saved = (CityEntity) SharePrefUtil.get("txpcConfig", "city", tab.getContext());
        assertEquals("310115", saved.getDistrict());
        tab.findViewById(R.id.base_city_layout).performClick();
        row(districts, 0).performClick();
        assertTrue(waitUntil(() -> names(list).size() == 2));
    }

    /**
     * Beijing has five cinemas: the first page shows 4 and a two-second idle loads the fifth.
     * Another idle adds nothing. A pull to refresh resets the list to the 4 of the first page.
     */
    @Test
    public void j21LoadMoreUntilLastPageThenPullToRefresh() {
        View tab = openTab("北京", "110100");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.cienma_listview);
        assertEquals(4, names(list).size());
        // Idling the main looper for two seconds lets the delayed load-more work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> names(list).size() == 5));
        assertEquals("五道口影院", names(list).get(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        // Still five after the last page, so nothing is added past it.
        assertEquals(5, names(list).size());
        pull(tab.findViewById(R.id.cienma_refresh));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> names(list).size() == 4));
    }

    /**
     * With movieId 1003 only the cinema showing it is listed. A tap passes cinemaId, movieId and
     * isDK on to the info screen.
     */
    @Test
    public void j22CinemaForMovie() {
        saveCity("上海市", "310100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaActivity.class)
                .putExtra("movieId", "1003").putExtra("isDK", "0");
        CinemaActivity screen = Robolectric.buildActivity(CinemaActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.cienma_listview);
        assertTrue(waitUntil(() -> names(list).size() > 0));
        assertEquals("[外滩影城]", names(list).toString());
        row(list, 0).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals("C06", info.getStringExtra("cinemaId"));
        assertEquals("1003", info.getStringExtra("movieId"));
        assertEquals("0", info.getStringExtra("isDK"));
    }

    /**
     * Both the standalone cinema screen and the cinema tab must keep their 4 rows and keep the
     * empty view hidden when page 2 comes back empty.
     */
    @Test
    public void j22LaterPageComingBackEmptyKeepsTheList() throws Exception {
        saveCity("北京", "110100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaActivity.class).putExtra("isDK", "0");
        CinemaActivity screen = Robolectric.buildActivity(CinemaActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.cienma_listview);
        assertTrue(waitUntil(() -> names(list).size() == 4));
        emptyLaterPage();
        assertEquals(4, names(list).size());
        assertEquals(View.GONE, screen.findViewById(R.id.nothing__nothing).getVisibility());
        // the cinema tab keeps its list the same way
        View tab = openTab("北京", "110100");
        RecyclerView tabList = (RecyclerView) tab.findViewById(R.id.cienma_listview);
        emptyLaterPage();
        assertEquals(4, names(tabList).size());
        assertEquals(View.GONE, tab.findViewById(R.id.nothing__nothing).getVisibility());
    }

    /** Lets the list ask for page 2 while the fifth cinema is out of the city, so that page comes back empty. */
    private static void emptyLaterPage() throws Exception {
        // Index 4 is the fifth seeded cinema, the only one past the first page of 4.
        JSONObject fifth = server.seed.getJSONArray("cinemas").getJSONObject(4);
        String city = fifth.getString("city");
        // An empty city drops it from the Beijing listing, so the page 2 request matches nothing.
        fifth.put("city", "");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
        } finally {
            // Restored in finally, because the seed is shared with later tests.
            fifth.put("city", city);
        }
    }

    /**
     * C01 with movie 1001: the last date's first session is an IMAX hall, and picking movie row 1
     * switches the shown name. Buying while logged out opens login, and a result of 1 from it
     * continues to seat selection with plan P0003. After a real login, buying goes straight to
     * seats.
     */
    @Test
    public void j23ChooseMovieDateAndSessionThenBuy() {
        CinemaInfoActivity screen = cinemaInfo("C01", "1001");
        TextView movie = (TextView) screen.findViewById(R.id.cinema_info_movie_name);
        assertEquals("星光影城(国贸店)", text(screen, R.id.title_title));
        assertEquals("流浪星河", movie.getText().toString());
        RecyclerView dates = (RecyclerView) screen.findViewById(R.id.cinema_info_film_schedule_time_listView);
        RecyclerView sessions = (RecyclerView) screen.findViewById(R.id.cinema_info_film_schedule_listView);
        row(dates, dates.getAdapter().getItemCount() - 1).findViewById(R.id.item_movie_time).performClick();
        assertEquals("IMAX厅", ((TextView) row(sessions, 0).findViewById(R.id.item_schedule__hall_type)).getText().toString());
        row((RecyclerView) screen.findViewById(R.id.cinema_info_movie_listView), 1).performClick();
        assertEquals("长安茶事", movie.getText().toString());
        row(sessions, 0).findViewById(R.id.item_schedule_buy).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Delivering result code 1 for the login intent makes the screen go on to seat selection.
        shadowOf(screen).receiveResult(login, 1, null);
        assertEquals("P0003", seats(screen).getStringExtra("planId"));
        loginSeeded();
        row(sessions, 0).findViewById(R.id.item_schedule_buy).performClick();
        assertEquals("P0003", seats(screen).getStringExtra("planId"));
    }

    /**
     * With empty ids the screen's own request gets no data: it toasts, and tapping the cinema name
     * toasts instead of starting anything. The edited reply is then fed in directly. The second
     * movie has sessions, but choosing the first movie, whose plan list is empty, leaves the date
     * and session lists with no adapter at all.
     */
    @Test
    public void j23MoviesWithoutShowDates() throws Exception {
        JSONObject reply = post("cinemaDetail", new JSONObject(), "id", "C01", "isDK", "0");
        JSONArray movies = reply.getJSONArray("movieList");
        movies.getJSONObject(0).put("planList", new JSONArray());
        // its own request names no cinema; it then gets C01's movies, the first without dates
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaInfoActivity.class)
                .putExtra("cinemaId", "").putExtra("movieId", "").putExtra("isDK", "0");
        CinemaInfoActivity screen = Robolectric.buildActivity(CinemaInfoActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> "没有获取到数据".equals(ShadowToast.getTextOfLatestToast())));
        screen.findViewById(R.id.cinema_info_cinema_name_llt).performClick();
        assertEquals("没有影院数据", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // dealCinemaInfo is called directly so the screen binds the reply whose first movie has no
        // plans.
        screen.dealCinemaInfo(JsonUtil.jsonToBean(reply, RepCinemaInfoBean.class));
        RecyclerView movieList = (RecyclerView) screen.findViewById(R.id.cinema_info_movie_listView);
        RecyclerView dates = (RecyclerView) screen.findViewById(R.id.cinema_info_film_schedule_time_listView);
        RecyclerView sessions = (RecyclerView) screen.findViewById(R.id.cinema_info_film_schedule_listView);
        row(movieList, 1).performClick();
        assertEquals(movies.getJSONObject(1).getString("name"), text(screen, R.id.cinema_info_movie_name));
        assertTrue(sessions.getAdapter().getItemCount() > 0);
        row(movieList, 0).performClick();
        assertEquals(movies.getJSONObject(0).getString("name"), text(screen, R.id.cinema_info_movie_name));
        assertNull(dates.getAdapter());
        assertNull(sessions.getAdapter());
    }

    /**
     * The detail screen is opened from the info screen's city layout and shows name, address and
     * opening hours. The call is tried three times: without the permission it toasts and requests
     * CALL_PHONE; with the permission but no SIM it toasts and dials nothing; with the SIM ready
     * it starts ACTION_CALL for the number.
     */
    @Test
    public void j24CinemaDetailAndCall() {
        CinemaInfoActivity info = cinemaInfo("C06", "");
        info.findViewById(R.id.base_city_layout).performClick();
        Intent detailIntent = shadowOf(info).getNextStartedActivity();
        CinemaDetailActivity detail = Robolectric.buildActivity(CinemaDetailActivity.class, detailIntent).setup().get();
        assertEquals("外滩影城", text(detail, R.id.cinema_detail_cinema_name));
        assertEquals("黄浦区中山东一路12号", text(detail, R.id.cinema_detail_cinema_address));
        assertEquals("09:00-24:00", text(detail, R.id.cinema_run_time));
        assertEquals("没有拨打电话权限", call(detail));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request shows up as a started activity with this action; nothing else is
        // queued after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TelephonyManager phone = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("请确认sim卡是否插入或者sim卡暂时不可用！", call(detail));
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        call(detail);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:021-63210006", dial.getDataString());
    }

    /** Taps the phone number, checks the confirm dialog shows it, confirms; returns the latest toast. */
    private static String call(Activity detail) {
        detail.findViewById(R.id.cinema_detail_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("021-63210006", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        dialog.findViewById(R.id.alert_dialog__submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static CinemaInfoActivity cinemaInfo(String cinemaId, String movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaInfoActivity.class)
                .putExtra("cinemaId", cinemaId).putExtra("movieId", movieId).putExtra("isDK", "0");
        CinemaInfoActivity screen = Robolectric.buildActivity(CinemaInfoActivity.class, intent).setup().get();
        // A non-empty movie name shows the cinema's reply has been bound.
        assertTrue(waitUntil(() -> text(screen, R.id.cinema_info_movie_name).length() > 0));
        return screen;
    }

    private static Intent seats(Activity screen) {
        // The intent is consumed here, so each buy tap is checked against its own start.
        Intent seats = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilmSelectSeatActivity.class.getName(), seats.getComponent().getClassName());
        return seats;
    }

    /** Drags the list down past the refresh header and lets go. */
    private static void pull(View refresh) {
        // Four events 50 ms apart at x 100: down at y 10, moves to 100 and then 800, well past the
        // header, and up at 800.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 100, 800, 800};
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    private static void saveCity(String name, String id) {
        CityEntity city = new CityEntity();
        city.setCityName(name);
        city.setCityId(id);
        SharePrefUtil.save("txpcConfig", "city", city, RuntimeEnvironment.getApplication());
    }

    /** Starts the app's main screen with the city saved and opens the cinema tab; returns its view once listed. */
    private static View openTab(String name, String id) {
        saveCity(name, id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_cinema_llt).performClick();
        settle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("2");
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.cienma_listview);
        assertTrue(waitUntil(() -> names(list).size() > 0));
        return tab.getView();
    }

    /**
     * Empty when no adapter is set; positions without a bound holder are skipped, so only laid-out
     * rows count.
     */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView name = h == null ? null : (TextView) h.itemView.findViewById(R.id.item_cinema_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /**
     * An exact 480×5000 layout binds rows without a window attached.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // The position must be bound by this layout, or the holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent next(Activity activity) {
        // A one-element array lets the lambda keep the intent it consumed, since
        // getNextStartedActivity removes it from the queue.
        final Intent[] next = new Intent[1];
        assertTrue(waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }
}
